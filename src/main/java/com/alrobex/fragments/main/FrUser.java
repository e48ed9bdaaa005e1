/*
 * Shows one user's profile. onCreate reads the PeopleAroundProfile from the arguments that
 * getInstance built, and onCreateView fills the toolbar and profile bar, then adds a
 * FrPartnerProfile page for the same profile into profile_container. Results of screens opened
 * from that page come back to onActivityResult here. It finds the page again by container id and
 * routes each request code either to an FrUserBase helper or to a method of the page. The
 * is_qm_mode flag travels from this fragment's arguments to the page's arguments.
 */
package com.alrobex.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfile;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;

/**
 * One user's profile opened from a list: the FrPartnerProfile page of that user under the toolbar
 * and the profile bar of FrUserBase.
 */
public class FrUser extends FrUserBase {

	private PeopleAroundProfile mPeopleAroundProfile;

	public FrUser() {
	}

	public static FrUser getInstance(PeopleAroundProfile peopleAroundProfile) {
		FrUser fragment = new FrUser();
		// getInstance always passes false for is_qm_mode; onCreateView later copies that flag onto
		// the page's arguments.
		fragment.setArguments(getUserArguments(peopleAroundProfile, false));
		return fragment;
	}

	static Bundle getUserArguments(PeopleAroundProfile peopleAroundProfile, boolean isQmMode) {
		Bundle args = new Bundle();
		args.putParcelable("people_around_profile", peopleAroundProfile);
		args.putBoolean("is_qm_mode", isQmMode);
		return args;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields belong to FrUserBase and are set here in onCreate, so they are in place
		// before onCreateView calls the base class.
		mResLayoutId = R.layout.fr_user;
		mPresenterBase = new PresenterBase(getActivity());
		// There is no fallback here: the fragment needs arguments holding people_around_profile,
		// as getInstance gives it, or getArguments() throws.
		mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The toolbar and the profile bar are touched only after super.onCreateView has returned
		// the view.
		mToolbar.showCustomView(mPeopleAroundProfile);
		updateToolbarContextMenu();
		updateProfileBar();

		// After the fragment is recreated, the child fragment manager already holds the restored
		// page, so a new page is added only when the container is empty.
		if (getChildFragmentManager().findFragmentById(R.id.profile_container) == null) {
			Fragment profileFragment = FrPartnerProfile.getInstance(mPeopleAroundProfile);
			// The page's getInstance builds its own arguments, and the QM flag is added to them
			// before the commit, so the page has it from its first lifecycle call.
			profileFragment.getArguments().putBoolean("is_qm_mode", getArguments().getBoolean("is_qm_mode"));
			getChildFragmentManager().beginTransaction()
					.add(R.id.profile_container, profileFragment)
					.commit();
		}
		// This runs on every view creation, including when the view is rebuilt from the back
		// stack, not only the first time the profile opens.
		mPresenterBase.viewProfile(mPeopleAroundProfile);
		return view;
	}

	/**
	 * Exactly one of the two bars is visible at a time. The wink and fave button states are set
	 * only on the branch that shows mProfileBar.
	 */
	protected void updateProfileBar() {
		if (mPresenterBase.isShowWinkFave()) {
			mProfileBar.setVisibility(View.VISIBLE);
			mProfileBarNoWinkFave.setVisibility(View.GONE);
			setProfileBarWinkButtonState();
			setProfileBarFaveButtonState();
		} else {
			mProfileBar.setVisibility(View.GONE);
			mProfileBarNoWinkFave.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected PeopleAroundProfile getPeopleAroundProfile() {
		return mPeopleAroundProfile;
	}

	/**
	 * The profile page opens its screens for a result through the activity, which makes this
	 * fragment their target; the results are handed on to the page as FrPeopleNearbySlider does.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.profile_container);
		// A result that arrives while no FrPartnerProfile is in the container goes straight to
		// FrUserBase, whatever its code.
		if (!(fragment instanceof FrPartnerProfile)) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		FrPartnerProfile profileFragment = (FrPartnerProfile) fragment;
		switch (requestCode) {
			case 38:
				if (resultCode == Activity.RESULT_OK) {
					// The token is saved, then the page is updated through
					// updateRequestAuthorizeToInstagram, and the photos are sent. A RESULT_OK
					// without the token extra does nothing.
					String instagramAccessToken = data.getStringExtra("instagram_access_token");
					if (instagramAccessToken != null) {
						mPresenterBase.saveInstagramAccessToken(instagramAccessToken);
						updateRequestAuthorizeToInstagram(profileFragment);
						sendInstagramPhotos();
					}
				}
				break;
			case 37:
				// FrInstagramPhotosSlider reports its last page with RESULT_CANCELED on back, so
				// this case needs that code and a data intent, not RESULT_OK.
				if (resultCode == Activity.RESULT_CANCELED && data != null) {
					updateRequestInstagramPhotosSlider(data, profileFragment);
				}
				break;
			case 8:
				if (data != null) {
					updateRequestPartnerPhotoSlider(data, profileFragment);
				}
				break;
			case 17:
				// This case is handled whatever the result code is, and with data possibly null.
				updateRequestChat(profileFragment);
				break;
			case 21:
				if (resultCode == Activity.RESULT_OK) {
					updateRequestBuyVip(profileFragment);
				}
				break;
			case 22:
				// Both pending-gift cases act only if Data.PROFILE says the viewer is VIP at the
				// moment the result arrives.
				if (resultCode == Activity.RESULT_OK && Data.PROFILE.getIsVip()) {
					profileFragment.sendPendingGift();
				}
				break;
			case 24:
				if (resultCode == Activity.RESULT_OK && Data.PROFILE.getIsVip()) {
					profileFragment.sendPendingGiftFromFragmentContainer();
				}
				break;
			case 26:
				if (resultCode == Activity.RESULT_OK) {
					profileFragment.performLike();
				}
				break;
			case 10:
			case 11:
				// Both codes refresh the page's answers and the toolbar menu, whatever the result
				// code.
				updateRequestAnswersQuestions(profileFragment);
				updateToolbarContextMenu();
				break;
			default:
				// Codes not listed here go to FrUserBase.
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
}
