/*
 * Shows a match overlay with the user's photo and the matched profile's photo on circles colored
 * by sex, plus a title with the other person's first name. The close button and the footer button
 * both capture the target fragment, pop this overlay at once and then open the next screen with
 * that target. Close may open an interests popup, and the footer opens a chat with request code
 * 17. The profile travels in the arguments bundle written by getInstance and read by initProfile,
 * which must run before initPhotos and initTitle.
 */
package com.alrobex.fragments.main.quick_match;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrPopUpInterests;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotosEdge;
import com.alrobex.presenters.for_fragments.main.quick_match.PresenterFrQuickMatchOverlay;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class FrQuickMatchOverlay extends FrBase {

    public static Fragment getInstance(PeopleAroundProfile peopleAroundProfile) {
        FrQuickMatchOverlay fragment = new FrQuickMatchOverlay();
        Bundle args = new Bundle();
        // This key must match the one read in initProfile.
        args.putParcelable("people_around_profile", peopleAroundProfile);
        fragment.setArguments(args);
        return fragment;
    }

    private PresenterFrQuickMatchOverlay presenterFrQuickMatchOverlay;

    private PeopleAroundProfile mPeopleAroundProfile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenterFrQuickMatchOverlay = new PresenterFrQuickMatchOverlay(getActivity());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_quick_match_overlay);

        initToolbar(view);
        initProfile();
        initPhotos(view);
        initTitle(view);
        initFooterButton(view);

        return view;
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.getClose().setOnClickListener(v -> {
            // Read before the pop and handed on, so the next screen reports to the same target
            // this overlay had.
            Fragment target = getTargetFragment();

            getFragmentManager().popBackStackImmediate();

            if (mPeopleAroundProfile != null && presenterFrQuickMatchOverlay.isShowPopupInterests(mPeopleAroundProfile)) {
                // Collects daily matches whose liked value is null, and isLastMatch is true only
                // when exactly one such profile remains. For example, five daily matches of which
                // four have a liked value give true.
                List<PeopleAroundProfile> totalList = new ArrayList<>();
                for (PeopleAroundProfile profile : People.getDailyMatches()) {
                    if (profile.getViewerRelated().getLiked() == null) {
                        totalList.add(profile);
                    }
                }
                ArrayList interestsList = new ArrayList<>(presenterFrQuickMatchOverlay.getPopupInterests(mPeopleAroundProfile));
                final boolean isLastMatch = totalList.size() == 1;
                openFragmentWithTarget(FrPopUpInterests.Companion.getInstance(mPeopleAroundProfile, interestsList, true, isLastMatch), target);
            }
        });
    }

    private void initProfile() {
        if (getArguments() != null) {
            mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
        }
    }

    private void initPhotos(View view) {
        view.findViewById(R.id.quick_match_my_photo_background).setBackground(getBackground(Data.PROFILE.getSex()));
        ImageView myPhoto = view.findViewById(R.id.quick_match_my_photo);
        PhotosEdge photo = Data.PROFILE.getPhotos().getMainPhotosEdge();
        // The photo is loaded only when a main photo exists; otherwise the image view keeps what
        // the layout gives it.
        if (photo != null) {
            ImageUtils.setCircleImageForUserFace(photo.getNode().getPhotoPreview().getUrl(), myPhoto, Data.PROFILE.getSex());
        }

        // Without a profile argument, the other photo and the title are skipped, and both exit
        // buttons only pop the overlay.
        if (mPeopleAroundProfile != null) {
            view.findViewById(R.id.quick_match_not_my_photo_background).setBackground(getBackground(mPeopleAroundProfile.getSex()));
            ImageView notMyPhoto = view.findViewById(R.id.quick_match_not_my_photo);
            PhotosEdge photo2 = mPeopleAroundProfile.getPhotos().getMainPhotosEdge();
            if (photo2 != null) {
                ImageUtils.setCircleImageForUserFace(photo2.getNode().getPhotoPreview().getUrl(), notMyPhoto, mPeopleAroundProfile.getSex());
            }
        }
    }

    private Drawable getBackground(String sex) {
        // Because equals is called on the constant, a null sex, like any value other than male,
        // gets the second drawable.
        if (Constants.Sex.male.toString().equals(sex)) {
            return ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue);
        }
        return ContextCompat.getDrawable(getActivity(), R.drawable.circle_purple);
    }

    private void initTitle(View view) {
        TextView title = view.findViewById(R.id.quick_match_title);
        if (mPeopleAroundProfile != null) {
            // The first name is formatted into the title string; without a profile, the layout's
            // own text stays.
            title.setText(getString(R.string.quick_matches_title, mPeopleAroundProfile.getFirstName()));
        }
    }

    private void initFooterButton(View view) {
        view.findViewById(R.id.footer_button).setOnClickListener(v -> {
            Fragment target = getTargetFragment();

            getFragmentManager().popBackStackImmediate();

            if (mPeopleAroundProfile != null) {
                openFragmentForResultWithTarget(FrChat.getInstance(mPeopleAroundProfile), target, 17);
            }
        });
    }

}
