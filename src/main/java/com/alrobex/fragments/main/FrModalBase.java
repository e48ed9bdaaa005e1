/*
 * Base for bottom-sheet dialog fragments that opens each sheet expanded when its dialog is shown,
 * instead of at the default collapsed height.
 */
package com.alrobex.fragments.main;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base for the modal bottom sheets; the sheet opens fully expanded so the whole content shows.
 */
public abstract class FrModalBase extends BottomSheetDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This runs on show because the sheet view with id design_bottom_sheet is looked up only
        // once the dialog is displayed; the null check covers a dialog without that view.
        dialog.setOnShowListener(dialogInterface -> {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }
}
