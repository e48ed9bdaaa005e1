/*
 * Wires AppComponent in Dagger's generated style. The Builder fills in any module left unset, the
 * constructor wraps each module's factory in a caching provider, and each getter delegates to its
 * provider. Objects are created lazily on the first getter call, and the same instance is returned
 * after that.
 */
package com.alrobex;

import com.alrobex.managers.FirebaseRemoteConfigManager;
import com.alrobex.managers.InAppBillingManager;
import com.alrobex.modules.ModuleDefPrefs;
import com.alrobex.modules.ModuleDefPrefs_ProvideDefaultPreferencesFactory;
import com.alrobex.modules.ModuleFirebaseConfig;
import com.alrobex.modules.ModuleFirebaseConfig_ProvideFirebaseRemoteConfigManagerFactory;
import com.alrobex.modules.ModuleInAppBilling;
import com.alrobex.modules.ModuleInAppBilling_ProvideInAppBillingManagerFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
	/**
	 * One caching provider per exposed type, set once in initialize and read by the matching
	 * getter.
	 */
	private Provider<DefaultPreferences> provideDefaultPreferencesProvider;
	private Provider<InAppBillingManager> provideInAppBillingManagerProvider;
	private Provider<FirebaseRemoteConfigManager> provideFirebaseRemoteConfigManagerProvider;

	private DaggerAppComponent(Builder builder) {
		initialize(builder);
	}

	public static Builder builder() {
		return new Builder();
	}

	public static AppComponent create() {
		return new Builder().build();
	}

	private void initialize(final Builder builder) {
		// DoubleCheck makes the first get() call the factory under a lock and cache the result, so
		// later calls from any thread return the same object. Without it, each getter call would
		// build a new instance.
		this.provideDefaultPreferencesProvider =
				DoubleCheck.provider(
						ModuleDefPrefs_ProvideDefaultPreferencesFactory.create(builder.moduleDefPrefs));

		this.provideInAppBillingManagerProvider =
				DoubleCheck.provider(
						ModuleInAppBilling_ProvideInAppBillingManagerFactory.create(
								builder.moduleInAppBilling));

		this.provideFirebaseRemoteConfigManagerProvider =
				DoubleCheck.provider(
						ModuleFirebaseConfig_ProvideFirebaseRemoteConfigManagerFactory.create(
								builder.moduleFirebaseConfig));
	}

	@Override
	public DefaultPreferences getDefaultPreferences() {
		return provideDefaultPreferencesProvider.get();
	}

	@Override
	public InAppBillingManager getInAppBillingManager() {
		return provideInAppBillingManagerProvider.get();
	}

	@Override
	public FirebaseRemoteConfigManager getFirebaseRemoteConfigManager() {
		return provideFirebaseRemoteConfigManagerProvider.get();
	}

	public static final class Builder {
		private ModuleDefPrefs moduleDefPrefs;
		private ModuleInAppBilling moduleInAppBilling;
		private ModuleFirebaseConfig moduleFirebaseConfig;

		private Builder() {}

		/**
		 * Any module not supplied through the setters is replaced with a default-constructed one,
		 * so create() works without any configuration.
		 */
		public AppComponent build() {
			if (moduleDefPrefs == null) {
				this.moduleDefPrefs = new ModuleDefPrefs();
			}
			if (moduleInAppBilling == null) {
				this.moduleInAppBilling = new ModuleInAppBilling();
			}
			if (moduleFirebaseConfig == null) {
				this.moduleFirebaseConfig = new ModuleFirebaseConfig();
			}
			return new DaggerAppComponent(this);
		}

		public Builder moduleDefPrefs(ModuleDefPrefs moduleDefPrefs) {
			// A null module is rejected here with a NullPointerException, rather than falling back
			// to the default module in build().
			this.moduleDefPrefs = Preconditions.checkNotNull(moduleDefPrefs);
			return this;
		}

		public Builder moduleInAppBilling(ModuleInAppBilling moduleInAppBilling) {
			this.moduleInAppBilling = Preconditions.checkNotNull(moduleInAppBilling);
			return this;
		}

		public Builder moduleFirebaseConfig(ModuleFirebaseConfig moduleFirebaseConfig) {
			this.moduleFirebaseConfig = Preconditions.checkNotNull(moduleFirebaseConfig);
			return this;
		}
	}
}
