/*
 * Dagger member injection for BaseActivity: injectMembers pulls a SharedPreferences from the
 * provider and hands it to the static setter, which writes the protected field directly.
 */
package net.welbevio.ratp.tourisme.abstracts;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets BaseActivity's preferences field. Subclass injectors call the static method first, then
 * fill their own fields.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Held unresolved; get() runs only when an activity is injected.
   */
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public BaseActivity_MembersInjector(Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new BaseActivity_MembersInjector(mSharedPreferencesProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // The provider is asked on every call, not once per injector.
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
  }

  /**
   * Static and in BaseActivity's package, so subclass injectors can set the protected field
   * without building this injector.
   */
  public static void injectMSharedPreferences(BaseActivity instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }
}
