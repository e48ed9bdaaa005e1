/*
 * Shows one photo of a profile, chosen by pager position, in a plain ImageView. getInstance packs
 * the position and profile into the arguments, onCreate unpacks them and builds a PresenterBase
 * from the hosting activity, and onCreateView loads the photo URL. Once the load callback runs, a
 * private photo seen by a non-VIP viewer reveals a lock panel whose upgrade button opens a
 * purchase fragment built by SystemUtils.getPurchaseFragment.
 */
package com.alrobex.fragments.main.people_nearby.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotoBig;
import com.alrobex.models.PhotosNode;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.SystemUtils;

public class FrPartnerPhotoInner extends FrBase {

    private int mPosition;
    private PresenterBase mPresenter;
    private PeopleAroundProfile mPeopleAroundProfile;

    public static Fragment getInstance(int position, PeopleAroundProfile peopleAroundProfile) {
        Bundle bundle = new Bundle();
        bundle.putInt("view_pager_position", position);
        bundle.putParcelable("people_around_profile", peopleAroundProfile);
        Fragment fragment = new FrPartnerPhotoInner();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per onCreate and is only used later, when the upgrade
        // button builds the purchase fragment.
        mPresenter = new PresenterBase(getActivity());
        mPosition = getArguments().getInt("view_pager_position");
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_page_partner_photo_inner);
        initPhoto(v);
        return v;
    }

    private void initPhoto(View v) {
        // mPosition must be a valid index into the edges list, otherwise get throws
        // IndexOutOfBoundsException.
        PhotosNode photosNode = mPeopleAroundProfile.getPhotos().getEdges().get(mPosition).getNode();
        PhotoBig photoBig = photosNode.getPhotoBig();

        ImageView photoView = v.findViewById(R.id.photo);
        ImageUtils.setImageByUrl(this, photoBig.getUrl(), photoView, bitmap -> {
            // The private and VIP checks run inside the load callback, so the lock panel is
            // revealed over the photo only when that callback runs, not while onCreateView builds
            // the page.
            if(photosNode.getPrivate() && !Data.PROFILE.getIsVip()) {
                initPrivatePhotoLayout(v);
            }
        });
    }

    private void initPrivatePhotoLayout(final View v) {
        ViewGroup privateLayout = v.findViewById(R.id.private_photo_container);
        privateLayout.setVisibility(View.VISIBLE);
        TextView tvUserName = v.findViewById(R.id.lock_description);
        // lock_description is a format string whose placeholder takes the profile's first name.
        tvUserName.setText(String.format(getString(R.string.lock_description), mPeopleAroundProfile.getFirstName()));
        Button button = v.findViewById(R.id.upgrade_to_view);
        // Each tap builds a new purchase fragment from the presenter and the PRIVATE_PHOTO
        // property value and opens it as a single fragment for a result.
        button.setOnClickListener(view -> openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 9,
                Constants.SubPurchasePropertyValue.PRIVATE_PHOTO), 21));
    }
}
