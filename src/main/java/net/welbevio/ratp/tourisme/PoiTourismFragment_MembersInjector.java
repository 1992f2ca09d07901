/*
 * Dagger members injector for PoiTourismFragment. injectMembers takes one value from the service
 * provider on each call and stores it in the fragment's mRatpService field through the static
 * helper, which carries the gson_factory qualifier.
 */
package net.welbevio.ratp.tourisme;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import net.welbevio.ratp.tourisme.io.services.RATPService;

public final class PoiTourismFragment_MembersInjector implements MembersInjector<PoiTourismFragment> {
  private final Provider<RATPService> mRatpServiceProvider;

  public PoiTourismFragment_MembersInjector(Provider<RATPService> mRatpServiceProvider) {
    this.mRatpServiceProvider = mRatpServiceProvider;
  }

  /**
   * Static factory, equivalent to calling the constructor.
   */
  public static MembersInjector<PoiTourismFragment> create(Provider<RATPService> mRatpServiceProvider) {
      return new PoiTourismFragment_MembersInjector(mRatpServiceProvider);
  }

  @Override
  public void injectMembers(PoiTourismFragment instance) {
    injectMRatpService(instance, mRatpServiceProvider.get());
  }

  @Named("gson_factory")
  public static void injectMRatpService(PoiTourismFragment instance, RATPService mRatpService) {
    instance.mRatpService = mRatpService;
  }
}
