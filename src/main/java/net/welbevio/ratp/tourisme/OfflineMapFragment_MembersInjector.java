/*
 * Fills in the properties dependency of an OfflineMapFragment: the injector keeps a provider, and
 * each injectMembers call takes one value from it and assigns it to the fragment's mProperties
 * field through the static helper.
 */
package net.welbevio.ratp.tourisme;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

public final class OfflineMapFragment_MembersInjector implements MembersInjector<OfflineMapFragment> {
  private final Provider<AppliTourismeProperties> mPropertiesProvider;

  public OfflineMapFragment_MembersInjector(Provider<AppliTourismeProperties> mPropertiesProvider) {
    this.mPropertiesProvider = mPropertiesProvider;
  }

  public static MembersInjector<OfflineMapFragment> create(
      Provider<AppliTourismeProperties> mPropertiesProvider) {
    return new OfflineMapFragment_MembersInjector(mPropertiesProvider);
  }

  @Override
  public void injectMembers(OfflineMapFragment instance) {
    // Calls get on every injection, so whether fragments share one properties object depends on
    // the provider.
    injectMProperties(instance, mPropertiesProvider.get());
  }

  public static void injectMProperties(
      OfflineMapFragment instance, AppliTourismeProperties mProperties) {
    // Sets the field directly, which must happen before onCreateView reads mProperties.
    instance.mProperties = mProperties;
  }
}
