/*
 * Lets the user pick interests from a two-column grid of selectable images during registration and
 * sends the chosen ids on. The grid is built after layout from the interests in the app config,
 * and images matching the profile's saved interests are clicked from code, which runs the same
 * listener as a user tap. That listener drives a five-step progress widget and swaps the gray
 * footer button for the active one once the widget is full. Pressing the active button sends the
 * checked ids through the presenter, logs an analytics event and moves to the next step, or shows
 * a connectivity dialog when offline.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.models.Interest;
import com.alrobex.presenters.for_fragments.registration.PresenterFrPickUpInterests;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.SelectiveImage;
import com.alrobex.ui.views.StepProgress;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrPickUpInterests extends FrRegistrationBase {
    /**
     * Created in onCreate, so it outlives a recreated view; initImages clears it before refilling.
     */
    private List<SelectiveImage> mSelectiveImages;

    private StepProgress mStepProgress;

    private ViewGroup mScrollViewContainer;
    private ViewGroup mFooterButtonLayout;

    private Button mFooterButtonGray;

    private PresenterFrPickUpInterests mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrPickUpInterests(this);
        mSelectiveImages = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater mInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(mInflater, R.layout.fr_pick_up_interests);
        mScrollViewContainer = view.findViewById(R.id.scroll_view_container);
        initImages(view);
        initStepProgress(view);
        mFooterButtonLayout = view.findViewById(R.id.footer_button_layout);
        initFooterButton(view);
        mFooterButtonGray = view.findViewById(R.id.footer_button_gray);
        return view;
    }

    private void initImages(View root) {
        int margin = UiUtils.convertDpToPx(16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(margin);

        GridLayout gridView = new GridLayout(getActivity());
        gridView.setColumnCount(2);
        gridView.setLayoutParams(layoutParams);

        // Posted so the root is laid out by then and initImage can size images from its width and
        // height.
        root.post(() -> {
            mSelectiveImages.clear();
            for (Interest interest : Data.APP_CONFIG.getRegistrationInterest()) {
                SelectiveImage image = initImage(root, gridView, interest, 2, margin);
                mSelectiveImages.add(image);
                gridView.addView(image);
            }
            // Clicking saved interests goes through the listener, so the progress and footer
            // buttons match the restored selection.
            for (SelectiveImage image : mSelectiveImages) {
                String id = image.getInterest().getId();
                for (String s : Data.PROFILE.getInterests()) {
                    if (s.equals(id)) {
                        image.callOnClick();
                        break;
                    }
                }
            }
            // Index 0 puts the grid above the container's other children.
            mScrollViewContainer.addView(gridView, 0);
        });
    }

    private SelectiveImage initImage(View view, GridLayout root, Interest interest, int columnCount, int margin) {
        SelectiveImage imageView = (SelectiveImage) LayoutInflater.from(view.getContext())
                .inflate(R.layout.selective_image, root, false);
        imageView.setInterest(interest);
        imageView.setOnViewClickListener(isVisible -> {
            int count = getCheckedImagesCount();
            // Checking an image always advances the progress; when the widget reports full, the
            // gray button is hidden and the active button layout is shown.
            if (isVisible) {
                mStepProgress.incrementProgress();
                if (mStepProgress.isFull()) {
                    mFooterButtonGray.setVisibility(View.INVISIBLE);
                    mFooterButtonLayout.setVisibility(View.VISIBLE);
                }
            } else if (count < 5) {
                mStepProgress.decrementProgress();
                mFooterButtonLayout.setVisibility(View.GONE);
                mFooterButtonGray.setVisibility(View.VISIBLE);
            }
        });
        // The width is split between the columns after both side margins: a 1080×1920 root with a
        // 40 px margin gives (1080 − 80) / 2 = 500 px; a root wider than tall uses its height
        // instead. Only the width is set here.
        int w = view.getWidth();
        int h = view.getHeight();
        int newWidth = getNewDimension(w, columnCount, margin);
        int newHeight = getNewDimension(h, columnCount, margin);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = w < h ? newWidth : newHeight;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private int getNewDimension(int part, int column, int margin) {
        // Integer division drops the remainder, so 1001 px over two columns gives 500.
        return (part - 2 * margin) / column;
    }

    private void initStepProgress(View view) {
        mStepProgress = view.findViewById(R.id.step_progress);
        // Five selections fill the progress and unlock the active footer button.
        mStepProgress.setTotalCount(5);
    }

    private void initFooterButton(View view) {
        Button footerButton = view.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable()) {
                // The next step starts right after sendInterests returns.
                List<String> ids = getInterestsIds();
                mPresenter.sendInterests(ids);
                AnalyticsUtils.sendPickUpInterests();
                nextRegistrationStepByStep();
            } else {
                DialogShower.showCheckInternetDialog(getFragmentManager(), footerButton);
            }
        });
    }

    private int getCheckedImagesCount() {
        int count = 0;
        for (SelectiveImage image : mSelectiveImages) {
            if (image.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Ids come in grid order, which follows the app config's interest list.
     */
    private List<String> getInterestsIds() {
        List<String> ids = new ArrayList<>();
        for (SelectiveImage image : mSelectiveImages) {
            if (image.isChecked()) {
                ids.add(image.getInterest().getId());
            }
        }
        return ids;
    }
}
