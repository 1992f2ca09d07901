/*
 * Dagger members injector for CustomAndroidDialog. It keeps a SharedPreferences provider, and on
 * each injectMembers call it takes one instance from that provider and writes it into the dialog's
 * package-visible mSharedPreferences field.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomAndroidDialog_MembersInjector implements MembersInjector<CustomAndroidDialog> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public CustomAndroidDialog_MembersInjector(Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  public static MembersInjector<CustomAndroidDialog> create(
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new CustomAndroidDialog_MembersInjector(mSharedPreferencesProvider);
  }

  @Override
  public void injectMembers(CustomAndroidDialog instance) {
    // The provider is asked on every injection, so whether dialogs share one SharedPreferences
    // depends on how the provider is bound.
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
  }

  public static void injectMSharedPreferences(
      CustomAndroidDialog instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }
}
