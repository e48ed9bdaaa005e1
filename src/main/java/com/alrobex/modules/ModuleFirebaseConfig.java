/*
 * Dagger module that builds one FirebaseRemoteConfigManager, scoped as a singleton so a component
 * shares it.
 */
package com.alrobex.modules;

import com.alrobex.managers.FirebaseRemoteConfigManager;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ModuleFirebaseConfig {

    @Provides
    @Singleton
    FirebaseRemoteConfigManager provideFirebaseRemoteConfigManager() {
        return new FirebaseRemoteConfigManager();
    }
}
