/*
 * Adapts AppModule.provideProperties to Dagger's Factory interface: get() forwards to the static
 * helper, which calls the module and rejects a null result.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

public final class AppModule_ProvidePropertiesFactory implements Factory<AppliTourismeProperties> {
  private final AppModule module;

  public AppModule_ProvidePropertiesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppliTourismeProperties get() {
    // Nothing is cached here, so every get() builds a new properties object through the module.
    return provideProperties(module);
  }

  public static AppModule_ProvidePropertiesFactory create(AppModule module) {
    return new AppModule_ProvidePropertiesFactory(module);
  }

  public static AppliTourismeProperties provideProperties(AppModule instance) {
    // A null return throws NullPointerException with this message, and a load failure surfaces as
    // the module's IllegalStateException.
    return Preconditions.checkNotNull(instance.provideProperties(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
