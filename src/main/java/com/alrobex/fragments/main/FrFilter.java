/*
 * Lets the user edit the profile's search settings and then start a search with them. onCreate
 * copies the settings' per-criterion id lists into fields. onCreateView builds the editor fields,
 * the distance slider and the advanced-criteria rows from those fields. Each editor keeps its
 * current value in its view tag (a Constants.Sex, a FromToAge or a City), while the criteria
 * dialogs clear and refill the id lists in place. findPeople writes the tags, the slider value and
 * every list back into mSearchSettings, then closes with RESULT_OK. onCreate must run before
 * onCreateView, because every init method reads mSearchSettings and the list fields.
 */
package com.alrobex.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.models.City;
import com.alrobex.models.SearchSettings;
import com.alrobex.models.SocialInfoMeta;
import com.alrobex.models.SocialInfoType;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogBuilder;
import com.alrobex.ui.dialog.custom_dialogs.PickerAgeRangeManager;
import com.alrobex.ui.dialog.custom_dialogs.PickerHeightRangeManager;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.SystemUtils;
import com.rey.material.widget.Slider;

import java.util.ArrayList;
import java.util.List;

/**
 * Single screen fragment; edits stay local in tags and lists until findPeople is called from the
 * toolbar or the footer button.
 */
public class FrFilter extends FrBase {

    /**
     * Passed to openFragmentForResult when the city field is tapped, and matched in
     * onActivityResult to read the chosen city back.
     */
    private static final int REQUEST_CODE_SEARCH_CITY = 2;

    /**
     * Only used as an argument to SystemUtils.getPurchaseFragment when a non-VIP user confirms an
     * advanced-criteria dialog.
     */
    private PresenterBase mPresenter;
    /**
     * Settings object taken from the profile; nothing in it changes until findPeople copies the
     * edited values into it through its setters.
     */
    private SearchSettings mSearchSettings;

    /**
     * The criterion lists below hold the ids selected for each criterion; reset and the dialog
     * save methods clear and refill them in place, so the same list objects reach the setters in
     * findPeople.
     */
    private List<String> mIntentIds;
    private List<String> mRelationshipIds;
    private List<String> mBodyTypeIds;
    private List<String> mEyeColorIds;
    private List<String> mHairColorIds;
    /**
     * Either empty or exactly two ids, the height range's from id at index 0 and its to id at
     * index 1; findPeople and showHeightDialog both rely on that shape.
     */
    private List<String> mHeightIds;
    private List<String> mEthnicityIds;
    private List<String> mReligionIds;
    private List<String> mEducationIds;
    private List<String> mSmokesIds;
    private List<String> mPoliticalViewsIds;
    private List<String> mDrinksIds;
    private List<String> mKidsAtHomeIds;
    private List<String> mWantsKidsIds;
    private List<String> mTribeIds;
    private List<String> mRoleIds;
    private List<String> mSexualityIds;
    private List<String> mGenderIds;

    /**
     * The three editors below are click-only fields; their tags carry the real selection and their
     * text only displays it.
     */
    private TextInputEditText mEditorLookingFor;
    private TextInputEditText mEditorAge;
    private TextInputEditText mEditorCity;
    /**
     * Its value becomes the search distance in findPeople.
     */
    private Slider mSlider;
    /**
     * Kept as a field so checkVipStatus, which runs after initReset has assigned it, can show or
     * hide it.
     */
    private TextView mReset;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new PresenterBase(getActivity());

        // Every list field below is filled only inside this null check.
        mSearchSettings = Data.PROFILE.getSearchSettings();
        if (mSearchSettings != null) {

            mIntentIds = mSearchSettings.getIntent();
            mRelationshipIds = mSearchSettings.getRelationshipStatus();
            mBodyTypeIds = mSearchSettings.getBodyType();
            mEyeColorIds = mSearchSettings.getEyeColor();
            mHairColorIds = mSearchSettings.getHairColor();
            // Anonymous ArrayList subclass filled in its instance initializer; both bounds are
            // added only when both are non-null, which keeps the list at zero or two entries. For
            // example, a from height with a null to height gives an empty list.
            mHeightIds = new ArrayList<String>() {{
                String fromHeight = mSearchSettings.getHeightFrom();
                String toHeight = mSearchSettings.getHeightTo();
                if (fromHeight != null && toHeight != null) {
                    add(fromHeight);
                    add(toHeight);
                }
            }};
            mEthnicityIds = mSearchSettings.getEthnicity();
            mReligionIds = mSearchSettings.getReligion();
            mEducationIds = mSearchSettings.getEducation();
            mSmokesIds = mSearchSettings.getSmokes();
            mPoliticalViewsIds = mSearchSettings.getPoliticalViews();
            mDrinksIds = mSearchSettings.getDrinks();
            mKidsAtHomeIds = mSearchSettings.getKidsAtHome();
            mWantsKidsIds = mSearchSettings.getWantsKids();
            mTribeIds = mSearchSettings.getTribe();
            mRoleIds = mSearchSettings.getRole();
            mSexualityIds = mSearchSettings.getSexuality();
            mGenderIds = mSearchSettings.getGender();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = initView(inflater, R.layout.fr_filter);

        initToolbar(view);
        initEditorLookingFor(view);
        initEditorAge(view);
        initEditorCity(view);
        initSliderBlock(view);
        initEditorDistance(view);
        initReset(view);
        initFooterButton(view);
        initAdvancedCriteria(view);
        checkVipStatus();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the city search request is handled here; any other request code goes to the base
        // class.
        switch (requestCode) {
            case REQUEST_CODE_SEARCH_CITY:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the City parcelable stored under the "city" key; a city without a name
                    // leaves the field unchanged.
                    City city = data.getParcelableExtra("city");
                    if (city != null && city.getName() != null) {
                        // The text shows the name and the tag keeps the whole City, which
                        // findPeople later passes to setCity.
                        mEditorCity.setText(city.getName());
                        mEditorCity.setTag(city);
                    }
                    hideKeyboard();
                }

                // Runs for every result of this request, cancelled ones included, so the field
                // never stays focused after the search screen closes.
                hideFocus(getView());
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        // This toolbar action runs the same findPeople as the footer button.
        toolbar.addButton(R.string.toolbar_action_find_people, (Toolbar.OnTextClickListener) this::findPeople);
    }

    private void initEditorLookingFor(View view) {
        // Any seeking value other than the male string gets the female tag, so the tag is always
        // one of the two Sex values.
        final String seeking = mSearchSettings.getSex();
        final String editorHint = getString(R.string.hint_seeking);
        final String editorValue = Constants.getLookingForValue(seeking);
        final Object editorTag = seeking.equals(Constants.Sex.male.toString()) ? Constants.Sex.male : Constants.Sex.female;
        // The layout is visible only when FlavorUtils.isAlrobexFlavor returns true; a hidden field
        // still gets its tag, so findPeople can read it either way.
        final boolean visibleLayout = FlavorUtils.isAlrobexFlavor();
        mEditorLookingFor = initEditor(view, R.id.layout_editor_seeking, editorHint, editorValue, editorTag, visibleLayout, v -> {
            hideFocus(view);
            final CharSequence[] items = new CharSequence[]{
                    getString(R.string.man),
                    getString(R.string.woman),
            };
            // The preselected row comes from the current tag: male gives 0 and any other value
            // gives 1, matching the order of items.
            int checkedItem;
            switch ((Constants.Sex) mEditorLookingFor.getTag()) {
                case male:
                    checkedItem = 0;
                    break;
                default:
                    checkedItem = 1;
                    break;
            }

            final DialogBuilder dialogBuilder = getDialogBuilder();
            dialogBuilder.setTitle(R.string.dialog_title_looking_for)
                    .setSingleChoiceItems(items, checkedItem, (dialog, index) -> {
                        mEditorLookingFor.setText(items[index]);
                        switch (index) {
                            case 0:
                                mEditorLookingFor.setTag(Constants.Sex.male);
                                break;
                            case 1:
                                mEditorLookingFor.setTag(Constants.Sex.female);
                                break;
                        }
                        dialogBuilder.dismiss();
                    })
                    .showDialog();
        });
    }

    private void initEditorAge(View view) {
        final String editorHint = getString(R.string.hint_age);
        final String editorValue = getAgeText(mSearchSettings.getAgeFrom(), mSearchSettings.getAgeTo());
        // The picker opens from this tag, so reopening the dialog starts at the last range the
        // user set rather than at the saved one.
        final Object editorTag = new FromToAge(mSearchSettings.getAgeFrom(), mSearchSettings.getAgeTo());
        final boolean visibleLayout = true;
        mEditorAge = initEditor(view, R.id.layout_editor_age, editorHint, editorValue, editorTag, visibleLayout, v -> {
            hideFocus(view);
            FromToAge fromToAge = (FromToAge) mEditorAge.getTag();
            PickerAgeRangeManager mManager = new PickerAgeRangeManager(getActivity(), fromToAge.getFrom(), fromToAge.getTo());

            getDialogBuilder().setTitle(R.string.my_profile_personal_info_age).setView(mManager.getCustomView())
                    .setNegativeButton(R.string.dialog_button_cancel)
                    .setPositiveButton(R.string.dialog_button_set, (dialog1, id1) -> {
                        int ageFrom = mManager.getFrom();
                        int ageTo = mManager.getTo();
                        mEditorAge.setText(getAgeText(ageFrom, ageTo));
                        mEditorAge.setTag(new FromToAge(ageFrom, ageTo));
                    }).showDialog();
        });
    }

    /**
     * Fills filter_age_value with from and then to, for example 25 and 35 in that order.
     */
    private String getAgeText(int from, int to) {
        return String.format(getString(R.string.filter_age_value), from, to);
    }

    private void initEditorCity(View view) {
        String textInputLayoutHint;

        // The same getRwExp flag also hides the distance editor and the slider, so with it set the
        // field is labelled as an area.
        if (!Data.PROFILE.getRwExp()) {
            textInputLayoutHint = getString(R.string.hint_city);
        } else {
            textInputLayoutHint = getString(R.string.hint_area);
        }

        final String editorHint = textInputLayoutHint;
        // Reads getCity() without a null check; the name goes to the text and the City object goes
        // to the tag.
        final String editorValue = mSearchSettings.getCity().getName();
        final Object editorTag = mSearchSettings.getCity();
        final boolean visibleLayout = true;
        mEditorCity = initEditor(view, R.id.layout_editor_city, editorHint, editorValue, editorTag, visibleLayout, v -> {
            hideFocus(view);
            // The picked city arrives later in onActivityResult under REQUEST_CODE_SEARCH_CITY.
            openFragmentForResult(new FrSearchCity(), REQUEST_CODE_SEARCH_CITY);
        });
    }

    @SuppressWarnings({"SameParameterValue"})
    private TextInputEditText initEditor(View view, @IdRes int layoutId, String hint, String value, Object tag, boolean visibleLayout, View.OnClickListener listener) {
        final View editorLayout = view.findViewById(layoutId);
        // The field is hidden only through its layout's visibility; its tag and listener are still
        // set.
        editorLayout.setVisibility(visibleLayout ? View.VISIBLE : View.GONE);

        final TextInputLayout layout = editorLayout.findViewById(R.id.text_input_layout);
        layout.setHint(hint);
        layout.setHintAnimationEnabled(false);

        final TextInputEditText editor = (TextInputEditText) layout.getEditText();
        if (editor != null) {
            editor.setText(value);
            editor.setTag(tag);
            editor.setFocusable(false);
            editor.setCursorVisible(false);
            editor.setOnClickListener(listener);
        }
        return editor;
    }

    private void initEditorDistance(View view) {
        // In the default case this editor is only a label above the slider; with getRwExp set, the
        // whole block is hidden.
        View editorLayout = view.findViewById(R.id.layout_editor_distance);
        if (!Data.PROFILE.getRwExp()) {
            TextInputLayout layout = editorLayout.findViewById(R.id.text_input_layout);
            layout.setHint(getString(R.string.hint_distance));
            layout.setHintAnimationEnabled(false);

            TextInputEditText editor = (TextInputEditText) layout.getEditText();
            if (editor != null) {
                // A single space makes the field non-empty, so TextInputLayout keeps the hint
                // collapsed as a label; the editor is then disabled and has no background.
                editor.setText(" ");
                editor.setBackgroundResource(0);
                editor.setEnabled(false);
            }
        } else {
            editorLayout.setVisibility(View.GONE);
        }
    }

    private void initSliderBlock(View view) {
        mSlider = view.findViewById(R.id.slider);
        // The stored distance is cut to an int, and false sets the value without animation.
        mSlider.setValue(mSearchSettings.getDistance().intValue(), false);

        // Picks the km or mi label format from SystemUtils.getMetric; these formats are applied to
        // the slider's min and max values.
        int value_text_id = 0;
        switch (SystemUtils.getMetric()) {
            case METRIC:
                value_text_id = R.string.filter_slider_value_with_unit_km;
                break;
            case IMPERIAL:
                value_text_id = R.string.filter_slider_value_with_unit_mi;
                break;
        }

        // The min and max labels come from the slider's own bounds, for example its minimum
        // formatted with the km string.
        if (!Data.PROFILE.getRwExp()) {
            ((TextView) view.findViewById(R.id.slider_min_value)).setText(String.format(getString(value_text_id), mSlider.getMinValue()));
            ((TextView) view.findViewById(R.id.slider_max_value)).setText(String.format(getString(value_text_id), mSlider.getMaxValue()));
        } else {
            mSlider.setVisibility(View.GONE);
            ((ViewGroup) view.findViewById(R.id.slider_values_layout)).setVisibility(View.GONE);
        }
    }

    private void initReset(View view) {
        // Reset handler; the button is visible only for VIP profiles.
        mReset = view.findViewById(R.id.reset);
        mReset.setOnClickListener(v -> {
            // Clears the criterion lists in place; sex, age, city and distance are left as they
            // are, and nothing is saved until findPeople runs.
            mRelationshipIds.clear();
            mIntentIds.clear();
            mBodyTypeIds.clear();
            mEyeColorIds.clear();
            mHairColorIds.clear();
            mHeightIds.clear();
            mEthnicityIds.clear();
            mReligionIds.clear();
            mEducationIds.clear();
            mSmokesIds.clear();
            mPoliticalViewsIds.clear();
            mDrinksIds.clear();
            mKidsAtHomeIds.clear();
            mWantsKidsIds.clear();
            mTribeIds.clear();
            mRoleIds.clear();
            mSexualityIds.clear();
            mGenderIds.clear();
            // Redraws every row with the now empty lists, so each title falls back to its
            // criterion name; the click listeners are bound again with the same list objects.
            initAdvancedCriteria(view);
        });
    }

    private void initFooterButton(View view) {
        Button button = view.findViewById(R.id.footer_button);
        button.setOnClickListener(v -> findPeople());
    }

    private void initAdvancedCriteria(View view) {
        // Supplies the selectable options for every criterion; initAdvancedCriteriaItem and
        // showHeightDialog fetch the same config again on their own.
        SocialInfoMeta socialInfoMeta = Data.APP_CONFIG.getSocialInfoMeta();

        initCriteriaIntent(view, socialInfoMeta);
        initCriteriaRelationship(view, socialInfoMeta);
        initCriteriaBodyType(view, socialInfoMeta);
        initCriteriaEyeColor(view, socialInfoMeta);
        initCriteriaHairColor(view, socialInfoMeta);
        initCriteriaHeight(view, socialInfoMeta);
        initCriteriaEthnicity(view, socialInfoMeta);
        initCriteriaReligion(view, socialInfoMeta);
        initCriteriaEducation(view, socialInfoMeta);
        initCriteriaSmoking(view, socialInfoMeta);
        initCriteriaPoliticalViews(view, socialInfoMeta);
        initCriteriaDrinking(view, socialInfoMeta);
        initCriteriaChildren(view, socialInfoMeta);
        initCriteriaWantsKids(view, socialInfoMeta);

        // Tribe and role rows are set up only under the first flavor check, and sexuality and
        // gender only under the second; findPeople still passes all four lists whatever the
        // flavor.
        if (FlavorUtils.isJustMenFlavor()) {
            initCriteriaTribe(view, socialInfoMeta);
            initCriteriaRole(view, socialInfoMeta);
        } else if (FlavorUtils.isJustSheFlavor()) {
            initCriteriaSexuality(view, socialInfoMeta);
            initCriteriaGender(view, socialInfoMeta);
        }
    }

    private void initCriteriaIntent(View view, SocialInfoMeta socialInfoMeta) {
        // Each of these wrappers passes initCriteria a title, the options for one criterion
        // filtered to the FILTER scope, its list field and its row id; a null separator means a
        // multi-choice dialog.
        initCriteria(view, R.string.social_info_intent_filter, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getIntent(), Constants.SocialInfoTypeScopeValue.FILTER), mIntentIds, R.id.criteria_intent, false, null);
    }

    private void initCriteriaRelationship(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_relationship, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getRelationshipStatus(), Constants.SocialInfoTypeScopeValue.FILTER), mRelationshipIds, R.id.criteria_relationship, false, null);
    }

    private void initCriteriaBodyType(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_body_type, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getBodyType(), Constants.SocialInfoTypeScopeValue.FILTER), mBodyTypeIds, R.id.criteria_body_type, false, null);
    }

    private void initCriteriaEyeColor(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_eye_color, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getEyeColor(), Constants.SocialInfoTypeScopeValue.FILTER), mEyeColorIds, R.id.criteria_eye_color, false, null);
    }

    private void initCriteriaHairColor(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_hair_color, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getHairColor(), Constants.SocialInfoTypeScopeValue.FILTER), mHairColorIds, R.id.criteria_hair_color, false, null);
    }

    private void initCriteriaHeight(View view, SocialInfoMeta socialInfoMeta) {
        // Height uses the unfiltered getHeight list and the " - " separator, and that non-null
        // separator is what sends showDialog to the range picker.
        initCriteria(view, R.string.social_info_height, socialInfoMeta.getHeight(), mHeightIds, R.id.criteria_height, false, " - ");
    }

    private void initCriteriaEthnicity(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_ethnicity, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getEthnicity(), Constants.SocialInfoTypeScopeValue.FILTER), mEthnicityIds, R.id.criteria_ethnicity, false, null);
    }

    private void initCriteriaReligion(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_religion, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getReligion(), Constants.SocialInfoTypeScopeValue.FILTER), mReligionIds, R.id.criteria_religion, false, null);
    }

    private void initCriteriaEducation(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_education, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getEducation(), Constants.SocialInfoTypeScopeValue.FILTER), mEducationIds, R.id.criteria_education, false, null);
    }

    private void initCriteriaSmoking(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_smoking, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getSmokes(), Constants.SocialInfoTypeScopeValue.FILTER), mSmokesIds, R.id.criteria_smoking, false, null);
    }

    private void initCriteriaPoliticalViews(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_political_views, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getPoliticalViews(), Constants.SocialInfoTypeScopeValue.FILTER), mPoliticalViewsIds, R.id.criteria_political_views, false, null);
    }

    private void initCriteriaDrinking(View view, SocialInfoMeta socialInfoMeta) {
        // The only criterion passed hideDivider true, so its row loses its divider.
        initCriteria(view, R.string.social_info_drinking, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getDrinks(), Constants.SocialInfoTypeScopeValue.FILTER), mDrinksIds, R.id.criteria_drinking, true, null);
    }

    private void initCriteriaChildren(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_children, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getKidsAtHome(), Constants.SocialInfoTypeScopeValue.FILTER), mKidsAtHomeIds, R.id.criteria_children, false, null);
    }

    private void initCriteriaWantsKids(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_want_kids, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getWantsKids(), Constants.SocialInfoTypeScopeValue.FILTER), mWantsKidsIds, R.id.criteria_wants_kids, false, null);
    }

    private void initCriteriaTribe(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_tribe, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getTribe(), Constants.SocialInfoTypeScopeValue.FILTER), mTribeIds, R.id.criteria_tribe, false, null);
    }

    private void initCriteriaRole(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_role, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getRole(), Constants.SocialInfoTypeScopeValue.FILTER), mRoleIds, R.id.criteria_role, false, null);
    }

    private void initCriteriaSexuality(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_sexuality, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getSexuality(), Constants.SocialInfoTypeScopeValue.FILTER), mSexualityIds, R.id.criteria_sexuality, false, null);
    }

    private void initCriteriaGender(View view, SocialInfoMeta socialInfoMeta) {
        initCriteria(view, R.string.social_info_gender, socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getGender(), Constants.SocialInfoTypeScopeValue.FILTER), mGenderIds, R.id.criteria_gender, false, null);
    }

    @SuppressWarnings("SameParameterValue")
    private void initCriteria(View view, @StringRes int criteriaTitle, List<SocialInfoType> socialInfoTypes, List<String> selectedValues, @IdRes int viewId, boolean hideDivider, String separator) {
        String criteriaTitleText = getString(criteriaTitle);
        // Checked items are rebuilt from the list on every click, so changes made in a cancelled
        // dialog are dropped when it opens again.
        View.OnClickListener clickListener = v -> showDialog(view, criteriaTitleText, socialInfoTypes, selectedValues, viewId, hideDivider, separator);
        initAdvancedCriteriaItem(view, viewId, criteriaTitleText, socialInfoTypes, selectedValues, hideDivider, separator, clickListener);
    }

    @SuppressWarnings("SameParameterValue")
    private void showDialog(View view, String criteriaTitle, List<SocialInfoType> socialInfoTypes, List<String> selectedValues, @IdRes int viewId, boolean hideDivider, String separator) {
        // A null separator means a multi-choice list; a non-null one means the height range
        // picker.
        if (separator == null) {
            final CharSequence[] items = new CharSequence[socialInfoTypes.size()];
            for (int i = 0; i < socialInfoTypes.size(); i++) {
                items[i] = socialInfoTypes.get(i).getValue();
            }

            // Each option is checked when its id is in selectedValues. For example, options with
            // ids a, b and c and a selection of c give false, false, true.
            final boolean[] checkedItems = new boolean[socialInfoTypes.size()];
            for (int i = 0; i < socialInfoTypes.size(); i++) {
                String itemId = socialInfoTypes.get(i).getId();
                boolean isChecked = false;
                for (String id : selectedValues) {
                    if (itemId.equals(id)) {
                        isChecked = true;
                        break;
                    }
                }
                checkedItems[i] = isChecked;
            }

            // items and checkedItems share the order of socialInfoTypes, which
            // saveFieldsCheckerDialog relies on to map indexes back to ids.
            showCheckerDialog(view, viewId, criteriaTitle, socialInfoTypes, items, checkedItems, selectedValues, hideDivider);
        } else {
            // используется для Height
            showHeightDialog(view, viewId, criteriaTitle, socialInfoTypes, selectedValues, hideDivider, separator);
        }
    }

    private void showCheckerDialog(View viewPrew, @IdRes int viewId, String criteriaTitle, List<SocialInfoType> socialInfoTypes, CharSequence[] items, boolean[] checkedItems, List<String> selectedValues, boolean hideDivider) {
        // Toggles write straight into checkedItems; the lists change only when Set is confirmed.
        getDialogBuilder().setTitle(criteriaTitle)
                .setMultiChoiceItems(items, checkedItems, (dialog, index, isChecked) -> checkedItems[index] = isChecked)
                .setPositiveButton(R.string.dialog_button_set, (dialog1, id1) -> {
                    // VIP profiles save at once; other profiles get the purchase fragment with
                    // ADVANCED_SEARCH, and the save runs in its callback with the values checked
                    // when Set was pressed.
                    if (Data.PROFILE.getIsVip()) {
                        saveFieldsCheckerDialog(viewPrew, viewId, criteriaTitle, socialInfoTypes, checkedItems, selectedValues, hideDivider);
                    } else {
                        openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenter, 5, () -> {
                            saveFieldsCheckerDialog(viewPrew, viewId, criteriaTitle, socialInfoTypes, checkedItems, selectedValues, hideDivider);
                        }, Constants.SubPurchasePropertyValue.ADVANCED_SEARCH));
                    }
                })
                .setNegativeButton(R.string.dialog_button_cancel)
                .showDialog();
    }

    private void saveFieldsCheckerDialog(View viewPrew, @IdRes int viewId, String criteriaTitle, List<SocialInfoType> socialInfoTypes, boolean[] checkedItems, List<String> selectedValues, boolean hideDivider) {
        // An alias, not a copy: clearing it empties the fragment's own list field before it is
        // refilled.
        List<String> checkedItemsIds = selectedValues;
        checkedItemsIds.clear();
        // Index i of checkedItems matches index i of socialInfoTypes, so each checked box adds
        // that option's id in option order.
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                checkedItemsIds.add(socialInfoTypes.get(i).getId());
            }
        }
        // A null listener keeps the row's existing click handler, and a null separator makes the
        // values join with ", ".
        initAdvancedCriteriaItem(viewPrew, viewId, criteriaTitle, socialInfoTypes, checkedItemsIds, hideDivider, null, null);
    }

    private void showHeightDialog(View viewPrew, @IdRes int viewId, String criteriaTitle, List<SocialInfoType> socialInfoTypes, List<String> selectedValues, boolean hideDivider, String separator) {
        SocialInfoMeta socialInfoMeta = Data.APP_CONFIG.getSocialInfoMeta();
        // This deduplicated list is the index space the height picker works in; its positions are
        // 1-based, and 0 and 0 are passed when nothing is selected yet.
        List<SocialInfoType> socialInfoTypeList = socialInfoMeta.getHeightWithoutDuplicates();
        int from = 0, to = 0;
        if (!selectedValues.isEmpty()) {
            // Ids are resolved against the full height list, but positions are looked up in the
            // deduplicated one.
            SocialInfoType fromType = socialInfoMeta.getFirstSocialInfoTypeById(socialInfoTypes, selectedValues.get(0)); //0-й элемент - fromId
            SocialInfoType toType = socialInfoMeta.getFirstSocialInfoTypeById(socialInfoTypes, selectedValues.get(1)); //1-й элемент - toId
            // Converts a list index to a 1-based picker position; for example, index 2 becomes
            // position 3. An option not found gives -1 + 1 = 0.
            from = 1 + socialInfoTypeList.indexOf(fromType);
            to = 1 + socialInfoTypeList.indexOf(toType);
        }
        final PickerHeightRangeManager mManager = new PickerHeightRangeManager(getActivity(), from, to);


        // Unlike the checker dialog, the picker's values are read from mManager only when Set is
        // pressed.
        getDialogBuilder().setTitle(criteriaTitle).setView(mManager.getCustomView())
                .setNegativeButton(R.string.dialog_button_cancel)
                .setPositiveButton(R.string.dialog_button_set, (dialog1, id1) -> {
                    // Same VIP gate as showCheckerDialog; non-VIP users save only through the
                    // purchase fragment's callback.
                    if (Data.PROFILE.getIsVip()) {
                        saveFieldsHeightDialog(viewPrew, viewId, criteriaTitle, socialInfoTypes, selectedValues, hideDivider, separator, mManager, socialInfoTypeList);
                    } else {
                        openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenter, 5, () -> {
                            saveFieldsHeightDialog(viewPrew, viewId, criteriaTitle, socialInfoTypes, selectedValues, hideDivider, separator, mManager, socialInfoTypeList);
                        }, Constants.SubPurchasePropertyValue.ADVANCED_SEARCH));
                    }
                }).showDialog();
    }

    private void saveFieldsHeightDialog(View viewPrew, @IdRes int viewId, String criteriaTitle, List<SocialInfoType> socialInfoTypes, List<String> selectedValues, boolean hideDivider, String separator, PickerHeightRangeManager mManager, List<SocialInfoType> socialInfoTypeList) {
        List<String> selectedValuesIds = selectedValues;
        // Clears the shared height list and refills it with exactly two ids, keeping the
        // from-then-to shape that findPeople reads.
        selectedValuesIds.clear();
        int from = mManager.getFrom();
        int to = mManager.getTo();
        // Converts each 1-based picker position back to a list index; for example, position 3
        // takes the element at index 2.
        SocialInfoType fromType = socialInfoTypeList.get(from - 1);
        SocialInfoType toType = socialInfoTypeList.get(to - 1);
        selectedValuesIds.add(fromType.getId());
        selectedValuesIds.add(toType.getId());
        // The separator is passed through so the row shows the from and to values joined by " - ".
        initAdvancedCriteriaItem(viewPrew, viewId, criteriaTitle, socialInfoTypes, selectedValuesIds, hideDivider, separator, null);
    }

    /**
     * Draws one criteria row from its selected ids, joined by getValuesByIds with the separator,
     * or with ", " when none is given. If there is text, the small hint shows the criterion name
     * and the title shows the values; if not, the hint is hidden and the title shows the criterion
     * name. The row is always made visible.
     */
    private void initAdvancedCriteriaItem(View view, @IdRes int viewId, String criteriaTitle, List<SocialInfoType> socialInfoTypes, List<String> selectedValues, boolean hideDivider, String separator, View.OnClickListener clickListener) {
        String separatorFinal;

        if (separator == null) {
            separatorFinal = ", ";
        } else {
            separatorFinal = separator;
        }

        SocialInfoMeta socialInfoMeta = Data.APP_CONFIG.getSocialInfoMeta();
        String selectedValuesText = socialInfoMeta.getValuesByIds(socialInfoTypes, selectedValues, separatorFinal);

        ViewGroup advancedCriteriaItem = view.findViewById(viewId);
        advancedCriteriaItem.setVisibility(View.VISIBLE);

        // The save paths pass null so the listener bound in initCriteria stays in place.
        if (clickListener != null) {
            advancedCriteriaItem.setOnClickListener(clickListener);
        }

        TextView hint = advancedCriteriaItem.findViewById(R.id.hint);

        if (!TextUtils.isEmpty(selectedValuesText)) {
            hint.setText(criteriaTitle);
            hint.setVisibility(View.VISIBLE);
        } else {
            hint.setText(null);
            hint.setVisibility(View.GONE);
        }

        TextView title = advancedCriteriaItem.findViewById(R.id.title);
        String titleText;
        if (!TextUtils.isEmpty(selectedValuesText)) {
            titleText = selectedValuesText;
        } else {
            titleText = criteriaTitle;
        }
        title.setText(titleText);

        // The divider is only ever hidden here, never shown again.
        if (hideDivider) {
            advancedCriteriaItem.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    private void checkVipStatus() {
        // Checked once, when the view is built; the reset button's visibility does not change
        // after a purchase made from this screen.
        if (Data.PROFILE.getIsVip()) {
            mReset.setVisibility(View.VISIBLE);
        } else {
            mReset.setVisibility(View.GONE);
        }
    }

    /**
     * Copies every edited value into mSearchSettings in one pass, then finishes the screen.
     */
    private void findPeople() {
        AnalyticsUtils.sendSearchChange();

        // The tag's Sex enum is turned into its string, the same form initEditorLookingFor
        // compares against Sex.male.toString().
        mSearchSettings.setSex(mEditorLookingFor.getTag().toString());

        FromToAge fromToAge = (FromToAge) mEditorAge.getTag();
        mSearchSettings.setAgeFrom(fromToAge.getFrom());
        mSearchSettings.setAgeTo(fromToAge.getTo());
        mSearchSettings.setCity((City) mEditorCity.getTag());
        // Reads the slider value even when the slider is hidden under getRwExp.
        mSearchSettings.setDistance(mSlider.getValue());

        mSearchSettings.setRelationshipStatus(mRelationshipIds);
        mSearchSettings.setIntent(mIntentIds);
        mSearchSettings.setBodyType(mBodyTypeIds);
        mSearchSettings.setEyeColor(mEyeColorIds);
        mSearchSettings.setHairColor(mHairColorIds);

        // An empty height list clears both bounds; otherwise the list holds the from id at index 0
        // and the to id at index 1.
        if (!mHeightIds.isEmpty()) {
            mSearchSettings.setHeightFrom(mHeightIds.get(0));
            mSearchSettings.setHeightTo(mHeightIds.get(1));
        } else {
            mSearchSettings.setHeightFrom(null);
            mSearchSettings.setHeightTo(null);
        }

        mSearchSettings.setEthnicity(mEthnicityIds);
        mSearchSettings.setReligion(mReligionIds);
        mSearchSettings.setEducation(mEducationIds);
        mSearchSettings.setSmokes(mSmokesIds);
        mSearchSettings.setPoliticalViews(mPoliticalViewsIds);
        mSearchSettings.setDrinks(mDrinksIds);
        mSearchSettings.setKidsAtHome(mKidsAtHomeIds);
        mSearchSettings.setWantsKids(mWantsKidsIds);
        mSearchSettings.setTribe(mTribeIds);
        mSearchSettings.setRole(mRoleIds);
        mSearchSettings.setSexuality(mSexualityIds);
        mSearchSettings.setGender(mGenderIds);

        // Reports RESULT_OK with no intent data, then closes this fragment.
        setResult(Activity.RESULT_OK, null);
        close();
    }

    /**
     * Value pair stored as the age editor's tag; its fields are never changed, so a new instance
     * is made on each Set and read back in findPeople.
     */
    private class FromToAge {
        private int mFrom;
        private int mTo;

        FromToAge(int from, int to) {
            mFrom = from;
            mTo = to;
        }

        public int getFrom() {
            return mFrom;
        }

        public int getTo() {
            return mTo;
        }
    }
}
