/*
 * Binds four switches to the shared profile's UserPreferences. Each toggle writes all four values
 * back and asks the presenter to save them. The values present when the view is built are kept as
 * a snapshot. When the fragment is destroyed, the ids of preferences that differ from that
 * snapshot are sent to analytics.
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
import com.alrobex.models.UserPreferences;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class FrInteractionPreferences extends FrBase {

    private Profile mProfile;
    private UserPreferences mUserPreferences;
    private SwitchCompat mAddUser;
    private SwitchCompat mDoNotReceive;
    private SwitchCompat mConnectWith;
    private SwitchCompat mReceiveAttention;
    private PresenterBase mPresenter;
    /**
     * Snapshot in the fixed order add-to-favourites, quick reply, possible matches, flirt bomb;
     * onDestroy reports index i as id i+1.
     */
    private boolean[] mInitiatedCheckedPreferences;

    /**
     * Reads Data.PROFILE when the fragment is constructed, so the preferences object is the one
     * the profile held then.
     */
    public FrInteractionPreferences() {
        mProfile = Data.PROFILE;
        mUserPreferences = mProfile.getPreferences();
        mInitiatedCheckedPreferences = new boolean[4];
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created in onCreate, not the constructor, because it needs the
        // activity, which is attached by then.
        mPresenter = new PresenterBase(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_interaction_preferences);
        mAddUser = v.findViewById(R.id.interaction_preferences_add_user);
        mDoNotReceive = v.findViewById(R.id.interaction_preferences_do_not_receive);
        // When quick reply is unavailable only its bar is hidden; the switch is still bound,
        // snapshotted and written back by updateSettings.
        if (!mPresenter.isReceiveQuickReplyAvailable()) {
            v.findViewById(R.id.interaction_preferences_do_not_receive_bar).setVisibility(View.GONE);
        }
        mConnectWith = v.findViewById(R.id.interaction_preferences_connect_with);
        mReceiveAttention = v.findViewById(R.id.interaction_preferences_receive_attention);

        mAddUser.setChecked(mUserPreferences.addUserToFavAfterEvent);
        // This switch is inverted: checked means the preference receiveQuickReplay is false.
        mDoNotReceive.setChecked(!mUserPreferences.receiveQuickReplay);
        mConnectWith.setChecked(mUserPreferences.connectWithPossibleMatches);
        mReceiveAttention.setChecked(mUserPreferences.receiveFlirtBomb);

        mInitiatedCheckedPreferences[0] = mUserPreferences.addUserToFavAfterEvent;
        mInitiatedCheckedPreferences[1] = mUserPreferences.receiveQuickReplay;
        mInitiatedCheckedPreferences[2] = mUserPreferences.connectWithPossibleMatches;
        mInitiatedCheckedPreferences[3] = mUserPreferences.receiveFlirtBomb;

        // Listeners are attached after the initial setChecked calls, so filling the switches does
        // not trigger a save.
        mAddUser.setOnCheckedChangeListener(createListener());
        mDoNotReceive.setOnCheckedChangeListener(createListener());
        mConnectWith.setOnCheckedChangeListener(createListener());
        mReceiveAttention.setOnCheckedChangeListener(createListener());
        return v;
    }

    @Override
    public void onDestroy() {
        List<Integer> list = new ArrayList<>();
        // Compares final values with the snapshot, so a switch toggled twice is not reported. For
        // example, changing only possible matches and flirt bomb sends [3, 4]; changing nothing
        // sends an empty list.
        if (mUserPreferences.addUserToFavAfterEvent != mInitiatedCheckedPreferences[0]) {
            list.add(1);
        }
        if (mUserPreferences.receiveQuickReplay != mInitiatedCheckedPreferences[1]) {
            list.add(2);
        }
        if (mUserPreferences.connectWithPossibleMatches != mInitiatedCheckedPreferences[2]) {
            list.add(3);
        }
        if (mUserPreferences.receiveFlirtBomb != mInitiatedCheckedPreferences[3]) {
            list.add(4);
        }
        AnalyticsUtils.sendInteractionSettingsChange(list);
        super.onDestroy();
    }

    private CompoundButton.OnCheckedChangeListener createListener(){
        return (buttonView, isChecked) -> updateSettings();
    }

    /**
     * Writes every switch on any single change, inverting the quick-reply one, then has the
     * presenter send the whole preferences object.
     */
    private void updateSettings(){
        mUserPreferences.addUserToFavAfterEvent = mAddUser.isChecked();
        mUserPreferences.receiveQuickReplay = !mDoNotReceive.isChecked();
        mUserPreferences.connectWithPossibleMatches = mConnectWith.isChecked();
        mUserPreferences.receiveFlirtBomb = mReceiveAttention.isChecked();
        mPresenter.updateUserPreferences();
    }
}
