/*
 * Supplies the ToStringConverterFactory binding from a NetConfigurationModule as a Dagger Factory.
 * Each get() calls the module's provide method, and a null result is rejected. The module instance
 * is kept for the life of this factory. The static helpers let a caller build the factory, or get
 * a value directly, without holding an instance.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.welbevio.ratp.tourisme.io.converters.ToStringConverterFactory;

public final class NetConfigurationModule_ProvideToStringConverterFactoryFactory
    implements Factory<ToStringConverterFactory> {
  private final NetConfigurationModule module;

  public NetConfigurationModule_ProvideToStringConverterFactoryFactory(
      NetConfigurationModule module) {
    this.module = module;
  }

  @Override
  public ToStringConverterFactory get() {
    return provideToStringConverterFactory(module);
  }

  public static NetConfigurationModule_ProvideToStringConverterFactoryFactory create(
      NetConfigurationModule module) {
    return new NetConfigurationModule_ProvideToStringConverterFactoryFactory(module);
  }

  public static ToStringConverterFactory provideToStringConverterFactory(
      NetConfigurationModule instance) {
    // Throws NullPointerException with this message if the module returns null, so no caller
    // receives a null converter factory from here.
    return Preconditions.checkNotNull(
        instance.provideToStringConverterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
