/*
 * Shows a full-height special-deal dialog that greets the user by first name and is tied to a
 * FrFreeTrial, which supplies the price and cancel-recurring setup and the trial action.
 * setCurrentFragment must be called before onActivityCreated, because that step and both dismissal
 * paths dereference mFrFreeTrial. Any dismissal also closes the FrFreeTrial. The footer button is
 * the one exception: it sets a flag that skips the close and starts the trial.
 */
package com.alrobex.fragments.main.purchases.trial;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrModalBase;
import com.alrobex.utils.UiUtils;

public class FrFreeTrialModal extends FrModalBase {

    private FrFreeTrial mFrFreeTrial;

    /**
     * Set only by the footer button, so that onDismiss leaves the trial fragment open.
     */
    private boolean mIsNotCloseCurrentFragment;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_free_trial_modal, container, false);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // On a screen 2340 px tall with a 63 px status bar, the root becomes 2277 px tall and as
        // wide as its parent.
        int dialogHeight = displayMetrics.heightPixels - UiUtils.getStatusBarHeight(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = getView();
        if (view != null) {
            initClose(view);
            initSpecialDeal(view);
            initFooterButton(view);
            // Reuses the trial fragment's price and cancel-recurring setup on this dialog's own
            // view, with false as the price flag.
            mFrFreeTrial.initPrice(view, false);
            mFrFreeTrial.initCancelRecurringInner(view);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!mIsNotCloseCurrentFragment) {
            mFrFreeTrial.close();
        }
    }

    void setCurrentFragment(FrFreeTrial frFreeTrial) {
        mFrFreeTrial = frFreeTrial;
    }

    private void initClose(View view) {
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @SuppressLint("SetTextI18n")
    private void initSpecialDeal(View view) {
        TextView specialDeal = view.findViewById(R.id.special_deal);
        specialDeal.setText(Data.PROFILE.getFirstName() + "," + "\n" + getString(R.string.free_trial_we_have_a_deal));
    }

    private void initFooterButton(View view) {
        Button footerButton = view.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v -> {
            // The flag is set before dismissing so that onDismiss sees it whenever it runs, and
            // startTrial then proceeds without the trial fragment being closed.
            mIsNotCloseCurrentFragment = true;
            dismissAllowingStateLoss();
            mFrFreeTrial.startTrial(v);
        });
    }

}
