package net.welbevio.ratp.tourisme.io.dagger2.modules.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvideOldAPIEndPointFactory implements Factory<String> {
  private final APIModule module;

  public APIModule_ProvideOldAPIEndPointFactory(APIModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideOldAPIEndPoint(module);
  }

  public static APIModule_ProvideOldAPIEndPointFactory create(APIModule module) {
    return new APIModule_ProvideOldAPIEndPointFactory(module);
  }

  public static String provideOldAPIEndPoint(APIModule instance) {
    return Preconditions.checkNotNull(
        instance.provideOldAPIEndPoint(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
