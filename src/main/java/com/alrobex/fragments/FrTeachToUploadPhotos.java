/*
 * Bottom sheet that lists the ways to add a photo: from Instagram, from the phone or from the
 * camera. It treats the activity's current fragment as the FrPhotoBase host and calls that host's
 * methods. The phone and camera buttons first record which choice was made and check
 * WRITE_EXTERNAL_STORAGE. When access is granted the sheet closes and calls the host. When it is
 * not, access is requested with code 33, and a grant later replays the same button click. The
 * sheet opens fully expanded and dismisses itself once it is swiped to hidden.
 */
package com.alrobex.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alrobex.activities.AcBase;
import com.alrobex.constants.Data;
import com.alrobex.presenters.PresenterBase;

public class FrTeachToUploadPhotos extends BottomSheetDialogFragment {

    private FrPhotoBase mFrPhotoBase;
    /**
     * The choice waiting for a storage permission answer, set by a button click and cleared once
     * the grant has been acted on.
     */
    private Chooser mChooser;
    private View mSelectFromPhone;
    private View mTakePhoto;
    private boolean mShowInstagramItem;
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dismisses once the sheet is dragged to hidden, so the fragment does not stay behind
            // with no visible sheet.
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
                dismissAllowingStateLoss();
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    private enum Chooser {
        SELECT_FROM_PHONE, TAKE_PHOTO
    }

    public static Fragment getInstance(boolean showInstagramItem){
        Bundle args = new Bundle();
        args.putBoolean("show_instagram_item", showInstagramItem);
        Fragment fragment =  new FrTeachToUploadPhotos();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are only set by getInstance; a fragment created any other way has none here.
        mShowInstagramItem = getArguments().getBoolean("show_instagram_item");
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View rootView = View.inflate(getContext(), R.layout.fr_teach_to_upload_photos, null);
        dialog.setContentView(rootView);
        initDetails(rootView);
        initButtons(rootView);

        AcBase activity = (AcBase) getActivity();
        if (activity != null) {
            try {
                // If the current fragment is not an FrPhotoBase, the cast fails and mFrPhotoBase
                // stays null, so checkPermission only dismisses the sheet.
                mFrPhotoBase = (FrPhotoBase) activity.getCurrentFragment();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        // The parent of the inflated view is the bottom sheet container, whose CoordinatorLayout
        // params carry the BottomSheetBehavior. Setting STATE_EXPANDED shows the whole content
        // rather than only the peek height.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) rootView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (null != mChooser) {
            // Only answers to request code 33 are handled, and only when the first requested
            // permission is storage.
            if ((requestCode == 33) && (permissions.length > 0) && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    switch (mChooser) {
                        case SELECT_FROM_PHONE:
                            // callOnClick runs the same listener again. That sets mChooser and
                            // calls checkPermission, which now sees the grant, dismisses the sheet
                            // and calls the host.
                            mSelectFromPhone.callOnClick();
                            break;
                        case TAKE_PHOTO:
                            mTakePhoto.callOnClick();
                            break;
                    }
                    mChooser = null;
                } else if ((getActivity() != null) && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDialog();
                }
            }
        }
    }

    private void showPermissionDialog() {
        AcBase activity = (AcBase) getActivity();
        if (activity != null) {
            activity.getDialogBuilder()
                    .setTitle(R.string.dialog_title_access_storage)
                    .setMessage(R.string.dialog_message_access_storage)
                    .setPositiveButton(R.string.dialog_button_open_settings, (dialogInterface, i) -> {
                        Intent settingsIntent = new Intent();
                        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Opens the system details page for this app's own package, where storage
                        // access can be turned on by hand.
                        settingsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        startActivity(settingsIntent);
                    })
                    .showDialog();
        }
    }

    private void initDetails(@NonNull View rootView) {
        // Example images appear only when the profile has no photos yet. Sex values other than
        // "male" and "female" keep the images the layout declares. Profiles that already have
        // photos hide the whole details bar.
        if (Data.PROFILE.getPhotos().getTotalCount() == 0) {
            ImageView imageView1 = rootView.findViewById(R.id.teach_to_upload_1);
            ImageView imageView2 = rootView.findViewById(R.id.teach_to_upload_2);
            switch(Data.PROFILE.getSex()) {
                case "male":
                    imageView1.setImageResource(R.drawable.teach_to_upload_men_1);
                    imageView2.setImageResource(R.drawable.teach_to_upload_men_2);
                    break;
                case "female":
                    imageView1.setImageResource(R.drawable.teach_to_upload_women_1);
                    imageView2.setImageResource(R.drawable.teach_to_upload_women_2);
                    break;
            }
        } else {
            rootView.findViewById(R.id.teach_details_bar).setVisibility(View.GONE);
        }
    }

    private void initButtons(@NonNull View rootView) {
        // The Instagram row is shown only when the host asked for it and the presenter reports
        // Instagram as available; otherwise the row stays as the layout declares it.
        if (mShowInstagramItem && new PresenterBase(getActivity()).isInstagramAvailable()) {
            View importFromInstagram = rootView.findViewById(R.id.teach_to_upload_import_from_instagram);
            importFromInstagram.setVisibility(View.VISIBLE);
            importFromInstagram.setOnClickListener(v -> {
                // Calls the host before dismissing; this path does not check storage permission.
                mFrPhotoBase.importFromInstagram();
                dismissAllowingStateLoss();
            });
        }
        mSelectFromPhone = rootView.findViewById(R.id.teach_to_upload_select_from_phone);
        mSelectFromPhone.setOnClickListener(v -> {
            mChooser = Chooser.SELECT_FROM_PHONE;
            checkPermission();
        });
        mTakePhoto = rootView.findViewById(R.id.teach_to_upload_take_a_photo);
        mTakePhoto.setOnClickListener(v -> {
            mChooser = Chooser.TAKE_PHOTO;
            checkPermission();
        });
    }

    /**
     * Shared by both buttons and expects mChooser to be set first. The sheet is dismissed before
     * the host is called, so the next screen does not open underneath it.
     */
    private void checkPermission() {
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                dismissAllowingStateLoss();
                if (mFrPhotoBase != null) {
                    switch (mChooser) {
                        case SELECT_FROM_PHONE:
                            mFrPhotoBase.selectFromPhone();
                            break;
                        case TAKE_PHOTO:
                            mFrPhotoBase.takePhoto();
                            break;
                    }
                }
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 33);
            }
        }
    }
}
