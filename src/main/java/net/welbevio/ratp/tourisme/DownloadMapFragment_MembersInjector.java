/*
 * Dagger members injector for DownloadMapFragment: it takes a SharedPreferences provider and, on
 * each injectMembers call, asks the provider for a value and writes it into the fragment's field.
 */
package net.welbevio.ratp.tourisme;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadMapFragment_MembersInjector implements MembersInjector<DownloadMapFragment> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public DownloadMapFragment_MembersInjector(Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  public static MembersInjector<DownloadMapFragment> create(Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new DownloadMapFragment_MembersInjector(mSharedPreferencesProvider);
  }

  @Override
  public void injectMembers(DownloadMapFragment instance) {
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
  }

  /**
   * Writes the field directly, so mSharedPreferences must stay visible within the package rather
   * than private.
   */
  public static void injectMSharedPreferences(DownloadMapFragment instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }
}
