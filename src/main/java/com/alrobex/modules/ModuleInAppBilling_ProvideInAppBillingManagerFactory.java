/*
 * Supplies InAppBillingManager through Dagger's Factory interface. get() delegates through
 * provideInstance to proxyProvideInAppBillingManager. That method calls the module's provider and
 * rejects a null result. create() wraps a module instance in a new factory.
 */
package com.alrobex.modules;

import com.alrobex.managers.InAppBillingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleInAppBilling_ProvideInAppBillingManagerFactory
    implements Factory<InAppBillingManager> {
  private final ModuleInAppBilling module;

  public ModuleInAppBilling_ProvideInAppBillingManagerFactory(ModuleInAppBilling module) {
    this.module = module;
  }

  @Override
  public InAppBillingManager get() {
    return provideInstance(module);
  }

  public static InAppBillingManager provideInstance(ModuleInAppBilling module) {
    return proxyProvideInAppBillingManager(module);
  }

  public static ModuleInAppBilling_ProvideInAppBillingManagerFactory create(
      ModuleInAppBilling module) {
    return new ModuleInAppBilling_ProvideInAppBillingManagerFactory(module);
  }

  /**
   * checkNotNull turns a null from the provider into an immediate failure with the message below.
   */
  public static InAppBillingManager proxyProvideInAppBillingManager(ModuleInAppBilling instance) {
    return Preconditions.checkNotNull(
        instance.provideInAppBillingManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
