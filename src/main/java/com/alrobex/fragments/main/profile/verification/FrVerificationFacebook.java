/*
 * Shows the Facebook verification screen. Creation logs a verification view event, and the view
 * shows the profile's main photo as a circle. The footer button logs a verification result and
 * opens a dialog through DialogShower. onCreateView inflates the layout through FrBase.initView
 * before wiring the photo and the button, so both lookups depend on that layout holding
 * verification_photo and footer_button.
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

public class FrVerificationFacebook extends FrBase {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendProfileVerificationView(Constants.VerificationPropertyValue.FACEBOOK);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_verification_facebook);
        initPhoto(v);
        initFooterButton(v);
        return v;
    }

    private void initPhoto(View v) {
        ImageView photoIv = v.findViewById(R.id.verification_photo);
        // The URL is null when the profile has no main photo. It is passed on with the profile
        // sex, which ImageUtils also receives for drawing the face image.
        ImageUtils.setCircleImageForUserFaceWithoutAnimation(getPhotoUrl(), photoIv, Data.PROFILE.getSex());
    }

    private void initFooterButton(View v) {
        Button footerButton = v.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v1 -> {
            AnalyticsUtils.sendProfileVerificationResult(Constants.VerificationPropertyValue.FACEBOOK);
            DialogShower.showVerificationUnavailableDialog(this);
        });

    }

    private String getPhotoUrl() {
        // Only the main photos edge is used. The big-size variant of its node supplies the URL,
        // and a missing edge yields null instead of a lookup.
        PhotosEdge photosEdge = Data.PROFILE.getPhotos().getMainPhotosEdge();
        if (photosEdge != null) {
            return photosEdge.getNode().getPhotoBig().getUrl();
        }
        return null;

    }
}
