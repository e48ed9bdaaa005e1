/*
 * Lets the user change the account password through three masked fields: current, new and
 * confirmation. The toolbar check button and the footer button both run the same local validation.
 * It clears all errors, checks each field in turn, and then either sends all three values to the
 * presenter or animates the fields that failed. The presenter is created in onCreate and answers
 * through noteSuccess, noteError, or two callbacks that put a message under the current or the new
 * password field. Each of these callbacks hides the footer progress indicator started on submit.
 */
package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrChangePassword;
import com.alrobex.ui.views.FooterButtonProgress;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.PasswordToggleColorStateList;
import com.alrobex.utils.TextInputLayoutHelper;
import com.alrobex.utils.ValidationUtils;

public class FrChangePassword extends FrBase {

    private TextInputLayout mCurPasswordLayout;
    private TextInputLayout mNewPasswordLayout;
    private TextInputLayout mConfirmPasswordLayout;

    private TextInputEditText mCurPassword;
    private TextInputEditText mNewPassword;
    private TextInputEditText mConfirmPassword;

    private NestedScrollView mScrollView;
    private FooterButtonProgress mFooterButtonProgress;
    private PresenterFrChangePassword mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrChangePassword(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_change_password);

        ((Toolbar) view.findViewById(R.id.toolbar))
                .addButton(R.drawable.ic_check_24dp, (Toolbar.OnImageClickListener) this::tryToChangePassword);

        mScrollView = view.findViewById(R.id.change_password_scroll);

        // All three fields get the same setup: a hint, a visibility toggle with the shared tint,
        // and the masked password input type.
        mCurPasswordLayout = TextInputLayoutHelper.preInitTextField(view, R.id.change_password_current, getString(R.string.hint_current_password));
        mCurPasswordLayout.setPasswordVisibilityToggleEnabled(true);
        mCurPasswordLayout.setPasswordVisibilityToggleTintList(PasswordToggleColorStateList.get(this));
        mCurPassword = TextInputLayoutHelper.postInitTextField(mCurPasswordLayout, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);

        mNewPasswordLayout = TextInputLayoutHelper.preInitTextField(view, R.id.change_password_new, getString(R.string.hint_new_password));
        mNewPasswordLayout.setPasswordVisibilityToggleEnabled(true);
        mNewPasswordLayout.setPasswordVisibilityToggleTintList(PasswordToggleColorStateList.get(this));
        mNewPassword = TextInputLayoutHelper.postInitTextField(mNewPasswordLayout, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);

        mConfirmPasswordLayout = TextInputLayoutHelper.preInitTextField(view, R.id.change_password_confirm, getString(R.string.hint_confirm_new_password));
        mConfirmPasswordLayout.setPasswordVisibilityToggleEnabled(true);
        mConfirmPasswordLayout.setPasswordVisibilityToggleTintList(PasswordToggleColorStateList.get(this));
        mConfirmPassword = TextInputLayoutHelper.postInitTextField(mConfirmPasswordLayout, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);

        initFooterButton(view);

        return view;
    }

    private void initFooterButton(View view){
        mFooterButtonProgress = view.findViewById(R.id.footer_button);
        mFooterButtonProgress.setOnClickListener(v -> tryToChangePassword());
    }

    /**
     * Errors are cleared first so every run starts clean, and the order of the checks decides
     * which field gets the keyboard. Example: the current password is empty and the new one fails
     * isPasswordValid. Both fields get an error, but only the current field gets the keyboard,
     * because isCorrect is already false when the new field is checked.
     */
    private void tryToChangePassword() {
        mCurPasswordLayout.setError(null);
        mNewPasswordLayout.setError(null);
        mConfirmPasswordLayout.setError(null);

        boolean isCorrect = true;

        if (TextUtils.isEmpty(mCurPassword.getText())) {
            isCorrect = false;
            mCurPasswordLayout.setError(getString(R.string.error_current_password_empty));
            showKeyboard(mCurPassword);
        } else if (!ValidationUtils.isPasswordValid(mCurPassword.getText().toString())) {
            isCorrect = false;
            mCurPasswordLayout.setError(getString(R.string.error_password_small));
            showKeyboard(mCurPassword);
        }

        // Keyboard goes to the first field with an error only
        if (TextUtils.isEmpty(mNewPassword.getText())) {
            mNewPasswordLayout.setError(getString(R.string.error_new_password_empty));
            if(isCorrect){
                showKeyboard(mNewPassword);
            }
            isCorrect = false;
        } else if (!ValidationUtils.isPasswordValid(mNewPassword.getText().toString())) {
            mNewPasswordLayout.setError(getString(R.string.error_password_small));
            if(isCorrect){
                showKeyboard(mNewPassword);
            }
            isCorrect = false;
        } else if (mNewPassword.getText().toString().equals(mCurPassword.getText().toString())) {
            mNewPasswordLayout.setError(getString(R.string.error_new_password_the_same));
            if(isCorrect){
                showKeyboard(mNewPassword);
            }
            isCorrect = false;
        }

        if (TextUtils.isEmpty(mConfirmPassword.getText())) {
            mConfirmPasswordLayout.setError(getString(R.string.error_new_password_confirmation_empty));
            if(isCorrect){
                showKeyboard(mConfirmPassword);
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
            isCorrect = false;
        } else if (!ValidationUtils.isPasswordValid(mConfirmPassword.getText().toString())) {
            mConfirmPasswordLayout.setError(getString(R.string.error_password_small));
            if(isCorrect){
                showKeyboard(mConfirmPassword);
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
            isCorrect = false;
        } else if (isCorrect && !mNewPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
            isCorrect = false;
            // A blank error highlights the new password field without a message
            mNewPasswordLayout.setError(" ");
            // The blank error on the new field is non-null, so startErrorAnimation animates both
            // fields.
            mConfirmPasswordLayout.setError(getString(R.string.error_password_confirmation));
            showKeyboard(mConfirmPassword);
            mScrollView.fullScroll(View.FOCUS_DOWN);
        } else if (!isCorrect) {
            mConfirmPasswordLayout.setError(null);
        }

        if (isCorrect) {
            mConfirmPasswordLayout.setError(null);
            mFooterButtonProgress.showProgressBar();
            // The confirmation is sent as well, even though at this point it equals the new
            // password.
            mPresenter.changePassword(mCurPassword.getText().toString(), mNewPassword.getText().toString(), mConfirmPassword.getText().toString());
        } else {
            startErrorAnimation();
        }
    }

    /**
     * One AnimationSet is shared, and only layouts whose error is non-null are animated.
     */
    private void startErrorAnimation() {
        AnimationSet animation = getErrorFieldAnimationSet();

        if (mCurPasswordLayout.getError() != null) {
            mCurPasswordLayout.startAnimation(animation);
        }

        if (mNewPasswordLayout.getError() != null) {
            mNewPasswordLayout.startAnimation(animation);
        }

        if (mConfirmPasswordLayout.getError() != null) {
            mConfirmPasswordLayout.startAnimation(animation);
        }
    }

    /**
     * Clears all three fields, and OK in the dialog closes the screen.
     */
    public void noteSuccess() {
        hideKeyboard();

        mFooterButtonProgress.hideProgressBar();
        mCurPassword.setText(null);
        mNewPassword.setText(null);
        mConfirmPassword.setText(null);

        hideFocus(getView());

        getDialogBuilder()
                .setMessage(R.string.change_password_success)
                .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> close())
                .showDialog();
    }

    public void noteError(String error) {
        hideKeyboard();
        mFooterButtonProgress.hideProgressBar();

        showErrorMessageDialog(error);
    }

    /**
     * Unlike noteError, this shows the message under the current password field instead of in a
     * dialog, keeps the typed text and gives the field the keyboard so the user can correct it.
     */
    public void noteErrorPassword(String error) {
        mCurPasswordLayout.setError(error);

        showKeyboard(mCurPassword);
        mFooterButtonProgress.hideProgressBar();
    }

    /**
     * Does the same as noteErrorPassword, but for the new password field.
     */
    public void noteErrorNewPassword(String error) {
        mNewPasswordLayout.setError(error);

        showKeyboard(mNewPassword);
        mFooterButtonProgress.hideProgressBar();
    }
}
