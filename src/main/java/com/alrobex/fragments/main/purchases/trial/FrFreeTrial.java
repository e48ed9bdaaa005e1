/*
 * Default free-trial screen. It inflates its layout, wires the progress overlay, and once the view
 * exists opens an FrFreeTrialModal that is given this fragment. Its two package-private methods
 * let classes in this package reach the base class's cancel-recurring setup and the shared
 * start-trial listener.
 */
package com.alrobex.fragments.main.purchases.trial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.activities.AcBase;

public class FrFreeTrial extends FrFreeTrialBase {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_free_trial);
        initFullScreenProgress(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AcBase activity = (AcBase) getActivity();

        // The modal opens only when this exact class is the activity's current fragment and the
        // activity is not stopped. Showing a DialogFragment after the activity has saved its state
        // throws.
        if (activity != null
                && activity.getSupportFragmentManager() != null
                && activity.getCurrentFragment().getClass() == getClass()
                && !activity.isActivityStopped()) {
            FragmentManager manager = activity.getSupportFragmentManager();
            FrFreeTrialModal fragment = new FrFreeTrialModal();
            fragment.setCurrentFragment(this);
            fragment.show(manager, null);
        }
    }

    void initCancelRecurringInner(View view) {
        super.initCancelRecurring(view);
    }

    void startTrial(View view) {
        mStartTrialListener.onClick(view);
    }
}
