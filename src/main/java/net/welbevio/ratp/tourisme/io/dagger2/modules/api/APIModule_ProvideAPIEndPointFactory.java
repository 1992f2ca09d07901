/*
 * Dagger Factory for the @Named("serverUrl") String. Its get() takes the properties from the
 * provider and hands them to APIModule.provideAPIEndPoint, which reads NEW_API_PROD_URL. No value
 * is cached here, so each get() reads the property again.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

public final class APIModule_ProvideAPIEndPointFactory implements Factory<String> {
  private final APIModule module;

  private final Provider<AppliTourismeProperties> propertiesProvider;

  public APIModule_ProvideAPIEndPointFactory(APIModule module, Provider<AppliTourismeProperties> propertiesProvider) {
    this.module = module;
    this.propertiesProvider = propertiesProvider;
  }

  @Override
  public String get() {
    return provideAPIEndPoint(module, propertiesProvider.get());
  }

  public static APIModule_ProvideAPIEndPointFactory create(APIModule module, Provider<AppliTourismeProperties> propertiesProvider) {
    return new APIModule_ProvideAPIEndPointFactory(module, propertiesProvider);
  }

  public static String provideAPIEndPoint(APIModule instance, AppliTourismeProperties properties) {
    // If the property lookup yields null, this throws NullPointerException rather than injecting a
    // null URL.
    return Preconditions.checkNotNull(
        instance.provideAPIEndPoint(properties),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
