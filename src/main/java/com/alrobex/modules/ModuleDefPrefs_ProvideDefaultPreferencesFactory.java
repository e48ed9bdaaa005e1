/*
 * Supplies DefaultPreferences through Dagger's Factory interface. get() passes through
 * provideInstance to proxyProvideDefaultPreferences, which calls the module method and rejects a
 * null result. create() builds the factory around a module instance.
 */
package com.alrobex.modules;

import com.alrobex.DefaultPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleDefPrefs_ProvideDefaultPreferencesFactory
    implements Factory<DefaultPreferences> {
  private final ModuleDefPrefs module;

  public ModuleDefPrefs_ProvideDefaultPreferencesFactory(ModuleDefPrefs module) {
    this.module = module;
  }

  @Override
  public DefaultPreferences get() {
    return provideInstance(module);
  }

  public static DefaultPreferences provideInstance(ModuleDefPrefs module) {
    return proxyProvideDefaultPreferences(module);
  }

  public static ModuleDefPrefs_ProvideDefaultPreferencesFactory create(ModuleDefPrefs module) {
    return new ModuleDefPrefs_ProvideDefaultPreferencesFactory(module);
  }

  public static DefaultPreferences proxyProvideDefaultPreferences(ModuleDefPrefs instance) {
    return Preconditions.checkNotNull(
        instance.provideDefaultPreferences(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
