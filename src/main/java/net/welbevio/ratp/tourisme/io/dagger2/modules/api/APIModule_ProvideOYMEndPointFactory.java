/*
 * Dagger Factory for the @Named("serverOymUrl") String. Its get() takes the properties from the
 * provider and hands them to APIModule.provideOYMEndPoint, which reads OYM_API_URL. No value is
 * cached here, so each get() reads the property again.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

public final class APIModule_ProvideOYMEndPointFactory implements Factory<String> {
  private final APIModule module;

  private final Provider<AppliTourismeProperties> propertiesProvider;

  public APIModule_ProvideOYMEndPointFactory(APIModule module, Provider<AppliTourismeProperties> propertiesProvider) {
    this.module = module;
    this.propertiesProvider = propertiesProvider;
  }

  @Override
  public String get() {
    return provideOYMEndPoint(module, propertiesProvider.get());
  }

  public static APIModule_ProvideOYMEndPointFactory create(APIModule module, Provider<AppliTourismeProperties> propertiesProvider) {
    return new APIModule_ProvideOYMEndPointFactory(module, propertiesProvider);
  }

  public static String provideOYMEndPoint(APIModule instance, AppliTourismeProperties properties) {
    // If the property lookup yields null, this throws NullPointerException rather than injecting a
    // null URL.
    return Preconditions.checkNotNull(
        instance.provideOYMEndPoint(properties), "Cannot return null from a non-@Nullable @Provides method");
  }
}
