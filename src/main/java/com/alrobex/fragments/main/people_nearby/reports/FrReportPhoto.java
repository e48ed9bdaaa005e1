/*
 * Lists the photo report reasons from the app config, sorted by ascending priority. On a tap, it
 * reports the photo named by the "photo_node_id" argument through the presenter, shows the
 * confirmation dialog and closes. The presenter is created in onCreate, before the base class
 * builds the adapter in onCreateView.
 */
package com.alrobex.fragments.main.people_nearby.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.reports.AdReportPhoto;
import com.alrobex.constants.Data;
import com.alrobex.models.PhotoReason;
import com.alrobex.presenters.for_fragments.main.people_nearby.reports.PresenterFrReportPhoto;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.utils.ComparatorFabric;
import com.alrobex.utils.UiUtils;

import java.util.Collections;
import java.util.List;

public class FrReportPhoto extends FrReportBase {

    private PresenterFrReportPhoto mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrReportPhoto(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Set before delegating, so the base class inflates this screen's layout.
        layoutResId = R.layout.fr_report_photo;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    AdReportPhoto getAdapter(DraggableRecyclerView recyclerView) {
        List<PhotoReason> photoReasons = Data
                .APP_CONFIG.getReportReasons().getPhotoReason();
        // The reasons are sorted on each view creation, before they are turned into adapter items,
        // so the rows appear by ascending priority.
        Collections.sort(photoReasons, ComparatorFabric.getPhotoReasonByPriorityAsc());
        AdReportPhoto adReportPhoto = new AdReportPhoto(
                UiUtils.convertToAdapterItems(photoReasons));
        // Taps on view type 1 rows deliver the chosen PhotoReason.
        adReportPhoto.setOnItemClickListener(1,
                (AdRecyclerBase.OnItemClickListener<PhotoReason>) (photoReason, v) -> {
                    // The node id is read at tap time. The report is sent without waiting for a
                    // result before the dialog shows and the fragment closes.
                    String photoNodeId = getArguments()
                            .getString("photo_node_id");
                    mPresenter.reportPhoto(photoNodeId, photoReason.getId());
                    DialogShower.showReportPhotoDialog(getFragmentManager());
                    close();
                });
        return adReportPhoto;
    }
}
