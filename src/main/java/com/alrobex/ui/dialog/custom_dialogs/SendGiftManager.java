/*
 * Builds and drives a send-gift dialog: a list of gifts for the recipient's sex with one selected,
 * a close button and a send button. The selected gift lives in mGift, seeded by getGifts with the
 * requested gift moved to the top. Sending needs VIP status or an elapsed gift cooldown, otherwise
 * a purchase screen opens. sendPendingGift updates the local profile, fires the GraphQL mutation
 * and reports through the listeners, with the server's answer arriving later.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.AdSendGift;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.SendGiftMutation;
import com.alrobex.models.Gift;
import com.alrobex.models.MessagesEdge;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.UserGift;
import com.alrobex.ui.dialog.DialogBuilder;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.ToastUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGiftManager extends DialogViewManagerBase {
    private Fragment mFragment;
    private PeopleAroundProfile mPeopleAroundProfile;
    private DialogBuilder mDialogBuilder;

    /**
     * Gift id to place first and preselect; if no gift matches, the first gift in config order is
     * preselected.
     */
    private String mInitialGiftId;
    /**
     * Currently selected gift; set when the list is built and on each item click, and read when
     * sending.
     */
    private Gift mGift;
    private Constants.GiftPropertyValue mGiftPropertyValue;

    /**
     * Called on every send, so it must be non-null.
     */
    private OnSendGiftListener mOnSendGiftListener;
    /**
     * Optional; when set it receives the mutation outcome and replaces the success toast.
     */
    private OnSendGiftRequestListener mOnSendGiftRequestListener;


    public SendGiftManager(Fragment fragment, DialogBuilder dialogBuilder, PeopleAroundProfile peopleAroundProfile, String giftId, Constants.GiftPropertyValue giftPropertyValue, OnSendGiftListener l) {
        super(fragment.getActivity());
        mFragment = fragment;
        mDialogBuilder = dialogBuilder;
        mPeopleAroundProfile = peopleAroundProfile;
        mInitialGiftId = giftId;
        mGiftPropertyValue = giftPropertyValue;
        mOnSendGiftListener = l;
    }

    public void setOnSendGiftRequestListener(OnSendGiftRequestListener onSendGiftRequestListener) {
        mOnSendGiftRequestListener = onSendGiftRequestListener;
    }

    @Override
    public View getCustomView() {
        // A new view and adapter are created on every call, and getGifts resets the selection to
        // the top gift.
        View view = getRootView(R.layout.dialog_send_gift);

        initSendGiftDialogClose(view);
        initSendGiftDialogRecycler(view);
        initSendGiftDialogButton(view);

        return view;
    }

    private void initSendGiftDialogClose(View converView) {
        ImageButton closeDialog = converView.findViewById(R.id.close_dialog);
        closeDialog.setOnClickListener(v -> mDialogBuilder.dismiss());
    }

    private void initSendGiftDialogRecycler(View convertView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);

        DraggableRecyclerView giftRecycler = convertView.findViewById(R.id.recycler_view);
        giftRecycler.setLayoutManager(linearLayoutManager);
        giftRecycler.setAdapter(getAdapter(linearLayoutManager));
    }

    private AdSendGift getAdapter(LinearLayoutManager linearLayoutManager) {
        List<Gift> giftList = getGifts();
        List adapterGiftList = UiUtils.convertToAdapterItems(giftList);

        AdSendGift adapterGift = new AdSendGift(adapterGiftList);
        // For an unchecked gift, the old checked index is found before the flags are cleared so
        // its row can be redrawn; e.g. moving from position 0 to 3 unchecks row 0's radio button
        // directly if that row is on screen, else asks the adapter to rebind it.
        adapterGift.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Gift>) (gift, view) -> {
            if (!gift.isChecked()) {
                int previousPosition = getPreviousPosition(giftList);
                uncheckAllGifts(giftList);
                gift.setChecked(true);
                RadioButton radioButton = view.findViewById(R.id.radio_button);
                radioButton.setChecked(true);

                if (previousPosition != -1) {
                    View previousView = linearLayoutManager.findViewByPosition(previousPosition);

                    if (previousView != null) {
                        radioButton = previousView.findViewById(R.id.radio_button);
                        radioButton.setChecked(false);
                    } else {
                        adapterGift.notifyItemChanged(previousPosition);
                    }
                }
            }
            // Runs for already-checked clicks too, so mGift follows the last tapped gift.
            mGift = gift;
        });
        return adapterGift;
    }

    private List<Gift> getGifts() {
        List<Gift> giftList = Data.APP_CONFIG.getGiftsBySex(mPeopleAroundProfile.getSex());
        List<Gift> newGiftList = new ArrayList<>(giftList.size());

        for (Gift gift : giftList) {
            newGiftList.add(new Gift(gift));
        }

        for (Gift gift : newGiftList) {
            // Removing inside the for-each is followed by break, so the iterator never advances
            // after the list changes.
            if (gift.getId().equals(mInitialGiftId)) {
                newGiftList.remove(gift);
                newGiftList.add(0, gift);
                break;
            }
        }

        // The top gift is preselected, e.g. the requested gift after the move; an empty list makes
        // get(0) throw.
        Gift gift = newGiftList.get(0);
        gift.setChecked(true);
        mGift = gift;
        return newGiftList;
    }

    private int getPreviousPosition(List<Gift> giftList) {
        for (int i = 0; i < giftList.size(); i++) {
            Gift gift = giftList.get(i);
            if (gift.isChecked()) {
                return i;
            }
        }
        return -1;
    }

    private void uncheckAllGifts(List<Gift> giftList) {
        for (Gift gift : giftList) {
            gift.setChecked(false);
        }
    }

    private void initSendGiftDialogButton(View convertView) {
        Button sendGiftButton = convertView.findViewById(R.id.send_gift);
        sendGiftButton.setOnClickListener(v -> {
            if (mFragment.isAdded()) {
                // Current time in epoch seconds, compared against the profile's next-gift time;
                // VIP profiles skip the check.
                int time = (int) (System.currentTimeMillis() / 1000);
                if (Data.PROFILE.getIsVip() || (time >= Data.PROFILE.getNextGiftDt().intValue())) {
                    sendPendingGift();
                } else {
                    // Opens a purchase screen for result instead; needs the activity to be an
                    // AcMain.
                    Fragment fragment = SystemUtils.getPurchaseFragment(((AcMain) mActivity).getPresenter(), 8, Constants.SubPurchasePropertyValue.UNLIM_GIFTS, true);
                    mActivity.openFragmentSingleForResult(fragment, 22);
                }
            }
            // The dialog closes on every tap, whether a gift was sent, a purchase opened or the
            // fragment was detached.
            mDialogBuilder.dismiss();
        });
    }

    /**
     * Local state changes before the server answers: the recipient's gift count is bumped and the
     * MessagesEdge from addMessage goes to mOnSendGiftListener at once, even if the mutation later
     * fails.
     */
    public void sendPendingGift() {
        String giftId = mGift.getId();
        saveGift(giftId);
        MessagesEdge messagesEdge = mPeopleAroundProfile.addMessage(null, giftId, null);

        sendGift();

        // Toast only when nobody listens for the request result; otherwise that listener reports
        // it.
        if (mOnSendGiftRequestListener == null) {
            showToast();
        }

        AnalyticsUtils.sendGift(mGift, mGiftPropertyValue);
        mOnSendGiftListener.onSendGift(messagesEdge);
    }

    private void showToast() {
        ToastUtils.showToast(mActivity, String.format(
                mActivity.getString(R.string.toast_send_gift),
                mPeopleAroundProfile.getNominativeCase()
        ), R.drawable.ic_toast_gift_40dp);
    }

    /**
     * Increments the count of an existing entry with this id, else appends a new entry with count
     * 1; e.g. sending the same gift twice yields one entry with count 2.
     */
    private void saveGift(String giftId) {
        List<UserGift> userGiftList = mPeopleAroundProfile.getGifts();
        boolean wasIncrement = false;

        for (UserGift userGift : userGiftList) {
            if (userGift.getId().equals(giftId)) {
                userGift.incrementCount();
                wasIncrement = true;
                break;
            }
        }

        if (!wasIncrement) {
            UserGift userGift = new UserGift();
            userGift.setId(giftId);
            userGift.setCount(1);
            userGiftList.add(userGift);
        }
    }

    /**
     * The gift id is read when the mutation is built, so a later selection change does not alter
     * this request.
     */
    private void sendGift() {
        GraphqlSingleton.mutation(new ObserverBase(((AcMain) mActivity).getPresenter(),
                new SendGiftMutation(mPeopleAroundProfile.getId(), mGift.getId())) {

            @Override
            public void onNext(GraphqlData graphqlData) {
                // Stores the server's new cooldown so the next send-button check uses it.
                Data.PROFILE.setNextGiftDt(graphqlData.sendGift.viewer.getProfile().getNextGiftDt());

                if (mOnSendGiftRequestListener != null) {
                    mOnSendGiftRequestListener.onSendGiftRequest(true);
                }
            }

            @Override
            public void onError(Exception e) {
                if (mOnSendGiftRequestListener != null) {
                    mOnSendGiftRequestListener.onSendGiftRequest(false);
                }
            }
        });
    }

    private void onSendGiftResult(Object result) throws Exception {
        mOnSendGiftRequestListener.onSendGiftRequest(true);
    }

    /**
     * Notified with the new message entry as soon as a gift is sent, before the server replies.
     */
    public interface OnSendGiftListener {
        void onSendGift(MessagesEdge messagesEdge);
    }

    public interface OnSendGiftRequestListener {
        void onSendGiftRequest(boolean success);
    }
}
