/*
 * Shows the phone number verification screen. It logs a view event on creation and a result event
 * when submitted. onCreateView wires the footer button before the text field, because the field's
 * listeners use the mFooterButton reference that initFooterButton stores. Submitting, by a tap or
 * by the keyboard Done action, hides the keyboard, logs the PHONE result and opens a dialog from
 * DialogShower.
 */
package com.alrobex.fragments.main.profile.verification;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.AnalyticsUtils;

public class FrVerificationPhoneNumber extends FrBase {

    /**
     * Kept as a field so the text listeners can enable, disable and trigger the button after
     * creation.
     */
    private Button mFooterButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendProfileVerificationView(Constants.VerificationPropertyValue.PHONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_verification_phone_number);
        initFooterButton(v);
        initEditText(v);
        return v;
    }

    private void initFooterButton(View v) {
        mFooterButton = v.findViewById(R.id.footer_button);
        mFooterButton.setOnClickListener(v1 -> {
            // The keyboard is hidden first so it is gone before the dialog appears.
            hideKeyboard();
            AnalyticsUtils.sendProfileVerificationResult(Constants.VerificationPropertyValue.PHONE);
            DialogShower.showVerificationUnavailableDialog(this);
        });
    }

    private void initEditText(View v) {
        EditText editor = v.findViewById(R.id.editor);
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button exactly when the field holds at least one character.
                // Whitespace counts, so a single space enables it, and clearing the field disables
                // it again.
                mFooterButton.setEnabled(!s.toString().isEmpty());
            }
        });

        editor.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Runs the button's own click listener, so Done follows the same path as a tap.
                // Returning true consumes the action, while any other action returns false and
                // keeps its default handling.
                mFooterButton.callOnClick();
                return true;
            }
            return false;
        });

    }
}
