/*
 * Picks the large placeholder drawable for a profile by sex: the male one for the male constant,
 * the female one for any other value.
 */
package com.alrobex.utils;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;

public final class PeopleUtils {

    public static int getStubId(String sex) {
        int resourceId;
        if (sex.equals(Constants.Sex.male.toString())) {
            resourceId = R.drawable.empty_photos_male_360dp;
        } else {
            resourceId = R.drawable.empty_photos_female_360dp;
        }
        return resourceId;
    }
}
