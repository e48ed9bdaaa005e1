/*
 * Supplies a circular pager with three fixed slides promoting boosts, each shown by a fragment
 * built from a Page. A Page takes its icon from a drawable and its title and description from the
 * app config's VIP feature list, matched by type key and kind "boosts". Pages are Parcelable, so
 * they can be handed to the slide fragment's getInstance and rebuilt from a Parcel. The Page
 * constructor reads Data.APP_CONFIG, so the config has to be available when this adapter is
 * created.
 */
package com.alrobex.adapters.main.purchases;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.adapters.AdCircularViewPagerBase;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.subs.pages.FrBuyBoostsSlide;

import java.util.ArrayList;
import java.util.List;

public class AdBuyBoostsSlider extends AdCircularViewPagerBase<AdBuyBoostsSlider.Page> {

    public AdBuyBoostsSlider(FragmentManager fm) {
        super(fm, null);

        List<Page> pages = new ArrayList<>();
        pages.add(new Page(R.drawable.ic_boost_1_80dp, "pushToTheTop"));
        pages.add(new Page(R.drawable.ic_boost_2_80dp, "getMoreLikes"));
        pages.add(new Page(R.drawable.ic_boost_3_80dp, "getMoreConnections"));

        // The order of the list sets the order of the slides.
        setItems(pages);
    }

    @Override
    protected Fragment getFragmentForItem(AdBuyBoostsSlider.Page item) {
        return FrBuyBoostsSlide.getInstance(item);
    }

    public static class Page implements Parcelable {

        /**
         * Rebuilds a Page through the Parcel constructor, which reads fields back in the order
         * writeToParcel wrote them.
         */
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
        public int imageId;
        public String title;
        public String subtitle;

        Page(int imageId, String type) {
            this.imageId = imageId;
            this.title = getTitle(type);
            this.subtitle = getDescription(type);
        }

        /**
         * Reads the int, then the title, then the subtitle, matching writeToParcel; changing one
         * order without the other would swap title and subtitle.
         */
        Page(Parcel parcel) {
            imageId = parcel.readInt();
            title = parcel.readString();
            subtitle = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(imageId);
            dest.writeString(title);
            dest.writeString(subtitle);
        }

        /**
         * Returns the first feature whose type and kind "boosts" both match, or null when none
         * does; equals is called on each feature's type and kind, so a null in either throws.
         */
        private String getTitle(String type) {
            for (com.alrobex.models.VipFeature feature : Data.APP_CONFIG.getVipFeatures()) {
                if (feature.getType().equals(type) && feature.getKind().equals("boosts")) {
                    return feature.getTitle();
                }
            }
            return null;
        }

        /**
         * Same scan as getTitle, run a second time over the list, but returns the matching
         * feature's description.
         */
        private String getDescription(String type) {
            for (com.alrobex.models.VipFeature feature : Data.APP_CONFIG.getVipFeatures()) {
                if (feature.getType().equals(type) && feature.getKind().equals("boosts")) {
                    return feature.getDescription();
                }
            }
            return null;
        }
    }
}
