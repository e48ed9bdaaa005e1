/*
 * Shows city search results. Rows of view type 1 are inflated as a city name above a region line,
 * and the listener registered for type 1 is attached when each row is inflated. Any other view
 * type yields a null holder.
 */
package com.alrobex.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justmen.R;
import com.alrobex.models.City;

public class AdSearchCity extends AdRecyclerBase {

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_city, parent, false);
                view.setOnClickListener(mOnClickListeners.get(1));
                viewHolder = new ItemViewHolder(view);
                break;
        }

        return viewHolder;
    }


    private class ItemViewHolder extends ViewHolder<City> {

        private TextView mCity;
        private TextView mRegion;

        ItemViewHolder(View itemView) {
            super(itemView);

            mCity = itemView.findViewById(R.id.item_city);
            mRegion = itemView.findViewById(R.id.item_region);

        }

        @Override
        public void fillData(City city, int position) {
            // The tag carries the City to the type-1 click listener set up in the base adapter.
            itemView.setTag(city);
            String cityName = city.getName();
            mCity.setText(cityName);

            StringBuilder sb = new StringBuilder();
            String regionName = city.getRegionName();
            String countryCode = city.getCountryCode();

            // The region line reads "region, country code", or just the country code when the
            // region is empty; region Bavaria with code DE gives "Bavaria, DE".
            sb.append(TextUtils.isEmpty(regionName) ? "" : regionName + ", ").append(countryCode);
            mRegion.setText(sb.toString());
        }

    }

}
