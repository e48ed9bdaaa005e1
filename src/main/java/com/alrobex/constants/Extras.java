/*
 * Defines string constants, each paired with a lower-case text of the same words, used as key
 * names. Only the text is what gets matched at runtime, so a writer and a reader must use the same
 * value for a value to be found.
 */
package com.alrobex.constants;

public final class Extras {

    public static final String SELECTED_PHOTOS              = "selected_photos";
    public static final String ADDED_INTERESTS              = "added_interests";
    public static final String REMOVED_INTERESTS            = "removed_interests";
    public static final String VIP_FEATURE                  = "vip_feature";
    public static final String BACK_STACK                   = "back_stack";
    public static final String PHOTOS_CHANGED               = "photos_changed";
    public static final String SELECT_PHOTOS_DONE           = "select_photos_done";
    public static final String SELECT_PHOTOS_CANCEL         = "select_photos_cancel";
    public static final String QM_LIKE                      = "qm_like";
    public static final String PHOTO                        = "photo";
    public static final String INTENT_ID                    = "intent_id";
    public static final String CITY                         = "city";
    public static final String TOKEN                        = "token";
    public static final String EMAIL                        = "email";
    public static final String IS_LOGOUT_IN_PROCESS         = "is_logout_in_process";
    public static final String START_STEPS                  = "start_steps";
    /**
     * This text is identical to FragmentArguments.REASON_TEXT, and EMAIL below matches
     * FragmentArguments.EMAIL. A value stored under one class's constant can therefore be read
     * with the other's.
     */
    public static final String REASON_TEXT                  = "reason_text";
    public static final String IMAGES_URL                   = "images_url";
    public static final String INSTAGRAM_ACCESS_TOKEN       = "instagram_access_token";
    public static final String INSTAGRAM_ANALYTICS_REASON   = "instagram_analytics_reason";
    public static final String START_SPLASH_ANIMATION       = "start_splash_animation";
    public static final String PROFILE_ID                   = "profile_id";
    public static final String PHOTO_POSITION               = "photo_position";
    /**
     * The text is event_node, which differs from FragmentArguments.EVENT_EDGE (event_edge). The
     * two are separate keys and cannot be swapped for each other.
     */
    public static final String EVENT_NODE                   = "event_node";

}
