/*
 * Initializes process-wide state when the application starts. onCreate records the instance and
 * builds the Dagger component, then sets up crash reporting, Google Analytics, AppsFlyer and
 * Amplitude, and clears temporary images. The static getters give other code the application
 * context, the component and the analytics tracker without a reference to App.
 */
package com.alrobex;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.amplitude.api.Amplitude;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.dating.justmen.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.alrobex.utils.FileUtils;
import com.alrobex.utils.FlavorUtils;

import io.fabric.sdk.android.Fabric;

public class App extends MultiDexApplication {

	private static App sInstance;
	private static AppComponent sAppComponent;
	private static Tracker sTracker;

	@Override
	public void onCreate() {
		super.onCreate();

		// Must be set before anything calls getContext(). DefaultPreferences reads the context in
		// its constructor, so getting preferences before onCreate would throw a
		// NullPointerException.
		sInstance = this;
		sAppComponent = DaggerAppComponent.create();

		initCrashlytics();
		initTracker();
		initAppsFlyerLib();
		initAmplitude();
		FileUtils.clearTempImages(this);
	}

	public static Context getContext() {
		return sInstance.getApplicationContext();
	}

	public static AppComponent getAppComponent() {
		return sAppComponent;
	}

	public static Tracker getTracker() {
		return sTracker;
	}

	private void initCrashlytics() {
		Fabric.with(this, new Crashlytics.Builder()
				.core(new CrashlyticsCore.Builder()
						.disabled(false)
						.build())
				.build());
	}

	private void initTracker() {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		// Hits are batched and sent every 1800 seconds, that is every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);

		sTracker = analytics.newTracker(R.xml.google_analytics_tracker);
		sTracker.enableExceptionReporting(true);
		sTracker.enableAdvertisingIdCollection(true);
		sTracker.enableAutoActivityTracking(true);
		// A new session begins after 300 seconds without activity.
		sTracker.setSessionTimeout(300L);
	}

	private void initAppsFlyerLib() {
		// Both device identifiers are switched off before startTracking, so the first tracking
		// call already leaves them out.
		AppsFlyerLib.getInstance().setCollectIMEI(false);
		AppsFlyerLib.getInstance().setCollectAndroidID(false);
		// Uninstall tracking is registered only for the Alrobex flavor, and before tracking
		// starts.
		if (FlavorUtils.isAlrobexFlavor()) {
			AppsFlyerLib.getInstance().enableUninstallTracking("YOUR_GCM_SENDER_ID");
		}
		AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");
	}

	private void initAmplitude() {
		Amplitude.getInstance().initialize(getContext(),
				"YOUR_AMPLITUDE_API_KEY")
				.enableForegroundTracking(this)
				.trackSessionEvents(false);
	}
}
