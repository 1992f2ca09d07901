/*
 * Dagger Factory for the @Named("oldServerUrl") String. Its get() takes the properties from the
 * provider and hands them to APIModule.provideOldAPIEndPoint, which reads OLD_API_PROD_URL. No
 * value is cached here, so each get() reads the property again.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

public final class APIModule_ProvideOldAPIEndPointFactory implements Factory<String> {
  private final APIModule module;

  private final Provider<AppliTourismeProperties> propertiesProvider;

  public APIModule_ProvideOldAPIEndPointFactory(APIModule module, Provider<AppliTourismeProperties> propertiesProvider) {
    this.module = module;
    this.propertiesProvider = propertiesProvider;
  }

  @Override
  public String get() {
    return provideOldAPIEndPoint(module, propertiesProvider.get());
  }

  public static APIModule_ProvideOldAPIEndPointFactory create(APIModule module, Provider<AppliTourismeProperties> propertiesProvider) {
    return new APIModule_ProvideOldAPIEndPointFactory(module, propertiesProvider);
  }

  public static String provideOldAPIEndPoint(APIModule instance, AppliTourismeProperties properties) {
    // If the property lookup yields null, this throws NullPointerException rather than injecting a
    // null URL.
    return Preconditions.checkNotNull(
        instance.provideOldAPIEndPoint(properties),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
