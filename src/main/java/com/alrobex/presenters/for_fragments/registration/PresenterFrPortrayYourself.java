/*
 * Handles the describe-yourself registration step. At construction it gathers the ids of
 * social-info answers already on the profile, stores them in default preferences and keeps what
 * preferences return for the checker UI. On submit, each checker's current item is read by fixed
 * position into one of three input types, chosen by flavor and by whether the new describe mode is
 * available. That input is copied into the in-memory profile's social info and sent as an
 * update-profile mutation. Checker order must match the constructor arguments: six for the two
 * new-mode flavors, eleven for the old mode, where the last is parsed as an integer height.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.registration.FrPortrayYourself;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.Input;
import com.alrobex.graphql.request.PortrayYourSelfInput;
import com.alrobex.graphql.request.PortrayYourSelfJmInput;
import com.alrobex.graphql.request.PortrayYourSelfJsInput;
import com.alrobex.models.SocialInfo;
import com.alrobex.models.SocialInfoType;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.CollapsibleChecker;
import com.alrobex.utils.FlavorUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PresenterFrPortrayYourself extends PresenterBase{
    /**
     * Ids of checker items to show as selected. It is filled from preferences at construction and
     * refilled in place by saveCheckerItemsIds.
     */
    private Set<String> mCheckerItemIds;

    public PresenterFrPortrayYourself(FrPortrayYourself fragment){
        super(fragment.getActivity());
        initCheckerItemIds();
    }

    /**
     * With social info present, preferences are overwritten from the profile; without it, the ids
     * saved earlier are kept. Intent, relationship status, ethnicity and body type are collected
     * in every mode. The other fields depend on mode and flavor, and the set drops duplicate ids.
     */
    private void initCheckerItemIds() {
        SocialInfo socialInfo = Data.PROFILE.getSocialInfo();
        if (socialInfo != null){
            Set<String> setIds = new HashSet<>();
            addIfNotNull(setIds, socialInfo.getIntent());
            addIfNotNull(setIds, socialInfo.getRelationshipStatus());
            if (isNewDescribeYourselfModeAvailable()) {
                // In new mode with neither flavor check true, only the common fields are gathered.
                if (FlavorUtils.isJustMenFlavor()){
                    addIfNotNull(setIds, socialInfo.getTribe());
                    addIfNotNull(setIds, socialInfo.getRole());
                }else if (FlavorUtils.isJustSheFlavor()){
                    addIfNotNull(setIds, socialInfo.getSexuality());
                    addIfNotNull(setIds, socialInfo.getGender());
                }
            }else {
                addIfNotNull(setIds, socialInfo.getRelationshipStatus());
                addIfNotNull(setIds, socialInfo.getKidsAtHome());
                addIfNotNull(setIds, socialInfo.getWantsKids());
                addIfNotNull(setIds, socialInfo.getReligion());
                addIfNotNull(setIds, socialInfo.getEducation());
                addIfNotNull(setIds, socialInfo.getSmokes());
                addIfNotNull(setIds, socialInfo.getDrinks());
                addIfNotNull(setIds, socialInfo.getHeight());
            }
            addIfNotNull(setIds, socialInfo.getEthnicity());
            addIfNotNull(setIds, socialInfo.getBodyType());
            saveCheckerItemsIds(setIds);
        }
        // The field is read back from preferences after saving, so it holds whatever preferences
        // return, not the local set.
        mCheckerItemIds = mDefPrefs.getCheckerItemIds();
    }

    private void addIfNotNull(Set<String> setIds, String item){
        if (item != null){
            setIds.add(item);
        }
    }

    public void sendPortrayYourSelf(List<CollapsibleChecker> list){
        Input input;
        // Each flavor branch also requires new mode. Without it, either flavor falls to the
        // eleven-field input.
        if (FlavorUtils.isJustMenFlavor() && isNewDescribeYourselfModeAvailable()){
            input = new PortrayYourSelfJmInput(
                    getCurrentCheckerItemId(list, 0),
                    getCurrentCheckerItemId(list, 1),
                    getCurrentCheckerItemId(list, 2),
                    getCurrentCheckerItemId(list, 3),
                    getCurrentCheckerItemId(list, 4),
                    getCurrentCheckerItemId(list, 5)
            );
            saveInProfileJm((PortrayYourSelfJmInput) input);
        }else if (FlavorUtils.isJustSheFlavor() && isNewDescribeYourselfModeAvailable()){
            input = new PortrayYourSelfJsInput(
                    getCurrentCheckerItemId(list, 0),
                    getCurrentCheckerItemId(list, 1),
                    getCurrentCheckerItemId(list, 2),
                    getCurrentCheckerItemId(list, 3),
                    getCurrentCheckerItemId(list, 4),
                    getCurrentCheckerItemId(list, 5)
            );
            saveInProfileJs((PortrayYourSelfJsInput) input);
        }else {
            // Positions 0 to 9 are string ids. Position 10's item id must be a numeric string, or
            // parseInt throws NumberFormatException before any mutation is sent.
            input = new PortrayYourSelfInput(
                    getCurrentCheckerItemId(list, 0),
                    getCurrentCheckerItemId(list, 1),
                    getCurrentCheckerItemId(list, 2),
                    getCurrentCheckerItemId(list, 3),
                    getCurrentCheckerItemId(list, 4),
                    getCurrentCheckerItemId(list, 5),
                    getCurrentCheckerItemId(list, 6),
                    getCurrentCheckerItemId(list, 7),
                    getCurrentCheckerItemId(list, 8),
                    getCurrentCheckerItemId(list, 9),
                    Integer.parseInt(getCurrentCheckerItemId(list, 10))
            );
            saveInProfile((PortrayYourSelfInput) input);
        }
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(R.string.update_profile, input)));
    }

    /**
     * Copies old-mode answers into the profile and maps the numeric height back to a height-option
     * id. Without social info it returns at once. The mutation is still sent, but the local
     * profile is unchanged.
     */
    private void saveInProfile(PortrayYourSelfInput input){
        SocialInfo info = Data.PROFILE.getSocialInfo();
        if (info == null){
            return;
        }
        info.setIntent(input.intent);
        info.setRelationshipStatus(input.relationshipStatus);
        info.setKidsAtHome(input.kidsAtHome);
        info.setWantsKids(input.wantsKids);
        info.setEthnicity(input.ethnicity);
        info.setReligion(input.religion);
        info.setEducation(input.education);
        info.setBodyType(input.bodyType);
        info.setSmokes(input.smokes);
        info.setDrinks(input.drinks);
        List<SocialInfoType> heightList = Data.APP_CONFIG.getSocialInfoMeta().getHeight();
        String id = null;
        String height = input.cmHeight.toString();
        // Compares the text before the first space of each option's value with the height. For
        // example, a value "180 cm" yields "180", which matches cmHeight 180. If several options
        // match, the last one wins. If none match, a null height is stored.
        for (SocialInfoType type : heightList) {
            String value = type.getValue().split(" ")[0];
            if (height.equals(value)){
                id = type.getId();
            }
        }
        info.setHeight(id);
    }

    /**
     * Same copy for the isJustMenFlavor input, setting tribe and role instead of the old-mode
     * fields; it returns early without social info.
     */
    private void saveInProfileJm(PortrayYourSelfJmInput input) {
        SocialInfo info = Data.PROFILE.getSocialInfo();
        if (info == null){
            return;
        }
        info.setIntent(input.intent);
        info.setRelationshipStatus(input.relationshipStatus);
        info.setTribe(input.tribe);
        info.setRole(input.role);
        info.setEthnicity(input.ethnicity);
        info.setBodyType(input.bodyType);
    }

    /**
     * Same copy for the isJustSheFlavor input, setting sexuality and gender; it returns early
     * without social info.
     */
    private void saveInProfileJs(PortrayYourSelfJsInput input) {
        SocialInfo info = Data.PROFILE.getSocialInfo();
        if (info == null){
            return;
        }
        info.setIntent(input.intent);
        info.setRelationshipStatus(input.relationshipStatus);
        info.setSexuality(input.sexuality);
        info.setGender(input.gender);
        info.setEthnicity(input.ethnicity);
        info.setBodyType(input.bodyType);
    }

    /**
     * The index must exist in the list, or get throws IndexOutOfBoundsException.
     */
    private String getCurrentCheckerItemId(List<CollapsibleChecker> list, int index){
        return list.get(index).getCurrentCheckerItem().getId();
    }

    public Set<String> getCheckerItemIds(){
        return mCheckerItemIds;
    }

    /**
     * Reuses the existing set when there is one, so a set obtained from getCheckerItemIds changes
     * too. The result is then written to preferences.
     */
    public void saveCheckerItemsIds(Collection<String> ids){
        if (mCheckerItemIds == null){
            mCheckerItemIds = new HashSet<>();
        } else {
            mCheckerItemIds.clear();
        }
        mCheckerItemIds.addAll(ids);
        mDefPrefs.setCheckerItemIds(mCheckerItemIds);
    }

    /**
     * Clears only the stored preference; mCheckerItemIds keeps its contents.
     */
    public void clearCheckerItemIds(){
        mDefPrefs.setCheckerItemIds(null);
    }
}
