/*
 * Supplies a circular pager with nine subscription feature slides, each shown by a fragment built
 * from a Page. Titles and descriptions come from the app config's VIP features of kind "default",
 * matched by type key. In trial mode, the slide whose number equals disabledTemp is marked
 * limitSpent and also carries the feature's spent description. Only slide 6 (unlimited likes) and
 * slide 8 (gift) can be marked this way. Pages reach the slide fragment as Parcelables.
 */
package com.alrobex.adapters.main.purchases;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.adapters.AdCircularViewPagerBase;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.subs.pages.FrSubscribeSlide;

import java.util.ArrayList;
import java.util.List;

public class AdSubscribeSlider extends AdCircularViewPagerBase<AdSubscribeSlider.Page> {

    public AdSubscribeSlider(FragmentManager fm, boolean isTrial, int disabledTemp) {
        super(fm, null);

        List<Page> pages = new ArrayList<>();
        pages.add(new Page(R.drawable.ic_subscribe_1_80dp, "wanted2chat"));
        pages.add(new Page(R.drawable.ic_subscribe_2_80dp, "myGuests"));
        pages.add(new Page(R.drawable.ic_subscribe_3_80dp, "likesmeOrAdded"));
        pages.add(new Page(R.drawable.ic_subscribe_4_80dp, "freeBoosts"));
        pages.add(new Page(R.drawable.ic_subscribe_5_80dp, "filter"));
        // With isTrial true and disabledTemp 6 this page is marked; with disabledTemp 8 only the
        // gift page is; any other value, or isTrial false, leaves every page unmarked.
        pages.add(new Page(isTrial && (disabledTemp == 6), R.drawable.ic_subscribe_6_80dp, "unlimitedLikes"));
        pages.add(new Page(R.drawable.ic_subscribe_7_80dp, "qmUndo"));
        pages.add(new Page(isTrial && (disabledTemp == 8), R.drawable.ic_subscribe_8_80dp, "gift"));
        pages.add(new Page(R.drawable.ic_subscribe_9_80dp, "privatePhoto"));

        // The list order sets the slide order, which is why the numbers 6 and 8 line up with these
        // two pages.
        setItems(pages);
    }

    @Override
    protected Fragment getFragmentForItem(AdSubscribeSlider.Page item) {
        return FrSubscribeSlide.getInstance(item);
    }

    public static class Page implements Parcelable {

        public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
            @Override
            public Page createFromParcel(Parcel source) {
                return new Page(source);
            }

            @Override
            public Page[] newArray(int size) {
                return new Page[size];
            }
        };
        public String type;
        public boolean limitSpent;
        public int imageId;
        public String title;
        public String subtitle;
        public String subtitleLimitSpent;

        /**
         * Pages built here keep limitSpent false and subtitleLimitSpent null.
         */
        Page(int imageId, String type) {
            this.imageId = imageId;
            this.type = type;
            this.title = getTitle(type);
            this.subtitle = getDescription(type);
        }

        /**
         * Chains to the two-argument constructor first, so type, title and subtitle are set, then
         * adds the flag; the spent description is looked up even when limitSpent is false.
         */
        Page(boolean limitSpent, int imageId, String type) {
            this(imageId, type);
            this.limitSpent = limitSpent;
            subtitleLimitSpent = getSpentDescription(type);
        }

        /**
         * Fields are read in writeToParcel's order (flag byte, image, title, subtitle, spent
         * subtitle); type is not in the parcel, so a rebuilt Page has a null type.
         */
        Page(Parcel parcel) {
            limitSpent = parcel.readByte() != 0;
            imageId = parcel.readInt();
            title = parcel.readString();
            subtitle = parcel.readString();
            subtitleLimitSpent = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A boolean is stored as one byte, 1 for true and 0 for false, and the reader treats
            // any nonzero byte as true.
            dest.writeByte((byte) (limitSpent ? 1 : 0));
            dest.writeInt(imageId);
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeString(subtitleLimitSpent);
        }

        /**
         * Returns the first feature matching this type with kind "default", or null when none
         * matches.
         */
        private String getTitle(String type) {
            for (com.alrobex.models.VipFeature feature : Data.APP_CONFIG.getVipFeatures()) {
                if (feature.getType().equals(type) && feature.getKind().equals("default")) {
                    return feature.getTitle();
                }
            }
            return null;
        }

        /**
         * Same scan as getTitle, but returns the feature's description.
         */
        private String getDescription(String type) {
            for (com.alrobex.models.VipFeature feature : Data.APP_CONFIG.getVipFeatures()) {
                if (feature.getType().equals(type) && feature.getKind().equals("default")) {
                    return feature.getDescription();
                }
            }
            return null;
        }

        /**
         * Same scan again, returning the feature's spent description, which only the limit-spent
         * constructor uses.
         */
        private String getSpentDescription(String type) {
            for (com.alrobex.models.VipFeature feature : Data.APP_CONFIG.getVipFeatures()) {
                if (feature.getType().equals(type) && feature.getKind().equals("default")) {
                    return feature.getSpentDescription();
                }
            }
            return null;
        }
    }
}
