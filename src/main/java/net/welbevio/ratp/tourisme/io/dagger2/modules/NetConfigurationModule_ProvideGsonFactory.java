/*
 * Wraps NetConfigurationModule.provideGson as a Factory with no dependencies. get() calls the
 * module each time and throws NullPointerException with the given message if it returns null.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetConfigurationModule_ProvideGsonFactory implements Factory<Gson> {
  private final NetConfigurationModule module;

  public NetConfigurationModule_ProvideGsonFactory(NetConfigurationModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // There is no caching here, so every call builds a new Gson through GsonBuilder with the fixed
    // date pattern.
    return provideGson(module);
  }

  public static NetConfigurationModule_ProvideGsonFactory create(NetConfigurationModule module) {
    return new NetConfigurationModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(NetConfigurationModule instance) {
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
