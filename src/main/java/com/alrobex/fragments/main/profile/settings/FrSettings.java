/*
 * Settings menu that wires each row to a sub-screen, or to a web page using a link from the app
 * config. The filter opens with request code 15, and the hidden and blocked user lists with 19.
 * onActivityResult handles these: OK from the filter is passed up and closes settings, any other
 * filter result re-checks the profile item in the main navigation, and returning from a user list
 * re-checks which list rows to show.
 */
package com.alrobex.fragments.main.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.models.Counters;

public class FrSettings extends FrBase {

	private View mHiddenUsers;
	private View mBlockedUsers;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		final View view = initView(inflater, R.layout.fr_settings);

		view.findViewById(R.id.settings_filter).setOnClickListener(v -> {
			openFragmentForResult(new FrFilter(), 15);
			checkDrawerItemFilter();
		});

		((TextView) view.findViewById(R.id.settings_about)).setText(getString(R.string.settings_about, getString(R.string.app_name)));

		view.findViewById(R.id.settings_edit_basic_information).setOnClickListener(v -> openFragment(new FrBasicInformation()));
		view.findViewById(R.id.settings_contact_us).setOnClickListener(v -> openFragment(new FrSelectReason()));

		view.findViewById(R.id.settings_about).setOnClickListener(v -> openFragment(new FrAbout()));
		view.findViewById(R.id.settings_dating_safety_guide).setOnClickListener(v -> openFragment(new FrDatingSafetyGuide()));
		view.findViewById(R.id.settings_privacy_policy).setOnClickListener(v -> openWebFragment(R.string.toolbar_title_privacy_policy, Data.APP_CONFIG.getPrivacyLink()));
		view.findViewById(R.id.settings_terms_of_use).setOnClickListener(v -> openWebFragment(R.string.toolbar_title_terms_of_use, Data.APP_CONFIG.getTermsLink()));
		view.findViewById(R.id.settings_security_and_compliance).setOnClickListener(v -> openWebFragment(R.string.toolbar_title_security_and_compliance, Data.APP_CONFIG.getSafetyLink()));

		view.findViewById(R.id.settings_notifications).setOnClickListener(v -> openFragment(new FrNotifications()));
		view.findViewById(R.id.settings_account_settings).setOnClickListener(v -> openFragment(new FrAccountSettings()));

		// Held as fields so setUsersListButtons can run again after a list screen returns.
		mHiddenUsers = view.findViewById(R.id.settings_hidden_users);
		mBlockedUsers = view.findViewById(R.id.settings_blocked_users);
		setUsersListButtons();

		return view;
	}

	/**
	 * Reads the counters from Data.PROFILE each time it runs.
	 */
	private void setUsersListButtons() {
		Counters counters = Data.PROFILE.getCounters();

		// A row opens its list only while its count is positive; otherwise it is set to GONE, and
		// this method never makes it visible again.
		if (counters.hiddenUsersCount > 0) {
			mHiddenUsers.setOnClickListener(v -> openFragmentForResult(new FrHiddenUsers(), 19));
		} else {
			mHiddenUsers.setVisibility(View.GONE);
		}

		if (counters.blockedUsersCount > 0) {
			mBlockedUsers.setOnClickListener(v -> openFragmentForResult(new FrBlockedUsers(), 19));
		} else {
			mBlockedUsers.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// filter screen
			case 15:
				// A filter change is passed on to this screen's caller, and settings closes.
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK, null);
					close();
				} else {
					((AcMain) getActivity()).getNavigation().checkMyProfile();
				}
				break;
			// hidden or blocked users list
			case 19:
				// Re-checks the counters so a list whose count is now zero hides its row.
				setUsersListButtons();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}

	}
}
