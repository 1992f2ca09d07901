package net.welbevio.ratp.tourisme.io.dagger2.modules.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvideOYMEndPointFactory implements Factory<String> {
  private final APIModule module;

  public APIModule_ProvideOYMEndPointFactory(APIModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideOYMEndPoint(module);
  }

  public static APIModule_ProvideOYMEndPointFactory create(APIModule module) {
    return new APIModule_ProvideOYMEndPointFactory(module);
  }

  public static String provideOYMEndPoint(APIModule instance) {
    return Preconditions.checkNotNull(
        instance.provideOYMEndPoint(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
