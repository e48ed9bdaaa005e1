/*
 * Provides the login screen: email and password fields with local validation, submission through
 * the presenter, and handling of its result. The footer button validates both fields and checks
 * the network, then shows progress and calls logIn. The result comes back through successLogIn or
 * errorLogIn, and both hide the progress bar. After a credentials rejection, both fields show
 * errors, and mIsIncorrectEmailPassErrorComing lets editing either field clear the other's error.
 * The forgot-password link opens the restore screen for result, which can prefill the email and
 * show a check-your-email dialog.
 */
package com.alrobex.fragments.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.activities.AcBase;
import com.alrobex.presenters.for_fragments.registration.PresenterFrAuthorization;
import com.alrobex.ui.dialog.DialogBuilder;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.FooterButtonProgressNew;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.PasswordToggleColorStateList;
import com.alrobex.utils.ValidationUtils;

public class FrAuthorization extends FrRegistrationBase {

    private TextInputEditText mEditorEmail;
    private TextInputEditText mEditorPassword;

    private TextInputLayout mInputLayoutEmail;
    private TextInputLayout mInputLayoutPassword;

    private FooterButtonProgressNew mFooterButtonProgress;
    private PresenterFrAuthorization mPresenter;

    /**
     * Set to true only when login fails with a cause that is not one of the account-deletion
     * codes, and reset on every footer click. While it is true, typing in one field clears the
     * other field's error.
     */
    private boolean mIsIncorrectEmailPassErrorComing;

    /**
     * The public no-argument constructor lets the framework recreate the fragment.
     */
    public FrAuthorization() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new PresenterFrAuthorization(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_authorization);

        initEditorEmail(view);
        initEditorPassword(view);
        initFooterButtonHelper(view);
        initForgotYourPassword(view);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 belongs to the restore-password screen opened by initForgotYourPassword.
        switch (requestCode) {
            case 1:
                // The result intent must carry an "email" extra whatever the result code, because
                // the extra is read before resultCode is checked. The email goes into the field
                // with the cursor at its end.
                String email = data.getStringExtra("email");
                mEditorEmail.setText(email);
                mEditorEmail.setSelection(email.length());

                // On success, the password is cleared and focused, the keyboard is hidden, and a
                // dialog names the email.
                if (resultCode == Activity.RESULT_OK) {
                    mEditorPassword.setText(null);
                    mEditorPassword.requestFocus();
                    hideKeyboard();
                    showCheckYourEmailDialog(email);
                }
                break;

            // A result for request code 32 closes this fragment only when it is RESULT_OK.
            case 32:
                if (resultCode == Activity.RESULT_OK) {
                    close();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void initEditorEmail(View view) {
        View viewEditorEmail = view.findViewById(R.id.layout_editor_email);
        mInputLayoutEmail = (TextInputLayout) viewEditorEmail.findViewById(R.id.text_input_layout);
        mInputLayoutEmail.setHint(getString(R.string.hint_email));
        mEditorEmail = (TextInputEditText) mInputLayoutEmail.getEditText();
        // getEditText may return null, and then all field setup, including the watchers, is
        // skipped.
        if (mEditorEmail != null) {
            mEditorEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEditorEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mEditorEmail.requestFocus();
            showKeyboard();
            addTextChangedListener(mEditorEmail, mInputLayoutEmail);

            mEditorEmail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // After a credentials rejection, editing the email clears the password's
                    // error. This watcher leaves the email's own error alone.
                    if (mIsIncorrectEmailPassErrorComing) {
                        mInputLayoutPassword.setError(null);
                        mInputLayoutPassword.setErrorEnabled(false);
                    }
                }
            });
        }
    }

    private void initEditorPassword(View view) {
        View viewEditorEmail = view.findViewById(R.id.layout_editor_password);
        mInputLayoutPassword = (TextInputLayout) viewEditorEmail.findViewById(R.id.text_input_layout);
        mInputLayoutPassword.setHint(getString(R.string.hint_password));
        mInputLayoutPassword.setPasswordVisibilityToggleEnabled(true);
        mInputLayoutPassword.setPasswordVisibilityToggleTintList(PasswordToggleColorStateList.get(this));
        mEditorPassword = (TextInputEditText) mInputLayoutPassword.getEditText();
        if (mEditorPassword != null) {
            mEditorPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            FrAuthorization self = this;

            mEditorPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard's Done action runs the same path as tapping the footer button
                    // and consumes the event. Other actions return false so they get default
                    // handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        self.mFooterButtonProgress.callOnClick();
                        return true;
                    }
                    return false;
                }
            });

            addTextChangedListener(mEditorPassword, mInputLayoutPassword);

            mEditorPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The mirror of the email watcher: editing the password clears the email's
                    // error after a credentials rejection.
                    if (mIsIncorrectEmailPassErrorComing) {
                        mInputLayoutEmail.setError(null);
                        mInputLayoutEmail.setErrorEnabled(false);
                    }
                }
            });
        }
    }

    private void initFooterButtonHelper(View view) {
        mFooterButtonProgress = (FooterButtonProgressNew) view.findViewById(R.id.footer_button);
        mFooterButtonProgress.setOnClickListener(v -> {
            // The flag is reset before each attempt, so only a fresh server rejection turns
            // cross-field clearing back on.
            mIsIncorrectEmailPassErrorComing = false;
            // Only valid fields with a network available lead to the progress bar and the login
            // request. Without a network, a dialog is shown and given the footer button's view.
            if (checkFieldsValidation()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    mFooterButtonProgress.showProgressBar();
                    String email = getEmailFromField();
                    String password = getPasswordFromField();
                    mPresenter.logIn(email, password);
                } else {
                    DialogShower.showCheckInternetDialog(getFragmentManager(), mFooterButtonProgress.getFooterButtonView());
                }
            }
        });
    }

    /**
     * Perform check on fields validation.
     *
     * @return boolean.
     */
    private boolean checkFieldsValidation() {
        // Both checks always run, so both fields can show errors at the same time. This method
        // only sets errors and does not clear them.
        boolean isFieldsValid = true;

        String emailError = ValidationUtils.getEmailError(getEmailFromField());
        if (emailError != null) {
            isFieldsValid = false;
            showEmailError(emailError);
        }

        // Get password error.
        String passwordError = ValidationUtils.getPasswordError(getPasswordFromField());
        if (passwordError != null) {
            isFieldsValid = false;
            showPasswordError(passwordError);
        }

        // Start error animation.
        startErrorAnimation();

        return isFieldsValid;
    }

    /**
     * Start error animation if errors exists.
     */
    private void startErrorAnimation() {
        AnimationSet animationSet = getErrorFieldAnimationSet();

        // The check reads the layout's current error, so an error left from an earlier step, such
        // as the blank one set in errorLogIn, also animates.
        if (mInputLayoutEmail.getError() != null) {
            mInputLayoutEmail.startAnimation(animationSet);
        }
        if (mInputLayoutPassword.getError() != null) {
            mInputLayoutPassword.startAnimation(animationSet);
        }
    }

    private void showEmailError(String error) {
        mInputLayoutEmail.setError(error);
    }

    private void showPasswordError(String error) {
        mInputLayoutPassword.setError(error);
    }

    private void initForgotYourPassword(View view) {
        FrAuthorization self = this;
        // Request code 1 is handled by case 1 in onActivityResult.
        view.findViewById(R.id.forgot_your_password).setOnClickListener(v ->
                self.openFragmentForResult(getFragmentRestorePassword(), 1)
        );
    }

    private Fragment getFragmentRestorePassword() {
        Fragment fragment = new FrRestorePassword();
        Bundle bundle = new Bundle();
        // The trimmed current email is passed under the "email" argument key.
        bundle.putString("email", getEmailFromField());
        fragment.setArguments(bundle);

        return fragment;
    }

    private String getEmailFromField() {
        // Both getters trim, so leading and trailing spaces are removed from the password too
        // before validation and login.
        return mEditorEmail.getText().toString().trim();
    }

    private String getPasswordFromField() {
        return mEditorPassword.getText().toString().trim();
    }

    private void showCheckYourEmailDialog(String email) {
        // The email is formatted into the string resource's placeholder.
        getDialogBuilder()
                .setMessage(String.format(getString(R.string.dialog_message_check_your_email), email))
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
    }

    /**
     * Hides progress and passes isEve to the host AcBase. Nothing else happens if the fragment is
     * detached.
     */
    public void successLogIn(boolean isEve) {
        mFooterButtonProgress.hideProgressBar();
        AcBase acBase = (AcBase) getActivity();

        if (acBase != null) {
            acBase.successLogIn(isEve);
        }
    }

    public void errorLogIn(Throwable throwable) {
        mFooterButtonProgress.hideProgressBar();
        // Routing depends on the cause. With no cause, a dialog shows the throwable's message. A
        // cause message matching one of the two deletion codes gets its own dialog. Any other
        // cause is treated as wrong credentials.
        Throwable cause = throwable.getCause();

        if (cause != null) {
            String errorText = cause.getMessage();

            // getMessage() of the cause may be null, so the known codes are compared from the
            // constant side.
            if ("account.deleted".equals(errorText)
                    || "user.self.deleted".equals(errorText)) {

                hideKeyboard();
                hideFocus(getView());

                // Inside this block errorText cannot be null, because one of the constant-side
                // equals checks above has matched.
                if (errorText.equals("account.deleted")) {
                    DialogShower.showAccountDeletedDialog(this);
                } else if (errorText.equals("user.self.deleted")) {
                    showUserSelfDeletedDialog();
                }

            } else {
                mIsIncorrectEmailPassErrorComing = true;
                // A single space puts the email layout into an error state with no visible text.
                // The password layout carries the throwable's message.
                mInputLayoutEmail.setError(" ");
                mInputLayoutPassword.setError(throwable.getMessage());
            }
        } else {
            showErrorMessageDialog(throwable.getMessage());
        }
    }

    private void showUserSelfDeletedDialog() {
        // Cancel only dismisses. The restore button repeats the login checks: it needs a network,
        // shows progress and sends the current field values to restoreUser.
        DialogBuilder.getInstance(getFragmentManager())
                .setTitle(R.string.dialog_title_account_deleted)
                .setMessage(R.string.dialog_message_user_self_deleted)
                .setPositiveButton(R.string.dialog_button_cancel)
                .setNeutralButton(R.string.dialog_button_restore_account, (dialog, which) -> {
                    if (NetworkUtils.isNetworkAvailable()) {
                        mFooterButtonProgress.showProgressBar();
                        String email = getEmailFromField();
                        String password = getPasswordFromField();
                        mPresenter.restoreUser(email, password);
                    } else {
                        DialogShower.showCheckInternetDialog(getFragmentManager(), mFooterButtonProgress.getFooterButtonView());
                    }
                })
                .showDialog();
    }

    /**
     * Hides progress, then re-runs the footer click, so validation, the network check and the
     * login request all run again with the current field values.
     */
    public void reclickFooterButtonProgress() {
        mFooterButtonProgress.hideProgressBar();
        mFooterButtonProgress.callOnClick();
    }

}
