/*
 * Shows the photo verification screen. A view event is logged on creation, and a sample picture
 * chosen by the profile's sex is drawn as a circle. The footer button logs a PHOTO verification
 * result and opens a dialog through DialogShower. This screen uses a bundled drawable rather than
 * the profile's own photo, so it needs no URL lookup.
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
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.ImageUtils;

public class FrVerificationPhoto extends FrBase {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendProfileVerificationView(Constants.VerificationPropertyValue.PHOTO);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_verification_photo);
        initPhoto(v);
        initFooterButton(v);
        return v;
    }

    private void initPhoto(View v) {
        ImageView photoIv = v.findViewById(R.id.verification_photo);
        int resId;
        // Only an exact match with the string form of Constants.Sex.male picks the man drawable.
        // Any other sex value falls through to the woman drawable.
        if (Data.PROFILE.getSex().equals(Constants.Sex.male.toString())) {
            resId = R.drawable.verification_photo_man;
        } else {
            resId = R.drawable.verification_photo_woman;
        }
        // The drawable is drawn as a circle by resource id, so no network image is involved.
        ImageUtils.setCircleImageByResourceId(resId, photoIv);
    }

    private void initFooterButton(View v) {
        Button footerButton = v.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v1 -> {
            AnalyticsUtils.sendProfileVerificationResult(Constants.VerificationPropertyValue.PHOTO);
            DialogShower.showVerificationUnavailableDialog(this);
        });
    }
}
