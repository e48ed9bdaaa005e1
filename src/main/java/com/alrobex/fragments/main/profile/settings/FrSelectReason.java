/*
 * Shows the visible feedback reasons from the app config as tappable rows. A tap opens
 * FrReportReason with request code 32, passing the reason's text as the title, its id and the
 * current draft. A cancelled result keeps the typed draft for the next reason opened. A successful
 * send closes this list too.
 */
package com.alrobex.fragments.main.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.FeedbackReason;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class FrSelectReason extends FrBase {

	/**
	 * Draft text carried between report screens; null until one returns cancelled with data.
	 */
	private String mReasonText;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		final View view = initView(inflater, R.layout.fr_select_reason);
		initReasonsList(view);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// request code of the report reason screen
			case 32:
				switch (resultCode) {
					// The returned draft is stored so whichever reason is opened next starts with
					// it.
					case Activity.RESULT_CANCELED:
						if (data != null) {
							final String reasonText = data.getStringExtra("reason_text");
							this.mReasonText = reasonText;
						}
						break;
					case Activity.RESULT_OK:
						// Feedback was sent, so this list closes too.
						close();
						break;
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	private void initReasonsList(View view) {
		final LinearLayout list = view.findViewById(R.id.select_reason_list);
		final List<FeedbackReason> reasons = Data.APP_CONFIG.getVisibleFeedbackReasons();

		int marginPixels = UiUtils.convertDpToPx(8f);

		for (int i = 0; i < reasons.size(); i++) {
			final FeedbackReason reason = reasons.get(i);
			final String reasonText = reason.getText();
			final ViewGroup complaintItem = (ViewGroup) View.inflate(getActivity(), R.layout.layout_settings_filed, null);
			// The reason text goes in the first child of the inflated row.
			final TextView title = (TextView) complaintItem.getChildAt(0);
			title.setText(reasonText);
			list.addView(complaintItem);

			// Only the first row gets an 8 dp top margin and only the last a bottom one; with a
			// single reason, only the top margin is applied because of the else-if.
			if (i == 0) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
				layoutParams.topMargin = marginPixels;
				title.setLayoutParams(layoutParams);
			} else if (i == reasons.size() - 1) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
				layoutParams.bottomMargin = marginPixels;
				title.setLayoutParams(layoutParams);
			}

			final String id = reason.getId();
			// mReasonText is read when the row is tapped, not when it is built, so a draft saved
			// later is still passed.
			title.setOnClickListener(v -> openFragmentForResult(FrReportReason.getInstance(reasonText, id, mReasonText), 32));
		}
	}
}
