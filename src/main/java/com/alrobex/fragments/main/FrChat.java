/*
 * Shows a one-to-one chat with another profile: the message list, the empty-chat layouts that
 * explain why the two users can talk, the text and smart-reply input, a GIF search panel and a
 * gift dialog. Message state comes from the PeopleAroundProfile passed in the arguments. Its
 * viewer-related Messages object holds edges newest first. Each send path adds the message to that
 * model first. It then either shows the edge in the AdChat adapter or, if no adapter exists yet,
 * builds the recycler from the model. Sending, blocking, marking as read and GIF search go through
 * PresenterFrChat, which is created in onCreate and unsubscribed in onDestroy.
 */
package com.alrobex.fragments.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.dating.justmen.R;
import com.giphy.sdk.core.models.Image;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcMain;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.base.recycler.Item;
import com.alrobex.adapters.decorators.ChatMessageDecorator;
import com.alrobex.adapters.main.AdChat;
import com.alrobex.adapters.main.AdGiphy;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.FrBlocked;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.settings.FrSelectReason;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Answers;
import com.alrobex.models.ChatDate;
import com.alrobex.models.Counters;
import com.alrobex.models.Messages;
import com.alrobex.models.MessagesEdge;
import com.alrobex.models.MessagesNode;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.Profile;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.for_fragments.main.PresenterFrChat;
import com.alrobex.ui.dialog.DialogBuilder;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.dialog.custom_dialogs.SendGiftManager;
import com.alrobex.ui.views.MessageSender;
import com.alrobex.ui.views.SmartReplyHintView;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.GridItemDecoration;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.ToastUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import static android.app.Activity.RESULT_OK;

public class FrChat extends FrBase {

	/**
	 * Converted to pixels once, when the class loads. The GIF adapter gets this height minus the
	 * margin on both sides, so each item is 128dp - 2 * 4dp = 120dp tall.
	 */
	private static final int GIF_PANEL_HEIGHT_FULL = UiUtils.convertDpToPx(128);
	private static final int GIF_PANEL_ITEM_MARGIN = UiUtils.convertDpToPx(4);
	/**
	 * Cap on the shared interests written out by getBothLike; matches beyond it are only counted
	 * and summarised in a "more" suffix.
	 */
	private static final int LIKED_INTERESTS_VISIBLE_COUNT = 10;
	/**
	 * Static, but reassigned in every onCreate from the viewer's sex. It is the query used when
	 * the GIF panel opens and whenever the search box is emptied.
	 */
	private static String sSearchGifQueryDefault;

	/**
	 * Created only in initMessageSender, which runs only for non-support profiles.
	 */
	private MessageSender mMessageSender;

	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * Null until a message list is first built. Callers check it to choose between showing one new
	 * edge and building the recycler through checkLayoutsVisibility.
	 */
	private AdChat mAdapter;
	private PeopleAroundProfile mPeopleAroundProfile;
	private Toolbar mToolbar;

	private LinearLayoutManager mLinearLayoutManagerGif;
	private TextInputEditText mEditorSearchGif;
	private ImageView mCloseGifPanel;
	private ImageView mClearSearchGif;
	private AdGiphy mAdapterGiphy;
	private ViewGroup mRecyclerViewGifPanelContainer;
	private ViewGroup mEmptyMessagesTopLayout;
	private ViewGroup mEmptyMessagesReasonLayout;
	private PresenterFrChat mPresenter;
	private SendGiftManager mSendGiftManager;

	/**
	 * Both are filled in initSearchGifButton, and toggleGiphyPanel applies one or the other. The
	 * first is the layout as inflated; the second is the same layout with the GIF search row and
	 * panel visible.
	 */
	private ConstraintSet setHideGiphy;
	private ConstraintSet setShowGiphy;
	private ViewGroup mSearchGifLayout;
	private ViewGroup messageInput;

	private boolean mIsGifPanelOpened;
	/**
	 * Read from the "open_keyboardr" argument in initMessageSender; while it is false,
	 * upKeyboardWithDelay does nothing.
	 */
	private boolean mOpenKeyboard;
	private boolean mIsProfileSupport;

	private HorizontalScrollView smartReplyScrollView;
	private SmartReplyHintView smartReplyHintView;
	private FrameLayout smartReplyOverlay;
	/**
	 * True while the smart-reply hint has not been dismissed, so closing the GIF panel can show
	 * the hint again.
	 */
	private boolean isSmartReplyHintWasShowed;
	private ChipGroup chipGroup;


	/**
	 * Default entry point: no next-matches row, not the last daily match, keyboard opens and no
	 * pending message.
	 */
	public static FrChat getInstance(PeopleAroundProfile userProfile) {
		return getInstance(userProfile, false, false, true, null);
	}

	/**
	 * Same as the five-argument factory with the keyboard opening. It also sets a flag that makes
	 * getSubPurchasePropertyValue report DAILY_MATCHES for every purchase screen opened from this
	 * chat.
	 */
	public static FrChat getInstance(PeopleAroundProfile peopleAroundProfile, boolean showViewMatchesLayout, boolean isLastDailyMatchUser, String pendingMsgId) {
		FrChat fragment = getInstance(peopleAroundProfile, showViewMatchesLayout, isLastDailyMatchUser, true, pendingMsgId);

		Bundle args = fragment.getArguments();
		args.putBoolean("is_track_daily_matches_property_value", true);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Packs every option into the argument bundle read later by onCreate, onViewCreated and the
	 * init methods. When pendingMsgId is non-null, onViewCreated sends it as message text.
	 */
	public static FrChat getInstance(PeopleAroundProfile peopleAroundProfile, boolean showViewMatchesLayout, boolean isLastDailyMatchUser, boolean openKeyboard, String pendingMsgId) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("people_around_profile", peopleAroundProfile);
		bundle.putBoolean("show_view_matches_layout", showViewMatchesLayout);
		bundle.putBoolean("is_last_daily_match_user", isLastDailyMatchUser);
		bundle.putBoolean("open_keyboardr", openKeyboard);
		bundle.putString("pending_msg", pendingMsgId);
		FrChat frChat = new FrChat();
		frChat.setArguments(bundle);
		return frChat;
	}

	@Override
	public void onCreate(@Nullable Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		// The presenter must exist before onViewCreated, which asks it whether smart replies and
		// GIFs are offered.
		mPresenter = new PresenterFrChat(this);
		mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
		sSearchGifQueryDefault = Data.PROFILE.getSex().equals(Constants.Sex.male.toString()) ? "Wink" : "Flirting";
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return initView(inflater, R.layout.fr_chat);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// Support profiles get a read-only chat: no input, GIF or gift views, and a footer button
		// instead.
		mIsProfileSupport = Data.APP_CONFIG.isProfileSupport(mPeopleAroundProfile.getId());

		ConstraintLayout rootLayout = view.findViewById(R.id.root);

		initToolbar(rootLayout);
		messageInput=rootLayout.findViewById(R.id.messageInput);
		mSearchGifLayout = rootLayout.findViewById(R.id.search_gif_layout);

		if (!mIsProfileSupport) {
			initMessageSender(rootLayout);
			initViewNextMatchesLayout(rootLayout);
			initSearchGifButton(rootLayout);
			initSendGiftButton(rootLayout);
			initCloseGifPanelButton(rootLayout);
			initClearSearchGifButton(rootLayout);
			initSearchGifEditor(rootLayout);
			initRecyclerGif(rootLayout);

			mRecyclerViewGifPanelContainer = rootLayout.findViewById(R.id.recycler_container);
		} else {
			messageInput.setVisibility(View.GONE);
			mSearchGifLayout.setVisibility(View.GONE);

			// With the input row gone, the message list is tied to the bottom of the root and
			// given 56dp of bottom padding, so its last item can sit above the footer button.
			ConstraintSet cs = new ConstraintSet();
			cs.clone(rootLayout);
			cs.connect(R.id.recycler_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
			cs.applyTo(rootLayout);
			rootLayout.setClipToPadding(false);
			((RecyclerView) view.findViewById(R.id.recycler_view)).setPadding(0, 0, 0, UiUtils.convertDpToPx(56));
			initFooterButton(rootLayout);
		}

		// A chat with no displayed messages gets the explanation layouts. A pending message forces
		// the recycler instead, because a new edge is about to be added and shown.
		Messages messages = mPeopleAroundProfile.getViewerRelated().getMessages();
		String pendingMsgId = getArguments().getString("pending_msg");
		if (!messages.hasDisplayedMessages() && pendingMsgId == null) {
			initEmptyMessagesLayout(rootLayout);
		} else {
			initRecycler(rootLayout, messages.getDisplayedEdges());

			if (pendingMsgId != null) {
				sendMessage(pendingMsgId, null);
			}
		}

		// Smart replies are offered only while the conversation has no messages that count for
		// them, the presenter allows them, and no message is being sent from the arguments.
		if (!messages.hasMessagesForSmartReply() && mPresenter.isShowSmartReply() && getArguments().getString("pending_msg") == null) {
			initSmartReply(rootLayout);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Messages messages = mPeopleAroundProfile.getViewerRelated().getMessages();

		// Opening the chat reads its unread messages. The server is told, and both global counters
		// drop by the unread count: with 3 unread and counters at 10 and 12, they become 7 and 9.
		// The local count is then zeroed so a later resume does not subtract again.
		if (messages.getUnreadCount() > 0) {
			mPresenter.markChatsAsViewed(mPeopleAroundProfile.getId());

			Counters counters = Data.PROFILE.getCounters();
			counters.newMessagesCount -= messages.getUnreadCount();
			counters.newNotificationsCount -= messages.getUnreadCount();

			messages.setUnreadCount(0);

			updateNotificationsCounters();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the presenter's subscriptions before the fragment is destroyed.
		mPresenter.unsubscribeAll();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 18, 21, 42 and 31 are the request codes this class passes when it opens the
		// profile screen, the purchase screens, the blocked-user modal and the full-screen GIF
		// view.
		switch (requestCode) {
			case 18:
				// Back from the profile screen, the list or the reason layouts are refreshed from
				// the model.
				updateListMessages();

				if (!mIsProfileSupport) {
					showKeyboard();
				}

				break;

			case 21: {
				if (!mIsProfileSupport) {
					// Mode 2 is set when a smart-reply chip is picked; mode 1 is the plain typing
					// mode whose input is guarded in initMessageSender.
					int type = mMessageSender.getInputMode();

					switch (type) {
						case 2:
							upKeyboardWithDelay();

							// The smart reply that led to the purchase screen is sent now that the
							// purchase succeeded, and the input is then cleared. Without RESULT_OK
							// the text stays in the input.
							if (resultCode == RESULT_OK) {
								checkLayoutsVisibility(mPeopleAroundProfile.getViewerRelated().getMessages().getEdges());
								sendMessage(mMessageSender.getText(), null);
								mMessageSender.setText(null);
							}
							break;

						case 1:
							if (!mIsProfileSupport) {
								upKeyboardWithDelay();
							} else {
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							}
							break;
					}
				}
				break;
			}

			case 22:
				// After a successful purchase, VIP users get the gift that was waiting in
				// mSendGiftManager sent. The null check covers a result that arrives when no gift
				// dialog was opened here.
				if (resultCode == RESULT_OK) {
					if (Data.PROFILE.getIsVip() && mSendGiftManager != null) {
						mSendGiftManager.sendPendingGift();
					}
				}
				break;

			case 42:
				// The blocked-user modal targets this code, and its result unblocks the user
				// whatever the result code.
				blockUnblockUser(false);
				break;

			case 31:
				// Back from the full-screen GIF view.
				updateListMessages();
				showKeyboard();
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows the row of smart-reply chips above the input. A hint over a dimming overlay may be
	 * shown too; tapping the overlay or the hint's close button dismisses it.
	 */
	private void initSmartReply(View rootLayout) {
		smartReplyScrollView = rootLayout.findViewById(R.id.chips_container);
		smartReplyHintView = rootLayout.findViewById(R.id.smartReplyHint);
		smartReplyOverlay = rootLayout.findViewById(R.id.overlay);
		smartReplyScrollView.setVisibility(View.VISIBLE);

		// Over the next-matches row the chip row uses a flat colour; otherwise it uses a gradient
		// drawable. hideSmartReplyHint restores the same choice.
		if (getArguments().getBoolean("show_view_matches_layout")) {
			smartReplyScrollView.setBackgroundColor(Color.parseColor("#F7F7F7"));
		} else {
			smartReplyScrollView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.smart_reply_gradient));
		}

		if (mPresenter.isShowHintSmartReply()) {
			isSmartReplyHintWasShowed = true;
			smartReplyOverlay.setOnClickListener(view -> {
				isSmartReplyHintWasShowed = false;
				hideSmartReplyHint();
			});
			smartReplyHintView.setCloseListener(() -> {
				isSmartReplyHintWasShowed = false;
				hideSmartReplyHint();
			});

			showSmartReplyHint();
		}

		chipGroup = rootLayout.findViewById(R.id.chip_group);
		// Each chip child takes one of four random cues, so the chip group must hold at most four
		// chips and the config at least four cues.
		List<String> response = generateRandomSmartReplies(Data.APP_CONFIG.smartReplies);
		for (int i = 0; i < chipGroup.getChildCount(); i++) {
			((Chip) chipGroup.getChildAt(i)).setText(response.get(i));
		}

		// Picking a chip switches the sender to mode 2 and puts the cue in the input. Unchecking
		// reports NO_ID and empties the input.
		chipGroup.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId != View.NO_ID) {
				for(int i = 0; i<group.getChildCount(); i++) {
					if(group.getChildAt(i).getId() == checkedId) {
						Chip c = (Chip) chipGroup.getChildAt(i);
						mMessageSender.setInputMode(2);
						mMessageSender.setText(c.getText().toString());
						break;
					}
				}
			} else {
				mMessageSender.setText("");
			}
		});
	}

	private void hideSmartReply() {
		hideSmartReplyHint();
		if (smartReplyScrollView != null) {
			smartReplyScrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Lifts the hint, the chip row and the input to 6dp so they draw above the overlay, and clears
	 * the chip row's background while the hint shows.
	 */
	private void showSmartReplyHint() {
		smartReplyHintView.setZ(UiUtils.convertDpToPx(6));
		smartReplyScrollView.setZ(UiUtils.convertDpToPx(6));
		messageInput.setZ(UiUtils.convertDpToPx(6));
		smartReplyHintView.setVisibility(View.VISIBLE);

		smartReplyScrollView.setBackgroundColor(0);

		smartReplyOverlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Undoes showSmartReplyHint. The null check makes it a no-op when initSmartReply never ran,
	 * for example once the chat has messages.
	 */
	private void hideSmartReplyHint() {
		if (smartReplyHintView != null) {
			smartReplyHintView.setZ(UiUtils.convertDpToPx(0));
			smartReplyScrollView.setZ(UiUtils.convertDpToPx(0));
			messageInput.setZ(UiUtils.convertDpToPx(0));

			if (getArguments().getBoolean("show_view_matches_layout")) {
				smartReplyScrollView.setBackgroundColor(Color.parseColor("#F7F7F7"));
			} else {
				smartReplyScrollView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.smart_reply_gradient));
			}

			smartReplyHintView.setVisibility(View.GONE);

			smartReplyOverlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws four distinct cues by removing each pick from a copy, so the config list itself is not
	 * changed. With cues A to E a draw might give C, A, E, B. nextInt needs a positive bound, so a
	 * list with fewer than four cues throws on the draw that empties it.
	 */
	private List<String> generateRandomSmartReplies(List<String> cues) {
		List<String> availableCues = new ArrayList<>(cues);
		List<String> result = new ArrayList<>();
		Random rand = new Random();

		for(int i = 0; i < 4; i++) {
			int index = rand.nextInt(availableCues.size());
			result.add(availableCues.get(index));
			availableCues.remove(index);
		}

		return result;
	}

	//Show list of messages. Replace reason layout with recycler
	private void updateListMessages() {
		Messages messages = mPeopleAroundProfile.getViewerRelated().getMessages();

		// With no displayed messages, every reason row is hidden first, and initReasonLayout shows
		// again only the rows that still apply.
		if (!messages.hasDisplayedMessages()) {
			View view = getView();

			if (view != null) {
				view.findViewById(R.id.empty_messages_layout).setVisibility(View.GONE);
				view.findViewById(R.id.reason_interests_layout).setVisibility(View.GONE);
				view.findViewById(R.id.reason_liked_layout).setVisibility(View.GONE);
				view.findViewById(R.id.reason_winked_layout).setVisibility(View.GONE);
				view.findViewById(R.id.reason_answers_layout).setVisibility(View.GONE);
				view.findViewById(R.id.reason_faved_layout).setVisibility(View.GONE);

				initReasonLayout(view);
			}
		} else {
			List<MessagesEdge> messagesEdges = messages.getDisplayedEdges();
			checkLayoutsVisibility(messagesEdges);

			int lastVisibleItem = mLinearLayoutManager.findLastCompletelyVisibleItemPosition(); //It is counted before updating adapter
			int itemCount = mAdapter.getItemCount();

			updateAdapter(messagesEdges);

			// Auto-scrolls only if the user was already at the bottom. With 30 items and position
			// 29 fully visible, the list scrolls to show the new items; if the user had scrolled
			// up into history, the position is kept.
			if (lastVisibleItem == itemCount - 1) {
				scrollRecyclerToEnd();
			}
		}
	}

	/**
	 * Rebuilds the whole item list, separators and status included, and replaces the adapter
	 * contents.
	 */
	private void updateAdapter(List<MessagesEdge> messagesEdges) {
		List<Item> items = getAdapterItems(messagesEdges);
		mAdapter.swap(items);
	}

	private void initToolbar(View view) {
		mToolbar = view.findViewById(R.id.toolbar);
		// The toolbar photo and the "view profile" menu item both open FrUser. Which menu items
		// stay visible is settled by updateToolbarContextMenu.
		mToolbar.showCustomViewWithPhoto(mPeopleAroundProfile, view1 -> openUserFragment());

		mToolbar.showContextMenu(R.drawable.ic_context_menu_vertical_blue_24dp, R.menu.popup_chat, item -> {
			switch (item.getItemId()) {
				case R.id.popup_item_view_profile:
					openUserFragment();
					return true;

				case R.id.popup_item_block:
					blockUnblockUser(true);
					return true;

				case R.id.popup_item_unblock:
					blockUnblockUser(false);
					return true;

				case R.id.popup_item_upgrade:
					openSubscribeFragment();
					return true;

				case R.id.popup_item_send_gift:
					showSendGiftDialog();
					return true;
			}

			return false;
		});

		AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
		layoutParams.topMargin = 0;
		mToolbar.setLayoutParams(layoutParams);

		updateToolbarContextMenu();
	}

	/**
	 * Checks run in order: network first, then whether the viewer blocked this user (blocked
	 * modal), then whether this user blocked the viewer (FrBlocked screen).
	 */
	private void showSendGiftDialog() {
		hideKeyboard();

		if (NetworkUtils.isNetworkAvailable()) {
			ProfileViewerRelated profileViewerRelated = mPeopleAroundProfile.getViewerRelated();

			if (!profileViewerRelated.getBlocked()) {
				if (!profileViewerRelated.getUserBlockedViewer()) {

					DialogBuilder dialog = getDialogBuilder();
					// A sent gift edge is shown like a text message. If no adapter exists yet,
					// checkLayoutsVisibility builds the recycler from the model's displayed edges
					// instead.
					mSendGiftManager = new SendGiftManager(this, dialog, mPeopleAroundProfile, null, Constants.GiftPropertyValue.CHAT, edge -> {
						if (mAdapter == null) {
							Messages messages = mPeopleAroundProfile.getViewerRelated().getMessages();
							checkLayoutsVisibility(messages.getDisplayedEdges());
						} else {
							showMessage(edge, true);
						}
					});

					// The outcome of the gift request updates the status item under the last
					// message.
					mSendGiftManager.setOnSendGiftRequestListener(FrChat.this::updateStatus);
					dialog.setView(mSendGiftManager.getCustomView())
							.setDismissListener(dialogInterface -> {
								// The current time in epoch seconds is compared with the next
								// allowed gift time. The keyboard is raised again only for VIP
								// users or once that time has been reached.
								int currentDatetime = (int) (System.currentTimeMillis() / 1000);

								if (Data.PROFILE.getIsVip() || currentDatetime >= Data.PROFILE.getNextGiftDt()) {
									upKeyboardWithDelay();
								}
							})
							.showDialog();

				} else {
					openBlockedFragment();
				}
			} else {
				openBlockedModal();
			}
		} else {
			DialogShower.showCheckInternetDialog(getFragmentManager());
		}
	}

	/**
	 * Appends one edge with the right date separator. The adapter's last message, skipping a
	 * trailing status, is put in front of the new edge so addSeparators can tell whether the day
	 * changed. On the same day the result is [date, last, new], size 3, and only [new] is kept. On
	 * a new day it is [date, last, date, new], size 4, and [date, new] is kept.
	 */
	private void showMessage(MessagesEdge messagesEdge, boolean addStatus) {
		List<Item> adapterItems = new ArrayList<>();
		adapterItems.add(messagesEdge);

		List<Item> datesAndSystemMessages = mAdapter.getItems();

		if (mAdapter.getItemCount() > 0) {
			Item tempItem = mAdapter.getItems().get(mAdapter.getItemCount() - 1);
			Item lastMessage;

			if (tempItem instanceof Constants.MessageStatus) {
				lastMessage = mAdapter.getItems().get(mAdapter.getItemCount() - 2);
			} else {
				lastMessage = tempItem;
			}

			adapterItems.add(0, lastMessage);
			addSeparators(adapterItems);

			int size = adapterItems.size();
			switch (size) {
				case 3:
					adapterItems = adapterItems.subList(size - 1, size);
					break;

				case 4:
					adapterItems = adapterItems.subList(size - 2, size);
					break;
			}

		} else {
			addSeparators(adapterItems);
		}

		// The viewer's own message gets an UNDEFINED status that replaces any earlier status. A
		// message from the other user only removes the trailing status, because the viewer's
		// message is no longer last.
		if (addStatus) {
			addStatus(datesAndSystemMessages, adapterItems);
		} else {
			if (mAdapter.getItemCount() > 0) {
				int lastItem = datesAndSystemMessages.size() - 1;

				if (datesAndSystemMessages.get(lastItem) instanceof Constants.MessageStatus) {
					mAdapter.removeItem(lastItem);
				}
			}
		}

		mAdapter.addItems(adapterItems);

		scrollRecyclerToEnd();

		// Moves the interlocutor to the top of the shared chat users list.
		People.getChatUsers().remove(mPeopleAroundProfile);
		People.getChatUsers().add(0, mPeopleAroundProfile);
	}

	private void addStatus(List<Item> items, List<Item> adapterItems) {
		if (!items.isEmpty()) {
			Item item = items.get(items.size() - 1);
			if (item instanceof MessagesEdge) {
				addAdapterItemUndefined(adapterItems);
			} else if (item instanceof Constants.MessageStatus) {
				// The status moves from the viewer's previous message to the new one.
				mAdapter.removeItem(items.size() - 1);
				addAdapterItemUndefined(adapterItems);
			}

		} else {
			addAdapterItemUndefined(adapterItems);
		}
	}

	private void addAdapterItemUndefined(List<Item> adapterItems) {
		adapterItems.add(Constants.MessageStatus.UNDEFINED);
	}

	private void scrollRecyclerToEnd() {
		mLinearLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
	}

	/**
	 * Updates the local flag and the shared blocked list before the request goes out, so the menu
	 * and later send checks see the change at once. blockedUsersCount moves by one in the same
	 * direction.
	 */
	private void blockUnblockUser(boolean blocked) {
		mPeopleAroundProfile.getViewerRelated().setBlocked(blocked);

		if (blocked) {
			People.getBlocked().add(mPeopleAroundProfile);
			mPresenter.blockUser(mPeopleAroundProfile, true);
			Data.PROFILE.getCounters().blockedUsersCount++;

		} else {
			People.getBlocked().remove(mPeopleAroundProfile);
			mPresenter.blockUser(mPeopleAroundProfile, false);
			Data.PROFILE.getCounters().blockedUsersCount--;
		}

		ToastUtils.showToast(getActivity(), blocked ? R.string.toast_block : R.string.toast_unblock, R.drawable.ic_toast_block_ubblock_40dp);
		updateToolbarContextMenu();
	}

	/**
	 * Collects the menu items to hide. For normal profiles these are whichever of block or unblock
	 * does not apply and, for VIP users, upgrade. Support profiles keep only "view profile".
	 */
	private void updateToolbarContextMenu() {
		List<Integer> notVisibleResIds = new ArrayList<>();

		if (!mIsProfileSupport) {
			notVisibleResIds.add(mPeopleAroundProfile.getViewerRelated().getBlocked() ? R.id.popup_item_block : R.id.popup_item_unblock);

			if (Data.PROFILE.getIsVip()) {
				notVisibleResIds.add(R.id.popup_item_upgrade);
			}

		} else {
			notVisibleResIds.add(R.id.popup_item_send_gift);
			notVisibleResIds.add(R.id.popup_item_unblock);
			notVisibleResIds.add(R.id.popup_item_block);
			notVisibleResIds.add(R.id.popup_item_upgrade);
		}

		//If FrUser is already shown, hide menu item 'Profile'
		if (((AcBase) getActivity()).isUserFragmentFound(new FrUser())) {
			notVisibleResIds.add(R.id.popup_item_view_profile);

			if (Data.PROFILE.getIsVip()) {
				notVisibleResIds.add(R.id.popup_item_upgrade);
			}
		}

		mToolbar.setNotVisibleMenuResIds(notVisibleResIds);
	}

	/**
	 * Stacking from the end keeps a short conversation anchored at the bottom, next to the input.
	 * Support chats are listed from the top.
	 */
	private void initRecycler(View view, List<MessagesEdge> messagesEdges) {
		mLinearLayoutManager = new LinearLayoutManager(getActivity());

		if (!Data.APP_CONFIG.isProfileSupport(mPeopleAroundProfile.getId())) {
			mLinearLayoutManager.setStackFromEnd(true);
		}

		ChatMessageDecorator chatMessageDecorator = new ChatMessageDecorator();

		RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
		recyclerView.setVisibility(View.VISIBLE);
		recyclerView.setLayoutManager(mLinearLayoutManager);
		recyclerView.setAdapter(getAdapter(messagesEdges));
		recyclerView.addItemDecoration(chatMessageDecorator);
	}

	/**
	 * The adapter's callbacks are Kotlin functions, so each lambda returns Unit.INSTANCE.
	 */
	private AdChat getAdapter(List<MessagesEdge> messagesEdges) {
		mAdapter = new AdChat(this, mPresenter, mPeopleAroundProfile, people -> {
			openUserFragment();
			return Unit.INSTANCE;
		}, giphyFullUrls -> {
			hideKeyboard();
			openGifFullScreen(giphyFullUrls);
			return Unit.INSTANCE;
		});

		List<Item> adapterItems = getAdapterItems(messagesEdges);

		if (!adapterItems.isEmpty()) {
			mAdapter.addItems(adapterItems);
		}

		return mAdapter;
	}

	/**
	 * Displayed edges arrive newest first; reversing puts them oldest first, and then date
	 * separators and the newest message's status are added. For [m3 today, m2 today, m1 yesterday]
	 * the result is [date, m1, date, m2, m3], plus a status if the viewer sent m3.
	 */
	private List<Item> getAdapterItems(List<MessagesEdge> messagesEdges) {
		List<Item> adapterItems = new ArrayList<>(messagesEdges);
		Collections.reverse(adapterItems);
		addSeparators(adapterItems);
		addStatusWhenInitializing(messagesEdges, adapterItems);
		return adapterItems;
	}

	/**
	 * Inserts a ChatDate before the first message of each calendar day, walking the list oldest
	 * first. After an insert, i++ skips the new date so the loop goes on with the next message.
	 * The cast requires the list to hold only MessagesEdge items when this is called.
	 */
	private void addSeparators(List<Item> adapterItems) {
		Calendar calendar = Calendar.getInstance();
		int baseYear = -1;
		int baseMonth = -1;
		int baseDay = -1;
		long dtTimeStamp;
		int year;
		int month;
		int day;

		for (int i = 0; i < adapterItems.size(); i++) {
			dtTimeStamp = ((MessagesEdge) adapterItems.get(i)).getNode().getDtTimeStamp();
			calendar.setTimeInMillis(dtTimeStamp);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			if (year != baseYear || month != baseMonth || day != baseDay) {
				baseDay = day;
				baseYear = year;
				baseMonth = month;
				adapterItems.add(i, new ChatDate(dtTimeStamp));
				i++;
			}
		}
	}

	/**
	 * Runs after the separators are added, so the last item is the newest edge. A status is
	 * appended only if the viewer sent that edge: READ when it was viewed, DELIVERED otherwise.
	 */
	private void addStatusWhenInitializing(List<MessagesEdge> messagesEdges, List<Item> adapterItems) {
		if (!messagesEdges.isEmpty()) {
			MessagesEdge messagesEdge = (MessagesEdge) adapterItems.get(adapterItems.size() - 1);
			MessagesNode messagesNode = messagesEdge.getNode();
			if (messagesNode.getSenderId().equals(Data.PROFILE.getId())) {
				adapterItems.add(messagesNode.getViewed() ? Constants.MessageStatus.READ : Constants.MessageStatus.DELIVERED);
			}
		}
	}

	private boolean hasRecyclerHeaderProgress(List<Item> items) {
		if (items.size() == 0) {
			return false;
		}

		return items.get(0) instanceof AdRecyclerBase.Progress;
	}

	/**
	 * Called after older messages are fetched; the first item is removed as the loading row. The
	 * new edges are the last messagesLoadCount entries of the newest-first list: with 50 edges and
	 * 20 loaded, that is sublist(30, 50). They are reversed to oldest first, given separators and
	 * inserted at the top.
	 */
	public void hideHeaderProgress(boolean addItems, int messagesLoadCount) {
		mAdapter.getItems().remove(0);
		mAdapter.notifyItemRemoved(0);

		if (addItems) {
			List<MessagesEdge> messagesEdges = mPeopleAroundProfile.getViewerRelated().getMessages().getDisplayedEdges();
			List<Item> items = new ArrayList<>(messagesEdges.subList(messagesEdges.size() - messagesLoadCount, messagesEdges.size()));
			Collections.reverse(items);
			addSeparators(items);
			mAdapter.addItems(0, items);
		}
	}

	/**
	 * Chooses between two empty-chat layouts. initReasonLayout runs first and shows any reason
	 * rows. When reasons exist, or both special messages are present, the small top layout shows
	 * the wants-chat and match blocks separately. Otherwise the big-photo layout is used, with at
	 * most one of the two messages filling its title and description.
	 */
	private void initEmptyMessagesLayout(View view) {
		Messages messages = mPeopleAroundProfile.getViewerRelated().getMessages();
		MessagesEdge wantsChat = messages.getWantsChatMessage();
		MessagesEdge qmEdge = messages.getQmMessage();

		//If reason layout found return
		if (initReasonLayout(view) || (wantsChat != null && qmEdge != null)) { //Or if wants chat and qm are found
			if (wantsChat != null || qmEdge != null) {    //And at least one of these messages exists
				mEmptyMessagesTopLayout = view.findViewById(R.id.empty_messages_layout_top);
				mEmptyMessagesTopLayout.setVisibility(View.VISIBLE);

				ImageView topPhoto = mEmptyMessagesTopLayout.findViewById(R.id.top_layout_photo);
				setTopLayoutPhoto(topPhoto);

				if (wantsChat != null) { //Wants chat
					mEmptyMessagesTopLayout.findViewById(R.id.wants_chat_container).setVisibility(View.VISIBLE);
					TextView title = mEmptyMessagesTopLayout.findViewById(R.id.wants_chat_title);
					TextView description = mEmptyMessagesTopLayout.findViewById(R.id.wants_chat_description);
					initWantsChatLayout(title, description, null);
				}

				if (qmEdge != null) { //Qm
					mEmptyMessagesTopLayout.findViewById(R.id.matched_container).setVisibility(View.VISIBLE);
					TextView title = mEmptyMessagesTopLayout.findViewById(R.id.matched_title);
					TextView description = mEmptyMessagesTopLayout.findViewById(R.id.matched_description);
					initQmLayout(title, description, null, qmEdge);
				}
			}
			return;
		}

		mEmptyMessagesTopLayout = view.findViewById(R.id.empty_messages_layout_top_big_photo);
		mEmptyMessagesTopLayout.setVisibility(View.VISIBLE);

		ImageView photo = mEmptyMessagesTopLayout.findViewById(R.id.top_layout_photo);
		TextView title = mEmptyMessagesTopLayout.findViewById(R.id.empty_chat_title);
		TextView description = mEmptyMessagesTopLayout.findViewById(R.id.empty_chat_description);

		if (wantsChat != null) { //Wants chat
			initWantsChatLayout(title, description, photo);
		}

		if (qmEdge != null) { //Qm
			initQmLayout(title, description, photo, qmEdge);
		}
	}

	private void initWantsChatLayout(TextView title, TextView description, @Nullable ImageView photo) {
		// A null photo means the caller's layout has already set its photo through
		// setTopLayoutPhoto.
		if (photo != null) {
			setTopLayoutPhoto(photo);
		}

		String wantChatTitle = getString(R.string.chat_empty_messages_wants_chat_title, mPeopleAroundProfile.getNominativeCase());
		title.setText(wantChatTitle);
		String wantChatDescription = getString(R.string.chat_empty_messages_wants_chat_description, mPeopleAroundProfile.getDativeCase().toLowerCase());
		description.setText(wantChatDescription);
	}

	private void initQmLayout(TextView title, TextView description, @Nullable ImageView photo, MessagesEdge qmEdge) {
		if (photo != null) {
			setTopLayoutPhoto(photo);
		}

		String qmTitle = getString(R.string.chat_empty_messages_qm_title, mPeopleAroundProfile.getFirstName());
		title.setText(qmTitle);
		String qmDescription = getFormatArg(qmEdge);
		description.setText(qmDescription);

	}

	/**
	 * Builds the "matched" line. Same calendar day gives the "today" string. Otherwise days are
	 * truncated, so 3.5 days gives 3 with the plural format, and 30 hours gives 1 with the
	 * singular format.
	 */
	private String getFormatArg(MessagesEdge edge) {
		long dtTimeStamp = edge.getNode().getDtTimeStamp();
		Calendar calendar = Calendar.getInstance();
		long currentTime = calendar.getTimeInMillis();

		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.setTimeInMillis(dtTimeStamp);

		if (calendar.get(Calendar.YEAR) == currentYear
				&& calendar.get(Calendar.MONTH) == currentMonth
				&& calendar.get(Calendar.DAY_OF_MONTH) == currentDay) {
			return getString(R.string.matched_today);

		} else {
			long timeDifference = currentTime - dtTimeStamp;
			long days = TimeUnit.DAYS.convert(timeDifference, TimeUnit.MILLISECONDS);
			return days > 1
					? getString(R.string.matched_n_days_ago, days)
					: getString(R.string.matched_n_day_ago, days);
		}
	}

	private void setTopLayoutPhoto(ImageView photo) {
		ImageUtils.setCircleImageForUserFace(getPhotoUrl(mPeopleAroundProfile.getPhotos()), photo, mPeopleAroundProfile.getSex());
	}

	/**
	 * Returns null when the profile has no main photo; the image loader then gets a null URL
	 * together with the sex.
	 */
	private String getPhotoUrl(Photos photos) {
		PhotosEdge photosEdge = photos.getMainPhotosEdge();
		String url = null;

		if (photosEdge != null) {
			url = photosEdge.getNode().getPhotoPreview().getUrl();
		}

		return url;
	}

	//Return true if reason layout is initialized
	private Boolean initReasonLayout(View view) {
		boolean hasReason = false;
		String bothLike = getBothLike();

		if (bothLike != null) { //Both like
			hasReason = true;
			initReasonInterests(view, bothLike);
		}

		ProfileViewerRelated profileViewerRelated = mPeopleAroundProfile.getViewerRelated();
		String name = mPeopleAroundProfile.getNominativeCase();

		if (profileViewerRelated.getUserLikedViewer()) { //Liked
			hasReason = true;
			initReasonLiked(view, name);
		}

		if (profileViewerRelated.getUserWinkedViewer()) {
			hasReason = true;
			initReasonWinked(view, name);
		}

		if (FlavorUtils.isAlrobexFlavor()) { //Questions
			Answers answers = mPeopleAroundProfile.getAnswersAll();
			if (answers != null) {
				Integer scoreSameAnswer = answers.getSameTotalCount();
				if (scoreSameAnswer != null && scoreSameAnswer > 0) {
					hasReason = true;
					initReasonAnswers(view, scoreSameAnswer);
				}
			}
		}

		if (profileViewerRelated.getUserFavedViewer()) {
			hasReason = true;
			initReasonFaved(view, name);
		}

		if (hasReason) {
			mEmptyMessagesReasonLayout = view.findViewById(R.id.empty_messages_layout);
			mEmptyMessagesReasonLayout.setVisibility(View.VISIBLE);

			String dativeCase = mPeopleAroundProfile.getDativeCase();
			TextView header = view.findViewById(R.id.reasons_header);
			header.setText(String.format(getString(R.string.chat_empty_messages_reasons_header), dativeCase));
		}

		return hasReason;
	}

	private void initReasonInterests(View view, String reason) {
		initReasonLayout(view, R.id.reason_interests_layout, R.id.reason_interests, R.string.chat_empty_messages_reason_interests, reason);
	}

	private void initReasonLiked(View view, String name) {
		initReasonLayout(view, R.id.reason_liked_layout, R.id.reason_liked, R.string.chat_empty_messages_reason_liked, name);
	}

	private void initReasonWinked(View view, String name) {
		initReasonLayout(view, R.id.reason_winked_layout, R.id.reason_winked, R.string.chat_empty_messages_reason_winked, name);
	}

	private void initReasonAnswers(View view, Integer scoreSameAnswer) {
		initReasonLayout(view, R.id.reason_answers_layout, R.id.reason_answers, R.string.chat_empty_messages_reason_answers, scoreSameAnswer);
	}

	private void initReasonFaved(View view, String name) {
		initReasonLayout(view, R.id.reason_faved_layout, R.id.reason_faved, R.string.chat_empty_messages_reason_faved, name);
	}

	/**
	 * Shows one reason row and fills its text by formatting the string resource with the given
	 * value.
	 */
	private void initReasonLayout(View view, @IdRes int reasonLayoutResId, @IdRes int reasonTextResId, @StringRes int reasonStringResId, Object object) {
		ViewGroup reasonLayout = view.findViewById(reasonLayoutResId);
		reasonLayout.setVisibility(View.VISIBLE);

		TextView reasonText = view.findViewById(reasonTextResId);
		String reason = String.format(getString(reasonStringResId), object);
		reasonText.setText(reason);
	}

	@Nullable
	private String getBothLike() {
		List<String> likedInterests = mPeopleAroundProfile.getInterests();

		if (likedInterests == null || likedInterests.isEmpty()) {
			return null;
		}

		StringBuilder stringBuilder = new StringBuilder();
		List<String> profileInterests = Data.PROFILE.getInterests();
		boolean foundLikedInterests = false;
		int likedInterestsCount = 0;

		for (String likedInterest : likedInterests) {
			for (String profileInterest : profileInterests) {
				if (likedInterest.equals(profileInterest)) {
					foundLikedInterests = true;
					likedInterestsCount++;

					if (likedInterestsCount > LIKED_INTERESTS_VISIBLE_COUNT) {
						break;
					}

					stringBuilder.append(Data.APP_CONFIG.getInterestTitleById(likedInterest));
					stringBuilder.append(", ");
					break;
				}
			}
		}

		if (!foundLikedInterests) {
			return null;
		}

		int itemsCount = likedInterestsCount - LIKED_INTERESTS_VISIBLE_COUNT;
		String interests = getStringFromBuilder(stringBuilder, ", ");

		if (itemsCount > 0) {
			String stringFormat = getString(R.string.chat_empty_messages_reason_interests_more);
			String stringMore = String.format(stringFormat, itemsCount);

			interests += stringMore;
		}

		return interests;
	}

	@Nullable
	private String getStringFromBuilder(StringBuilder stringBuilder, String divider) {
		if (stringBuilder.length() != 0) {
			return stringBuilder.substring(0, stringBuilder.toString().length() - divider.length());
		}
		return null;
	}

	//Initialize message enter
	private void initMessageSender(View view) {
		mMessageSender = view.findViewById(R.id.message_sender);
		mMessageSender.setBackgroundResource(0);
		mMessageSender.setFocus();
		// In mode 1, a non-VIP user who may not message this profile is stopped at the first typed
		// character: the text is cleared and the purchase screen opens.
		mMessageSender.setOnTextChangedListener((editable, type) -> {
			if (editable.length() > 0) {
				Profile profile = Data.PROFILE;
				ProfileViewerRelated profileViewerRelated = mPeopleAroundProfile.getViewerRelated();

				if (type == 1 && !profile.getIsVip() && !profileViewerRelated.getCanSendMessage()) {
					editable.clear();
					openSubscribeFragment();
				}
			}
		});
		// Blocked by the viewer opens the modal; blocked by the user opens FrBlocked. A mode 2
		// smart reply without messaging rights opens the purchase screen with request 21 and keeps
		// its text. onActivityResult sends that text after a successful purchase.
		mMessageSender.setOnSendClickListener((message, type) -> {
			if (message.isEmpty()) {
				return;
			}

			ProfileViewerRelated profileViewerRelated = mPeopleAroundProfile.getViewerRelated();

			if (!profileViewerRelated.getBlocked()) {
				if (!profileViewerRelated.getUserBlockedViewer()) {
					switch (type) {
						case 2:
							if (!Data.PROFILE.getIsVip() && !profileViewerRelated.getCanSendMessage()) {
								hideKeyboard();
								openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 1, Constants.SubPurchasePropertyValue.SMART_REPLY), 21);
							} else {
								if (NetworkUtils.isNetworkAvailable()) {
									sendMessage(message, null);
									mMessageSender.setText(null);
								} else {
									DialogShower.showCheckInternetDialog(getFragmentManager());
								}
							}
							break;

						case 1:
							if (NetworkUtils.isNetworkAvailable()) {
								// checkLayoutsVisibility may build the recycler from getView(), so
								// the send waits until a view exists.
								if (getView() != null) {
									checkLayoutsVisibility(profileViewerRelated.getMessages().getDisplayedEdges());
									sendMessage(message, null);
									mMessageSender.setText(null);
								}
							} else {
								DialogShower.showCheckInternetDialog(getFragmentManager());
							}
							break;
					}

				} else {
					openBlockedFragment();
				}

			} else {
				openBlockedModal();
			}
		});

		Bundle bundle = getArguments();
		// Must be read before upKeyboardWithDelay, which checks this flag.
		mOpenKeyboard = bundle.getBoolean("open_keyboardr");
		upKeyboardWithDelay();
	}

	private void openBlockedModal() {
		FrModalChatBlockedUser MatchNoMatchFragment = new FrModalChatBlockedUser();
		// The modal's target is this fragment with request 42, so its result reaches
		// onActivityResult and unblocks the user.
		MatchNoMatchFragment.setTargetFragment(this, 42);

		Bundle args = new Bundle();
		args.putParcelable("people_around_profile", this.mPeopleAroundProfile);
		MatchNoMatchFragment.setArguments(args);

		MatchNoMatchFragment.show(getFragmentManager(), FrModalChatBlockedUser.Companion.getTAG());
	}

	private void upKeyboardWithDelay() {
		if (mOpenKeyboard) {
			// Posted on the toolbar, the keyboard request runs 100 ms later.
			mToolbar.postDelayed(() -> {
				showKeyboard();
			}, 100);
		}
	}

	/**
	 * Picks the analytics value for the purchase screen from the type of the newest edge. A newest
	 * GIFT message gives GIFT; an unmatched type leaves EMPTY. With no messages, a wink from the
	 * user gives WINK. The daily-matches flag overrides any of these.
	 */
	private Constants.SubPurchasePropertyValue getSubPurchasePropertyValue() {
		Constants.SubPurchasePropertyValue propertyValue = Constants.SubPurchasePropertyValue.EMPTY;

		ProfileViewerRelated profile = mPeopleAroundProfile.getViewerRelated();
		List<MessagesEdge> messagesEdges = profile.getMessages().getEdges();

		if (!messagesEdges.isEmpty()) {
			String messageType = messagesEdges.get(0).getNode().getType();

			if (messageType.equals(Constants.MessageTypeEnum.FLIRT_BOMB.toString())) {
				propertyValue = Constants.SubPurchasePropertyValue.FLIRT_BOMB;
			} else if (messageType.equals(Constants.MessageTypeEnum.GIFT.toString())) {
				propertyValue = Constants.SubPurchasePropertyValue.GIFT;
			} else if (messageType.equals(Constants.MessageTypeEnum.AUTOREPLY.toString())) {
				propertyValue = Constants.SubPurchasePropertyValue.QUICK_REPLY;
			} else if (messageType.equals(Constants.MessageTypeEnum.WINK.toString())) {
				propertyValue = Constants.SubPurchasePropertyValue.WINK;
			} else if (messageType.equals(Constants.MessageTypeEnum.DEFAULT.toString())) {
				propertyValue = Constants.SubPurchasePropertyValue.MESSAGE;
			} else if (messageType.equals(Constants.MessageTypeEnum.WANTS_CHAT.toString())) {
				propertyValue = Constants.SubPurchasePropertyValue.WANTS_CHAT;
			} else if (messageType.equals(Constants.MessageTypeEnum.QM.toString())) {
				propertyValue = Constants.SubPurchasePropertyValue.QM_MATCH_MESSAGE;
			}
		} else if (profile.getUserWinkedViewer()) {
			propertyValue = Constants.SubPurchasePropertyValue.WINK;
		}

		if (getArguments().getBoolean("is_track_daily_matches_property_value")) {
			propertyValue = Constants.SubPurchasePropertyValue.DAILY_MATCHES;
		}

		return propertyValue;
	}

	//Update input views visibility
	private void checkLayoutsVisibility(List<MessagesEdge> messagesEdges) {
		// Moves from the empty state to the chat: hides either empty layout, builds the recycler
		// on first use, and drops the smart-reply row once the conversation has messages that
		// count for smart replies.
		if (mEmptyMessagesTopLayout != null && mEmptyMessagesTopLayout.getVisibility() == View.VISIBLE) {
			mEmptyMessagesTopLayout.setVisibility(View.GONE);
		}

		if (mEmptyMessagesReasonLayout != null && mEmptyMessagesReasonLayout.getVisibility() == View.VISIBLE) {
			mEmptyMessagesReasonLayout.setVisibility(View.GONE);
		}

		if (mAdapter == null) {
			initRecycler(getView(), messagesEdges);
		}

		if(mPeopleAroundProfile.getViewerRelated().getMessages().hasMessagesForSmartReply()) {
			hideSmartReply();
		}
	}

	private void sendMessage(String message, String mediaId) {
		// The edge is added to the model first. With no adapter, the recycler is built from the
		// model's edges rather than from this edge.
		MessagesEdge edge = mPeopleAroundProfile.addMessage(message, null, mediaId);

		if (mAdapter == null) {
			Messages messages = mPeopleAroundProfile.getViewerRelated().getMessages();
			checkLayoutsVisibility(messages.getEdges());

		} else {
			if (mPeopleAroundProfile.getViewerRelated().getMessages().hasMessagesForSmartReply()) {
				hideSmartReply();
			}
			showMessage(edge, true);
		}

		String id = mPeopleAroundProfile.getId();
		// A GIF is sent by its media id with type GIPHY; text is sent as DEFAULT.
		String mType = (mediaId != null ? Constants.MessageTypeEnum.GIPHY : Constants.MessageTypeEnum.DEFAULT).toString();
		mPresenter.sendChatMessage(id, mediaId != null ? mediaId : message, mType);

		// Only added when absent, because showMessage already moves the profile to the front when
		// the adapter exists.
		if (!People.getChatUsers().contains(mPeopleAroundProfile)) { //Add interlocutor to people
			People.getChatUsers().add(0, mPeopleAroundProfile);
		}
	}

	private void initSearchGifButton(View view) {
		// Both sets are cloned from the current layout before any panel change. The show set also
		// anchors the input divider above the GIF panel.
		setHideGiphy = new ConstraintSet();
		setHideGiphy.clone((ConstraintLayout) view);

		setShowGiphy = new ConstraintSet();
		setShowGiphy.clone((ConstraintLayout) view);
		setShowGiphy.setVisibility(R.id.search_gif_layout, ConstraintSet.VISIBLE);
		setShowGiphy.setVisibility(R.id.gif_panel, ConstraintSet.VISIBLE);
		setShowGiphy.connect(R.id.dividerInput, ConstraintSet.BOTTOM, R.id.gif_panel, ConstraintSet.TOP);

		ImageView imageView = view.findViewById(R.id.search_giphy);
		// The GIF button is hidden when the presenter reports GIFs unavailable. Tapping it also
		// clears typed text and any chip choice.
		imageView.setVisibility(mPresenter.isGiphyAvailable() ? View.VISIBLE : View.GONE);
		imageView.setOnClickListener(v -> {
			toggleGiphyPanel(view);
			mMessageSender.setText("");
			if(chipGroup!=null) {
				chipGroup.clearCheck();
			}
		});
	}

	private void toggleGiphyPanel(View view) {
		ConstraintLayout constraintLayout = (ConstraintLayout) view;

		// Ending running transitions first lets a quick second tap start from the settled layout.
		TransitionManager.endTransitions(constraintLayout);
		TransitionManager.beginDelayedTransition(constraintLayout);

		ConstraintSet constraintSet;

		if (mIsGifPanelOpened) {
			constraintSet = setHideGiphy;
			constraintSet.applyTo( (ConstraintLayout) view);

			// On close, the smart-reply row comes back while the chat still qualifies, and so does
			// its hint if it was never dismissed. Otherwise the message list is made visible.
			if (!mPeopleAroundProfile.getViewerRelated().getMessages().hasMessagesForSmartReply()
					&& smartReplyScrollView!=null) {
				smartReplyScrollView.setVisibility(View.VISIBLE);

				if(isSmartReplyHintWasShowed) {
					showSmartReplyHint();
				}
			} else {
				((RecyclerView) view.findViewById(R.id.recycler_view)).setVisibility(View.VISIBLE);
			}
			mMessageSender.setFocus();

		} else {
			// On open, smart replies are hidden, the search box takes focus and the default query
			// is loaded.
			hideSmartReply();
			mEditorSearchGif.requestFocus();

			constraintSet = setShowGiphy;
			constraintSet.applyTo( (ConstraintLayout) view);
			searchGif(sSearchGifQueryDefault);
		}

		// Flipped last; searchGif applies results only while this is true.
		mIsGifPanelOpened = !mIsGifPanelOpened;
	}

	/**
	 * Results that arrive after the panel has closed are dropped. Otherwise they replace the list,
	 * which is scrolled back to the start.
	 */
	private void searchGif(String query) {
		mPresenter.searchGifs(query, gifs -> {
			if (mIsGifPanelOpened) {
				mAdapterGiphy.setItems(gifs);
				mRecyclerViewGifPanelContainer.setVisibility(View.VISIBLE);
				mLinearLayoutManagerGif.scrollToPosition(0);
			}
		});
	}

	private void initSendGiftButton(View view) {
		view.findViewById(R.id.send_gift).setOnClickListener(view1 -> showSendGiftDialog());
	}

	private void initCloseGifPanelButton(View view) {
		mCloseGifPanel = view.findViewById(R.id.close_gif_panel);
		mCloseGifPanel.setOnClickListener(view1 -> toggleGiphyPanel(view));
	}

	private void initClearSearchGifButton(View view) {
		mClearSearchGif = view.findViewById(R.id.clear_search_gif);
		// Clearing the text triggers afterTextChanged, which searches the default query and hides
		// this button.
		mClearSearchGif.setOnClickListener(view1 -> mEditorSearchGif.setText(null));
	}

	private void initSearchGifEditor(View view) {
		mEditorSearchGif = view.findViewById(R.id.editor_search_gif);
		mEditorSearchGif.setHint(R.string.hint_search_gif);
		mEditorSearchGif.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable editable) {
				// Every edit runs a search, and an empty box falls back to the default query. The
				// clear button follows the real text, not the fallback.
				String query = editable.toString();
				if (query.isEmpty()) {
					query = sSearchGifQueryDefault;
				}
				searchGif(query);

				mClearSearchGif.setVisibility(editable.toString().isEmpty() ? View.GONE : View.VISIBLE);
			}
		});
	}

	private void initViewNextMatchesLayout(View view) {
		Bundle bundle = getArguments();
		// The next-matches row closes the chat when tapped. When the row is not shown, the scroll
		// view's bottom is tied to the input divider.
		if (bundle.getBoolean("show_view_matches_layout")) {
			ViewGroup viewNextMatches = view.findViewById(R.id.view_next_matches_layout);
			viewNextMatches.setVisibility(View.VISIBLE);

			TextView textView = view.findViewById(R.id.view_next_matches);
			textView.setOnClickListener(view1 -> {
				hideKeyboard();
				close();
			});
			// The label differs when this is the last daily match.
			textView.setText(!bundle.getBoolean("is_last_daily_match_user") ? R.string.chat_view_next_matches : R.string.chat_view_my_daily_matches);
		} else {
			ConstraintSet constraintSet = new ConstraintSet();
			ConstraintLayout layout = (ConstraintLayout) view;

			constraintSet.clone(layout);
			constraintSet.connect(R.id.nestedScrollView, ConstraintSet.BOTTOM, R.id.dividerInput, ConstraintSet.TOP);
			constraintSet.applyTo(layout);
		}
	}

	private void initRecyclerGif(View view) {
		// A horizontal GIF strip with 4dp gaps, and an empty view for searches with no results.
		mLinearLayoutManagerGif = new LinearLayoutManager(getActivity());
		mLinearLayoutManagerGif.setOrientation(LinearLayoutManager.HORIZONTAL);

		GridItemDecoration gridItemDecoration = new GridItemDecoration(GIF_PANEL_ITEM_MARGIN);
		gridItemDecoration.enableBottomMargin(2);

		DraggableRecyclerView recyclerView = view.findViewById(R.id.recycler_view_gif);
		recyclerView.setEmptyView(View.inflate(getActivity(), R.layout.layout_no_result_giphy, null));
		recyclerView.setLayoutManager(mLinearLayoutManagerGif);
		recyclerView.addItemDecoration(gridItemDecoration);
		recyclerView.setAdapter(getAdapterGif());
	}

	private AdGiphy getAdapterGif() {
		mAdapterGiphy = new AdGiphy(this, GIF_PANEL_HEIGHT_FULL - GIF_PANEL_ITEM_MARGIN * 2);
		// Sending a GIF follows the text rules, except that a user blocked by the viewer gets the
		// blocked-user dialog rather than the modal. After sending, the close button's click
		// handler toggles the panel shut.
		mAdapterGiphy.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Image>) (gif, view) -> {
			ProfileViewerRelated profileViewerRelated = mPeopleAroundProfile.getViewerRelated();

			if (!profileViewerRelated.getBlocked()) {
				if (!profileViewerRelated.getUserBlockedViewer()) {
					if (NetworkUtils.isNetworkAvailable()) {
						if (Data.PROFILE.getIsVip() || profileViewerRelated.getCanSendMessage()) {
							// The current search text is logged with the send.
							AnalyticsUtils.sendGif(mEditorSearchGif.getText().toString());
							checkLayoutsVisibility(profileViewerRelated.getMessages().getDisplayedEdges());
							sendMessage(null, gif.getMediaId());
							mCloseGifPanel.callOnClick();
						} else {
							openSubscribeFragment();
						}
					} else {
						DialogShower.showCheckInternetDialog(getFragmentManager());
					}
				} else {
					openBlockedFragment();
				}
			} else {
				DialogShower.showBlockedUserDialog(getFragmentManager(), mPeopleAroundProfile);
			}
		});

		return mAdapterGiphy;
	}

	/**
	 * Support chats get a footer button leading to FrSelectReason in place of the input.
	 */
	private void initFooterButton(View view) {
		view.findViewById(R.id.footer_button_gradient).setVisibility(View.VISIBLE);

		Button button = view.findViewById(R.id.footer_button);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(view1 -> openFragment(new FrSelectReason()));
	}

	//Start FrUser for result
	private void openUserFragment() {
		hideKeyboard();
		openFragmentForResult(FrUser.getInstance(mPeopleAroundProfile), 18);
	}

	private void openBlockedFragment() {
		hideKeyboard();
		openFragment(FrBlocked.getInstance(mPeopleAroundProfile));
	}

	/**
	 * Opens the purchase screen with request 21 and an analytics value from
	 * getSubPurchasePropertyValue.
	 */
	public void openSubscribeFragment() {
		hideKeyboard();
		openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 1, getSubPurchasePropertyValue()), 21);
	}

	/**
	 * Sets the status slot, the adapter's last item, when a send request finishes. It becomes
	 * NOT_DELIVERED on failure, otherwise READ or DELIVERED from the newest edge. Nothing changes
	 * when that edge came from the other user or no adapter exists.
	 */
	public void updateStatus(boolean delivered) {
		if (mAdapter == null) {
			return;
		}

		MessagesEdge lastEdge = mPeopleAroundProfile.getViewerRelated().getMessages().getEdges().get(0);
		MessagesNode messagesNode = lastEdge.getNode();
		if (messagesNode.getSenderId().equals(Data.PROFILE.getId())) {
			Constants.MessageStatus status = messagesNode.getViewed() ? Constants.MessageStatus.READ : Constants.MessageStatus.DELIVERED;

			int index = mAdapter.getItemCount() - 1;
			mAdapter.getItems().set(index, !delivered ? Constants.MessageStatus.NOT_DELIVERED : status);
			mAdapter.notifyItemChanged(index);
		}
	}

	/**
	 * Shows the newest displayed edge, sent by the other user, without a status. Before any list
	 * exists, it builds the recycler instead.
	 */
	public void notifyMessageFromUserAdded() {
		List<MessagesEdge> messagesEdges = mPeopleAroundProfile.getViewerRelated().getMessages().getDisplayedEdges();
		if (mAdapter == null) {
			checkLayoutsVisibility(messagesEdges);
		} else {
			showMessage(messagesEdges.get(0), false);
		}
	}

	public void markChatsAsViewed(PeopleAroundProfile profile) {
		mPresenter.markChatsAsViewed(profile.getId());
	}

	public PeopleAroundProfile getProfile() {
		return mPeopleAroundProfile;
	}

	public void openGifFullScreen(String urls) {
		openFragmentForResult(FrGiphyFullScreen.getInstance(urls), 31);
	}

	/**
	 * Closes the fragments before this one, opens the viewer's profile as root with request 15,
	 * then selects the profile tab.
	 */
	public void openProfileScreen() {
		closeFragmentsBefore();
		openFragmentForResultRootWithoutDelay(FrMyProfile.Companion.newInstance(true), 15);
		((AcMain) getActivity()).getNavigation().checkMyProfile();
	}
}
