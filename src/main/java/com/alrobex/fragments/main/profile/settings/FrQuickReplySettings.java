/*
 * Lets the user pick one of three session auto-replies from the app config, or none, and saves
 * that choice when the footer button is pressed. onCreate loads the reply list and the profile's
 * current reply id. initOptions wires three radio buttons as a single choice that can be toggled
 * off, tracked by mSelectedAutoReply and mIsChecked. initLabels shows each reply's message. The
 * footer listener turns the auto-reply on or off through the presenter, copies the choice into
 * Data.PROFILE and closes the screen.
 */
package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AutoReply;
import com.alrobex.presenters.PresenterBase;

import java.util.List;

public class FrQuickReplySettings extends FrBase {

    private PresenterBase mPresenter;
    /**
     * Index-aligned with the screen: entry i backs radio button i and label i+1, so at least three
     * entries are required.
     */
    private List<AutoReply> autoReplies;
    /**
     * True while one button is checked; the footer uses it to choose between setting and disabling
     * the auto-reply.
     */
    private boolean mIsChecked;
    /**
     * Id of the chosen reply; null means nothing is selected.
     */
    private String mSelectedAutoReply;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoReplies = Data.APP_CONFIG.getSessionAutoReplies();
        mPresenter = new PresenterBase(getActivity());

        // With no stored reply this stays null, so no button starts checked.
        if (Data.PROFILE.getAutoreply() != null)
            mSelectedAutoReply = Data.PROFILE.getAutoreply();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_quick_reply_settings);
        initOptions(view);
        initLabels(view);
        initFooterButton(view);
        return view;
    }

    private void initOptions(View view) {
		// Keys 0..2 let indexOfValue map a clicked button back to its reply index.
		final SparseArray<View> options = new SparseArray<>(3);
		options.put(0, view.findViewById(R.id.quick_reply_radiobutton_1));
		options.put(1, view.findViewById(R.id.quick_reply_radiobutton_2));
		options.put(2, view.findViewById(R.id.quick_reply_radiobutton_3));

		final LinearLayout[] optionLayouts = new LinearLayout[3];
		optionLayouts[0] = view.findViewById(R.id.quick_reply_radiogroup_1);
		optionLayouts[1] = view.findViewById(R.id.quick_reply_radiogroup_2);
		optionLayouts[2] = view.findViewById(R.id.quick_reply_radiogroup_3);

		for (int i = 0; i < options.size(); i++) {
			// Pre-checks the button whose reply id matches the stored one; if none matches,
			// mIsChecked stays false.
			if (autoReplies.get(i).id.equals(this.mSelectedAutoReply)) {
				((RadioButton)options.get(i)).setChecked(true);
				mIsChecked = true;
			}
			((RadioButton)options.get(i)).setOnClickListener((View v) -> {
				RadioButton radioButton = (RadioButton) v;
				// indexOfValue finds the clicked button's key, e.g. the second button gives 1, so
				// its id is autoReplies.get(1).id.
				String autoReply = autoReplies.get(options.indexOfValue(radioButton))
						.id;

				// With nothing selected yet, the clicked id is adopted first, so the equals check
				// below never runs on null.
				if (mSelectedAutoReply == null){
					mSelectedAutoReply = autoReply;
				}

				// A repeat click on the selected button clears the choice: with "a" selected and
				// mIsChecked true, clicking "a" sets the selection to null and unchecks the
				// button.
				if (mIsChecked && mSelectedAutoReply.equals(autoReply)) {
					mSelectedAutoReply = null;
					radioButton.setChecked(false);
				} else {
					// Other buttons are unchecked one by one so only the clicked one stays
					// checked.
					for (int i2 = 0; i2 < options.size(); i2++) {
						RadioButton item = (RadioButton) options.get(i2);
						if (item != v) {
							item.setChecked(false);
						}
					}
					mSelectedAutoReply = autoReply;
				}
				// Mirrors the clicked button's final state for the footer.
				mIsChecked = radioButton.isChecked();
			});
		}

		for (int i2 = 0; i2 < optionLayouts.length; i2++) {
			final int compertorOption = i2;
			// Tapping anywhere on a row forwards to its button, so the same toggle logic runs.
			optionLayouts[i2].setOnClickListener(v -> ((RadioButton) options.get(compertorOption)).performClick());
		}
	}

    private void initLabels(View view) {
        TextView radiobuttonLabel1 = view.findViewById(R.id.quick_reply_radiobutton_label_1);
        TextView radiobuttonLabel2 = view.findViewById(R.id.quick_reply_radiobutton_label_2);
        TextView radiobuttonLabel3 = view.findViewById(R.id.quick_reply_radiobutton_label_3);

        // Throws IndexOutOfBoundsException if the config holds fewer than three replies.
        radiobuttonLabel1.setText(autoReplies.get(0).message);
        radiobuttonLabel2.setText(autoReplies.get(1).message);
        radiobuttonLabel3.setText(autoReplies.get(2).message);
    }

    private void initFooterButton(View view) {
        Button footerButton = view.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v -> {
            if (mIsChecked) {
                mPresenter.setAutoReply(mSelectedAutoReply);
                Data.PROFILE.setAutoreply(mSelectedAutoReply);
            } else {
                mPresenter.disableAutoReply();
                Data.PROFILE.setAutoreply(null);
            }
            // The quick-reply preference follows whether a reply is active and is pushed after the
            // reply itself is saved.
            Data.PROFILE.getPreferences().receiveQuickReplay = mIsChecked;
            mPresenter.updateUserPreferences();
            close();
        });
    }
}
