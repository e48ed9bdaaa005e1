/*
 * Collects free-text feedback for one chosen report reason and submits it. getInstance packs the
 * title, reason id and draft text into arguments, and onCreate reads them back. The view shows the
 * title and draft and opens the keyboard. A global layout listener resizes the area under the app
 * bar to fit above the soft keyboard, and it is removed on every exit path. Back returns
 * RESULT_CANCELED with the typed text so the caller can restore it. A send returns RESULT_OK once
 * the user confirms the dialog.
 */
package com.alrobex.fragments.main.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputEditText;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrReportReason;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.UiUtils;

public class FrReportReason extends FrBase {

	/**
	 * Minimum length of the trimmed text for it to be sent.
	 */
	private static final int FEEDBACK_MINIMUM_LENGTH = 15;

	private PresenterFrReportReason mPresenter;
	private TextInputEditText mReasonEditText;
	private String mTitle;
	private String mReasonId;
	private String mReasonText;
	private ViewTreeObserver mViewTreeObserver;
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
	/**
	 * Last measured height hidden from the window; the listener only relays out when this changes.
	 */
	private int mHeightDiff;

	/**
	 * The third argument is stored as "reason_text" and becomes the prefilled text in the field.
	 */
	public static FrReportReason getInstance(String title, String id, String selectType) {
		FrReportReason fragment = new FrReportReason();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("reason_id", id);
		bundle.putString("reason_text", selectType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresenter = new PresenterFrReportReason(this);
		Bundle arguments = getArguments();
		// Without arguments the fields stay null, so the title and field are set to null.
		if (arguments != null) {
			mTitle = arguments.getString("title");
			mReasonId = arguments.getString("reason_id");
			mReasonText = arguments.getString("reason_text");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		final View view = initView(inflater, R.layout.fr_report_reason);
		initToolbar(view);
		initReasonText(view);
		initFooterButton(view);
		showKeyboard();
		mReasonEditText.requestFocus();
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout listener is attached only once the view exists, because it needs the view's
		// tree observer and root.
		setKeyboardShownListener(view);
	}

	@Override
	public void onBackPressed() {
		// The listener is detached before leaving so it stops resizing a view that is gone; the
		// result carries the current draft.
		removeGlobalLayoutListener();
		final Intent intent = new Intent();
		intent.putExtra("reason_text", mReasonEditText.getText().toString());
		setResult(Activity.RESULT_CANCELED, intent);
	}

	private void setKeyboardShownListener(final View contentView) {
		final ViewGroup toolbarContainer = contentView.findViewById(R.id.layout_under_app_bar);
		final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) toolbarContainer.getLayoutParams();
		final Rect rect = new Rect();
		mOnGlobalLayoutListener = () -> {
			// Layout passes while the fragment is hidden are ignored.
			if (isVisible()) {
				contentView.getWindowVisibleDisplayFrame(rect);
				int screenHeight = contentView.getRootView().getHeight();
				// Height not covered by the visible frame, e.g. root 2000 px with a frame from 0
				// to 1200 gives 800.
				int newDiff = screenHeight - (rect.bottom - rect.top);
				if (newDiff != mHeightDiff) {
					mHeightDiff = newDiff;
					// A gap larger than the status bar means the keyboard is up; with 800 px
					// hidden and a 150 px toolbar, the container gets 2000 − 800 − 150 = 1050 px.
					if (mHeightDiff > UiUtils.getStatusBarHeight(getActivity())) {
						layoutParams.height = screenHeight - mHeightDiff - getDimensionPixelOffset(R.dimen.toolbar_height);
					} else {
						// Otherwise the container fills its parent again.
						layoutParams.height = CoordinatorLayout.LayoutParams.MATCH_PARENT;
					}
					toolbarContainer.setLayoutParams(layoutParams);
				}
			}
		};
		mViewTreeObserver = contentView.getViewTreeObserver();
		mViewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
	}

	private void removeGlobalLayoutListener() {
		// The observer saved earlier may no longer be alive, so a fresh one is taken from the
		// current view before removing the listener.
		if (!mViewTreeObserver.isAlive() && getView() != null) {
			mViewTreeObserver = getView().getViewTreeObserver();
		}
		if (mViewTreeObserver.isAlive()) {
			mViewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
		}
	}

	private void initFooterButton(View view) {
		final Button button = view.findViewById(R.id.footer_button);
		button.setOnClickListener(v -> {
			hideKeyboard();
			// Disabled to stop double sends; only the short-text path enables it again.
			button.setEnabled(false);
			if (isFeedbackValid()) {
				mPresenter.sendFeedback(mReasonId,mReasonEditText.getText().toString().trim());
				getDialogBuilder().setTitle(R.string.report_reason_success_title).setMessage(R.string.report_reason_success_message)
								  .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> {
									  removeGlobalLayoutListener();
									  // OK with no data tells the reason list to close as well.
									  setResult(Activity.RESULT_OK, null);
									  close();
								  }).showDialog();
			} else {
				// Text too short: a warning dialog whose OK button enables the button again and
				// reopens the keyboard.
				getDialogBuilder().setMessage(R.string.report_reason_warning).disableCancelable(true)
								  .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> {
									  button.setEnabled(true);
									  showKeyboard();
								  }).showDialog();
			}
		});
	}

	private void initReasonText(View view) {
		mReasonEditText = view.findViewById(R.id.report_reason_text);
		mReasonEditText.setText(mReasonText);
	}

	private void initToolbar(View view) {
		((Toolbar) view.findViewById(R.id.toolbar)).setTitle(mTitle);
	}

	private boolean isFeedbackValid() {
		// Surrounding spaces are not counted, e.g. "  too short  " trims to 9 characters and
		// fails.
		return mReasonEditText.getText().toString().trim().length() >= FEEDBACK_MINIMUM_LENGTH;
	}
}
