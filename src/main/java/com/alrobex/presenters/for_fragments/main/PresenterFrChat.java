/*
 * Runs the chat screen. It sends messages and loads message history through GraphqlSingleton,
 * searches Giphy for GIFs, and decides whether the smart-reply UI and its hint appear. Results
 * reach FrChat through updateStatus and hideHeaderProgress, or through the two listener
 * interfaces. Query subscriptions collect in mCompositeDisposable, while mDisposable tracks only
 * the latest send. mCurrentSearchGifUuid holds the token of the newest GIF search, and only that
 * search's results are delivered.
 */
package com.alrobex.presenters.for_fragments.main;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.dating.justmen.R;
import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.AddMessageMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.UserMessagesVariables;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Messages;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.UiUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PresenterFrChat extends PresenterBase {
    /**
     * The counter is static, so every instance shares it for the life of the process. It starts at
     * 1 and the test below is <= 3, so the hint is shown at most three times per process, whatever
     * the stored preference says.
     */
    private static int hintSmartReplyCounter = 1;

    private Disposable mDisposable;
    private InputMethodManager mInputMethodManager;
    private GPHApi mGiphyClient;
    private FrChat mFragment;

    public PresenterFrChat(FrChat fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
        mCompositeDisposable = new CompositeDisposable();
        mGiphyClient = new GPHApiClient(getActivity().getString(R.string.giphy_api_key));
    }

    /**
     * True only when remote config enables smart replies and FlavorUtils.isAlrobexFlavor() also
     * holds.
     */
    public boolean isShowSmartReply() {
        return mFirebaseRemoteConfigManager.isShowSmartReply()
                && FlavorUtils.isAlrobexFlavor();
    }

    /**
     * Each true result changes state: it bumps the static counter and asks mDefPrefs to increment
     * its stored counter, so a call made only to check the state uses up one showing. Trace: with
     * the counter at 1, 2 and 3 the call returns true and leaves it at 4, and after that it
     * returns false until the process restarts.
     */
    public boolean isShowHintSmartReply() {
        if (mDefPrefs.isShowHintSmartReply()
                && PresenterFrChat.hintSmartReplyCounter <= 3) {
            PresenterFrChat.hintSmartReplyCounter++;
            mDefPrefs.incrementHintSmartReplyCounter();
            return true;
        }

        return false;
    }

    public void sendChatMessage(String id, String text, String attachmentUrl) {
        // CompositeDisposable.delete removes the previous send's disposable without disposing it,
        // so an earlier send still in flight is not cancelled. mDisposable is then replaced by the
        // new send's disposable.
        removeSubscription();
        GraphqlSingleton.mutation(new ObserverBase(this, new AddMessageMutation(id, text, attachmentUrl)) {

            @Override
            public void onNext(GraphqlData graphqlData) {
                mFragment.updateStatus(true);
            }

            @Override
            public void onError(Exception e) {
                mFragment.updateStatus(false);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mDisposable = d;
                mCompositeDisposable.add(mDisposable);
            }
        });

        // The analytics event is logged as soon as the mutation is issued, before its outcome is
        // known and whether or not it succeeds.
        AnalyticsUtils.sendMessage();
    }

    private void onMessageSent(Object json) throws Exception {
        mFragment.updateStatus(true);
    }

    private void removeSubscription() {
        if (mCompositeDisposable.size() > 0 && mDisposable != null) {
            mCompositeDisposable.delete(mDisposable);
        }
    }

    /**
     * Loads one page of this chat starting at cursor and merges it into the passed profile object
     * before calling hideHeaderProgress.
     */
    public void getUserMessages(PeopleAroundProfile profile, String cursor) {
        GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.get_user_messages, new UserMessagesVariables(profile.getId(), cursor))) {
            // Each call creates a new observer, so this stays 0 if the request fails before a page
            // arrives, and onError then reports zero messages.
            private int mMessagesSize;

            @Override
            public void onError(Exception e) {
                mFragment.hideHeaderProgress(false, mMessagesSize);
            }

            @Override
            public void onNext(GraphqlData graphqlData) {
                PeopleAroundProfile fullProfile = gson.fromJson(gson.toJsonTree(graphqlData.node), PeopleAroundProfile.class);
                ProfileViewerRelated viewerRelated = fullProfile.getViewerRelated();
                Messages messages = viewerRelated.getMessages();
                // The global counters take only the change from the chat's own unread count, which
                // addMessagesNodes then replaces, so each page adds no more than is new.
                if (messages.getUnreadCount() != null) {
                    // Example: the server reports 5 unread and the local profile held 2, so both
                    // global counters rise by 3. If the server count is lower than the local one,
                    // added is negative and the counters drop.
                    int added = messages.getUnreadCount() - profile.getViewerRelated().getMessages().getUnreadCount();
                    Data.PROFILE.getCounters().newMessagesCount += added;
                    Data.PROFILE.getCounters().newNotificationsCount += added;
                }

                profile.addMessagesNodes(messages);

                AcMain activity = (AcMain) getActivity();
                if (activity != null) {
                    activity.getNavigation().updateNotificationsCounters();
                    activity.updateBadge();
                }

                // Counts only the edges of the page just received, not the merged history.
                mMessagesSize = viewerRelated.getMessages().getEdges().size();

                mFragment.hideHeaderProgress(true, mMessagesSize);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }
        });
    }

    private String mCurrentSearchGifUuid;

    public void searchGifs(String query, OnSearchGifsCompletelyListener listener) {
        // Each call gets a fresh token, so the check inside the callback drops a slower reply to
        // an earlier query.
        String searchGifUuid = mCurrentSearchGifUuid = UUID.randomUUID().toString();
        // Asks for up to 40 GIFs with rating pg13, in the language of the current keyboard.
        mGiphyClient.search(query, MediaType.gif, 40, null, RatingType.pg13, getLangType(), (response, e) -> {
                    // Ignore results of a search that has been superseded by a newer one
                    if (searchGifUuid.equals(mCurrentSearchGifUuid)) {
                        List<AdapterItem> items = new ArrayList<>();
                        // On an error or an empty response the listener still gets an empty list,
                        // so the old results are replaced.
                        if (response != null && response.getData() != null) {
                            List<Media> data = response.getData();
                            List<Image> images = new ArrayList<>(data.size());
                            for (Media gifImage : data) {
                                images.add(gifImage.getImages().getFixedHeight());
                            }
                            items.addAll(UiUtils.convertToAdapterItems(images));
                        }

                        listener.onSearchGifsCompletely(items);
                    }
                }
        );
    }

    /**
     * Turns the current keyboard subtype's locale into a tag, for example en_US becomes en-US. It
     * then returns the first LangType, in declaration order, whose string is a prefix of that tag.
     * It returns null when there is no input method service, no subtype or no match.
     */
    private LangType getLangType() {
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (mInputMethodManager != null) {
            InputMethodSubtype inputMethodSubtype = mInputMethodManager.getCurrentInputMethodSubtype();
            if (inputMethodSubtype != null) {
                String locale = inputMethodSubtype.getLocale().replaceAll("_", "-");
                for (LangType langType : LangType.values()) {
                    if (locale.startsWith(langType.toString())) {
                        return langType;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Delivers the URL and size of the downsized rendition. On an error or an empty response the
     * listener is never called.
     */
    public void searchGifById(String gifId, OnSearchGifCompletelyListener listener) {
        mGiphyClient.gifById(gifId, (response, e) -> {
            if (response != null && response.getData() != null) {
                Image image = response.getData().getImages().getDownsized();
                listener.onSearchGifCompletely(image.getGifUrl(), image.getWidth(), image.getHeight());
            }
        });
    }

    public interface OnSearchGifsCompletelyListener {
        void onSearchGifsCompletely(List<AdapterItem> data);
    }

    public interface OnSearchGifCompletelyListener {
        void onSearchGifCompletely(String url, int width, int height);
    }
}
