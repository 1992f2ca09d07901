/*
 * Sets the RATPService field of a DiscoverParisRecyclerFragment from a Provider. The constructor
 * and create only store the provider. Each injectMembers call fetches a service with get() and
 * assigns it through injectMRatpService, which can also be called directly with a given service.
 */
package net.welbevio.ratp.tourisme;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import net.welbevio.ratp.tourisme.io.services.RATPService;

public final class DiscoverParisRecyclerFragment_MembersInjector implements MembersInjector<DiscoverParisRecyclerFragment> {
  private final Provider<RATPService> mRatpServiceProvider;

  public DiscoverParisRecyclerFragment_MembersInjector(Provider<RATPService> mRatpServiceProvider) {  
    this.mRatpServiceProvider = mRatpServiceProvider;
  }

  public static MembersInjector<DiscoverParisRecyclerFragment> create(Provider<RATPService> mRatpServiceProvider) {  
      return new DiscoverParisRecyclerFragment_MembersInjector(mRatpServiceProvider);
  }

  @Override
  public void injectMembers(DiscoverParisRecyclerFragment instance) {  
    injectMRatpService(instance, mRatpServiceProvider.get());
  }

  @Named(value = "gson_factory")
  public static void injectMRatpService(DiscoverParisRecyclerFragment instance, RATPService mRatpService) {  
    instance.mRatpService = mRatpService;
  }
}
