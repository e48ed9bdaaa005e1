/*
 * Shared base for purchase screens. When a purchase finishes, it closes the screen with an OK
 * result, notifies an optional listener, and routes to a follow-up screen chosen by a stored id or
 * back-stack target. It also runs a slider that auto-advances once through its real pages and
 * stops on user drags. It keeps a second pager in step with the circular one. Subclasses must
 * assign mSlider and mAdapter before starting rotation or touch forwarding.
 */
package com.alrobex.fragments.main.purchases.subs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.adapters.AdCircularViewPagerBase;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.connections.FrFavedMe;
import com.alrobex.fragments.main.connections.FrLikedMe;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.notifications.EventHandler;
import com.alrobex.ui.views.SmoothScrollViewPager;

public abstract class FrInAppPurchaseBase extends FrBase {

    protected AdCircularViewPagerBase mAdapter;
    protected boolean mIsAnimationStarted;
    /**
     * Id of the screen to open after a successful purchase. 0 means no id, and then the back-stack
     * target is consulted instead.
     */
    protected int mOpenAfterSubscribe = 0;
    protected Constants.BackStack mOpenAfterSubscribeBackStack;
    protected String mOpenAfterSubscribeProfileId;
    private OnFinishSubscribeListener mOnFinishSubscribeListener;
    SmoothScrollViewPager mSlider;
    private boolean mIsRoundComplete;
    private Runnable mSliderRunnable;
    /**
     * Finishes the purchase when a dialog button is clicked. It assumes the dialog is an
     * AlertDialog whose owner activity is AcMain, since either cast would otherwise throw.
     */
    protected DialogInterface.OnClickListener mListener = (dialog, which) -> purchaseCompletion((AcMain) ((AlertDialog) dialog).getOwnerActivity());


    /**
     * The order of steps matters. The screen first resets the animation flag, re-enables the
     * drawer, closes with RESULT_OK and notifies the listener. Only then does it open the
     * follow-up screen.
     */
    protected void purchaseCompletion(AcMain acMain) {
        mIsAnimationStarted = false;
        acMain.enableDrawer(true);
        setResult(Activity.RESULT_OK, null);
        close();
        if (mOnFinishSubscribeListener != null) {
            mOnFinishSubscribeListener.onFinishSubscribe();
        }
        if (mOpenAfterSubscribe != 0) {
            switch (mOpenAfterSubscribe) {
                case R.id.navigation_view_viewed_me:
                    // For the three connection lists, previously opened fragments are closed and
                    // the matching navigation entry is checked before the list fragment opens.
                    acMain.closeFragmentsBefore();
                    checkViewedMe(acMain);
                    openFragment(new FrViewedMe());
                    break;
                case R.id.navigation_view_faved_me:
                    acMain.closeFragmentsBefore();
                    checkFavedMe(acMain);
                    openFragment(new FrFavedMe());
                    break;
                case R.id.navigation_view_liked_me:
                    acMain.closeFragmentsBefore();
                    checkLikedMe(acMain);
                    openFragment(new FrLikedMe());
                    break;
                case R.id.open_chat_after_subscribe:
                    // The chat is opened for the profile looked up by
                    // mOpenAfterSubscribeProfileId, as a fragment that returns a result.
                    openFragmentForResult(FrChat.getInstance(People.get(mOpenAfterSubscribeProfileId)), 17);
                    break;
            }
        } else if (mOpenAfterSubscribeBackStack != null && mOpenAfterSubscribeBackStack != Constants.BackStack.DEFAULT) {
            EventHandler eventHandler = new EventHandler(acMain);
            eventHandler.handleEvent(mOpenAfterSubscribeBackStack, null, mOpenAfterSubscribeProfileId, null, acMain);
        }
    }

    private void checkViewedMe(AcMain acMain) {
        if (acMain != null && acMain.getNavigation() != null) {
            acMain.getNavigation().checkViewedMe();
        }
    }

    private void checkLikedMe(AcMain acMain) {
        if (acMain != null && acMain.getNavigation() != null) {
            acMain.getNavigation().checkLikedMe();
        }
    }

    private void checkFavedMe(AcMain acMain) {
        if (acMain != null && acMain.getNavigation() != null) {
            acMain.getNavigation().checkFavedMe();
        }
    }

    public void setOnFinishSubscribeListener(OnFinishSubscribeListener onFinishSubscribeListener) {
        this.mOnFinishSubscribeListener = onFinishSubscribeListener;
    }

    /**
     * Every 2000 ms the runnable moves one page ahead until the current item is a multiple of the
     * real page count. It then posts one last run and sets mIsRoundComplete, and that run neither
     * moves nor reposts. With 3 real pages starting at item 1, it moves to 2, then to 3, idles
     * once and stops.
     */
    void startSliderRotation() {
        mSliderRunnable = () -> {
            if (!mIsRoundComplete) {
                mSlider.setCurrentItem(mSlider.getCurrentItem() + 1);
            }
            if (mSlider.getCurrentItem() % mAdapter.getCountWithoutFakePages() == 0) {
                if (!mIsRoundComplete) {
                    mSlider.postDelayed(mSliderRunnable, 2000);
                    mIsRoundComplete = true;
                }
            } else {
                if (!mIsRoundComplete) {
                    mSlider.postDelayed(mSliderRunnable, 2000);
                }
            }
        };
        mSlider.postDelayed(mSliderRunnable, 2000);
        // A drag on the pager cancels the pending auto-advance. Returning false leaves the touch
        // to the pager, so swiping still works.
        mSlider.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mSlider.removeCallbacks(mSliderRunnable);
            }
            return false;
        });
    }

    void initSliderLayoutHandler(View v) {
        // Touches on the surrounding layout are forwarded to the pager, so swiping beside it also
        // scrolls it. A drag there stops auto-rotation as well.
        v.findViewById(R.id.slider_layout).setOnTouchListener((v1, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mSlider.removeCallbacks(mSliderRunnable);
            }
            return mSlider.onTouchEvent(event);
        });
    }

    /**
     * Keeps a second pager in step with the circular one by mapping each selected position onto
     * the real page range. setCurrentItem is called only when the mapped page differs from the
     * current one.
     */
    ViewPager.OnPageChangeListener getCircularViewPagerListener(final int count, final ViewPager fakePager) {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int page = getCorrectedPosition(position, count);
                if (page != fakePager.getCurrentItem()) {
                    fakePager.setCurrentItem(page);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Maps a circular position into 0 to count-1; for example, position 5 with count 4 gives 1.
     * count must be non-zero.
     */
    private int getCorrectedPosition(int position, int count) {
        return position % count;
    }

    /**
     * Returns the animation flag, which purchaseCompletion resets to false.
     */
    public boolean isBackPressedAvailable() {
        return mIsAnimationStarted;
    }


    public interface OnFinishSubscribeListener {
        void onFinishSubscribe();
    }
}
