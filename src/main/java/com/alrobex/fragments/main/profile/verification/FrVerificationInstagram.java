/*
 * Shows the Instagram verification screen. Creation logs a view event tagged INSTAGRAM, and
 * onCreateView inflates the layout, draws the profile's main photo as a circle, then wires the
 * footer button. Tapping that button logs an INSTAGRAM verification result and opens a dialog from
 * DialogShower. Both helpers read from the view inflated by FrBase.initView, so the layout must
 * contain verification_photo and footer_button.
 */
package com.alrobex.fragments.main.profile.verification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.PhotosEdge;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.ImageUtils;

public class FrVerificationInstagram extends FrBase {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendProfileVerificationView(Constants.VerificationPropertyValue.INSTAGRAM);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_verification_instagram);
        initPhoto(v);
        initFooterButton(v);
        return v;
    }

    private void initPhoto(View v) {
        ImageView photoIv = v.findViewById(R.id.verification_photo);
        // getPhotoUrl may return null for a profile without a main photo. That null goes to
        // ImageUtils unchanged, alongside the profile sex.
        ImageUtils.setCircleImageForUserFaceWithoutAnimation(getPhotoUrl(), photoIv, Data.PROFILE.getSex());
    }

    private void initFooterButton(View v) {
        Button footerButton = v.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v1 -> {
            AnalyticsUtils.sendProfileVerificationResult(Constants.VerificationPropertyValue.INSTAGRAM);
            DialogShower.showVerificationUnavailableDialog(this);
        });
    }

    private String getPhotoUrl() {
        // A null edge means there is no main photo, and the method returns null. Otherwise the URL
        // comes from the big photo of the edge's node.
        PhotosEdge photosEdge = Data.PROFILE.getPhotos().getMainPhotosEdge();
        if (photosEdge != null) {
            return photosEdge.getNode().getPhotoBig().getUrl();
        }
        return null;

    }

}
