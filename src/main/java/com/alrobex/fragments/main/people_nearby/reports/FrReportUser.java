/*
 * Lists the user report reasons from the app config, sorted by ascending priority. On a tap, it
 * reports the profile passed in the arguments through the presenter, shows the confirmation dialog
 * and closes. Instances are meant to come from getInstance, which stores the profile the click
 * handler reads back. The presenter is created in onCreate, before the base class builds the
 * adapter in onCreateView.
 */
package com.alrobex.fragments.main.people_nearby.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.reports.AdReportUser;
import com.alrobex.constants.Data;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.UserReason;
import com.alrobex.presenters.for_fragments.main.people_nearby.reports.PresenterFrReportUser;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.utils.ComparatorFabric;
import com.alrobex.utils.UiUtils;

import java.util.Collections;
import java.util.List;

public class FrReportUser extends FrReportBase {

    private PresenterFrReportUser mPresenter;

    /**
     * Stores the profile under "people_around_profile", the same key the click handler reads.
     */
    public static FrReportUser getInstance(PeopleAroundProfile profile) {
        Bundle args = new Bundle();
        args.putParcelable("people_around_profile", profile);
        FrReportUser fragment = new FrReportUser();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrReportUser(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Set before delegating, so the base class inflates this screen's layout.
        layoutResId = R.layout.fr_report_user;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    AdReportUser getAdapter(DraggableRecyclerView recyclerView) {
        List<UserReason> userReason = Data
                .APP_CONFIG.getReportReasons().getUserReason();
        // The reasons are sorted on each view creation, before they become adapter items, so the
        // rows appear by ascending priority.
        Collections.sort(userReason, ComparatorFabric.getUserReasonByPriorityAsc());
        AdReportUser adReportUser = new AdReportUser(
                UiUtils.convertToAdapterItems(userReason));
        adReportUser.setOnItemClickListener(1,
                (AdRecyclerBase.OnItemClickListener<UserReason>) (reason, v) -> {
                    // The profile is read at tap time. If it is missing, the tap does nothing: no
                    // report is sent and the screen stays open.
                    PeopleAroundProfile profile = getArguments().getParcelable(
                            "people_around_profile");
                    if (profile != null) {
                        // Only the profile id and the reason id are sent, followed by the same
                        // dialog used for photo reports.
                        mPresenter.reportUser(profile.getId(), reason.getId());
                        DialogShower.showReportPhotoDialog(getFragmentManager());
                        close();
                    }
                });
        return adReportUser;
    }
}
