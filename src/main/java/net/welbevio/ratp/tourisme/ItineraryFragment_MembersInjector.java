/*
 * Injects an ItineraryFragment by writing an AppliTourismeProperties, taken from the stored
 * provider, into the fragment's mTourismeProperties field.
 */
package net.welbevio.ratp.tourisme;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

public final class ItineraryFragment_MembersInjector implements MembersInjector<ItineraryFragment> {
  private final Provider<AppliTourismeProperties> mTourismePropertiesProvider;

  public ItineraryFragment_MembersInjector(
      Provider<AppliTourismeProperties> mTourismePropertiesProvider) {
    this.mTourismePropertiesProvider = mTourismePropertiesProvider;
  }

  public static MembersInjector<ItineraryFragment> create(
      Provider<AppliTourismeProperties> mTourismePropertiesProvider) {
    return new ItineraryFragment_MembersInjector(mTourismePropertiesProvider);
  }

  @Override
  public void injectMembers(ItineraryFragment instance) {
    // The provider is asked again on each injection, so whether fragments share one instance
    // depends on the provider's scope.
    injectMTourismeProperties(instance, mTourismePropertiesProvider.get());
  }

  public static void injectMTourismeProperties(
      ItineraryFragment instance, AppliTourismeProperties mTourismeProperties) {
    instance.mTourismeProperties = mTourismeProperties;
  }
}
