/*
 * Supplies FirebaseRemoteConfigManager through Dagger's Factory interface. The module is held in a
 * field. get() passes through provideInstance to proxyProvideFirebaseRemoteConfigManager, which
 * calls the module method and fails on a null result. create() wraps a module in a new factory.
 */
package com.alrobex.modules;

import com.alrobex.managers.FirebaseRemoteConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleFirebaseConfig_ProvideFirebaseRemoteConfigManagerFactory
    implements Factory<FirebaseRemoteConfigManager> {
  private final ModuleFirebaseConfig module;

  public ModuleFirebaseConfig_ProvideFirebaseRemoteConfigManagerFactory(
      ModuleFirebaseConfig module) {
    this.module = module;
  }

  @Override
  public FirebaseRemoteConfigManager get() {
    return provideInstance(module);
  }

  public static FirebaseRemoteConfigManager provideInstance(ModuleFirebaseConfig module) {
    return proxyProvideFirebaseRemoteConfigManager(module);
  }

  public static ModuleFirebaseConfig_ProvideFirebaseRemoteConfigManagerFactory create(
      ModuleFirebaseConfig module) {
    return new ModuleFirebaseConfig_ProvideFirebaseRemoteConfigManagerFactory(module);
  }

  /**
   * A null result from the module method triggers a NullPointerException carrying the message
   * below, instead of letting null reach dependents.
   */
  public static FirebaseRemoteConfigManager proxyProvideFirebaseRemoteConfigManager(
      ModuleFirebaseConfig instance) {
    return Preconditions.checkNotNull(
        instance.provideFirebaseRemoteConfigManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
