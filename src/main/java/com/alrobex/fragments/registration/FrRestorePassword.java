/*
 * Lets the user ask for a password reminder for an email address, prefilled from the "email"
 * argument. A footer-button tap (or the keyboard's Done key) validates the address, checks the
 * network and hands the trimmed text to PresenterFrRestorePassword. successResetPassword and
 * errorResetPassword receive the outcome; success and back both return an Intent with the field's
 * current text, as RESULT_OK or RESULT_CANCELED. A global layout listener resizes the scroll view
 * while the soft keyboard takes screen space, and it is detached before leaving.
 */
package com.alrobex.fragments.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.presenters.for_fragments.registration.PresenterFrRestorePassword;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.FooterButtonProgressNew;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.UiUtils;
import com.alrobex.utils.ValidationUtils;

public class FrRestorePassword extends FrRegistrationBase {
    private TextInputLayout mInputLayoutEmail;
    private TextInputEditText mEditorEmail;
    private FooterButtonProgressNew mFooterButtonProgress;

    private PresenterFrRestorePassword mPresenter;

    /**
     * Read once from the arguments and used only to prefill the editor; the returned result uses
     * the edited field text instead.
     */
    private String mEmail;

    private ViewTreeObserver mViewTreeObserver;
    /**
     * Last gap between root height and visible frame; starts at 0, so a first layout with no gap
     * returns early and leaves the XML sizes as they are.
     */
    private int mHeightDiff;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrRestorePassword(this);
        // The arguments must carry "email", because initEditorEmail calls mEmail.length() on it.
        mEmail = getArguments().getString("email");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_restore_password);
        initEditorEmail(view);
        initFooterButtonHelper(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached here, once the view exists, so the listener can read the view's own layout
        // params.
        setKeyboardShownListener(view);
    }

    @Override
    public void onBackPressed() {
        // Detach first, then cancel while still reporting the typed address to the caller.
        removeGlobalLayoutListener();
        setResult(Activity.RESULT_CANCELED, getIntentForResult());
    }

    private void setKeyboardShownListener(View view) {
        NestedScrollView scrollView = view.findViewById(R.id.scroll_view);
        ViewGroup parentLayout = view.findViewById(R.id.registration_center_layout);
        FrameLayout.LayoutParams scrollViewLayoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        FrameLayout.LayoutParams parentLayoutLayoutParams = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
        Rect r = new Rect();

        mOnGlobalLayoutListener = () -> {
            // Layout passes keep firing while the fragment is hidden; skipping them keeps its
            // sizes unchanged.
            if (!FrRestorePassword.this.isVisible()) {
                return;
            }

            view.getWindowVisibleDisplayFrame(r);

            int screenHeight = view.getRootView().getHeight();
            // Example: root 1920, frame top 72, bottom 1920 gives 72 (status bar only); with the
            // keyboard, bottom 1100 gives 892.
            int heightDiff = screenHeight - (r.bottom - r.top);

            // Every layout pass calls this, including the one caused by setLayoutParams below; an
            // unchanged gap ends that loop.
            if (heightDiff == mHeightDiff) {
                return;
            }

            mHeightDiff = heightDiff;

            if (mHeightDiff > UiUtils.getStatusBarHeight(getActivity())) { // more than the status bar height, so the keyboard is probably shown
                // With the 892 example the scroll view gets 1920 - 892 = 1028, the area above the
                // keyboard; the form stays centred only while that is taller than the form,
                // otherwise it is pinned to the top so it scrolls from there.
                scrollViewLayoutParams.height = screenHeight - mHeightDiff;

                int parentLayoutHeight = parentLayout.getHeight();
                if (scrollViewLayoutParams.height > parentLayoutHeight) {
                    parentLayoutLayoutParams.gravity = Gravity.CENTER;
                } else {
                    parentLayoutLayoutParams.gravity = Gravity.NO_GRAVITY;
                }
            } else {
                // No keyboard: full root height with the form centred.
                scrollViewLayoutParams.height = screenHeight;
                parentLayoutLayoutParams.gravity = Gravity.CENTER;
            }

            scrollView.setLayoutParams(scrollViewLayoutParams);
            parentLayout.setLayoutParams(parentLayoutLayoutParams);
        };

        mViewTreeObserver = view.getViewTreeObserver();
        mViewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private void removeGlobalLayoutListener() {
        // Removing from an observer that is no longer alive throws IllegalStateException, so it is
        // checked first.
        if (mViewTreeObserver.isAlive()) {
            mViewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    private void initEditorEmail(View view) {
        mInputLayoutEmail = view.findViewById(R.id.layout_editor_email).findViewById(R.id.text_input_layout);
        mInputLayoutEmail.setHint(getString(R.string.hint_email));
        mEditorEmail = (TextInputEditText) mInputLayoutEmail.getEditText();

        if (mEditorEmail != null) {
            mEditorEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEditorEmail.setOnEditorActionListener((v, actionId, event) -> {
                // Done goes through the button's click handler, so validation and the network
                // check run by one path.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mFooterButtonProgress.performClick();
                    return true;
                } else {
                    return false;
                }
            });

            mEditorEmail.setText(mEmail);
            // Puts the cursor after the prefilled address.
            mEditorEmail.setSelection(mEmail.length());
            showKeyboard(mEditorEmail);
            addTextChangedListener(mEditorEmail, mInputLayoutEmail);
        }
    }

    private void initFooterButtonHelper(View view) {
        mFooterButtonProgress = view.findViewById(R.id.footer_button);
        mFooterButtonProgress.setOnClickListener(v -> {
            // The progress bar shown here stays until successResetPassword or errorResetPassword
            // hides it.
            if (checkFieldValidation()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    mFooterButtonProgress.showProgressBar();
                    mPresenter.remindPassword(getEmailFromField());
                } else {
                    DialogShower.showCheckInternetDialog(getFragmentManager(), mFooterButtonProgress.getFooterButtonView());
                }
            }
        });
    }

    private boolean checkFieldValidation() {
        boolean validate = true;
        // A null error means the address passed validation.
        String emailError = ValidationUtils.getEmailError(getEmailFromField());
        if (emailError != null) {
            validate = false;
            showEmailError(emailError);
        }

        // Runs even when validation passed; it animates only if the layout currently has an error,
        // including one left from an earlier attempt.
        startErrorAnimation();
        return validate;
    }

    private void startErrorAnimation() {
        AnimationSet errorFieldAnimationSet = getErrorFieldAnimationSet();

        if (mInputLayoutEmail.getError() != null) {
            mInputLayoutEmail.startAnimation(errorFieldAnimationSet);
        }
    }

    private void showEmailError(String errorText) {
        mInputLayoutEmail.setError(errorText);
    }

    private Intent getIntentForResult() {
        Intent intent = new Intent();
        intent.putExtra("email", getEmailFromField());

        return intent;
    }

    private String getEmailFromField() {
        return mEditorEmail.getText().toString().trim();
    }

    public void successResetPassword() {
        mFooterButtonProgress.hideProgressBar();
        // The listener is removed before close() so it does not outlive the view.
        removeGlobalLayoutListener();

        setResult(Activity.RESULT_OK, getIntentForResult());
        close();
    }

    public void errorResetPassword(Throwable e) {
        mFooterButtonProgress.hideProgressBar();
        Throwable throwableCause = e.getCause();
        String errorMessage;
        // With a cause, the outer message appears inline on the email field; without one, it is
        // shown in a dialog.
        if (throwableCause != null) {
            // The cause's message selects this branch, but the field shows the outer exception's
            // message.
            if ("account.deleted".equals(throwableCause.getMessage())) {
                mInputLayoutEmail.setError(e.getMessage());

                hideKeyboard();
                hideFocus(getView());
                DialogShower.showAccountDeletedDialog(this);
            } else {
                errorMessage = e.getMessage();
                mInputLayoutEmail.setError(errorMessage);
            }
        } else {
            showErrorMessageDialog(e.getMessage());
        }
    }
}
