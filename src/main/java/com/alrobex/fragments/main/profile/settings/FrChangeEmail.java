/*
 * Lets the user replace the account email. The current address is shown read-only, and a new
 * address and the password are checked locally before both go to the presenter. The toolbar check
 * button and the footer button both call the same validation method, so the two behave the same.
 * The presenter is created in onCreate and answers through noteSuccess or noteError, and both stop
 * the footer progress indicator started on submit. On success the shared profile data and the
 * read-only field take the new address, and the confirmation dialog's OK button closes the screen.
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
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrChangeEmail;
import com.alrobex.ui.views.FooterButtonProgress;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.PasswordToggleColorStateList;
import com.alrobex.utils.TextInputLayoutHelper;
import com.alrobex.utils.ValidationUtils;

public class FrChangeEmail extends FrBase {

    /**
     * startErrorAnimation animates a layout only when its error is non-null, so each check must
     * set or clear the error.
     */
    private TextInputLayout mNewEmailLayout;
    private TextInputLayout mPasswordLayout;

    private TextInputEditText mCurEmail;
    private TextInputEditText mNewEmail;
    private TextInputEditText mPassword;

    private NestedScrollView mScrollView;
    private FooterButtonProgress mFooterButtonProgress;
    /**
     * Created in onCreate, before onCreateView, so the click handlers set up there always find it.
     */
    private PresenterFrChangeEmail mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrChangeEmail(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_change_email);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The cast fixes which listener type the method reference is turned into.
        toolbar.addButton(R.drawable.ic_check_24dp, (Toolbar.OnImageClickListener) this::tryToChangeEmail);

        mScrollView = view.findViewById(R.id.change_email_scroll);

        initCurrentEmail(view);
        mNewEmailLayout = TextInputLayoutHelper.preInitTextField(view, R.id.change_email_new, getString(R.string.hint_new_email));
        mNewEmail = TextInputLayoutHelper.postInitTextField(mNewEmailLayout, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, null);

        mPasswordLayout = TextInputLayoutHelper.preInitTextField(view, R.id.change_email_password, getString(R.string.hint_enter_password));
        mPasswordLayout.setPasswordVisibilityToggleEnabled(true);
        mPasswordLayout.setPasswordVisibilityToggleTintList(PasswordToggleColorStateList.get(this));
        // The text class combined with the password variation masks the characters, and the toggle
        // enabled above lets the user reveal them.
        mPassword = TextInputLayoutHelper.postInitTextField(mPasswordLayout, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);

        initFooterButton(view);

        return view;
    }

    /**
     * The field is disabled, has no key listener and is a single line ellipsized at the end. A
     * long stored address is cut off with an ellipsis instead of wrapping, and it cannot be
     * edited.
     */
    private void initCurrentEmail(View view){
        View viewCurrentEmail = view.findViewById(R.id.change_email_current);
        TextInputLayout currentEmailLayout = viewCurrentEmail.findViewById(R.id.text_input_layout);
        currentEmailLayout.setHint(getString(R.string.hint_current_email));
        currentEmailLayout.setHintAnimationEnabled(false);

        mCurEmail = (TextInputEditText) currentEmailLayout.getEditText();
        mCurEmail.setText(Data.PROFILE.getEmail());
        mCurEmail.setEnabled(false);
        mCurEmail.setEllipsize(TextUtils.TruncateAt.END);
        mCurEmail.setSingleLine(true);
        mCurEmail.setKeyListener(null);
    }

    private void initFooterButton(View view){
        mFooterButtonProgress = view.findViewById(R.id.footer_button);
        mFooterButtonProgress.setOnClickListener(v -> tryToChangeEmail());
    }

    private void tryToChangeEmail() {
        boolean isCorrect = true;

        if (TextUtils.isEmpty(mNewEmail.getText())){
            isCorrect = false;
            mNewEmailLayout.setError(getString(R.string.error_new_email_empty));
            showKeyboard(mNewEmail);
        }else if (mNewEmail.getText().toString().trim().contains(" ")) {
            isCorrect = false;
            mNewEmailLayout.setError(getString(R.string.error_email_space));
            showKeyboard(mNewEmail);
        }else if (!ValidationUtils.isEmailValid(mNewEmail.getText().toString().trim())) {
            isCorrect = false;
            mNewEmailLayout.setError(getString(R.string.error_email_incorrect));
            showKeyboard(mNewEmail);
        }else{
            // Clearing the error matters because a stale error would keep this field in the error
            // animation.
            mNewEmailLayout.setError(null);
        }

        // Focus moves to the password field only if the email field had no error
        if (TextUtils.isEmpty(mPassword.getText())){
            mPasswordLayout.setError(getString(R.string.error_your_password_empty));
            if(isCorrect){
                showKeyboard(mPassword);
                // FOCUS_DOWN scrolls to the end of the scroll view, so the field given focus is
                // brought into view.
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
            // isCorrect is cleared only after the focus check, so that check still sees the result
            // of the email checks.
            isCorrect = false;
        }else if (!ValidationUtils.isPasswordValid(mPassword.getText().toString())){
            mPasswordLayout.setError(getString(R.string.error_password_small));
            if(isCorrect){
                showKeyboard(mPassword);
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
            isCorrect = false;
        }else{
            mPasswordLayout.setError(null);
        }

        if (isCorrect){
            // The progress indicator stays until the presenter calls noteSuccess or noteError.
            mFooterButtonProgress.showProgressBar();
            // The email is trimmed but the password is not, so outer spaces in a password are sent
            // as typed.
            mPresenter.changeEmail(mNewEmail.getText().toString().trim(), mPassword.getText().toString());
        } else {
            startErrorAnimation();
        }
    }

    /**
     * One AnimationSet is shared by both layouts. The method reads the error states, so it must
     * run after validation has set them.
     */
    private void startErrorAnimation() {
        AnimationSet animation = getErrorFieldAnimationSet();

        if (mNewEmailLayout.getError() != null) {
            mNewEmailLayout.startAnimation(animation);
        }

        if (mPasswordLayout.getError() != null) {
            mPasswordLayout.startAnimation(animation);
        }
    }

    /**
     * Hides the progress indicator so the user can retry, and leaves the typed values in place.
     */
    public void noteError(String error) {
        hideKeyboard();
        mFooterButtonProgress.hideProgressBar();

        showErrorMessageDialog(error);
    }

    public void noteSuccess() {
        hideKeyboard();

        // This must run before mNewEmail is cleared below, because the new address is read from
        // that field.
        Data.PROFILE.setEmail(mNewEmail.getText().toString().trim());
        mFooterButtonProgress.hideProgressBar();
        mCurEmail.setText(mNewEmail.getText().toString().trim());
        mNewEmail.setText(null);
        mPassword.setText(null);

        hideFocus(getView());

        // The screen stays open until OK is pressed, which calls close().
        getDialogBuilder()
                .setMessage(R.string.change_email_success)
                .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> close())
                .showDialog();
    }
}
