/*
 * Runs the app's side navigation drawer: it binds the drawer's entries, tracks which one is
 * checked, and opens the chosen screen only after the drawer has finished closing. A click records
 * the view id in mCheckedId and closes the drawer. The drawer-closed callback switches on that id
 * and opens a root fragment, or a purchase screen when a non-VIP user picks a VIP-only section,
 * then resets the id to zero. Checked state is kept with a small history so checkPreviousItem can
 * restore the earlier selection. Badges, the own-profile avatar during photo uploads, and the
 * footer banner's shortcuts are refreshed here too.
 */
package com.alrobex.ui.views.navigation_view;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.dating.justmen.R;
import com.alrobex.App;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrDailyMatches;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.fragments.main.FrImproveMatches;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.connections.FrFavedMe;
import com.alrobex.fragments.main.connections.FrLikedMe;
import com.alrobex.fragments.main.connections.FrMyFaves;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.fragments.main.events.FrEvents;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.settings.FrDatingSafetyGuide;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.alrobex.listeners.DrawerListener;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.Profile;
import com.alrobex.presenters.for_activities.PresenterAcMain;
import com.alrobex.services.UploadPhotosService;
import com.alrobex.ui.views.FooterBanner;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class Navigation {

   /**
    * View ids a non-VIP user may tap but which lead to a purchase screen instead of their content;
    * isVipSection checks membership by a linear scan.
    */
   private static final int[] VIP_SECTIONS = {R.id.navigation_view_viewed_me, R.id.navigation_view_liked_me, R.id.navigation_view_faved_me};

   private View mRootView;

   private DrawerItem mChatUsers;
   private DrawerItem mMyProfile;
   private DrawerItem mLikedMe;
   private DrawerItem mFavedMe;
   private DrawerItem mMyFaves;
   private DrawerItem mViewedMe;
   private DrawerItem mActivateSubscription;
   private DrawerItem mBoostProfile;
   private DrawerItem mQuickMatch;
   private DrawerItem mEvents;
   private Checkable mFilter;
   private DrawerItem mPeopleNearby;
   private DailyMatchesItem mDailyMatchesItem;

   /**
    * Selection history used as a stack keyed 1..n: key 1 holds the current first-level item and
    * higher keys hold stacked items pushed on top. The code relies on keys staying contiguous,
    * since it adds at size()+1 and removes at size().
    */
   private SparseArray<Checkable> mPreviousCheckedItems = new SparseArray<>();
   /**
    * Every clickable drawer entry, filled in initDailyMatches and initNavigationView; the shared
    * click listener is attached to each one, and uncheckOldAndCheckNew scans this list to clear
    * the current check.
    */
   private List<Checkable> mDrawerItems = new ArrayList<>();
   /**
    * Id of the entry picked by the last click, read when the drawer finishes closing; zero means
    * there is nothing to open, and it is set back to zero after each handled close.
    */
   private int mCheckedId;
   /**
    * Holds the reference Data.PROFILE had when this object was built; code that reads Data.PROFILE
    * directly sees a later reassignment, while code using this field does not.
    */
   private Profile mProfile = Data.PROFILE;
   private FooterBanner mFooterBanner;
   /**
    * Set once an upload reports a finished photo; nothing in this class clears it.
    */
   private boolean mIsUploadedPhotos;
   /**
    * Set by the footer's add-photos shortcut so the next opening of the profile screen asks for
    * the add-photos flow; cleared right after that opening.
    */
   private boolean mAddPhotos = false;


   AcMain mAcMain;

   private boolean mIsEventsAvailable;

   public Navigation(AcMain acMain, boolean isEventsAvailable) {
      mAcMain = acMain;
      mIsEventsAvailable = isEventsAvailable;
      initNavigationView();
   }

   /**
    * Binds every view, wires the listeners and pushes the initial state. Daily matches is bound
    * first, so its entry is already in mDrawerItems when the shared click listener is attached in
    * the loop below.
    */
   private void initNavigationView() {
      mRootView = mAcMain.findViewById(R.id.navigation_view);
      mRootView.findViewById(R.id.status_bar_padding_layout)
              .setPadding(0, UiUtils.getStatusBarHeight(mAcMain), 0, 0);
      initDailyMatches();
      mAcMain.addDrawerListener(new DrawerListener() {

         @Override
         public void onDrawerOpened(@NonNull View drawerView) {
            // The daily matches entry animates only while the drawer is visible: rotation starts
            // on open and stops on close.
            mDailyMatchesItem.startRotation();
         }

         @Override
         public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            // Dismisses any keyboard left open by the current screen as soon as the drawer starts
            // moving.
            mAcMain.hideKeyboard();
         }

         @Override
         public void onDrawerClosed(@NonNull View drawerView) {
            mDailyMatchesItem.stopRotation();
            // Re-enabled before the early return, because the click listener disables the drawer
            // even when a tap only re-selects an entry and leaves mCheckedId at zero.
            mAcMain.enableDrawer(true);
            if (mCheckedId == 0) {
               return;
            }
            PresenterAcMain presenterAcMain = mAcMain.getPresenter();
            // Most cases close the fragments above the root and open the section as the new root.
            // Purchase and boost screens open on top instead and keep the current stack. A non-VIP
            // user choosing a VIP section gets a purchase screen tagged with that section's id.
            switch (mCheckedId) {
               case R.id.navigation_view_daily_matches:
                  mAcMain.closeFragmentsBefore();
                  mAcMain.openFragmentForResultRoot(FrDailyMatches.getInstance(mDailyMatchesItem.getCurrentProfile()), 29);
                  break;
               case R.id.navigation_view_chats:
                  mAcMain.closeFragmentsBefore();
                  mAcMain.openFragmentForResultRoot(new FrChatUsers(), 29);
                  break;
               case R.id.item_drawer_search_settings: //This is FILTER
                  mAcMain.closeFragmentsBefore();
                  mAcMain.openFragmentForResultRoot(new FrFilter(), 15);
                  break;
               case R.id.navigation_view_viewed_me:
                  if (mProfile.getIsVip()) {
                     mAcMain.closeFragmentsBefore();
                     mAcMain.openFragmentForResultRoot(new FrViewedMe(), 29);
                  } else {
                     mAcMain.openFragmentSingle(SystemUtils.getPurchaseFragment(presenterAcMain, 2, R.id.navigation_view_viewed_me, Constants.SubPurchasePropertyValue.VIEWED_ME));
                  }
                  break;
               case R.id.navigation_view_liked_me:
                  if (mProfile.getIsVip()) {
                     mAcMain.closeFragmentsBefore();
                     mAcMain.openFragmentForResultRoot(new FrLikedMe(), 29);
                  } else {
                     mAcMain.openFragmentSingle(SystemUtils.getPurchaseFragment(presenterAcMain, 3, R.id.navigation_view_liked_me, Constants.SubPurchasePropertyValue.LIKED_ME));
                  }
                  break;
               case R.id.navigation_view_faved_me:
                  if (mProfile.getIsVip()) {
                     mAcMain.closeFragmentsBefore();
                     mAcMain.openFragmentForResultRoot(new FrFavedMe(), 29);
                  } else {
                     mAcMain.openFragmentSingle(SystemUtils.getPurchaseFragment(presenterAcMain, 3, R.id.navigation_view_faved_me, Constants.SubPurchasePropertyValue.FAVED_ME));
                  }
                  break;
               case R.id.navigation_view_my_faves:
                  mAcMain.closeFragmentsBefore();
                  mAcMain.openFragmentForResultRoot(new FrMyFaves(), 29);
                  break;
               case R.id.navigation_view_my_profile:
                  mAcMain.closeFragmentsBefore();
                  // Uses the no-delay variant and passes mAddPhotos, which the footer banner may
                  // have set, then clears it so only this one opening gets the flag.
                  mAcMain.openFragmentForResultRootWithoutDelay(FrMyProfile.Companion.newInstance(mAddPhotos), 15);
                  mAddPhotos = false;
                  break;
               case R.id.navigation_view_activate_subscription:
                  mAcMain.openFragmentSingleForResult(SystemUtils.getPurchaseFragment(presenterAcMain, Constants.SubPurchasePropertyValue.MENU), 21);
                  break;
               case R.id.navigation_view_boost_profile:
                  mAcMain.openFragmentSingleForResult(FrBoostProfile.getInstance(Constants.BoostPurchasePropertyValue.DASHBOARD), 21);
                  break;
               case R.id.navigation_view_quick_match:
                  mAcMain.closeFragmentsBefore();
                  mAcMain.openFragmentForResultRoot(new FrQuickMatch(), 29);
                  break;
               // People nearby only closes the fragments above the root and opens nothing new.
               case R.id.navigation_view_people_nearby:
                  mAcMain.closeFragmentsBefore();
                  break;
               case R.id.navigation_view_events:
                  mAcMain.closeFragmentsBefore();
                  mAcMain.openFragmentForResultRoot(FrEvents.getInstance(0), 29);
                  break;
            }
            // Rotates the footer banner and clears the pending id after every handled close,
            // purchase redirects included.
            mFooterBanner.showNextBanner();
            mCheckedId = 0;
         }
      });

      mQuickMatch = (DrawerItem) mRootView.findViewById(R.id.navigation_view_quick_match);
      mPeopleNearby = (DrawerItem) mRootView.findViewById(R.id.navigation_view_people_nearby);
      // People nearby starts as the checked entry; the history stays empty until setChecked is
      // first called.
      mPeopleNearby.setChecked(true);
      mDrawerItems.add(mPeopleNearby);
      // The filter entry is looked up inside the people nearby view, not at the drawer root.
      mFilter = (Checkable) mPeopleNearby.findViewById(R.id.item_drawer_search_settings);
      mDrawerItems.add(mFilter);

      mChatUsers = (DrawerItem) mRootView.findViewById(R.id.navigation_view_chats);
      mViewedMe = (DrawerItem) mRootView.findViewById(R.id.navigation_view_viewed_me);
      mLikedMe = (DrawerItem) mRootView.findViewById(R.id.navigation_view_liked_me);
      mFavedMe = (DrawerItem) mRootView.findViewById(R.id.navigation_view_faved_me);
      mMyFaves = (DrawerItem) mRootView.findViewById(R.id.navigation_view_my_faves);
      mMyProfile = (DrawerItem) mRootView.findViewById(R.id.navigation_view_my_profile);
      mActivateSubscription = (DrawerItem) mRootView.findViewById(R.id.navigation_view_activate_subscription);

      // Only non-VIP users see the unread count on the subscription entry; the count is read from
      // preferences for the current profile id.
      if (!Data.PROFILE.getIsVip()) {
         int unseenCount = App.getAppComponent().getDefaultPreferences().getActivateSubscriptionUnreadCount(Data.PROFILE.getId());
         mActivateSubscription.setIndicatorCount(unseenCount);
      }

      mBoostProfile = (DrawerItem) mRootView.findViewById(R.id.navigation_view_boost_profile);
      mEvents = (DrawerItem) mRootView.findViewById(R.id.navigation_view_events);
      // Events is shown only for non-Alrobex flavors when the caller reports events as
      // available. Otherwise it keeps the visibility set in the layout.
      if (!FlavorUtils.isAlrobexFlavor() && mIsEventsAvailable) {
         mEvents.setVisibility(View.VISIBLE);
      }
      mDrawerItems.add(mQuickMatch);
      mDrawerItems.add(mChatUsers);
      mDrawerItems.add(mViewedMe);
      mDrawerItems.add(mLikedMe);
      mDrawerItems.add(mFavedMe);
      mDrawerItems.add(mActivateSubscription);
      mDrawerItems.add(mMyFaves);
      mDrawerItems.add(mMyProfile);
      mDrawerItems.add(mBoostProfile);
      mDrawerItems.add(mEvents);
      final Navigation navigation = this;
      View.OnClickListener onClickListener = view -> {
         Checkable checkable = (Checkable) view;
         // Tapping the entry that is already checked opens nothing: mCheckedId stays zero, so the
         // close callback returns early. The only extra work is for daily matches while its screen
         // is shown, where that screen's profile is synced to the one the drawer entry currently
         // shows.
         if (checkable.isChecked()) {
            if (view.getId() == R.id.navigation_view_daily_matches
                    && mDailyMatchesItem.size() > 0
                    && mAcMain.getCurrentFragment() instanceof FrDailyMatches) {
               mAcMain.enableDrawer(false);
               FrDailyMatches frDailyMatches = (FrDailyMatches) mAcMain.getCurrentFragment();
               if (!mDailyMatchesItem.getCurrentProfile().equals(frDailyMatches.getCurrentProfile())) {
                  frDailyMatches.setCurrentProfile(mDailyMatchesItem.getCurrentProfile());
               }
            }
         } else {
            mAcMain.enableDrawer(false);
            // A non-VIP tap on a VIP section leaves the check unchanged but still records the id,
            // so the close callback routes it to the purchase screen. Subscription and boost are
            // never checked here; the subscription entry only clears its unread badge and
            // refreshes the activity badge.
            if (mProfile.getIsVip() || !isVipSection(view.getId())) {
               if (checkable == mActivateSubscription || checkable == mBoostProfile) {
                  if (checkable == mActivateSubscription) {
                     App.getAppComponent().getDefaultPreferences().resetActivateSubscriptionUnreadCount(Data.PROFILE.getId());
                     mActivateSubscription.setIndicatorCount(0);
                     mAcMain.updateBadge();
                  }
               } else {
                  navigation.setChecked(checkable);
               }
            }
            mCheckedId = view.getId();
         }
         // The drawer closes on every tap; the navigation itself waits for onDrawerClosed.
         mAcMain.closeDrawer();
      };

      for (Checkable drawerItem : mDrawerItems) {
         ((View) drawerItem).setOnClickListener(onClickListener);
      }

      // Initial state: badges, the avatar, the subscription entry's visibility, and finally the
      // footer banner with its shortcut listeners.
      updateNotificationsCounters();
      refreshMyInfo();

      updateSubscribeButton();

      initFooterBanner();
   }

   private boolean isVipSection(int id) {
      for (int i : VIP_SECTIONS) {
         if (i == id) {
            return true;
         }
      }
      return false;
   }

   /**
    * The public check methods mark an entry without opening anything, and record it in the history
    * through setChecked.
    */
   public void checkPeopleNearby() {
      setChecked(mPeopleNearby);
   }

   public void checkDrawerItemFilter() {
      setChecked(mFilter);
   }

   public void checkMyProfile() {
      setChecked(mMyProfile);
   }

   public void checkChatUsers() {
      setChecked(mChatUsers);
   }

   public void checkViewedMe() {
      setChecked(mViewedMe);
   }

   public void checkFavedMe() {
      setChecked(mFavedMe);
   }

   public void checkLikedMe() {
      setChecked(mLikedMe);
   }

   public void checkDailyMatches() {
      setChecked(mDailyMatchesItem);
   }

   public void checkActivateSubscription() {
      setChecked(mActivateSubscription);
   }

   public void checkBoostProfile() {
      setChecked(mBoostProfile);
   }

   public void checkEvents() {
      setChecked(mEvents);
   }

   /**
    * Checks the item and updates the history. A first-level item replaces key 1, and the loop
    * drops every higher key from the top down; a stacked item is pushed at the next key. Example:
    * from {1:people nearby}, checkActivateSubscription then checkBoostProfile give {1,
    * 2:subscription, 3:boost}; checkChatUsers then puts chats at key 1 and removes keys 3 and 2.
    * Items in neither group change only the check.
    */
   private void setChecked(Checkable item) {
      uncheckOldAndCheckNew(item);
      if (isFirstLevel(item)) {
         mPreviousCheckedItems.put(1, item);
         while (mPreviousCheckedItems.size() > 1) {
            mPreviousCheckedItems.remove(mPreviousCheckedItems.size());
         }
      } else if (isStackableLevel(item)) {
         mPreviousCheckedItems.put(mPreviousCheckedItems.size() + 1, item);
      }
   }

   private boolean isFirstLevel(Checkable item) {
      return item == mPeopleNearby
              || item == mChatUsers
              || item == mViewedMe
              || item == mLikedMe
              || item == mFavedMe
              || item == mMyFaves
              || item == mMyProfile
              || item == mFilter
              || item == mDailyMatchesItem
              || item == mQuickMatch
              || item == mEvents
              ;
   }

   private boolean isStackableLevel(Checkable item) {
      return item == mActivateSubscription || item == mBoostProfile;
   }

   /**
    * Clears the first checked entry found in mDrawerItems and stops there, then checks the given
    * item; passing null leaves nothing newly checked.
    */
   private void uncheckOldAndCheckNew(Checkable item) {
      for (Checkable drawerItem : mDrawerItems) {
         if (drawerItem.isChecked()) {
            drawerItem.setChecked(false);
            break;
         }
      }

      if (item != null) {
         item.setChecked(true);
      }
   }

   /**
    * Each footer shortcut acts in one of two ways: if its screen is already current it just closes
    * the drawer, otherwise it opens that screen from a listener that runs once the drawer has
    * closed.
    */
   private void initFooterBanner() {
      mFooterBanner = mRootView.findViewById(R.id.navigation_footer_banner);
      mFooterBanner.setNavigation(this);
      final Navigation navigation = this;
      mFooterBanner.setAddPhotosClickListener(view -> {
         // When the profile screen is already showing, the dialog opens at once. Otherwise the
         // profile entry is checked, and mCheckedId and mAddPhotos are set so the general close
         // callback opens the profile with the add-photos flag.
         if (navigation.mAcMain.getCurrentFragment() instanceof FrMyProfile) {
            FrMyProfile frMyProfile = (FrMyProfile) navigation.mAcMain.getCurrentFragment();
            frMyProfile.showAddPhotosDialog();
         } else {
            navigation.setChecked(mMyProfile);
            mCheckedId = R.id.navigation_view_my_profile;
            mAddPhotos = true;
         }
         mAcMain.closeDrawer();
      });

      mFooterBanner.setBannerBoostClickListener(view -> {
         if (navigation.mAcMain.getCurrentFragment() instanceof FrBoostProfile) {
            mAcMain.closeDrawer();
         } else {
            mAcMain.closeDrawer(new DrawerListener() {
               @Override
               public void onDrawerClosed(@NonNull View drawerView) {
                  mAcMain.openFragmentSingle(FrBoostProfile.getInstance(Constants.BoostPurchasePropertyValue.BANNER));
               }
            });
         }
      });

      mFooterBanner.setImproveMatchesClickListener(view -> {
         if (navigation.mAcMain.getCurrentFragment() instanceof FrImproveMatches) {
            mAcMain.closeDrawer();
         } else {
            // Clears the current check because this screen has no drawer entry. After the drawer
            // closes, the fragments above the root are closed before this screen opens.
            setChecked(null);
            mAcMain.closeDrawer(new DrawerListener() {
               @Override
               public void onDrawerClosed(@NonNull View drawerView) {
                  mAcMain.closeFragmentsBefore();
                  mAcMain.openFragment(new FrImproveMatches(), false);
               }
            });
         }
      });

      mFooterBanner.setSafetyGuideClickListener(view -> {
         if (navigation.mAcMain.getCurrentFragment() instanceof FrDatingSafetyGuide) {
            mAcMain.closeDrawer();
         } else {
            setChecked(null);
            mAcMain.closeDrawer(new DrawerListener() {
               @Override
               public void onDrawerClosed(@NonNull View drawerView) {
                  mAcMain.closeFragmentsBefore();
                  mAcMain.openFragment(new FrDatingSafetyGuide(), false);
               }
            });
         }
      });
   }

   /**
    * Adds daily matches to mDrawerItems ahead of all other entries, so it is the first one
    * uncheckOldAndCheckNew examines.
    */
   private void initDailyMatches() {
      mDailyMatchesItem = (DailyMatchesItem) mRootView.findViewById(R.id.navigation_view_daily_matches);
      mDrawerItems.add(mDailyMatchesItem);
   }

   /**
    * Copies the profile's counters onto the entry badges; quick match and liked me both show
    * newPhotoLikesCount. The events badge is set only when the activity reports that this is not
    * the first session.
    */
   public void updateNotificationsCounters() {
      mQuickMatch.setIndicatorCount(Data.PROFILE.getCounters().newPhotoLikesCount);
      mChatUsers.setIndicatorCount(Data.PROFILE.getCounters().newMessagesCount);
      mViewedMe.setIndicatorCount(Data.PROFILE.getCounters().newGuestsCount);
      mLikedMe.setIndicatorCount(Data.PROFILE.getCounters().newPhotoLikesCount);
      mFavedMe.setIndicatorCount(Data.PROFILE.getCounters().newFavAddCount);
      if (mAcMain.isNotFirstSession()) {
         mEvents.setIndicatorCount(Data.PROFILE.getCounters().newEventsCount);
      }
   }

   public void refreshDailyMatches() {
      mDailyMatchesItem.refreshDailyMatches();
   }

   public void refreshMyInfo() {
      // While uploads run, the avatar is updated from the upload callbacks instead. Otherwise
      // pending duplicate counts are reported in dialogs, and the avatar is set from the main
      // photo's preview url, or from null when any link of that chain is missing.
      if (UploadPhotosService.isPhotosUploading()) {
         subscribeToPhotosUploading();
      } else {
         final int duplicatesCount = UploadPhotosService.getDuplicatesCount();
         if (duplicatesCount > 0) {
            showDuplicatedPhotosDialog(duplicatesCount);
            ImageUtils.setCircleImageForUserFace(null, mMyProfile.getIcon(), mProfile.getSex());
         }

         final int moderatedDuplicatesCount = UploadPhotosService.getModeratedDuplicatesCount();
         if (moderatedDuplicatesCount > 0) {
            showDuplicatedModeratedPhotosDialog(moderatedDuplicatesCount);
            ImageUtils.setCircleImageForUserFace(null, mMyProfile.getIcon(), mProfile.getSex());
         }

         PhotosEdge photosEdge = mProfile.getPhotos().getMainPhotosEdge();

         if (photosEdge != null
                 && photosEdge.getNode() != null
                 && photosEdge.getNode().getPhotoPreview() != null
                 && photosEdge.getNode().getPhotoPreview().getUrl() != null) {
            ImageUtils.setCircleImageForUserFace(mProfile.getPhotos()
                            .getMainPhotosEdge()
                            .getNode()
                            .getPhotoPreview()
                            .getUrl(),
                    mMyProfile.getIcon(),
                    mProfile.getSex());
         } else {
            ImageUtils.setCircleImageForUserFace(null, mMyProfile.getIcon(), mProfile.getSex());
         }
      }
   }

   /**
    * Registers a listener with the upload service; each call adds one. Callbacks for duplicates
    * and failed uploads re-read the main photo through tryToSetMainPhoto; a finished upload does
    * so only when it came from the own profile.
    */
   public void subscribeToPhotosUploading() {
      UploadPhotosService.addUploadPhotoMainListener(new UploadPhotosService.UploadStatusListener() {
         @Override
         public void photoUploaded(final String url, final PhotosNode photosNode, final boolean isUploadingFromMy) {
            if (isUploadingFromMy) {
               tryToSetMainPhoto();
            }
            mIsUploadedPhotos = true;
         }

         @Override
         public void photoDuplicated(final int duplicateCount) {
            showDuplicatedPhotosDialog(duplicateCount);
            tryToSetMainPhoto();
         }

         @Override
         public void photoDeletedByError() {
            tryToSetMainPhoto();
         }

         @Override
         public void photoDuplicatedModerated(final int moderatedDuplicateCount) {
            showDuplicatedModeratedPhotosDialog(moderatedDuplicateCount);
            tryToSetMainPhoto();
         }
      });
   }

   /**
    * Same as the last step of refreshMyInfo, except that the url itself is not checked and is
    * passed on even when null.
    */
   private void tryToSetMainPhoto() {
      PhotosEdge photosEdge = mProfile.getPhotos().getMainPhotosEdge();

      if (photosEdge != null && photosEdge.getNode() != null && photosEdge.getNode().getPhotoPreview() != null) {
         ImageUtils.setCircleImageForUserFace(photosEdge
                         .getNode()
                         .getPhotoPreview()
                         .getUrl(),
                 mMyProfile.getIcon(),
                 mProfile.getSex());
      } else {
         ImageUtils.setCircleImageForUserFace(null, mMyProfile.getIcon(), mProfile.getSex());
      }
   }

   /**
    * A count of 1 shows the singular message and any larger count the plural one; zero or less
    * shows nothing.
    */
   private void showDuplicatedModeratedPhotosDialog(final int moderatedDuplicatesCount) {
      if (moderatedDuplicatesCount == 1) {
         mAcMain.showErrorMessageDialog(mAcMain.getString(R.string.my_profile_photo_duplicated_moderated));
      } else if (moderatedDuplicatesCount > 1) {
         mAcMain.showErrorMessageDialog(mAcMain.getString(R.string.my_profile_photos_duplicated_moderated));
      }
   }

   /**
    * Same count rule as the moderated variant, using the plain duplicate messages.
    */
   private void showDuplicatedPhotosDialog(final int duplicatesCount) {
      if (duplicatesCount == 1) {
         mAcMain.showErrorMessageDialog(mAcMain.getString(R.string.my_profile_photo_duplicated));
      } else if (duplicatesCount > 1) {
         mAcMain.showErrorMessageDialog(mAcMain.getString(R.string.my_profile_photos_duplicated));
      }
   }

   /**
    * Only hides the subscription entry for VIP users; nothing here makes it visible again.
    */
   public void updateSubscribeButton() {
      if (mProfile.getIsVip()) {
         mRootView.findViewById(R.id.navigation_view_activate_subscription).setVisibility(View.GONE);
      }
   }

   public DailyMatchesItem getDailyMatchesItem() {
      return mDailyMatchesItem;
   }

   public FooterBanner getFooterBanner() {
      return mFooterBanner;
   }

   /**
    * Pops the top of the history and checks the item below it. With one entry it re-checks the
    * first-level item at key 1; with none, get(1) returns null and nothing changes. Example:
    * {1:people nearby, 2:subscription} becomes {1}, and people nearby is checked again.
    */
   public void checkPreviousItem() {
      Checkable checkable;
      if (mPreviousCheckedItems.size() > 1) {
         mPreviousCheckedItems.remove(mPreviousCheckedItems.size());
         checkable = mPreviousCheckedItems.get(mPreviousCheckedItems.size());
      } else {
         checkable = mPreviousCheckedItems.get(1);
      }
      if (checkable != null) {
         uncheckOldAndCheckNew(checkable);
      }
   }

   /**
    * Reports whether an upload has finished since subscribing; the flag is never cleared here.
    */
   public boolean isUploadedPhotos() {
      return mIsUploadedPhotos;
   }
}
