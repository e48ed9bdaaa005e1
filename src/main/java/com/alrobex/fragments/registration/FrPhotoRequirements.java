/*
 * Shows the photo requirements screen, whose footer button opens the shared add-photos dialog, and
 * passes a resulting photo back. When a result with one of four request codes comes back OK, it
 * gives the camera photo path and that same result to the target fragment, then pops itself off
 * the back stack; other codes go to the base class.
 */
package com.alrobex.fragments.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.fragments.FrPhotoBase;

public class FrPhotoRequirements extends FrPhotoBase {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_photo_requirements);
        initFooterButton(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For these four codes a result that isn't OK is dropped: nothing is forwarded and the
        // screen stays open.
        switch (requestCode) {
            case 3:
            case 4:
            case 35:
            case 36: {
                if (resultCode == Activity.RESULT_OK) {
                    // sending back
                    FrPhotoBase fragment = (FrPhotoBase) getTargetFragment();
                    fragment.setCurrentPhotoPathFromCamera(mCurrentPhotoPathFromCamera);
                    fragment.onActivityResult(requestCode, resultCode, data);
                    closeLastFragment();
                }
            }
            break;
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void initFooterButton(View view) {
        Button footerButton = view.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(it -> {
            showAddPhotosDialog();
        });
    }

    private void closeLastFragment() {

        try {
            FragmentManager fragmentManager = getFragmentManager();

            int backStackEntryCount = fragmentManager.getBackStackEntryCount();

            // With an empty back stack nothing is popped.
            if (backStackEntryCount > 0) {
                FragmentManager.BackStackEntry fragmentPopped =
                        fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);

                // Flag 1 is POP_BACK_STACK_INCLUSIVE, so popping by the top entry's own name also
                // removes that entry.
                fragmentManager.popBackStack(fragmentPopped.getName(), 1);
            }

        } catch (IllegalStateException exception) {
            // An IllegalStateException from the fragment manager is only logged.
            exception.printStackTrace();
        }

    }
}
