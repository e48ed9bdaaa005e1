/*
 * Shows the detail page for one event passed in through arguments: photo, name, free and popular
 * flags, an interested toggle, sharing, a date range, a location that opens a map app, a link row
 * and a description. onCreate reads the event and reason from arguments. It must run before
 * onViewCreated, because every init step there reads mEventsEdge. A scroll listener cross-fades
 * two toolbars as the photo scrolls out of view. Toggling interest updates the view, the
 * interesting list in EventsManager and the presenter together. The date text comes from a
 * locale-dependent pattern passed to DateFormatter.
 */
package com.alrobex.fragments.main.events;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.google.android.material.appbar.AppBarLayout;
import com.alrobex.constants.Constants;
import com.alrobex.constants.EventsManager;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsViewerRelated;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.DateFormatter;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.UiUtils;

import java.util.Calendar;
import java.util.Locale;

public class FrEventInformation extends FrBase {

    /**
     * Packs the event and reason into the argument bundle under the same keys onCreate reads back;
     * fragment arguments are kept when the platform re-creates the fragment.
     */
    public static FrEventInformation getInstance(EventsEdge eventsEdge, Constants.EventsReasonValue eventsReasonValue) {
        Bundle args = new Bundle();
        args.putParcelable("event_edge", eventsEdge);
        args.putSerializable("events_reason_value", eventsReasonValue);
        FrEventInformation fragment = new FrEventInformation();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * App bar holding the top toolbar; it starts invisible and fades in as the page scrolls.
     */
    private AppBarLayout mAppBarLayout;
    /**
     * Transparent toolbar over the photo; inside the fade range its alpha is the complement of
     * mAppBarLayout's.
     */
    private Toolbar mToolbarUnder;
    private EventsEdge mEventsEdge;
    /**
     * Passed to the presenter when the event is marked interesting.
     */
    private Constants.EventsReasonValue mEventsReasonValue;
    private PresenterBase mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());

        // getArguments() is assumed non-null, so the fragment has to be created through
        // getInstance.
        mEventsEdge = getArguments().getParcelable("event_edge");
        mEventsReasonValue = (Constants.EventsReasonValue) getArguments().getSerializable("events_reason_value");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, R.layout.fr_event_information);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbarUnder(view);
        initToolbarAbove(view);
        initScrollView(view);

        initPhoto(view);
        initFree(view);
        initPopular(view);
        initName(view);
        initInterested(view);
        initShare(view);

        initDateTime(view);
        initLocation(view);

        initEventWeb(view);

        initDescription(view);
    }

    private void initToolbarUnder(View view) {
        mToolbarUnder = view.findViewById(R.id.toolbar_under);
        mToolbarUnder.setTransparentMode();
    }

    private void initToolbarAbove(View view) {
        mAppBarLayout = view.findViewById(R.id.app_bar_layout);
        // Hidden at first so only the transparent toolbar shows over the photo until the scroll
        // listener fades this one in.
        mAppBarLayout.setAlpha(0);

        Toolbar toolbar = view.findViewById(R.id.toolbar_above);
        toolbar.setTitle(mEventsEdge.getNode().getName());
    }

    private void initScrollView(View view) {
        // Photo height is read once, while the status bar and toolbar heights are read again on
        // each scroll event.
        int photoHeight = getDimensionPixelOffset(R.dimen.event_info_photo_height);

        ((NestedScrollView) view.findViewById(R.id.scroll_view)).setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    int statusBarHeight = UiUtils.getStatusBarHeight(getActivity());
                    int toolbarHeight = getDimensionPixelOffset(R.dimen.toolbar_height);
                    int offset = UiUtils.convertDpToPx(12);

                    // The fade covers the last 12 dp of scrolling before the scroll reaches photo
                    // height minus status bar and toolbar. With a 300 px photo, a 24 px status
                    // bar, a 56 px toolbar and a 12 px offset, start is 208 and end is 220;
                    // scrollY 214 gives an alpha of 6/12 = 0.5 for both toolbars.
                    int startScrollPosition = photoHeight - statusBarHeight - toolbarHeight - offset;
                    int endScrollPosition = photoHeight - statusBarHeight - toolbarHeight;

                    if (scrollY < startScrollPosition) {
                        mAppBarLayout.setAlpha(0);
                        mToolbarUnder.setAlpha(1);
                    } else if (scrollY <= endScrollPosition) {
                        // The float cast avoids integer division, which would give only 0 or 1.
                        float alpha = (scrollY - startScrollPosition) / (float) (endScrollPosition - startScrollPosition);
                        mAppBarLayout.setAlpha(alpha);
                        mToolbarUnder.setAlpha(Math.abs(1 - alpha));
                    } else {
                        mAppBarLayout.setAlpha(1);
                        mToolbarUnder.setAlpha(0);
                    }
                });
    }

    private void initPhoto(View view) {
        ImageView photo = view.findViewById(R.id.event_info_photo);
        ImageUtils.setImageByUrl(mEventsEdge.getNode().getLogo(), photo);
    }

    private void initPopular(View view) {
        // GONE removes the label from layout, so it takes no space when the event is not popular.
        view.<TextView>findViewById(R.id.event_info_popular).setVisibility(mEventsEdge.getNode().getPopular() ? View.VISIBLE : View.GONE);
    }

    private void initFree(View view) {
        view.<TextView>findViewById(R.id.event_info_free).setVisibility(mEventsEdge.getNode().getFree() ? View.VISIBLE : View.GONE);
    }

    private void initName(View view) {
        view.<TextView>findViewById(R.id.event_info_name).setText(mEventsEdge.getNode().getName());
    }

    private void initInterested(View view) {
        EventsViewerRelated viewerRelated = mEventsEdge.getNode().getViewerRelated();

        TextView interested = view.findViewById(R.id.event_info_interested);
        interested.setTag(viewerRelated);
        // Selection starts as the inverse of the stored flag, so the toggleInterested call below
        // flips it back and applies the matching colour and icon.
        interested.setSelected(!viewerRelated.getInterested());
        // Clicks pass the event, so the change is also stored in EventsManager and sent to the
        // presenter.
        interested.setOnClickListener(v -> toggleInterested(interested, mEventsEdge));
        // With a null edge only the view and the tag object change; there is no list or presenter
        // call.
        toggleInterested(interested, null);
    }

    /**
     * Flips the state based on isSelected and writes the new flag into the EventsViewerRelated
     * stored as the view's tag by initInterested. With a non-null edge it also adds or removes the
     * edge in the INTERESTING list from EventsManager and asks the presenter to add or remove the
     * event by id.
     */
    private void toggleInterested(TextView v, EventsEdge eventsEdge) {
        EventsViewerRelated viewerRelated = (EventsViewerRelated) v.getTag();

        if (!v.isSelected()) {
            viewerRelated.setInterested(true);
            v.setSelected(true);
            v.setTextColor(Color.parseColor("#24A2F6"));
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_event_button_interested_on_18dp, 0, 0, 0);

            if (eventsEdge != null) {
                EventsManager.addEventsEdge(eventsEdge, EventsManager.getEventsByType(Constants.EventArgTypeEnum.INTERESTING));
                // The add call also sends EVENT_PAGE and the reason from arguments; the remove
                // call below sends only the id.
                mPresenter.addEventToInteresting(eventsEdge.getNode().getId(), Constants.EventsTypeValue.EVENT_PAGE, mEventsReasonValue);
            }
        } else {
            viewerRelated.setInterested(false);
            v.setSelected(false);
            v.setTextColor(Color.parseColor("#747474"));
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_event_button_interested_off_18dp, 0, 0, 0);

            if (eventsEdge != null) {
                EventsManager.removeEventsEdge(eventsEdge, EventsManager.getEventsByType(Constants.EventArgTypeEnum.INTERESTING));
                mPresenter.removeEventFromInteresting(eventsEdge.getNode().getId());
            }
        }
    }

    private void initShare(View view) {
        view.<TextView>findViewById(R.id.event_info_share).setOnClickListener(v ->
                UiUtils.showEventShareChooser(getActivity(), mEventsEdge.getNode()));
    }

    private void initDateTime(View view) {
        ViewGroup dateTime = view.findViewById(R.id.parameter_date_time);
        // Sets a 72 dp minimum height, converted to pixels for the screen density.
        dateTime.setMinimumHeight(UiUtils.convertDpToPx(72));

        ((TextView) dateTime.findViewById(R.id.header)).setText(R.string.events_info_header_date_time);
        ((TextView) dateTime.findViewById(R.id.value)).setText(getDateTime());
        ((ImageView) dateTime.findViewById(R.id.arrow)).setVisibility(View.GONE);
    }

    private void initLocation(View view) {
        ViewGroup location = view.findViewById(R.id.parameter_location);
        location.setMinimumHeight(UiUtils.convertDpToPx(72));
        // Tapping the location row opens a map app through startGeoApp.
        location.setOnClickListener((v) -> startGeoApp());

        ((TextView) location.findViewById(R.id.header)).setText(R.string.events_info_header_location);
        ((TextView) location.findViewById(R.id.value)).setText(getLocation());
    }

    /**
     * Builds a geo URI centred at 0,0 whose query is the event's latitude and longitude, followed
     * by the location text in parentheses. For example, latitude 10.5 and longitude -3 give
     * "geo:0,0?q=10.5,-3(label)". The activity starts only when the fragment is attached and an
     * installed app resolves the intent; otherwise the tap does nothing.
     */
    private void startGeoApp() {
        String uri = "geo:" + "0,0" + "?q=" + mEventsEdge.getNode().getLatitude() + "," + mEventsEdge.getNode().getLongitude() + "(" + getLocation() + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Joins the address lines, city, region and country with ", ", skipping null or empty parts so
     * no leading or doubled separators appear. For example, with only address2 "A" and city "C"
     * set, the result is "A, C"; with all parts empty it is "". getCity() must not be null.
     */
    private String getLocation() {
        String result = "";

        String address1 = mEventsEdge.getNode().getAddress1();
        String address2 = mEventsEdge.getNode().getAddress2();
        String city = mEventsEdge.getNode().getCity().getName();
        String region = mEventsEdge.getNode().getCity().getRegionName();
        String country = mEventsEdge.getNode().getCity().getCountryName();

        if (!TextUtils.isEmpty(address1)) {
            result += address1;
        }

        if (!TextUtils.isEmpty(address2)) {
            result += (result.isEmpty() ? "" : ", ") + address2;
        }

        if (!TextUtils.isEmpty(city)) {
            result += (result.isEmpty() ? "" : ", ") + city;
        }

        if (!TextUtils.isEmpty(region)) {
            result += (result.isEmpty() ? "" : ", ") + region;
        }

        if (!TextUtils.isEmpty(country)) {
            result += (result.isEmpty() ? "" : ", ") + country;
        }

        return result;
    }

    private void initEventWeb(View view) {
        ViewGroup eventWeb = view.findViewById(R.id.parameter_event_web);
        // Tapping opens FrEventWeb for the same event; the row's text reads register for free
        // events and buy tickets otherwise.
        eventWeb.setOnClickListener(v -> openFragment(FrEventWeb.getInstance(mEventsEdge)));

        ((TextView) eventWeb.findViewById(R.id.header)).setVisibility(View.GONE);
        ((TextView) eventWeb.findViewById(R.id.value)).setText(mEventsEdge.getNode().getFree() ? R.string.events_info_register_event : R.string.events_info_buy_tickets);
        // With the header and divider hidden, the row shows only its single value line.
        eventWeb.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void initDescription(View view) {
        view.<TextView>findViewById(R.id.description).setText(mEventsEdge.getNode().getDescription());
    }

    /**
     * Formats the start with the full pattern, then adds " - " and the end. The end uses only the
     * time pattern when both fall on the same calendar day in the default time zone. An endDate of
     * 0 means there is no end: only the start is shown, and only the start year decides whether
     * the year appears.
     */
    private String getDateTime() {
        String format;
        long startDate = mEventsEdge.getNode().getStartDtInMillis();
        long endDate = mEventsEdge.getNode().getEndDtInMillis();

        Calendar currentCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startDate);
        endCalendar.setTimeInMillis(endDate);

        int startYear = startCalendar.get(Calendar.YEAR);
        int startMonth = startCalendar.get(Calendar.MONTH);
        int startDay = startCalendar.get(Calendar.DATE);
        int endYear = endCalendar.get(Calendar.YEAR);
        int endMonth = endCalendar.get(Calendar.MONTH);
        int endDay = endCalendar.get(Calendar.DATE);

        boolean isOneDay = startYear == endYear && startMonth == endMonth && startDay == endDay;

        boolean isNeedYear;
        // The year is shown when the start or the end falls outside the current year.
        if (endDate != 0) {
            isNeedYear = currentCalendar.get(Calendar.YEAR) != startCalendar.get(Calendar.YEAR)
                    || currentCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR);
        } else {
            isNeedYear = currentCalendar.get(Calendar.YEAR) != startCalendar.get(Calendar.YEAR);
        }

        String year = "";

        if (isNeedYear) {
            year = " yyyy";
        }

        String dateFormat;
        String at;
        String timeFormat;

        // Chooses by default language a date pattern, a quoted linking word (so the formatter
        // keeps it as literal text) and 12- or 24-hour time. For one-day events the linking word
        // is left out.
        switch (Locale.getDefault().getLanguage()) {
            case "en":
                at = isOneDay ? "" : " 'at'";
                // US English puts the month before the day and uses 12-hour time with AM/PM; other
                // English locales fall through to day-month order and 24-hour time.
                if (Locale.getDefault().getCountry().equalsIgnoreCase("US")) {
                    timeFormat = "h:mm a";
                    dateFormat = "EEE, MMM d,";
                    break;
                }
                timeFormat = "H:mm";
                dateFormat = "EEE, d MMM";
                break;
            case "es":
                // Spanish and Portuguese put "de" before the year as well, giving for example "d
                // 'de' MMM 'de' yyyy".
                if (isNeedYear) {
                    year = " 'de'" + year;
                }
                at = isOneDay ? "" : " 'a la'";
                timeFormat = "h:mm a";
                dateFormat = "EEE, d 'de' MMM";
                break;
            case "pt":
                if (isNeedYear) {
                    year = " 'de'" + year;
                }
                at = isOneDay ? "" : " 'às'";
                timeFormat = "H:mm";
                dateFormat = "EEE, d 'de' MMM";
                break;
            case "de":
                at = isOneDay ? "" : " 'um'";
                timeFormat = "H:mm";
                dateFormat = "EEE, d. MMM";
                break;
            case "fr":
                at = isOneDay ? "" : " 'à'";
                timeFormat = "H:mm";
                dateFormat = "EEE. d MMM";
                break;
            case "tr":
                // Turkish never adds a linking word.
                at = "";
                timeFormat = "H:mm";
                dateFormat = "EEE, d MMM";
                break;
            // Java's Locale reports Indonesian with the language code "in".
            case "in":
                at = isOneDay ? "" : " 'pukul'";
                timeFormat = "H:mm";
                dateFormat = "EEE, d MMM";
                break;
            case "it":
                at = isOneDay ? "" : " 'alle'";
                timeFormat = "H:mm";
                dateFormat = "EEE, d MMM";
                break;
            // Any other language gets day-month order, 24-hour time and the English linking word.
            default:
                at = isOneDay ? "" : " 'at'";
                timeFormat = "H:mm";
                dateFormat = "EEE, d MMM";
                break;
        }

        // For example, en-US across several days in the current year gives "EEE, MMM d, 'at' h:mm
        // a"; Spanish outside the current year gives "EEE, d 'de' MMM 'de' yyyy 'a la' h:mm a".
        format = dateFormat + year + at + " " + timeFormat;

        String result = DateFormatter.formatDate(startDate, format);
        // an event within one day shows only the end time after the dash
        String secondPart = DateFormatter.formatDate(endDate, isOneDay ? timeFormat : format);
        // secondPart is computed even when endDate is 0, but it is then dropped.
        result += endDate != 0 ? " - " + secondPart : "";

        return result;
    }

}
