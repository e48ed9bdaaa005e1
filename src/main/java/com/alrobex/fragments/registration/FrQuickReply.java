/*
 * Registration step that offers an automatic reply. One reply is drawn at random from the app
 * config and shown as the label. On the footer click, the check box decides whether that reply is
 * enabled or auto-reply is disabled. The choice is also written to the profile preferences and
 * pushed through the presenter before moving to the next step.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.models.AutoReply;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.StepProgress;
import com.alrobex.utils.AnalyticsUtils;

import java.util.List;
import java.util.Random;

public class FrQuickReply extends FrRegistrationBase {

    private PresenterBase mPresenter;

    private CheckBox mQuickReply;

    /**
     * The randomly chosen reply, kept so the footer click sends the same id that the label shows.
     */
    private AutoReply mAutoReply;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_quick_reply);
        initStepProgress(view);
        initCheckBox(view);
        initLabel(view);
        initFooterButton(view);
        return view;
    }

    private void initStepProgress(View view){
        StepProgress stepProgress = (StepProgress) view.findViewById(R.id.step_progress);
        // Fixed position: this step always shows progress 2 of 4.
        stepProgress.setTotalCount(4);
        stepProgress.setProgress(2);
    }

    private void initCheckBox(View parent) {
        mQuickReply = (CheckBox) parent.findViewById(R.id.quick_reply_checkbox);
    }

    private void initLabel(View parent) {
        TextView quickReplyLabelTextView = (TextView) parent.findViewById(R.id.quick_reply_text);
        List<AutoReply> autoReplies = Data.APP_CONFIG.getAutoReplies();
        // The config list must hold at least one reply, since nextInt of zero throws; each view
        // creation may show a different reply.
        mAutoReply = autoReplies.get(new Random().nextInt(autoReplies.size()));
        quickReplyLabelTextView.setText(mAutoReply.message);
    }

    private void initFooterButton(View parent) {
        parent.findViewById(R.id.footer_button).setOnClickListener(v -> {
            if(mQuickReply.isChecked()){
                mPresenter.setAutoReply(mAutoReply.id);
            } else {
                mPresenter.disableAutoReply();
            }
            // The preference follows the check box in both branches and is set before the
            // preferences update is requested.
            Data.PROFILE.getPreferences().receiveQuickReplay = mQuickReply.isChecked();
            mPresenter.updateUserPreferences();
            AnalyticsUtils.sendQuickReply(mQuickReply.isChecked());
            nextRegistrationStepByStep();
        });
    }
}
