/*
 * Declares the singleton Dagger component built from the preferences, in-app billing and Firebase
 * remote config modules. Each getter returns the one instance the component keeps for its
 * lifetime.
 */
package com.alrobex;

import com.alrobex.managers.FirebaseRemoteConfigManager;
import com.alrobex.managers.InAppBillingManager;
import com.alrobex.modules.ModuleDefPrefs;
import com.alrobex.modules.ModuleFirebaseConfig;
import com.alrobex.modules.ModuleInAppBilling;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = {ModuleDefPrefs.class, ModuleInAppBilling.class, ModuleFirebaseConfig.class})
@Singleton
public interface AppComponent {

	DefaultPreferences getDefaultPreferences();

	InAppBillingManager getInAppBillingManager();

	FirebaseRemoteConfigManager getFirebaseRemoteConfigManager();
}
