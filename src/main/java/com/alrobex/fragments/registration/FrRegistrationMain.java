/*
 * Runs the first registration step, collecting a nickname, an email, a birthday from a picker
 * dialog and a city from a search screen. Each field is checked locally when it loses focus and
 * again when the footer button is pressed. A complete form goes to the presenter, and the public
 * successRegisterUser and errorRegisterUser handle registration outcomes. Static fields keep the
 * entered values across fragment instances: onBackPressed saves them, the init methods restore
 * them, and a successful registration clears them.
 */
package com.alrobex.fragments.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.models.City;
import com.alrobex.presenters.for_fragments.registration.PresenterFrRegistrationMain;
import com.alrobex.ui.CustomClickableSpan;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.dialog.custom_dialogs.PickerBirthdayManager;
import com.alrobex.ui.views.FooterButtonProgressNew;
import com.alrobex.utils.DateFormatter;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.ValidationUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds on FrRegistrationBase, which supplies the view, keyboard, focus, dialog and navigation
 * helpers used here.
 */
public class FrRegistrationMain extends FrRegistrationBase {

    private TextInputLayout mInputLayoutNickname;
    private TextInputEditText mEditorNickname;

    private TextInputLayout mInputLayoutEmail;
    private TextInputEditText mEditorEmail;

    private TextInputLayout mInputLayoutBirthday;
    private TextInputEditText mEditorBirthday;

    private TextInputLayout mInputLayoutCity;
    private TextInputEditText mEditorCity;

    private FooterButtonProgressNew mFooterButtonProgress;

    private PresenterFrRegistrationMain mPresenter;

    /**
     * Being static, these values outlive the fragment instance, so a newly created screen can
     * refill its fields from them. sCalendarBirthday also backs the date picker, and sCity holds
     * the city whose id is sent on registration.
     */
    private static String sNicknameValue, sEmailValue;
    private static Calendar sCalendarBirthday;
    private static City sCity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists and receives this fragment; onDestroy
        // releases its subscriptions.
        mPresenter = new PresenterFrRegistrationMain(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Each init method assigns the fields that later code dereferences. The email IME listener
        // uses mEditorBirthday, which is only assigned afterwards, but that is safe because the
        // listener runs only on a key action.
        View view = initView(inflater, R.layout.fr_registration_main);
        initEditorNickname(view);
        initEditorEmail(view);
        initEditorBirthday(view);
        initEditorCity(view);
        initFooterButtonHelper(view);
        initAgreementsLinks(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no kept city, Data.CITY is shown. setUserCity also stores it in sCity, so the
        // default counts as a real selection at submit time.
        setUserCity(sCity == null ? Data.CITY : sCity);

        // текст ошибки исчезает вместе с hint во время перехода в editText
        mInputLayoutNickname.setHintAnimationEnabled(true);
        // Each init method turned hint animation off while setting the hint and restoring text, so
        // it is switched back on only now.
        mInputLayoutEmail.setHintAnimationEnabled(true);
        mInputLayoutBirthday.setHintAnimationEnabled(true);
        mInputLayoutCity.setHintAnimationEnabled(true);

        // повторная валидация заполненных полей
        String nicknameValue = getNicknameFromField();
        // Restored text is checked again so a saved invalid value shows its error right away.
        // Empty fields are skipped so a blank form shows no errors until submit, and birthday and
        // city are not checked here.
        if (!nicknameValue.isEmpty()) {
            String error = ValidationUtils.getNicknameError(nicknameValue);
            if (error != null) {
                showNicknameError(error);
            }
        }

        String emailValue = getEmailFromField();
        if (!emailValue.isEmpty()) {
            String error = ValidationUtils.getEmailError(emailValue);
            if (error != null) {
                showEmailError(error);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Subscriptions are dropped before super.onDestroy so no presenter result reaches a
        // destroyed fragment.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    public boolean isBackPressedAvailable() {
        // Returns true only while the footer shows its progress bar, which is between
        // showProgressBar on submit and hideProgressBar in errorRegisterUser.
        return mFooterButtonProgress.isProgressBarShowing();
    }

    @Override
    public void onBackPressed() {
        // The trimmed text is saved so the next instance's init methods can put it back.
        sNicknameValue = getNicknameFromField();
        sEmailValue = getEmailFromField();
        // showDateDialog creates the calendar as soon as the picker opens, even if the user then
        // cancels. Dropping it when the field is still empty keeps an unchosen date from being
        // carried over or submitted.
        if (!isBirthdaySet()) {
            sCalendarBirthday = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the one initEditorCity passes when it opens FrSearchCity. The result
        // intent is only read on RESULT_OK, but focus is cleared in either case.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                setUserCity((City) data.getParcelableExtra("city"));
                hideKeyboard();
            }
            hideFocus(getView());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initEditorNickname(View rootView) {
        mInputLayoutNickname = rootView.findViewById(R.id.layout_editor_nickname)
                .findViewById(R.id.text_input_layout);
        mInputLayoutNickname.setHint(getString(R.string.hint_nickname));
        mInputLayoutNickname.setHintAnimationEnabled(false);
        mEditorNickname = (TextInputEditText) mInputLayoutNickname.getEditText();
        // If the layout holds no edit text, the rest of the setup is skipped.
        if (mEditorNickname == null) return;
        // Plain text with the first letter of each sentence capitalised, and a Next key on the
        // keyboard.
        mEditorNickname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        mEditorNickname.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // вызов курсора в edit text
        mEditorNickname.requestFocus();
        // When nothing was saved, setText(null) leaves the field empty. Moving the selection to
        // the end puts the cursor after any restored text.
        mEditorNickname.setText(sNicknameValue);
        mEditorNickname.setSelection(mEditorNickname.getText().length());

        // установка слушателя, который будет вызываться, когда потеряется фокус ввода в поле
        mEditorNickname.setOnFocusChangeListener((v, hasFocus) -> {
            // Only a non-empty field is validated on blur, so tabbing past an empty nickname shows
            // no error; submit catches that case.
            if (!hasFocus) {
                String nicknameValue = getNicknameFromField();
                // редактор не пустой
                if (!nicknameValue.isEmpty()) {
                    // если произошла ошибка -> выводим
                    String error = ValidationUtils.getNicknameError(nicknameValue);
                    if (error != null) {
                        showNicknameError(error);
                    }
                }
            }
        });
        // The nickname field asked for focus above, so the keyboard opens ready for it.
        showKeyboard();
        // очистка поля ошибки EditorText
        addTextChangedListener(mEditorNickname, mInputLayoutNickname);
    }

    private void initEditorEmail(View rootView) {
        mInputLayoutEmail = rootView.findViewById(R.id.layout_editor_email)
                .findViewById(R.id.text_input_layout);
        mInputLayoutEmail.setHint(getString(R.string.hint_email));
        mInputLayoutEmail.setHintAnimationEnabled(false);
        mEditorEmail = (TextInputEditText) mInputLayoutEmail.getEditText();
        if (mEditorEmail == null) return;
        // Email variation of text input, which lets the keyboard offer an email layout.
        mEditorEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEditorEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // обработчик действия, выполняемый при нажатии на экранную кнопку на клавиатуре
        mEditorEmail.setOnEditorActionListener((v, actionId, event) -> {
            // происходит вызов метода нажатия на поле ввода даты рождения
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // The birthday field is not focusable, so Next cannot move focus there. The click
                // handler is triggered instead, which opens the date picker.
                mEditorBirthday.performClick();
                return true;
            }
            return false;
        });
        // установка слушателя, который будет вызываться, когда потеряется фокус ввода в поле
        mEditorEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String emailValue = getEmailFromField();
                if (!emailValue.isEmpty()) {
                    String error = ValidationUtils.getEmailError(emailValue);
                    if (error != null) {
                        showEmailError(error);
                    } else {
                        // An address that passes the local format check goes to the presenter for
                        // a further check. The public showEmailError lets that outcome be shown on
                        // this field.
                        mPresenter.getEmailError(emailValue);
                    }
                }
            }
        });
        mEditorEmail.setText(sEmailValue);
        mEditorEmail.setSelection(mEditorEmail.getText().length());
        // очистка поля ошибки Editor Text
        addTextChangedListener(mEditorEmail, mInputLayoutEmail);
    }

    private void initEditorBirthday(View rootView) {
        mInputLayoutBirthday = rootView.findViewById(R.id.layout_editor_birthday)
                .findViewById(R.id.text_input_layout);
        mInputLayoutBirthday.setHint(getString(R.string.hint_birthday));
        mInputLayoutBirthday.setHintAnimationEnabled(false);
        mEditorBirthday = (TextInputEditText) mInputLayoutBirthday.getEditText();
        if (mEditorBirthday == null) return;
        // установка запрета на ввод/редактирование поля ввода
        mEditorBirthday.setFocusable(false);
        mEditorBirthday.setCursorVisible(false);
        // установка обработчика события нажатия
        mEditorBirthday.setOnClickListener(v -> {
            hideFocus(rootView);
            hideKeyboard();
            showDateDialog();
        });
        // A calendar kept from an earlier instance is shown again as formatted text.
        if (sCalendarBirthday != null) {
            setEditorBirthdayText();
        }
        // очистка поля ошибки Editor Text
        addTextChangedListener(mEditorBirthday, mInputLayoutBirthday);
    }

    private void showDateDialog() {
        // The calendar is created lazily with the current date. The first picker therefore opens
        // on today, and later ones open on the last chosen date.
        if (sCalendarBirthday == null) {
            sCalendarBirthday = Calendar.getInstance();
        }

        showPickerDialog();
    }

    private void showPickerDialog() {
        // The picker is seeded from the calendar, where Calendar.MONTH is zero-based, for example
        // 0 for January, and updateBirthday writes the picker's values back in the same form.
        PickerBirthdayManager pickerBirthdayManager = new PickerBirthdayManager(
                getActivity(), sCalendarBirthday.get(Calendar.YEAR),
                sCalendarBirthday.get(Calendar.MONTH), sCalendarBirthday.get(Calendar.DAY_OF_MONTH));

        // Only the positive button changes the date. Cancel leaves the calendar as it was,
        // non-null even if no date was ever set.
        getDialogBuilder()
                .setTitle(R.string.dialog_title_birthday)
                .setView(pickerBirthdayManager.getCustomView())
                .setPositiveButton(R.string.dialog_button_set, (dialog, which) ->
                        updateBirthday(pickerBirthdayManager.getYear(), pickerBirthdayManager.getMonth(),
                                pickerBirthdayManager.getDayOfMonth()))
                .setNegativeButton(R.string.dialog_button_cancel)
                .showDialog();
    }

    private void updateBirthday(int year, int monthOfYear, int dayOfMonth) {
        // set() changes only the year, month and day, so the time of day from Calendar.getInstance
        // stays in the Date sent on registration.
        if (sCalendarBirthday != null) {
            sCalendarBirthday.set(year, monthOfYear, dayOfMonth);
            setEditorBirthdayText();
        }
    }

    private void setEditorBirthdayText() {
        // Formatting uses a pattern from resources, and setting the text also fires the listener
        // that clears this field's error.
        String dateText = DateFormatter.formatDate(sCalendarBirthday.getTime(),
                R.string.pattern_date_registration_birthday);
        mEditorBirthday.setText(dateText);
    }

    private void initEditorCity(View rootView) {
        mInputLayoutCity = rootView.findViewById(R.id.layout_editor_city)
                .findViewById(R.id.text_input_layout);
        mInputLayoutCity.setHint(getString(R.string.hint_city));
        mInputLayoutCity.setHintAnimationEnabled(false);
        mEditorCity = (TextInputEditText) mInputLayoutCity.getEditText();
        if (mEditorCity == null) return;
        // установка запрета на ввод/редактирование поля ввода
        mEditorCity.setFocusable(false);
        mEditorCity.setCursorVisible(false);
        // установка обработчика события нажатия
        mEditorCity.setOnClickListener(v -> {
            hideFocus(rootView);
            // The chosen city comes back through onActivityResult under request code 2.
            openFragmentForResult(new FrSearchCity(), 2);
        });
        // очистка поля ошибки Editor Text
        addTextChangedListener(mEditorCity, mInputLayoutCity);
    }

    private void initFooterButtonHelper(View rootView) {
        mFooterButtonProgress = rootView.findViewById(R.id.footer_button);
        // Fields are disabled first so they cannot change during the checks and the request. They
        // are enabled again when validation fails or there is no network.
        mFooterButtonProgress.setOnClickListener(v -> {
            // отключить всем полям доступность
            enableFields(false);
            // убрать клавиатуру с экрана
            hideKeyboard();
            // проверка заполнения всех полей
            if (checkFieldsValidation()) {
                // все поля верные
                if (NetworkUtils.isNetworkAvailable()) {
                    // город и дата рождения заданы
                    if (sCity != null && sCalendarBirthday != null) {
                        // The progress bar marks a request in flight; errorRegisterUser hides it
                        // again.
                        mFooterButtonProgress.showProgressBar();

                        String nicknameValue = getNicknameFromField();
                        String emailValue = getEmailFromField();
                        String idCity = sCity.getId();
                        Date datesBirthday = sCalendarBirthday.getTime();

                        // The fragment's arguments are passed to the presenter along with the
                        // trimmed nickname and email, the city id and the birthday as a Date.
                        mPresenter.registerUser(getArguments(), nicknameValue, emailValue, idCity, datesBirthday);
                    }
                } else {
                    DialogShower.showCheckInternetDialog(getFragmentManager(),
                            mFooterButtonProgress.getFooterButtonView());
                    // включить всем полям доступность, чтобы была возможность повторно нажать кнопку
                    enableFields(true);
                }
            } else {
                // включить всем полям доступность, чтобы была возможность повторно нажать кнопку
                enableFields(true);
            }
        });

    }

    private boolean checkFieldsValidation() {
        // Each check runs even after one fails, so every faulty field shows its error at once. For
        // example, an empty nickname and no city set two errors, both fields shake, and the result
        // is false.
        boolean isOk = true;
        String nicknameError = ValidationUtils.getNicknameError(getNicknameFromField());
        if (nicknameError != null) {
            showNicknameError(nicknameError);
            isOk = false;
        }

        String emailError = ValidationUtils.getEmailError(getEmailFromField());
        if (emailError != null) {
            showEmailError(emailError);
            isOk = false;
        }

        if (!isBirthdaySet()) {
            showBirthdayError();
            isOk = false;
        }

        if (!isCitySet()) {
            showCityError();
            isOk = false;
        }

        // Called on every submit. Any field that still carries an error animates, including one
        // left over from an earlier blur check.
        startErrorAnimation();
        return isOk;
    }

    private void startErrorAnimation() {
        // One animation set is shared by every field that has an error.
        AnimationSet animSet = getErrorFieldAnimationSet();
        if (mInputLayoutNickname.getError() != null) {
            mInputLayoutNickname.startAnimation(animSet);
        }
        if (mInputLayoutEmail.getError() != null) {
            mInputLayoutEmail.startAnimation(animSet);
        }
        if (mInputLayoutBirthday.getError() != null) {
            mInputLayoutBirthday.startAnimation(animSet);
        }
        if (mInputLayoutCity.getError() != null) {
            mInputLayoutCity.startAnimation(animSet);
        }
    }

    private String getNicknameFromField() {
        // Trimmed, so a nickname of only spaces counts as empty and is not validated on blur.
        return mEditorNickname.getText().toString().trim();
    }

    private String getEmailFromField() {
        return mEditorEmail.getText().toString().trim();
    }

    private void showNicknameError(String error) {
        mInputLayoutNickname.setError(error);
    }

    public void showEmailError(String error) {
        mInputLayoutEmail.setError(error);
    }

    private void showBirthdayError() {
        mInputLayoutBirthday.setError(getString(R.string.error_birthday_empty));
    }

    private void showCityError() {
        mInputLayoutCity.setError(getString(R.string.error_city_empty));
    }

    private boolean isBirthdaySet() {
        // Whether a birthday is set is judged by the field text, not by sCalendarBirthday, which
        // can exist without a chosen date.
        return !mEditorBirthday.getText().toString().isEmpty();
    }

    private boolean isCitySet() {
        return !mEditorCity.getText().toString().isEmpty();
    }

    private void initAgreementsLinks(View rootView) {
        String byContinuing = getString(R.string.by_continuing);
        String byContinuingEnd = getString(R.string.by_continuing_end);
        String privacyPolicy = getString(R.string.privacy_policy);
        String termsOfUse = getString(R.string.terms_of_use);
        String securityAndCompliance = getString(R.string.security_and_compliance);
        String comma = getString(R.string.comma);
        String dot = getString(R.string.dot);

        // The agreement sentence is joined from localised pieces, and each link is then located in
        // it by its first occurrence.
        String text = byContinuing +
                termsOfUse +
                comma +
                securityAndCompliance +
                getString(R.string.and) +
                privacyPolicy +
                dot +
                byContinuingEnd;

        Spannable originalSpannable = new SpannableString(text);

        CustomClickableSpan clickableSpanPrivacyPolicy = new CustomClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebInformation(R.string.toolbar_title_privacy_policy, Data.APP_CONFIG.getPrivacyLink());
            }
        };
        CustomClickableSpan clickableSpanTermsOfUse = new CustomClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebInformation(R.string.toolbar_title_terms_of_use, Data.APP_CONFIG.getTermsLink());
            }
        };

        CustomClickableSpan clickableSpanSecurityAndCompliance = new CustomClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebInformation(R.string.toolbar_title_security_and_compliance, Data.APP_CONFIG.getSafetyLink());
            }
        };

        // indexOf finds the first match, so if a link phrase also appeared earlier in the sentence
        // the span would cover that earlier text.
        originalSpannable.setSpan(clickableSpanPrivacyPolicy, text.indexOf(privacyPolicy),
                (text.indexOf(privacyPolicy) + privacyPolicy.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        originalSpannable.setSpan(clickableSpanTermsOfUse, text.indexOf(termsOfUse),
                (text.indexOf(termsOfUse) + termsOfUse.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        originalSpannable.setSpan(clickableSpanSecurityAndCompliance, text.indexOf(securityAndCompliance),
                (text.indexOf(securityAndCompliance) + securityAndCompliance.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // obtain your TextView
        TextView textView = rootView.findViewById(R.id.registration_by_continuing);
        textView.setText(originalSpannable, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod, taps on the clickable spans would not reach their onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLinkTextColor(ContextCompat.getColor(getActivity(), R.color.registration_text_secondary_clickable));
    }

    private void openWebInformation(int toolbarTitle, String url) {
        hideKeyboard();
        // getView can be null here, so the focus is cleared only when a view exists.
        View view = getView();
        if (view != null) {
            hideFocus(view);
        }
        openWebFragment(toolbarTitle, url);
    }

    private void setUserCity(City city) {
        sCity = city;
        // A null city shows an empty field, which isCitySet then reports as not set.
        mEditorCity.setText(sCity != null ? sCity.getName() : null);
    }

    private void enableFields(boolean state) {
        // Only the four editors are switched; the footer button stays enabled.
        mEditorNickname.setEnabled(state);
        mEditorEmail.setEnabled(state);
        mEditorBirthday.setEnabled(state);
        mEditorCity.setEnabled(state);
    }

    public void successRegisterUser() {
        // очистка статических членов класса
        sNicknameValue = null;
        sEmailValue = null;
        sCalendarBirthday = null;
        sCity = null;
        // переход к следующему шагу регистрации
        nextRegistrationStepByStep();
    }

    public void errorRegisterUser(Throwable e) {
        // включить всем полям доступность
        enableFields(true);
        // убираем ProgressBar с кнопки
        mFooterButtonProgress.hideProgressBar();
        // A code such as reg.nickname is read from the cause's message, while the text shown to
        // the user comes from e's own message. For example, a cause reading reg.email puts e's
        // message under the email field.
        Throwable error = e.getCause();
        if (error != null && error.getMessage() != null) {
            String message = error.getMessage();
            // Switching on a null string throws a NullPointerException, so only a cause that
            // carries a message reaches the switch.
            switch (message) {
                case "reg.nickname":
                    showNicknameError(e.getMessage());
                    break;
                case "reg.email":
                    showEmailError(e.getMessage());
                    break;
                case "account.deleted":
                    // For a deleted account the error is placed under the email field, the
                    // keyboard and focus are cleared, and a dialog is shown.
                    mInputLayoutEmail.setError(e.getMessage());
                    hideKeyboard();
                    hideFocus(getView());

                    DialogShower.showAccountDeletedDialog(this);
                    break;
                default:
                    // Any code not handled above, or an error without a usable cause, falls back
                    // to a general message dialog.
                    showErrorMessageDialog(e.getMessage());
                    break;
            }
        } else {
            showErrorMessageDialog(e.getMessage());
        }

    }
}
