package com.alrobex.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.models.PeopleAroundProfile;

/**
 * A quick-match card's profile: the user page with pass, chat and like buttons; pass and like
 * close it and hand the choice back to the deck as "qm_like".
 */
public class FrQmUser extends FrUser {

	public static FrQmUser getInstance(PeopleAroundProfile peopleAroundProfile) {
		FrQmUser fragment = new FrQmUser();
		fragment.setArguments(getUserArguments(peopleAroundProfile, true));
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate and before the view is created, so this page uses the
		// quick-match layout.
		mResLayoutId = R.layout.fr_qm_user;
	}

	@Override
	protected void initProfileBar(View rootView) {
		initChatButton(rootView);
		rootView.findViewById(R.id.qm_user_like).setOnClickListener(v -> closeWithChoice(true));
		rootView.findViewById(R.id.qm_user_dislike).setOnClickListener(v -> closeWithChoice(false));
	}

	@Override
	protected void updateProfileBar() {
	}

	/**
	 * This bar has no fave button to redraw.
	 */
	@Override
	public void updateFaveButton() {
		getPeopleAroundProfile().getViewerRelated().setFaved(true);
	}

	private void closeWithChoice(boolean like) {
		Intent data = new Intent();
		// true means like, false means pass.
		data.putExtra("qm_like", like);
		setResult(Activity.RESULT_OK, data);
		// The result is set before closing, so the deck receives it.
		close();
	}
}
