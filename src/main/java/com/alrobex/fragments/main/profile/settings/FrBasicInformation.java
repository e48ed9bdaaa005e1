/*
 * Edit screen for the nickname, birthday, own sex and sought sex of the shared Data.PROFILE.
 * onCreateView fills the fields from the profile; the birthday and sex fields are not focusable
 * and open a date picker or a single-choice dialog when tapped. Each sex field shows a localized
 * label but keeps the enum name in its view tag, and saving reads the tags. Saving from the
 * toolbar check or the save button runs localUpdateProfile; if it returns true, the navigation
 * info is refreshed, the presenter sends the profile and a success dialog closes the screen when
 * confirmed.
 */
package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Profile;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrBasicInformation;
import com.alrobex.ui.dialog.custom_dialogs.PickerBirthdayManager;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.DateFormatter;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.TextInputLayoutHelper;
import com.alrobex.utils.ValidationUtils;

import java.util.Calendar;
import java.util.Date;

public class FrBasicInformation extends FrBase {

    private PresenterFrBasicInformation mPresenter;
    private Profile mProfile;
    /**
     * Sex ordinals are used as indexes into this two-element array, so index 0 must be the man
     * label and index 1 the woman label, matching the enum order.
     */
    private String[] mSexValues;
    private TextInputEditText mNickname;
    private TextInputEditText mBirthDate;
    private TextInputEditText mSex;
    private TextInputEditText mLookingFor;
    private TextInputLayout mNicknameLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new PresenterFrBasicInformation(this);
        // This is the shared profile object itself, not a copy, so every setter below changes
        // Data.PROFILE directly.
        mProfile = Data.PROFILE;
        mSexValues = new String[]{getString(R.string.man), getString(R.string.woman)};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = initView(inflater, R.layout.fr_basic_information);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // The cast picks which listener type the method reference becomes for addButton.
        toolbar.addButton(R.drawable.ic_check_24dp,(Toolbar.OnImageClickListener) this::updateProfile);

        rootView.findViewById(R.id.settings_save).setOnClickListener(v -> updateProfile());

        mNicknameLayout = TextInputLayoutHelper.preInitTextField(rootView, R.id.basic_information_nickname, getString(R.string.hint_nickname));
        mNicknameLayout.setHintAnimationEnabled(false);
        mNickname = TextInputLayoutHelper.postInitTextField(mNicknameLayout, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, mProfile.getFirstName());
        // The input stops at 16 characters; the validity rules are checked only when saving.
        InputFilter maxLengthFilter = new InputFilter.LengthFilter(16);
        mNickname.setFilters(new InputFilter[] {
            maxLengthFilter
        });

        // Converts the birthday from the server pattern to the display pattern.
        String birthdate = DateFormatter.transformDate(mProfile.getBirthdate(), R.string.pattern_date_user_birthday_for_server, R.string.pattern_date_basic_information_birthday);
        mBirthDate = initField(rootView, R.id.basic_information_birthday, getString(R.string.hint_birthday), birthdate, true);

        // valueOf needs the profile string to match an enum constant name exactly; an ordinal of
        // 1, for example, shows mSexValues[1], the woman label.
        String sex = mSexValues[Constants.Sex.valueOf(mProfile.getSex()).ordinal()];
        // Sex fields are visible only in the Alrobex flavor but are still saved from their tags.
        mSex = initField(rootView, R.id.basic_information_i_am, getString(R.string.hint_i_am), sex, FlavorUtils.isAlrobexFlavor());
        // The tag keeps the raw enum name, used both for saving and for the dialog's preselected
        // item.
        mSex.setTag(mProfile.getSex());

        String lookingFor = mSexValues[Constants.Sex.valueOf(mProfile.getLookingFor()).ordinal()];
        mLookingFor = initField(rootView, R.id.basic_information_looking_for, getString(R.string.hint_seeking), lookingFor, FlavorUtils.isAlrobexFlavor());
        mLookingFor.setTag(mProfile.getLookingFor());

        return rootView;
    }

    /**
     * Builds a read-only field that opens a dialog on tap: the birthday id opens the date picker
     * and any other id opens the sex chooser. A hidden field still gets its value, so its data is
     * still saved.
     */
    private TextInputEditText initField(View rootView, @IdRes int id, String hint, String value, boolean visible) {
        View fieldView = rootView.findViewById(id);
        TextInputLayout inputLayout = fieldView.findViewById(R.id.text_input_layout);
        inputLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        inputLayout.setHint(hint);
        inputLayout.setHintAnimationEnabled(false);
        TextInputEditText field = (TextInputEditText) inputLayout.getEditText();
        // If the layout has no edit text, no listener is set and null is returned.
        if (field != null) {
            field.setFocusable(false);
            field.setCursorVisible(false);
            field.setText(value);

            field.setOnClickListener(v -> {
                hideFocus(rootView);
                hideKeyboard();

                if (id == R.id.basic_information_birthday) {
                    showDateDialog(field);
                } else {
                    showSexDialog(hint, field);
                }
            });
        }
        return field;
    }

    private void showDateDialog(TextInputEditText target) {
        Calendar initDate = Calendar.getInstance();
        // Parses the current field text to seed the picker with the shown date.
        Date birthday = DateFormatter.parseDate(target.getText().toString(), R.string.pattern_date_registration_birthday);
        initDate.setTime(birthday);

        showPickerDialog(initDate, target);
    }

    private void showPickerDialog(Calendar initDate, TextInputEditText target) {
        // The month passed on comes from Calendar.MONTH, which counts from zero.
        PickerBirthdayManager dobPicker = new PickerBirthdayManager(getActivity(), initDate.get(Calendar.YEAR), initDate.get(Calendar.MONTH), initDate.get(Calendar.DAY_OF_MONTH));

        getDialogBuilder()
            .setTitle(R.string.dialog_title_birthday)
            .setView(dobPicker.getCustomView())
            .setPositiveButton(R.string.dialog_button_set, (dialog, which) ->
                updateBirthday(initDate, target, dobPicker.getYear(), dobPicker.getMonth(), dobPicker.getDayOfMonth()))
            .setNegativeButton(R.string.dialog_button_cancel)
            .showDialog();
    }

    private void updateBirthday(Calendar birthday, TextInputEditText birthdayField, int year, int month, int dayOfMonth) {
        // Mutates the same Calendar that seeded the picker, then writes the formatted date back
        // into the field.
        birthday.set(year, month, dayOfMonth);

        String value = DateFormatter.formatDate(birthday.getTime(), R.string.pattern_date_registration_birthday);
        birthdayField.setText(value);
    }

    private void showSexDialog(String title, TextInputEditText sexField) {
        getDialogBuilder()
            .setTitle(title)
            .setSingleChoiceItems(mSexValues, Constants.Sex.valueOf(sexField.getTag().toString()).ordinal(),
                (dialog, which) -> {
                    // which is the position in the list, so values()[which] gives the enum name;
                    // for which = 1 the label is mSexValues[1] and the tag becomes that constant's
                    // name.
                    String sexValue = Constants.Sex.values()[which].toString();
                    String sex = mSexValues[Constants.Sex.valueOf(sexValue).ordinal()];
                    sexField.setText(sex);
                    sexField.setTag(sexValue);
                    dialog.dismiss();
                })
            .showDialog();
    }

    private void updateProfile() {
        if (localUpdateProfile()) {
            ((AcMain) getActivity()).getNavigation().refreshMyInfo();
            mPresenter.updateProfile(mProfile);
            hideKeyboard();

            getDialogBuilder()
                .setMessage(R.string.change_basic_information_success)
                .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> close())
                .showDialog();
        }
    }

    private boolean localUpdateProfile() {
        boolean valid;

        // TextUtils.isEmpty treats both null and empty text as empty.
        if (TextUtils.isEmpty(mNickname.getText())) {
            mNicknameLayout.setError(getString(R.string.error_nickname_empty));
            valid = false;
        } else if (!ValidationUtils.isNicknameValid(mNickname.getText().toString())) {
            mNicknameLayout.setError(getString(R.string.error_nickname));
            valid = false;
        } else {
            // Only a valid nickname is written; birthdate and sex below are written into the
            // shared profile even when validation fails.
            mProfile.setFirstName(mNickname.getText().toString());
            valid = true;
        }

        // The animation plays on the nickname layout only while it carries an error.
        startErrorAnimation();

        String birthdate = DateFormatter.transformDate(mBirthDate.getText().toString(), R.string.pattern_date_basic_information_birthday, R.string.pattern_date_user_birthday_for_server);
        mProfile.setBirthdate(birthdate);
        // Tags hold enum names, never the localized labels shown in the fields.
        mProfile.setSex(mSex.getTag().toString());
        mProfile.setLookingFor(mLookingFor.getTag().toString());

        return valid;
    }

    private void startErrorAnimation() {
        AnimationSet animationSet = getErrorFieldAnimationSet();

        if (mNicknameLayout.getError() != null) {
            mNicknameLayout.startAnimation(animationSet);
        }
    }

}
