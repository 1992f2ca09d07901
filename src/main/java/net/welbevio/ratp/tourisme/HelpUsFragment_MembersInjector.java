/*
 * Sets the injected SharedPreferences field on a HelpUsFragment: injectMembers asks the provider
 * for an instance on every call and passes it to the static setter, which writes the field
 * directly.
 */
package net.welbevio.ratp.tourisme;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HelpUsFragment_MembersInjector implements MembersInjector<HelpUsFragment> {
    private final Provider<SharedPreferences> mSharedPreferencesProvider;

    public HelpUsFragment_MembersInjector(Provider<SharedPreferences> mSharedPreferencesProvider) {
        this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    }

    public static MembersInjector<HelpUsFragment> create(
            Provider<SharedPreferences> mSharedPreferencesProvider) {
        return new HelpUsFragment_MembersInjector(mSharedPreferencesProvider);
    }

    @Override
    public void injectMembers(HelpUsFragment instance) {
        injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
    }

    public static void injectMSharedPreferences(
            HelpUsFragment instance, SharedPreferences mSharedPreferences) {
        // A direct field write, which requires mSharedPreferences to be non-private and in this
        // package.
        instance.mSharedPreferences = mSharedPreferences;
    }
}
