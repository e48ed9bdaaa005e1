/*
 * Base fragment for screens that add photos. showAddPhotosDialog opens an FrTeachToUploadPhotos
 * bottom sheet, and that sheet calls back into importFromInstagram, selectFromPhone or takePhoto
 * on the fragment. Permission results reaching this fragment are passed on to the open sheet,
 * because the sheet asks for storage access and acts on the answer. takePhoto keeps the camera's
 * output file path in a protected field that subclasses can read once the capture result comes
 * back.
 */
package com.alrobex.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alrobex.App;
import com.alrobex.activities.AcBase;
import com.alrobex.fragments.registration.FrPhotoRequirements;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.fragments.select.FrSelectFolders;
import com.alrobex.fragments.select.FrSelectInstagramPhotos;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.FileUtils;
import com.alrobex.utils.NetworkUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class FrPhotoBase extends FrBase {

    /**
     * The sheet last shown, kept so that onRequestPermissionsResult can forward permission answers
     * to it.
     */
    private BottomSheetDialogFragment mBottomSheetDialogFragment;
    /**
     * Debounce flag read and cleared by isAbleToOpen, and set back to true 500 ms later on an io
     * worker.
     */
    private boolean mIsAbleToOpenPhotos = true;
    protected String mCurrentPhotoPathFromCamera;
    /**
     * Ready-made listener that subclasses can attach to any view that should open the add-photos
     * sheet.
     */
    protected View.OnClickListener mShowAddPhotosDialogListener = v -> showAddPhotosDialog();


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mBottomSheetDialogFragment != null) {
            mBottomSheetDialogFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void showAddPhotosDialog() {
        if (isAbleToOpen()) {
            AcBase activity = (AcBase) getActivity();
            // The sheet only opens when the activity's current fragment is of exactly this class,
            // so a fragment that is no longer in front cannot pop it up, and not while the
            // activity reports itself stopped.
            if ((activity != null) && (activity.getSupportFragmentManager() != null) && (activity.getCurrentFragment().getClass() == this.getClass()) && !activity.isActivityStopped()) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // The Instagram option is offered only when this fragment is an FrUploadPhotos or
                // an FrPhotoRequirements.
                mBottomSheetDialogFragment = (BottomSheetDialogFragment) FrTeachToUploadPhotos.getInstance(this instanceof FrUploadPhotos || this instanceof FrPhotoRequirements);
                mBottomSheetDialogFragment.show(fragmentManager, null);
            }
        }
    }

    /**
     * Lets one call through per 500 ms window. Every call clears the flag and schedules a reset,
     * so taps at 0 ms and 200 ms give true and false, and a tap at 600 ms gives true again because
     * the first reset fired at 500 ms.
     */
    private boolean isAbleToOpen() {
        boolean abilityToOpen = mIsAbleToOpenPhotos;
        mIsAbleToOpenPhotos = false;
        Schedulers.io().createWorker().schedule(() -> mIsAbleToOpenPhotos = true, 500, TimeUnit.MILLISECONDS);
        return abilityToOpen;
    }

    void importFromInstagram() {
        if (NetworkUtils.isNetworkAvailable()) {
            // A null stored token means there is no Instagram login yet, so the authentication
            // screen opens first (request code 35). Otherwise photo selection opens at once with
            // this fragment as target (request code 36).
            if (App.getAppComponent().getDefaultPreferences().getInstagramAccessToken() == null) {
                openFragmentForResult(new FrInstagramAuthentication(), 35);
            } else {
                openFragmentForResultWithTarget(new FrSelectInstagramPhotos(), this, 36);
            }
        } else {
            DialogShower.showCheckInternetDialog(getFragmentManager());
        }
    }

    void selectFromPhone() {
        openFragmentForResult(new FrSelectFolders(), 4);
    }

    void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can handle image capture; in that case a dialog
        // is shown instead of starting the intent.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // reset the VM policy so a file:// uri can be handed to the camera app
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            File photoFile = FileUtils.getTempFileFromCamera();
            // The path is saved before the camera starts, so the subclass knows which file to read
            // when result code 3 arrives.
            mCurrentPhotoPathFromCamera = photoFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, 3);
        } else {
            getDialogBuilder()
                    .setMessage(R.string.dialog_message_camera_unavailable)
                    .setPositiveButton(R.string.dialog_button_ok)
                    .showDialog();
        }
    }

    /**
     * Lets a caller set the camera path again from outside, for example after the fragment has
     * been recreated.
     */
    public void setCurrentPhotoPathFromCamera(String currentPhotoPathFromCamera) {
        mCurrentPhotoPathFromCamera = currentPhotoPathFromCamera;
    }
}
