/*
 * Holds process-wide state in public static fields: the current city, API and app configuration,
 * questions, the viewer's profile, purchase details and analytics data. Any code can read or
 * replace these fields. Nothing in this class assigns them, so each one stays null until it is
 * set, and readers must allow for that. isViewerLoggedIn reports true only when PROFILE is set and
 * its counters are present.
 */
package com.alrobex.constants;

import com.alrobex.models.ApiConfig;
import com.alrobex.models.AppConfig;
import com.alrobex.models.City;
import com.alrobex.models.DataAnalytics;
import com.alrobex.models.InstagramResponse;
import com.alrobex.models.Profile;
import com.alrobex.models.PurchaseDetails;
import com.alrobex.models.Questions;

import java.util.List;

public final class Data {

    public static City CITY;
    public static ApiConfig API_CONFIG;
    public static AppConfig APP_CONFIG;
    public static Questions QUESTIONS;
    public static Profile PROFILE;
    public static InstagramResponse INSTAGRAM_RESPONSE;
    public static List<PurchaseDetails> PURCHASE_DETAILS;
    public static DataAnalytics DATA_ANALYTICS;
    public static String GOOGLE_ADVERTISING_ID;

    public static boolean isViewerLoggedIn() {
        return PROFILE != null && PROFILE.getCounters() != null;
    }

}
