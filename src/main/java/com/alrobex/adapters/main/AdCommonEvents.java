/*
 * Shows events grouped under location headers, with event cards, header rows and a progress footer
 * chosen by view types 1, 7 and 2. It also serves a sticky header decoration: for any row it finds
 * the nearest header at or above it and binds that header's name into a floating view. Each event
 * card tracks the viewer's state. A "new" label is hidden and reported to the owning fragment once
 * the card is clicked or fully on screen during a scroll. An interested toggle updates both the
 * shared interesting events collection and the fragment. Card margins depend on whether the
 * neighbouring rows are headers.
 */
package com.alrobex.adapters.main;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.EventsManager;
import com.alrobex.fragments.main.pages.events.FrTabEventsBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.City;
import com.alrobex.models.Events;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsHeader;
import com.alrobex.models.EventsNode;
import com.alrobex.models.EventsViewerRelated;
import com.alrobex.ui.views.recycler_view.decorations.StickyHeaderItemDecoration;
import com.alrobex.utils.DateFormatter;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.UiUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AdCommonEvents extends AdRecyclerBase implements StickyHeaderItemDecoration.StickyHeaderListener {

    /**
     * The owning tab fragment is called back to open event details, mark events as viewed, add or
     * remove interesting events, and supply the activity for sharing.
     */
    private FrTabEventsBase mFragment;

    public AdCommonEvents(List<AdapterItem> items, FrTabEventsBase fragment) {
        super(items);
        this.mFragment = fragment;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View itmView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_event, parent, false);
                viewHolder = new ItemViewHolder(itmView);
                break;
            case 7:
                View headerItmView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_event_header, parent, false);
                viewHolder = new HeaderViewHolder(headerItmView);
                break;
            case 2:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_progress_linear_gray, parent, false);
                viewHolder = new AdRecyclerBase.ProgressViewHolder(footerView);
                break;

        }

        return viewHolder;
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks upward from the row until it reaches a header. If none is found down to row 0, the
        // result is still 0. With headers at rows 0 and 5, row 7 gives 5 and row 4 gives 0.
        int headerPosition = 0;
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // Unlike the header row inside the list, the floating copy shows its shadow and hides the
        // divider line.
        header.findViewById(R.id.shadow).setVisibility(View.VISIBLE);
        header.findViewById(R.id.line).setVisibility(View.GONE);
        EventsHeader item = (EventsHeader) getItem(headerPosition).getValue();
        fillHeaderData(((TextView) header.findViewById(R.id.location)), item);
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // The position must be in range, because getItemViewType indexes the list directly.
        return getItemViewType(itemPosition) == 7;
    }

    private void fillHeaderData(TextView location, EventsHeader value) {
        location.setText(value.getName());
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.item_common_event_header;
    }

    public class HeaderViewHolder extends ViewHolder<EventsHeader> {

        private TextView mLocation;
        private View mLine;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mLocation = itemView.findViewById(R.id.location);
            mLine = itemView.findViewById(R.id.line);
        }

        @Override
        public void fillData(EventsHeader value, int position) {
            // The divider line is hidden for a header at the top of the list.
            if (position == 0) {
                mLine.setVisibility(View.GONE);
            }
            fillHeaderData(mLocation, value);
        }
    }

    public class ItemViewHolder extends ViewHolder<EventsEdge> {

        private ViewGroup mClickableContainer;

        private TextView mNewEvent;
        private ImageView mPhoto;
        private TextView mDate;

        private TextView mFree;
        private TextView mPopular;

        private TextView mName;
        private TextView mAddress;

        private TextView mInterested;
        private TextView mShare;

        ItemViewHolder(View itemView) {
            super(itemView);
            mClickableContainer = itemView.findViewById(R.id.clickable_container);

            mPhoto = itemView.findViewById(R.id.photo);
            mDate = itemView.findViewById(R.id.date);
            mNewEvent = itemView.findViewById(R.id.new_event);

            mFree = itemView.findViewById(R.id.free);
            mPopular = itemView.findViewById(R.id.popular);

            mName = itemView.findViewById(R.id.name);
            mAddress = itemView.findViewById(R.id.address);

            mInterested = itemView.findViewById(R.id.interested);
            mShare = itemView.findViewById(R.id.share);
        }

        @Override
        public void fillData(EventsEdge value, int position) {
            EventsNode node = value.getNode();

            setItemMargins(position);

            // A click hides the new label right away before opening the details, so the event
            // counts as viewed on its first open.
            mClickableContainer.setOnClickListener(v -> {
                hideNewLabel(GestureEvent.CLICK);
                mFragment.openEventInformation(value);
            });
            ImageUtils.setImageByUrl(node.getLogo(), mPhoto);
            fillDate(node);
            fillNewEvent(node);
            mFree.setVisibility(node.getFree() ? View.VISIBLE : View.GONE);
            mPopular.setVisibility(node.getPopular() ? View.VISIBLE : View.GONE);

            mName.setText(node.getName());

            fillAddress(node);
            fillInterested(value);
            fillShare(node);
        }

        /**
         * Reads the node from the label's tag, so fillNewEvent must have run for this holder
         * first. It returns early once the event has a view time, so repeated clicks or scrolls do
         * not report it again.
         */
        public void hideNewLabel(GestureEvent gestureType) {
            EventsNode node = (EventsNode) mNewEvent.getTag();
            EventsViewerRelated viewerRelated = node.getViewerRelated();
            if (viewerRelated.getViewDt() != null)
                return;

            switch (gestureType) {
                case CLICK:
                    // The local view time is set before the fragment is told, so a later rebind or
                    // gesture already sees the event as seen.
                    viewerRelated.setViewDtInMillis(System.currentTimeMillis());
                    mNewEvent.setAlpha(0f);
                    mFragment.markEventsAsViewed(node);
                    break;
                case SCROLL:
                    // A scroll only counts when the whole card is on screen, and then the label
                    // fades out over 300 ms instead of vanishing at once.
                    if (isPhotoCompletelyVisible()) {
                        viewerRelated.setViewDtInMillis(System.currentTimeMillis());
                        mNewEvent.animate()
                                .alpha(0f)
                                .setDuration(300)
                                .start();
                        mFragment.markEventsAsViewed(node);
                    }
                    break;
            }
        }

        /**
         * Compares the container's on-screen rectangle with the full display. The bottom edge uses
         * top plus the view's full height rather than the visible bottom, so a card clipped by the
         * list fails. For example, a 400 px card whose visible area starts at 1800 on a 2000 px
         * screen reaches 2200, so the result is false.
         */
        private boolean isPhotoCompletelyVisible() {
            if (!mClickableContainer.isShown())
                return false;

            Resources resources = mClickableContainer.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();

            Rect screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
            Rect photo = new Rect();

            mClickableContainer.getGlobalVisibleRect(photo);

            return screen.contains(photo.left, photo.top, photo.right, photo.top + mClickableContainer.getHeight());
        }

        /**
         * Shows "now" while the current time lies between start and end. Otherwise it shows
         * "today" if the event starts today, and if not, a date in the form "MMM d". That form
         * gets " yyyy" added only when the event's start falls in a different calendar year from
         * the current one.
         */
        private void fillDate(EventsNode node) {
            String country = Locale.getDefault().getCountry();
            long startDate = node.getStartDtInMillis();
            Calendar calNow = Calendar.getInstance();
            long now = calNow.getTimeInMillis();
            Calendar calEvent = Calendar.getInstance();
            calEvent.setTimeInMillis(startDate);
            int yearNow = Calendar.getInstance().get(Calendar.YEAR);
            String eventDatePattern = "MMM d" + (calEvent.get(Calendar.YEAR) != yearNow ? " yyyy" : "");
            long endDate = node.getEndDtInMillis();
            String date;
            if (now >= startDate && now <= endDate) {
                date = mDate.getContext().getString(R.string.events_item_now);
            } else if (DateUtils.isToday(startDate)) {
                date = mDate.getContext().getString(R.string.events_item_today);
            } else {
                date = DateFormatter.formatDate(startDate, eventDatePattern);
            }

            mDate.setText(date);
        }

        private void fillNewEvent(EventsNode node) {
            // A null view time means unseen, so the label is fully opaque. The node is stored as
            // the tag that hideNewLabel reads.
            boolean isSeen = node.getViewerRelated().getViewDt() != null;
            float alpha = isSeen ? 0 : 1;
            mNewEvent.setAlpha(alpha);
            mNewEvent.setTag(node);
        }

        /**
         * Composite addresses join the non-empty address lines with commas and then append the
         * city name; an empty address1, address2 "Main St" and city "Paris" give "Main St, Paris".
         * Otherwise the text is "city, country", or just the country when the city name is empty.
         */
        private void fillAddress(EventsNode node) {
            String address = "";

            City city = node.getCity();
            String cityStr = city.getName();

            if (node.getUseCompositeAddress()) {
                String address1 = node.getAddress1();
                String address2 = node.getAddress2();

                if (!TextUtils.isEmpty(address1))
                    address = address1;

                if (!TextUtils.isEmpty(address2))
                    address += ((TextUtils.isEmpty(address) ? "" : ", ") + address2);

                address += ((TextUtils.isEmpty(address) ? "" : ", ") + cityStr);

                mAddress.setText(address);

            } else {
                String countryStr = city.getCountryName();

                address += ((cityStr + ((TextUtils.isEmpty(cityStr) ? "" : ", ")) + countryStr));

                mAddress.setText(address);
            }
        }

        private void fillInterested(EventsEdge value) {
            EventsNode node = value.getNode();
            EventsViewerRelated viewerRelated = node.getViewerRelated();
            mInterested.setTag(viewerRelated);
            // The selected state is set to the opposite of the stored flag on purpose:
            // toggleInterested(null) below flips it back while applying the colour and icon.
            // Passing null keeps this first render from touching the interesting collection or the
            // fragment. A stored true gives selected false, then the toggle gives selected true
            // and blue text.
            mInterested.setSelected(!viewerRelated.getInterested());
            mInterested.setOnClickListener(v -> {
                // A click passes the edge, so a user's toggle also updates the shared interesting
                // events and the fragment.
                toggleInterested(value);
            });
            toggleInterested(null);
        }

        private void toggleInterested(EventsEdge eventsEdge) {
            // The direction is decided by the view's selected state, not the stored flag, and the
            // viewer state comes from the tag set in fillInterested.
            EventsViewerRelated viewerRelated = (EventsViewerRelated) mInterested.getTag();
            if (!mInterested.isSelected()) {
                viewerRelated.setInterested(true);
                mInterested.setSelected(true);
                mInterested.setTextColor(Color.parseColor("#24A2F6"));
                mInterested.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_event_button_interested_on_18dp, 0, 0, 0);
                if (eventsEdge != null) {
                    // The edge goes into the shared interesting collection kept by EventsManager,
                    // and then the fragment is told.
                    Events eventsInteresting = EventsManager.getEventsByType(Constants.EventArgTypeEnum.INTERESTING);
                    EventsManager.addEventsEdge(eventsEdge, eventsInteresting);
                    mFragment.addEventToInteresting(eventsEdge);
                }
            } else {
                viewerRelated.setInterested(false);
                mInterested.setSelected(false);
                mInterested.setTextColor(Color.parseColor("#747474"));
                mInterested.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_event_button_interested_off_18dp, 0, 0, 0);
                if (eventsEdge != null) {
                    Events eventsInteresting = EventsManager.getEventsByType(Constants.EventArgTypeEnum.INTERESTING);
                    EventsManager.removeEventsEdge(eventsEdge, eventsInteresting);
                    mFragment.removeEventFromInteresting(eventsEdge);
                }
            }
        }

        private void fillShare(EventsNode node) {
            mShare.setOnClickListener(v -> UiUtils.showEventShareChooser(mFragment.getActivity(), node));
        }

        /**
         * Side margins are 8 dp. The top margin is 8 dp only when the row above is a header. The
         * bottom margin is 16 dp when the next row is a header and 8 dp otherwise, including the
         * last row. The row above is read without a bounds check, so a card must never sit at
         * position 0.
         */
        private void setItemMargins(int position) {

            int defaultMargin = UiUtils.convertDpToPx(8);

            int topMargin = 0;
            AdapterItem adapterItem = getItem(position - 1);
            if (adapterItem.getValue() instanceof EventsHeader) {
                topMargin = defaultMargin;
            }

            int bottomMargin = defaultMargin;
            if (position < getItemCount() - 1) {
                adapterItem = getItem(position + 1);
                if (adapterItem.getValue() instanceof EventsHeader) {
                    bottomMargin = UiUtils.convertDpToPx(16);
                }
            }

            // New params are set on every bind, so a recycled card's margins follow its current
            // neighbours.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(defaultMargin, topMargin, defaultMargin, bottomMargin);
            itemView.setLayoutParams(params);
        }

    }


    /**
     * Tells hideNewLabel how the card was seen, which decides whether the card must be fully
     * visible and whether the label fades.
     */
    public enum GestureEvent {
        // user drags finger above screen
        SCROLL,

        // user click
        CLICK
    }

}
