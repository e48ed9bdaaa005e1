/*
 * Base fragment for screens that show one other user's profile and let the viewer wink, fave,
 * hide, block, report, chat or answer questions. Subclasses set the layout id and presenter, and
 * supply the profile through getPeopleAroundProfile. onCreateView inflates the layout, finds both
 * profile bars, installs the toolbar context menu and wires the wink, fave and chat buttons. Each
 * action first changes the profile's viewer-related flags, then calls the presenter, updates the
 * shared People lists and the Data.PROFILE counters, and finally refreshes the toolbar menu or the
 * bar buttons. The updateRequest helpers pass returned results on to a FrPartnerProfile.
 */
package com.alrobex.fragments.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.FrBlocked;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbySlider;
import com.alrobex.fragments.main.people_nearby.answers.FrQuestions;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfile;
import com.alrobex.fragments.main.people_nearby.reports.FrReportUser;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Answers;
import com.alrobex.models.Counters;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.services.UploadInstagramPhotosService;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.PulsatileChatButton;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FrUserBase extends FrBase {

	protected ViewGroup mProfileBar;
	protected ViewGroup mProfileBarNoWinkFave;
	private Button mProfileBarWink;
	private Button mProfileBarFave;
	@LayoutRes
	protected int mResLayoutId;
	protected Toolbar mToolbar;
	/**
	 * Read in initToolbar during onCreateView, so a subclass must set it before the view is
	 * created.
	 */
	protected PresenterBase mPresenterBase;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The order matters: the bars and the toolbar must be found before initProfileBar wires
		// the buttons that live inside them.
		View rootView = initView(inflater, mResLayoutId);
		mProfileBar = rootView.findViewById(R.id.profile_bar);
		mProfileBarNoWinkFave = rootView.findViewById(R.id.profile_bar_no_wink_fave);
		initToolbar(rootView);
		initProfileBar(rootView);
		return rootView;
	}

	private void initToolbar(View rootView) {
		mToolbar = rootView.findViewById(R.id.toolbar);
		// The context menu is installed only when the nearby list has entries and the shown
		// profile is not a support profile. The emptiness check comes first, so
		// getPeopleAroundProfile is not called when the list is empty.
		if (!People.getPeopleAroundProfiles().isEmpty() &&
				!Data.APP_CONFIG.isProfileSupport(getPeopleAroundProfile().getId())) {
			mToolbar.showContextMenu(R.drawable.ic_context_menu_vertical_blue_24dp,
					R.menu.popup_user_base,
					menuItem -> {
						switch (menuItem.getItemId()) {
							case R.id.popup_item_play:
								// Request code 11 marks the questions screen's result; the chat
								// screen uses 17.
								openFragmentForResult(getFragmentQuestions(), 11);
								return true;
							case R.id.popup_item_report:
								openFragment(FrReportUser.getInstance(getPeopleAroundProfile()));
								return true;
							case R.id.popup_item_wink:
								winkUser();
								return true;
							case R.id.popup_item_fave:
								faveUser(true);
								return true;
							case R.id.popup_item_faved:
								faveUser(false);
								return true;
							case R.id.popup_item_hide:
								hideUser(true);
								return true;
							case R.id.popup_item_unhide:
								hideUser(false);
								return true;
							case R.id.popup_item_block:
								blockUser(true);
								return true;
							case R.id.popup_item_unblock:
								blockUser(false);
								return true;
							default:
								return false;
						}
					});
		}
		// Only the nearby slider gets the hamburger back, and only when the presenter reports that
		// the new search design is not available.
		if (this instanceof FrPeopleNearbySlider && !mPresenterBase.isNewTypeDesignSearchOfUserAvailable()) {
			mToolbar.reinitHamburger(getActivity());
		}
	}

	private Fragment getFragmentQuestions() {
		FrQuestions fragment = new FrQuestions();
		Bundle bundle = new Bundle();
		// FrQuestions receives the profile as a parcelable under the key "people_around_profile".
		bundle.putParcelable("people_around_profile", getPeopleAroundProfile());
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Menu version of the wink. It has no already-winked guard, because updateToolbarContextMenu
	 * hides the wink item once the profile is winked. Unlike the bar button, it opens no interests
	 * popup.
	 */
	private void winkUser() {
		PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
		ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
		// Same two-step guard as every other action: if the viewer blocked this user, a dialog is
		// shown; if the user blocked the viewer, FrBlocked opens instead.
		if (!viewerRelated.getBlocked()) {
			if (!viewerRelated.getUserBlockedViewer()) {
				viewerRelated.setWinked(true);
				// When the preference to fave after an event is on, the profile goes to the head
				// of the faves list here; People.add moves an entry the list already holds, so it
				// stands there once.
				if (Data.PROFILE.getPreferences().addUserToFavAfterEvent) {
					People.getMyFaves().add(0, peopleAroundProfile);
					if (!viewerRelated.getFaved()) {
						viewerRelated.setFaved(true);
					}
				}
				mPresenterBase.setWink(peopleAroundProfile);
				updateToolbarContextMenu();
			} else {
				openFragment(FrBlocked.getInstance(peopleAroundProfile));
			}
		} else {
			DialogShower.showBlockedUserDialog(getFragmentManager(), peopleAroundProfile);
		}
	}

	/**
	 * isFaved is the target state: true adds the profile to the faves, false removes it. The menu
	 * shows whichever of the two items flips the current flag.
	 */
	private void faveUser(boolean isFaved) {
		PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
		ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
		if (!viewerRelated.getBlocked()) {
			if (!viewerRelated.getUserBlockedViewer()) {
				viewerRelated.setFaved(isFaved);
				if (isFaved) {
					AnalyticsUtils.sendAddToFavManually();
					mPresenterBase.addToFavorite(peopleAroundProfile, true);
					// The contains check keeps a second copy of the profile out of the faves list
					// when it is faved again.
					if (!People.getMyFaves().contains(peopleAroundProfile)) {
						People.getMyFaves().add(0, peopleAroundProfile);
					}
				} else {
					mPresenterBase.addToFavorite(peopleAroundProfile, false);
					People.getMyFaves().remove(peopleAroundProfile);
				}
				updateToolbarContextMenu();
			} else {
				openFragment(FrBlocked.getInstance(peopleAroundProfile));
			}
		} else {
			DialogShower.showBlockedUserDialog(getFragmentManager(), peopleAroundProfile);
		}
	}

	/**
	 * Unlike wink and fave, hide and block run without the blocked checks. Hiding also removes the
	 * profile from the nearby list, so that list shrinks by one on each hide.
	 */
	private void hideUser(boolean hide) {
		PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
		ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
		viewerRelated.setHidden(hide);
		if (hide) {
			People.getHidden().add(0, peopleAroundProfile);
			mPresenterBase.hideUser(peopleAroundProfile, true);
			People.getPeopleAroundProfiles().remove(peopleAroundProfile);
			Counters counters = Data.PROFILE.getCounters();
			// The counter rises by one per hide and falls by one per unhide; for example, 3
			// becomes 4 on hide and goes back to 3 on unhide.
			counters.hiddenUsersCount = ++counters.hiddenUsersCount;
		} else {
			People.getHidden().remove(peopleAroundProfile);
			mPresenterBase.hideUser(peopleAroundProfile, false);
			Counters counters = Data.PROFILE.getCounters();
			counters.hiddenUsersCount = --counters.hiddenUsersCount;
		}
		ToastUtils.showToast(getActivity(), hide ? R.string.toast_hide : R.string.toast_unhide, hide ?
				R.drawable.ic_toast_hide_40dp :
				R.drawable.ic_toast_unhide_40dp);
		// The slider refreshes its adapter and uses its own menu update, because the current
		// profile has just been removed from the list it pages through.
		if (this instanceof FrPeopleNearbySlider) {
			((FrPeopleNearbySlider) this).updateAdapter(false, false);
			((FrPeopleNearbySlider) this).updateToolbarContextMenuWithCheck();
		} else {
			updateToolbarContextMenu();
		}
	}

	private void blockUser(boolean block) {
		PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
		ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
		viewerRelated.setBlocked(block);
		if (block) {
			People.getBlocked().add(0, peopleAroundProfile);
			mPresenterBase.blockUser(peopleAroundProfile, true);
			Counters counters = Data.PROFILE.getCounters();
			// blockedUsersCount moves by one in step with the blocked list, the same way
			// hiddenUsersCount does.
			counters.blockedUsersCount = ++counters.blockedUsersCount;
		} else {
			People.getBlocked().remove(peopleAroundProfile);
			mPresenterBase.blockUser(peopleAroundProfile, false);
			Counters counters = Data.PROFILE.getCounters();
			counters.blockedUsersCount = --counters.blockedUsersCount;
		}
		ToastUtils.showToast(getActivity(), block ? R.string.toast_block : R.string.toast_unblock, R.drawable.ic_toast_block_ubblock_40dp);
		updateToolbarContextMenu();
	}

	/**
	 * Builds the list of menu items to hide, based on the current flags. In each pair (fave/faved,
	 * hide/unhide, block/unblock), the item that matches the present state is hidden, so the
	 * visible one flips it. For example, with blocked false, popup_item_unblock is hidden and
	 * tapping block calls blockUser(true).
	 */
	protected void updateToolbarContextMenu() {
		List<Integer> notVisibleMenuResIds = new ArrayList<>();
		// In qm mode all action items are hidden, so only report stays among the items shown by
		// this method.
		boolean isQmMode = getArguments().getBoolean("is_qm_mode");
		if (!isQmMode) {
			PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
			ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
			// When the presenter reports isShowWinkFave, all three wink and fave items leave the
			// menu, whatever the flags are.
			if (mPresenterBase.isShowWinkFave()) {
				notVisibleMenuResIds.add(R.id.popup_item_fave);
				notVisibleMenuResIds.add(R.id.popup_item_faved);
				notVisibleMenuResIds.add(R.id.popup_item_wink);
			} else {
				notVisibleMenuResIds.add(viewerRelated.getFaved() ?
						R.id.popup_item_fave :
						R.id.popup_item_faved);
				if (viewerRelated.getWinked()) {
					notVisibleMenuResIds.add(R.id.popup_item_wink);
				}
			}
			notVisibleMenuResIds.add(viewerRelated.getHidden() ?
					R.id.popup_item_hide :
					R.id.popup_item_unhide);
			notVisibleMenuResIds.add(viewerRelated.getBlocked() ?
					R.id.popup_item_block :
					R.id.popup_item_unblock);
			Answers answersAll = peopleAroundProfile.getAnswersAll();
			if (answersAll != null) {
				Integer noAnswerTotalCount = answersAll.getNoAnswerTotalCount();
				// Play is offered only on the Alrobex flavor and only when there is a positive
				// count of unanswered questions; a null count or null answers hides it.
				if (noAnswerTotalCount == null || noAnswerTotalCount == 0 || !FlavorUtils.isAlrobexFlavor()) {
					notVisibleMenuResIds.add(R.id.popup_item_play);
				}
			} else {
				notVisibleMenuResIds.add(R.id.popup_item_play);
			}
		} else {
			notVisibleMenuResIds.add(R.id.popup_item_fave);
			notVisibleMenuResIds.add(R.id.popup_item_faved);
			notVisibleMenuResIds.add(R.id.popup_item_wink);
			notVisibleMenuResIds.add(R.id.popup_item_play);
			notVisibleMenuResIds.add(R.id.popup_item_hide);
			notVisibleMenuResIds.add(R.id.popup_item_unhide);
			notVisibleMenuResIds.add(R.id.popup_item_block);
			notVisibleMenuResIds.add(R.id.popup_item_unblock);
		}
		mToolbar.setNotVisibleMenuResIds(notVisibleMenuResIds);
		mToolbar.setContextMenuVisibility(View.VISIBLE);
	}

	protected abstract PeopleAroundProfile getPeopleAroundProfile();

	/**
	 * Subclasses may override this to wire a different set of bar buttons; the default wires wink,
	 * fave and chat in that order.
	 */
	protected void initProfileBar(View rootView) {
		initWinkButton(rootView);
		initFaveButton(rootView);
		initChatButton(rootView);
	}

	private void initWinkButton(View rootView) {
		mProfileBarWink = rootView.findViewById(R.id.profile_bar_wink);
		mProfileBarWink.setOnClickListener(onClickView -> {
			PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
			ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
			if (!viewerRelated.getBlocked()) {
				if (!viewerRelated.getUserBlockedViewer()) {
					// A wink is one-way: once winked the click does nothing, and
					// setProfileBarWinkButtonState also disables the button.
					if (!viewerRelated.getWinked()) {
						viewerRelated.setWinked(true);
						if (Data.PROFILE.getPreferences().addUserToFavAfterEvent) {
							People.getMyFaves().add(0, peopleAroundProfile);
							if (!viewerRelated.getFaved()) {
								// If the preference adds a winked user to the faves and the
								// profile was not faved yet, updateFaveButton sets the flag and
								// redraws the fave button.
								updateFaveButton();
							}
						}
						setProfileBarWinkButtonState();
						mPresenterBase.setWink(peopleAroundProfile);
						showPopupInterestsIfNeed(peopleAroundProfile);
					}
				} else {
					openFragment(FrBlocked.getInstance(peopleAroundProfile));
				}
			} else {
				DialogShower.showBlockedUserDialog(getFragmentManager(), peopleAroundProfile);
			}
		});
	}

	private void showPopupInterestsIfNeed(PeopleAroundProfile peopleAroundProfile) {
		if (mPresenterBase.isShowPopupInterests(peopleAroundProfile)) {
			// The interests returned by the presenter are copied into an ArrayList and handed to
			// the popup, with this fragment as its target.
			ArrayList popupInterests = new ArrayList<>(mPresenterBase.getPopupInterests(peopleAroundProfile));
			FrPopUpInterests frPopUpInterests = FrPopUpInterests.Companion.getInstance(peopleAroundProfile, popupInterests, false, false);
			openFragmentWithTarget(frPopUpInterests, this);
		}
	}

	protected void setProfileBarWinkButtonState() {
		PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
		ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
		if (viewerRelated.getWinked()) {
			setProfileBarButtonState(mProfileBarWink, R.drawable.ic_profile_bar_wink_on,
					R.string.profile_bar_wink_on, true);
			mProfileBarWink.setEnabled(false);
		} else {
			setProfileBarButtonState(mProfileBarWink, R.drawable.ic_profile_bar_wink_off,
					R.string.profile_bar_wink_off, false);
			mProfileBarWink.setEnabled(true);
		}
	}

	private void initFaveButton(View rootView) {
		mProfileBarFave = rootView.findViewById(R.id.profile_bar_fave);
		mProfileBarFave.setOnClickListener(onClickView -> {
			PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
			ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
			if (!viewerRelated.getBlocked()) {
				if (!viewerRelated.getUserBlockedViewer()) {
					// Each click toggles the flag. The button is redrawn before the presenter
					// call, and the interests popup appears only when adding to the faves, not
					// when removing.
					boolean isFaved = !viewerRelated.getFaved();
					viewerRelated.setFaved(isFaved);
					setProfileBarFaveButtonState();
					if (isFaved) {
						AnalyticsUtils.sendAddToFavManually();
						mPresenterBase.addToFavorite(peopleAroundProfile, true);
						if (!People.getMyFaves().contains(peopleAroundProfile)) {
							People.getMyFaves().add(0, peopleAroundProfile);
						}
						showPopupInterestsIfNeed(peopleAroundProfile);
					} else {
						mPresenterBase.addToFavorite(peopleAroundProfile, false);
						People.getMyFaves().remove(peopleAroundProfile);
					}
				} else {
					openFragment(FrBlocked.getInstance(peopleAroundProfile));
				}
			} else {
				DialogShower.showBlockedUserDialog(getFragmentManager(), peopleAroundProfile);
			}
		});
	}

	protected void setProfileBarFaveButtonState() {
		boolean isFaved = getPeopleAroundProfile().getViewerRelated().getFaved();
		if (isFaved) {
			setProfileBarButtonState(mProfileBarFave, R.drawable.ic_profile_bar_fave_on,
					R.string.profile_bar_fave_on, true);
		} else {
			setProfileBarButtonState(mProfileBarFave, R.drawable.ic_profile_bar_fave_off,
					R.string.profile_bar_fave_off, false);
		}
	}

	/**
	 * The drawable goes on the left side at its intrinsic size. The on state uses the light gray
	 * text colour and the off state uses white.
	 */
	private void setProfileBarButtonState(Button button, @DrawableRes int drawableId,
										  @StringRes int stringId, boolean isOn) {
		Drawable drawable = ContextCompat.getDrawable(getActivity(), drawableId);
		button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		button.setText(stringId);
		button.setTextColor(isOn ? getColour(R.color.app_base_gray_light) : Color.WHITE);
	}

	/**
	 * Forces the fave flag on before redrawing, whereas setFaveButtonFaved below only redraws from
	 * the current flag.
	 */
	public void updateFaveButton() {
		getPeopleAroundProfile().getViewerRelated().setFaved(true);
		setProfileBarFaveButtonState();
	}

	private void setFaveButtonFaved() {
		setProfileBarFaveButtonState();
	}

	void initChatButton(View rootView) {
		View.OnClickListener onClickListener = onClickView -> {
			PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
			ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
			if (!viewerRelated.getBlocked()) {
				if (!viewerRelated.getUserBlockedViewer()) {
					// delayedChat is called on every unblocked tap, before deciding between the
					// purchase screen and the chat.
					mPresenterBase.delayedChat(peopleAroundProfile);
					// The purchase screen opens only when all four hold: the viewer is not VIP,
					// cannot message this profile, has no chat in the back stack, and the
					// presenter is not set to show buy-VIP on a word tap. Its source value is
					// QM_CHAT from FrQmUser and CHAT_PROFILE otherwise.
					if (!Data.PROFILE.getIsVip() && !viewerRelated.getCanSendMessage() && !hasChatInBackStack()
							&& !mPresenterBase.isShowBuyVipOnTapWordNotClickButtonChat()) {
						openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenterBase,
								1, R.id.open_chat_after_subscribe,
								peopleAroundProfile.getId(),
								this instanceof FrQmUser ? Constants.SubPurchasePropertyValue.QM_CHAT :
										Constants.SubPurchasePropertyValue.CHAT_PROFILE));
					} else {
						openFragmentForResult(FrChat.getInstance(peopleAroundProfile), 17);
					}
				} else {
					openFragment(FrBlocked.getInstance(peopleAroundProfile));
				}
			} else {
				DialogShower.showBlockedUserDialog(getFragmentManager(), peopleAroundProfile);
			}
		};
		// The same listener serves both chat buttons. In qm mode the button in the no-wink-fave
		// bar is left unwired.
		PulsatileChatButton button = rootView.findViewById(R.id.chat_button);
		button.setOnClickListener(onClickListener);
		boolean isQmMode = getArguments().getBoolean("is_qm_mode");
		if (!isQmMode) {
			Button button1 = rootView.findViewById(R.id.chat_button_no_wink_fave);
			button1.setOnClickListener(onClickListener);
		}
	}

	protected void updateRequestPartnerPhotoSlider(Intent data, FrPartnerProfile fragment) {
		// Expects the returned intent to carry the updated photo under "photo". The fave button is
		// redrawn only when the profile is faved.
		PhotosNode photo = data.getParcelableExtra("photo");
		fragment.updatePhotoContainer(photo);
		fragment.updateProfileGifts();
		if (getPeopleAroundProfile().getViewerRelated().getFaved()) {
			setFaveButtonFaved();
		}
	}

	protected void updateRequestInterests(FrPartnerProfile fragment) {
		fragment.updateInterests();
	}

	protected void updateRequestAnswersQuestions(FrPartnerProfile fragment) {
		fragment.updateAnswersButton();
	}

	protected void updateRequestChat(FrPartnerProfile fragment) {
		fragment.updateProfileGifts();
	}

	protected void updateRequestBuyVip(FrPartnerProfile fragment) {
		fragment.updatePhotoContainer();
	}

	protected void updateRequestAuthorizeToInstagram(FrPartnerProfile fragment) {
		fragment.updateCompoundButtonInstagramPhotos();
	}

	protected void updateRequestInstagramPhotosSlider(Intent data, FrPartnerProfile fragment) {
		// Falls back to position 0 when the result carries no "photo_position".
		int updatedPhotoPos = data.getIntExtra("photo_position", 0);
		fragment.updateInstagramPhotosSlider(updatedPhotoPos);
	}

	protected void sendInstagramPhotos() {
		// Starts the upload service, with the USER value of the Instagram connect property given
		// as the analytics reason.
		Intent uploadInstagramPhotosService = new Intent(getActivity(), UploadInstagramPhotosService.class);
		uploadInstagramPhotosService.putExtra("instagram_analytics_reason", Constants.InstagramConnectPropertyValue.USER.getValue());
		getActivity().startService(uploadInstagramPhotosService);
	}
}
