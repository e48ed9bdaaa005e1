/*
 * Holds the settings for one onboarding page: two integer resource ids, a description string, an
 * assets folder name and a reverse flag.
 */
package com.alrobex.models;

import java.io.Serializable;

public class OnboardingPage implements Serializable {
    public int resRawId;
    public int resHeaderId;
    public String resDescriptionId;
    public String imageAssetsFolder;
    public boolean reverseOn;

    /**
     * The jsonSource argument is stored as imageAssetsFolder.
     */
    public OnboardingPage(int raw, int header, String description, String jsonSource, boolean reverseOn) {
        this.resRawId = raw;
        this.resHeaderId = header;
        this.resDescriptionId = description;
        this.imageAssetsFolder = jsonSource;
        this.reverseOn = reverseOn;
    }
}
