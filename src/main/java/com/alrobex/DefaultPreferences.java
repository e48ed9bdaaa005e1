/*
 * Wraps the app's default SharedPreferences with typed getters and setters for tokens, device
 * identifiers, onboarding and hint flags, and per-user counters. Every setter writes with apply(),
 * which updates the in-memory values at once and saves to disk in the background, so a getter
 * called right after sees the new value. Flags named "first" default to true until they are set.
 * Several keys get the user id appended, so each account has its own value. isShowMakePrivateNote
 * also keeps a static counter that lasts only as long as the process.
 */
package com.alrobex;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alrobex.graphql.Headers;

import java.util.Set;
import java.util.UUID;

public class DefaultPreferences {

	private static final String FIRST_LAUNCH = "first_launch";
	private static final String FIRST_PRIVATE_NOTE = "first_private_note";
	private static final String SECOND_PRIVATE_NOTE = "second_private_note";

	private static final String ACCESS_TOKEN = "access_token";
	private static final String FIREBASE_TOKEN = "firebase_token";
	private static final String INSTALLATION_ID = "installation_id";
	private static final String LOCALE = "locale";

	private static final String FIREBASE_TOKEN_REGISTERED = "firebase_token_registered";
	private static final String FIRST_PHOTOS_UPLOAD = "first_photos_upload";
	private static final String FIRST_EVENT_MODAL = "first_event_modal";
	private static final String FIRST_SUBSCRIBE_STEP = "first_subscribe_step";
	private static final String FIRST_QUICK_REPLY_STEP = "first_quick_reply_step";
	private static final String FIRST_ONBOARDING_STEP = "first_onboarding_step";
	private static final String COMPLETE_REGISTRATION = "complete_registration";
	private static final String HINT_SMART_REPLY_COUNTER = "hint_smart_reply_counter";
	private static final String ACTIVATE_SUBSCRIPTION_UNREAD_COUNT = "activate_subscription_unread_count";
	private static final String CHECKER_ITEM_IDS = "checker_item_ids";
	private static final String SHOW_SAFETY_GUIDE = "show_safety_guide";
	private static final String VERSION_CODE = "version_code";
	private static final String INSTAGRAM_ACCESS_TOKEN = "instagram_access_token";
	private static final String FIRST_SESSION = "first_session";

	/**
	 * Shared by every instance and reset to 0 only when the process restarts.
	 * isShowMakePrivateNote uses it to tell calls in the current process apart.
	 */
	private static int sFirstPrivateNoteCounter = 0;

	private SharedPreferences mPrefs;

	public DefaultPreferences() {
		// App.getContext() throws a NullPointerException if App.onCreate has not run yet, so
		// instances must be created after it.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
	}

	public boolean isFirstLaunch() {
		return mPrefs.getBoolean(FIRST_LAUNCH, true);
	}

	public void setFirstLaunch(boolean firstLaunch) {
		mPrefs.edit().putBoolean(FIRST_LAUNCH, firstLaunch).apply();
	}

	public boolean isShowHintSmartReply() {
		// True for counter values 0 to 8. After nine increments from 0 the hint stops showing
		// until resetHintSmartReplyCounter sets the counter back to 0.
		return mPrefs.getInt(HINT_SMART_REPLY_COUNTER, 0) < 9;
	}

	public void resetHintSmartReplyCounter() {
		mPrefs.edit().putInt(HINT_SMART_REPLY_COUNTER, 0).apply();
	}

	public void incrementHintSmartReplyCounter() {
		// A missing key counts as 0, so the first increment stores 1.
		int counter = mPrefs.getInt(HINT_SMART_REPLY_COUNTER, 0) + 1;
		mPrefs.edit().putInt(HINT_SMART_REPLY_COUNTER, counter).apply();
	}

	public boolean isShowMakePrivateNote() {
		// Very first call ever: show and remember it
		if (mPrefs.getBoolean(FIRST_PRIVATE_NOTE, true) && sFirstPrivateNoteCounter == 0) {
			sFirstPrivateNoteCounter += 1;
			mPrefs.edit().putBoolean(FIRST_PRIVATE_NOTE, false).apply();
			return true;
		}
		// Second call in the same process: show again
		if (sFirstPrivateNoteCounter == 1) {
			sFirstPrivateNoteCounter += 1;
			return true;
		}
		// Further calls in the same process: don't show
		if (sFirstPrivateNoteCounter == 2) {
			return false;
		}
		// Otherwise show only once more
		if (mPrefs.getBoolean(SECOND_PRIVATE_NOTE, true)) {
			mPrefs.edit().putBoolean(SECOND_PRIVATE_NOTE, false).apply();
			return true;
		}
		return false;
	}

	public String getAccessToken() {
		return mPrefs.getString(ACCESS_TOKEN, null);
	}

	/**
	 * Stores the access token in SharedPreferences and, when not null, passes it to Headers.
	 * @param accessToken the access token for requests.
	 */
	public void setAccessToken(String accessToken) {
		if (accessToken != null) {
			Headers.setAccessToken(accessToken);
		}
		// Android treats a null string value as removal of the key, so getAccessToken returns null
		// again afterwards.
		mPrefs.edit().putString(ACCESS_TOKEN, accessToken).apply();
	}

	public String getFirebaseToken() {
		return mPrefs.getString(FIREBASE_TOKEN, null);
	}

	public void setFirebaseToken(String fcmToken) {
		mPrefs.edit().putString(FIREBASE_TOKEN, fcmToken).apply();
	}

	public String getInstallationId() {

		// The first call creates a random UUID and stores it, and every later call returns that
		// stored value.
		String installationId = mPrefs.getString(INSTALLATION_ID, null);

		if (installationId == null) {

			installationId = UUID.randomUUID().toString();

			mPrefs.edit().putString(INSTALLATION_ID, installationId).apply();
		}

		return installationId;
	}

	public String getLocale() {
		return mPrefs.getString(LOCALE, null);
	}

	public void setLocale(String locale) {
		mPrefs.edit().putString(LOCALE, locale).apply();
	}

	public boolean isFirebaseTokenRegistered() {
		return mPrefs.getBoolean(FIREBASE_TOKEN_REGISTERED, false);
	}

	public void setFirebaseTokenRegistered(boolean registered) {
		mPrefs.edit().putBoolean(FIREBASE_TOKEN_REGISTERED, registered).apply();
	}

	public boolean isFirstPhotosUpload() {
		return mPrefs.getBoolean(FIRST_PHOTOS_UPLOAD, true);
	}

	public void setFirstPhotosUpload(boolean firstUpload) {
		mPrefs.edit().putBoolean(FIRST_PHOTOS_UPLOAD, firstUpload).apply();
	}

	public boolean isFirstEventModal() {
		return mPrefs.getBoolean(FIRST_EVENT_MODAL, true);
	}

	public void setFirstEventModal(boolean firstModal) {
		mPrefs.edit().putBoolean(FIRST_EVENT_MODAL, firstModal).apply();
	}

	public boolean isFirstSubscribeStep() {
		return mPrefs.getBoolean(FIRST_SUBSCRIBE_STEP, true);
	}

	public void setFirstSubscribeStep(boolean firstStep) {
		mPrefs.edit().putBoolean(FIRST_SUBSCRIBE_STEP, firstStep).apply();
	}

	public boolean isFirstQuickReplyStep() {
		return mPrefs.getBoolean(FIRST_QUICK_REPLY_STEP, true);
	}

	public void setFirstQuickReplyStep(boolean firstStep) {
		mPrefs.edit().putBoolean(FIRST_QUICK_REPLY_STEP, firstStep).apply();
	}

	public boolean isFirstOnboardingStep() {
		return mPrefs.getBoolean(FIRST_ONBOARDING_STEP, true);
	}

	public void setFirstOnboardingStep(boolean firstStep) {
		mPrefs.edit().putBoolean(FIRST_ONBOARDING_STEP, firstStep).apply();
	}

	public boolean isCompleteRegistration() {
		return mPrefs.getBoolean(COMPLETE_REGISTRATION, false);
	}

	public void setCompleteRegistration(boolean firstStep) {
		mPrefs.edit().putBoolean(COMPLETE_REGISTRATION, firstStep).apply();
	}

	public int getActivateSubscriptionUnreadCount(String userId) {
		// The key is per user: userId "42" gives "activate_subscription_unread_count_42". A user
		// who was never reset reads 1, and reads 0 after a reset.
		return mPrefs.getInt(ACTIVATE_SUBSCRIPTION_UNREAD_COUNT + "_" + userId, 1);
	}

	public void resetActivateSubscriptionUnreadCount(String userId) {
		mPrefs.edit().putInt(ACTIVATE_SUBSCRIPTION_UNREAD_COUNT + "_" + userId, 0).apply();
	}

	public Set<String> getCheckerItemIds() {
		// Returns null when nothing has been stored. SharedPreferences requires that the returned
		// set not be modified.
		return mPrefs.getStringSet(CHECKER_ITEM_IDS, null);
	}

	public void setCheckerItemIds(Set<String> itemIds) {
		mPrefs.edit().putStringSet(CHECKER_ITEM_IDS, itemIds).apply();
	}

	public boolean isShowSafetyGuide() {
		return mPrefs.getBoolean(SHOW_SAFETY_GUIDE, true);
	}

	public void setShowSafetyGuide(boolean show) {
		mPrefs.edit().putBoolean(SHOW_SAFETY_GUIDE, show).apply();
	}

	public int getVersionCode() {
		// 0 means no version code has been stored yet.
		return mPrefs.getInt(VERSION_CODE, 0);
	}

	public void setVersionCode(int versionCode) {
		mPrefs.edit().putInt(VERSION_CODE, versionCode).apply();
	}

	public String getInstagramAccessToken() {
		return mPrefs.getString(INSTAGRAM_ACCESS_TOKEN, null);
	}

	public void setInstagramAccessToken(String instagramAccessToken) {
		mPrefs.edit().putString(INSTAGRAM_ACCESS_TOKEN, instagramAccessToken).apply();
	}

	public boolean isFirstSession(String userId) {
		// Per-user flag that defaults to true. setFirstSession only ever writes false, so once it
		// is set it stays false for that user.
		return mPrefs.getBoolean(FIRST_SESSION + "_" + userId, true);
	}

	public void setFirstSession(String userId) {
		mPrefs.edit().putBoolean(FIRST_SESSION + "_" + userId, false).apply();
	}
}
