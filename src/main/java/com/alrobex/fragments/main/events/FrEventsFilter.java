/*
 * Edits a working copy of EventsManager's events filter. onCreate copies the shared filter into
 * four fields, showValues puts them on screen, and each control changes only the copy. The city
 * comes back from FrSearchCity through onActivityResult, and the dates come from a date-picker
 * dialog. Only applyFilter writes the copy back, reports RESULT_OK and closes; leaving any other
 * way keeps the stored filter as it was.
 */
package com.alrobex.fragments.main.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.EventsManager;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.models.City;
import com.alrobex.models.EventsFilter;
import com.alrobex.ui.dialog.custom_dialogs.PickerDateManager;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.DateFormatter;

import java.util.Calendar;

/**
 * Search settings of the events screen: city, first and last day and free events only. The values
 * are edited here and written to EventsManager's filter on apply, which reports RESULT_OK.
 */
public class FrEventsFilter extends FrBase {

    private static final int REQUEST_CODE_SEARCH_CITY = 2;

    private City mCity;
    /**
     * Both bounds are epoch milliseconds. After a pick, the start is local midnight of its day and
     * the end is the last millisecond of its day.
     */
    private long mStartDt;
    private long mEndDt;
    private boolean mFreeOnly;

    private TextView mCityValue;
    private TextView mStartDateValue;
    private TextView mEndDateValue;
    private CompoundButton mFreeOnlySwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readFilter(EventsManager.getEventsFilter());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_events_filter);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.addButton(R.string.toolbar_action_reset, (Toolbar.OnTextClickListener) () -> {
            // Reset loads the defaults of a new EventsFilter into the fields only; the stored
            // filter changes only when the user then applies.
            readFilter(new EventsFilter());
            showValues();
        });

        mCityValue = view.findViewById(R.id.events_filter_city_value);
        mStartDateValue = view.findViewById(R.id.events_filter_start_date_value);
        mEndDateValue = view.findViewById(R.id.events_filter_end_date_value);
        mFreeOnlySwitch = view.findViewById(R.id.events_filter_free_only);

        view.findViewById(R.id.events_filter_city).setOnClickListener(v ->
                openFragmentForResult(new FrSearchCity(), REQUEST_CODE_SEARCH_CITY));
        view.findViewById(R.id.events_filter_start_date).setOnClickListener(v ->
                pickDate(R.string.events_filter_start_date, true));
        view.findViewById(R.id.events_filter_end_date).setOnClickListener(v ->
                pickDate(R.string.events_filter_end_date, false));
        // showValues calls setChecked, which fires this listener with the value mFreeOnly already
        // has, so the field is not changed by a redraw.
        mFreeOnlySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> mFreeOnly = isChecked);
        view.findViewById(R.id.footer_button).setOnClickListener(v -> applyFilter());

        showValues();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SEARCH_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK without a city keeps the old city, but the keyboard is still hidden.
                City city = data.getParcelableExtra("city");
                if (city != null) {
                    mCity = city;
                    showValues();
                }
                hideKeyboard();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void readFilter(EventsFilter eventsFilter) {
        mCity = eventsFilter.getCity();
        mStartDt = eventsFilter.getStartDt();
        mEndDt = eventsFilter.getEndDt();
        // A null free-only flag counts as false.
        mFreeOnly = eventsFilter.getFreeOnly() != null && eventsFilter.getFreeOnly();
    }

    private void showValues() {
        // No city shows as empty text.
        mCityValue.setText(mCity != null ? mCity.getName() : "");
        mStartDateValue.setText(DateFormatter.formatDate(mStartDt, "EEE, MMM d, yyyy"));
        mEndDateValue.setText(DateFormatter.formatDate(mEndDt, "EEE, MMM d, yyyy"));
        mFreeOnlySwitch.setChecked(mFreeOnly);
    }

    private void pickDate(int titleId, boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the day that the current start or end falls on in the device's time
        // zone.
        calendar.setTimeInMillis(isStart ? mStartDt : mEndDt);
        PickerDateManager manager = new PickerDateManager(getActivity(),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        getDialogBuilder().setTitle(titleId)
                .setView(manager.getCustomView())
                .setNegativeButton(R.string.dialog_button_cancel)
                .setPositiveButton(R.string.dialog_button_set, (dialog, which) -> {
                    Calendar picked = Calendar.getInstance();
                    // clear() drops the time of day, so the picked date is set at 00:00:00.000
                    // local time.
                    picked.clear();
                    picked.set(manager.getYear(), manager.getMonth(), manager.getDayOfMonth());
                    // The start is the beginning of its day and the end the last moment of its
                    // day; a range turned around is set to that one day.
                    if (isStart) {
                        mStartDt = picked.getTimeInMillis();
                        if (mEndDt < mStartDt) {
                            // 24 * 60 * 60 * 1000 is 86,400,000 ms, and minus 1 gives 86,399,999
                            // ms after midnight. A start at 00:00 of day 10 therefore gives an end
                            // at 23:59:59.999 of day 10.
                            mEndDt = mStartDt + 24 * 60 * 60 * 1000L - 1;
                        }
                    } else {
                        mEndDt = picked.getTimeInMillis() + 24 * 60 * 60 * 1000L - 1;
                        if (mStartDt > mEndDt) {
                            // Example: the start is day 10 and the end is picked on day 5. The end
                            // becomes 23:59:59.999 of day 5, which is before the start, so the
                            // start moves to 00:00 of day 5.
                            mStartDt = picked.getTimeInMillis();
                        }
                    }
                    showValues();
                })
                .showDialog();
    }

    private void applyFilter() {
        // The shared filter object is changed in place and then handed back to setEventsFilter.
        EventsFilter eventsFilter = EventsManager.getEventsFilter();
        eventsFilter.setCity(mCity);
        eventsFilter.setStartDt(mStartDt);
        eventsFilter.setEndDt(mEndDt);
        eventsFilter.setFreeOnly(mFreeOnly);
        EventsManager.setEventsFilter(eventsFilter);
        // No data is sent; the caller learns of the change from RESULT_OK alone.
        setResult(Activity.RESULT_OK, null);
        close();
    }
}
