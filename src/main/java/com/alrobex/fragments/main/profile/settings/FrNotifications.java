/*
 * Binds the email and push notification switches to the shared profile's preferences and saves
 * both through the presenter. Turning a switch on saves at once. Turning one off first asks for
 * confirmation. Cancelling or dismissing the dialog turns the switch back on, which fires the
 * listener again with checked true, so a save with the restored values still happens.
 */
package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;

public class FrNotifications extends FrBase {

    private Profile mProfile;
    private SwitchCompat mEmailSwitch;
    private SwitchCompat mPushSwitch;
    private PresenterBase mPresenter;

    /**
     * Reads Data.PROFILE when constructed; the preference fields are read and written through
     * mProfile.getPreferences() each time.
     */
    public FrNotifications() {
        mProfile = Data.PROFILE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_notifications);
        mEmailSwitch = v.findViewById(R.id.notifications_email_switch);
        mPushSwitch = v.findViewById(R.id.notifications_push_switch);
        mEmailSwitch.setChecked(mProfile.getPreferences().emailNotifications);
        mPushSwitch.setChecked(mProfile.getPreferences().pushNotifications);
        // Listeners are attached after the initial setChecked calls, so loading the stored values
        // does not open the dialog or save.
        mEmailSwitch.setOnCheckedChangeListener(createListener(mEmailSwitch, R.string.notifications_turn_off_email_question));
        mPushSwitch.setOnCheckedChangeListener(createListener(mPushSwitch, R.string.notifications_turn_off_push_question));
        return v;
    }

    /**
     * Builds one listener per switch; the switch and the dialog title passed in let the dialog
     * undo its own switch.
     */
    private CompoundButton.OnCheckedChangeListener createListener(SwitchCompat mSwitch, int question){
        return (buttonView, isChecked) -> {
            if (!isChecked) {
                // The switch already shows off while this dialog is open; only the confirm button
                // saves that state.
                getDialogBuilder().setTitle(question)
                        .setMessage(R.string.notifications_turn_off_warning)
                        .setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> mSwitch.setChecked(true))
                        .setPositiveButton(R.string.notifications_turn_off, (dialog, which) -> updateSettings())
                        .setCancelListener(dialog -> mSwitch.setChecked(true))
                        .showDialog();
            } else {
                updateSettings();
            }
        };
    }

    /**
     * Saves both switches' current states together, whichever one changed.
     */
    private void updateSettings(){
        mProfile.getPreferences().emailNotifications = mEmailSwitch.isChecked();
        mProfile.getPreferences().pushNotifications = mPushSwitch.isChecked();
        mPresenter.updateUserPreferences();
    }
}
