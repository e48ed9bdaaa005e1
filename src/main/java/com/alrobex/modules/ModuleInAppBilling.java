/*
 * Dagger module that builds one InAppBillingManager, scoped as a singleton for the component.
 */
package com.alrobex.modules;

import com.alrobex.managers.InAppBillingManager;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ModuleInAppBilling {

    @Provides
    @Singleton
    InAppBillingManager provideInAppBillingManager() {
        return new InAppBillingManager();
    }
}
