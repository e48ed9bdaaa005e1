/*
 * Fills the three injectable fields of a PresenterBase from providers supplied when the injector
 * is built. injectMembers asks each provider for a value on every call and passes it to a static
 * setter, in the order preferences, billing manager, remote config manager. The static setters can
 * also be called on their own to set a single field. The injector keeps no state besides the three
 * providers.
 */
package com.alrobex.presenters;

import com.alrobex.DefaultPreferences;
import com.alrobex.managers.FirebaseRemoteConfigManager;
import com.alrobex.managers.InAppBillingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PresenterBase_MembersInjector implements MembersInjector<PresenterBase> {
  private final Provider<DefaultPreferences> mDefPrefsProvider;

  private final Provider<InAppBillingManager> mBillingManagerProvider;

  private final Provider<FirebaseRemoteConfigManager> mFirebaseRemoteConfigManagerProvider;

  public PresenterBase_MembersInjector(Provider<DefaultPreferences> mDefPrefsProvider,
      Provider<InAppBillingManager> mBillingManagerProvider,
      Provider<FirebaseRemoteConfigManager> mFirebaseRemoteConfigManagerProvider) {
    this.mDefPrefsProvider = mDefPrefsProvider;
    this.mBillingManagerProvider = mBillingManagerProvider;
    this.mFirebaseRemoteConfigManagerProvider = mFirebaseRemoteConfigManagerProvider;
  }

  public static MembersInjector<PresenterBase> create(Provider<DefaultPreferences> mDefPrefsProvider,
      Provider<InAppBillingManager> mBillingManagerProvider,
      Provider<FirebaseRemoteConfigManager> mFirebaseRemoteConfigManagerProvider) {
    return new PresenterBase_MembersInjector(mDefPrefsProvider, mBillingManagerProvider, mFirebaseRemoteConfigManagerProvider);
  }

  @Override
  public void injectMembers(PresenterBase instance) {
    // get() is called once per injected instance, so whether presenters share an object depends on
    // how each provider is bound.
    injectMDefPrefs(instance, mDefPrefsProvider.get());
    injectMBillingManager(instance, mBillingManagerProvider.get());
    injectMFirebaseRemoteConfigManager(instance, mFirebaseRemoteConfigManagerProvider.get());
  }

  public static void injectMDefPrefs(PresenterBase instance, DefaultPreferences mDefPrefs) {
    // The field is assigned directly, so it has to stay visible to this package rather than
    // private.
    instance.mDefPrefs = mDefPrefs;
  }

  public static void injectMBillingManager(PresenterBase instance,
      InAppBillingManager mBillingManager) {
    instance.mBillingManager = mBillingManager;
  }

  public static void injectMFirebaseRemoteConfigManager(PresenterBase instance,
      FirebaseRemoteConfigManager mFirebaseRemoteConfigManager) {
    instance.mFirebaseRemoteConfigManager = mFirebaseRemoteConfigManager;
  }
}
