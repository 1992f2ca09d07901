package net.welbevio.ratp.tourisme.io.dagger2.modules.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvideAPIEndPointFactory implements Factory<String> {
  private final APIModule module;

  public APIModule_ProvideAPIEndPointFactory(APIModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideAPIEndPoint(module);
  }

  public static APIModule_ProvideAPIEndPointFactory create(APIModule module) {
    return new APIModule_ProvideAPIEndPointFactory(module);
  }

  public static String provideAPIEndPoint(APIModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAPIEndPoint(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
