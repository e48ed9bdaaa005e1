/*
 * Dagger module that builds one DefaultPreferences, scoped as a singleton so a component reuses
 * that instance.
 */
package com.alrobex.modules;

import com.alrobex.DefaultPreferences;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ModuleDefPrefs {

    @Provides
    @Singleton
    DefaultPreferences provideDefaultPreferences() {
        return new DefaultPreferences();
    }
}
