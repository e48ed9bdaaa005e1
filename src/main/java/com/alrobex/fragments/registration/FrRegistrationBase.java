package com.alrobex.fragments.registration;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.activities.AcRegistration;
import com.alrobex.fragments.FrPhotoBase;

/**
 * Base for the screens of the registration activity.
 */
public abstract class FrRegistrationBase extends FrPhotoBase {

    /**
     * Leaves this step for the next one of the sequence, or finishes the registration after the
     * last one.
     */
    protected void nextRegistrationStepByStep() {
        // getActivity() returns null once the fragment is detached, so the step is skipped then.
        // The cast throws ClassCastException if any activity other than AcRegistration hosts this
        // fragment.
        AcRegistration activity = (AcRegistration) getActivity();

        if (activity != null) {
            activity.nextRegistrationStep();
        }
    }

    /**
     * Clears the error shown on the layout as soon as the user edits its field.
     */
    protected void addTextChangedListener(TextInputEditText editText, TextInputLayout inputLayout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both calls are needed. Clearing the error removes the message, and disabling
                // errors also drops the space the layout keeps for it.
                inputLayout.setError(null);
                inputLayout.setErrorEnabled(false);
            }
        });
    }
}
