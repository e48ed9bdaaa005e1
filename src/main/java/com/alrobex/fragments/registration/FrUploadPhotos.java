/*
 * Runs the registration step where the user picks profile photos, shows the first as a large main
 * photo and the rest in a horizontal strip, and starts the upload services. Results from the
 * camera, the device picker, Instagram login and Instagram selection all return through
 * onActivityResult into the shared mPhotoPaths list. After each change, updatePhotoViews redraws
 * the big photo and the strip from that list. The footer button first asks for photos. Once the
 * list is non-empty it reorders it, builds temporary profile photos, starts the upload services
 * and moves to the next registration step.
 */
package com.alrobex.fragments.registration;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.App;
import com.alrobex.adapters.registration.AdSecondaryPhotosUpload;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrInstagramAuthentication;
import com.alrobex.fragments.select.FrSelectInstagramPhotos;
import com.alrobex.models.Photo;
import com.alrobex.models.PhotoPath;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.presenters.for_fragments.registration.PresenterFrUploadPhotos;
import com.alrobex.services.UploadInstagramPhotosService;
import com.alrobex.services.UploadPhotosService;
import com.alrobex.ui.CustomClickableSpan;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.recycler_view.decorations.GridItemDecoration;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FrUploadPhotos extends FrRegistrationBase {

    /**
     * Created in onCreate, before onCreateView, because the footer initialisers already ask it
     * whether Instagram is available.
     */
    private PresenterFrUploadPhotos mPresenter;
    /**
     * Single source of truth for the chosen photos: index 0 is the big main photo, and indices
     * from 1 upward fill the secondary strip.
     */
    private ArrayList<PhotoPath> mPhotoPaths;
    private ImageView mBigPhoto;
    private View mBigPhotoContainer, mBigPhotoContainerOuter, mBigPhotoCard, mBigPhotoStub, mBigPhotoDelete;
    private ProgressBar mBigPhotoProgress;
    private RecyclerView mSecondaryPhotosRecyclerView;
    private Button mFooterButtonAddPhotos;
    private ViewGroup mFooterButtonInstagramContainer;
    private Button mFooterButtonInstagram;
    /**
     * Built in initSecondaryPhotoContainer but only attached to the RecyclerView after layout,
     * once the photo width is known.
     */
    private AdSecondaryPhotosUpload mSecondaryPhotosAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects are rebuilt only here, so they outlive view recreation but start empty for
        // each new fragment instance.
        mPresenter = new PresenterFrUploadPhotos(this);
        mPhotoPaths = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The initialisers below must run in this order where they share state:
        // initBigPhotoContainer sets mBigPhotoContainer before initSecondaryPhotoContainer posts
        // code that reads its layout params.
        View rootView = initView(inflater, R.layout.fr_upload_photos);

        initRegistrationBigText(rootView);
        initRegistrationSmallText(rootView);
        initBigPhotoContainer(rootView);
        initSecondaryPhotoContainer(rootView);
        initFooterButtonAddPhotos(rootView);
        initFooterButtonInstagram(rootView);

        return rootView;
    }

    /**
     * Routes each request code to its source: 3 is the camera, 4 is the device picker, 35 is
     * Instagram authentication and 36 is Instagram photo selection. Any other code goes to the
     * base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // photo taken with the camera
            case 3: {
                // Camera and picker results are used only when storage write permission is
                // granted, as well as RESULT_OK.
                if (resultCode == Activity.RESULT_OK && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    // The path comes from the inherited field mCurrentPhotoPathFromCamera, not
                    // from the result intent.
                    mPhotoPaths.add(new PhotoPath(mCurrentPhotoPathFromCamera));

                    updatePhotoViews();

                    // Scrolls the strip to its last slot so the newest addition is in view.
                    mSecondaryPhotosRecyclerView.scrollToPosition(mSecondaryPhotosAdapter.getItemCount() - 1);
                }

                break;
            }

            // photos picked on the device
            case 4: {
                if (resultCode == Activity.RESULT_OK && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    updatePhotos(data, false);
                }
            }

            // Instagram authentication
            case 35:
                if (resultCode == Activity.RESULT_OK) {
                    // A null token leaves the screen unchanged; with a token it is saved through
                    // the presenter, then photo selection opens with this fragment as target under
                    // code 36.
                    String token = data.getStringExtra("instagram_access_token");

                    if (token != null) {
                        mPresenter.saveInstagramAccessToken(token);

                        openFragmentForResultWithTarget(new FrSelectInstagramPhotos(), this, 36);
                    }
                }

                break;

            // photos selected from Instagram
            case 36:
                if (resultCode == Activity.RESULT_OK) {
                    // Hidden rather than gone, so the footer keeps its height after Instagram
                    // photos have been imported.
                    mFooterButtonInstagramContainer.setVisibility(View.INVISIBLE);

                    updatePhotos(data, true);
                }

                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Converts the Photo list in "selected_photos" into PhotoPath entries flagged with their
     * source, then appends them. A result carrying "select_photos_cancel" set to true changes
     * nothing.
     */
    private void updatePhotos(Intent data, boolean instagramPhotos) {
        if (!(data.getBooleanExtra("select_photos_cancel", false))) {
            List<PhotoPath> photoPaths = new ArrayList<>();
            for (Photo item : data.<Photo>getParcelableArrayListExtra("selected_photos")) {

                PhotoPath photoPath = new PhotoPath(item.getPath());
                photoPath.setInstagramPhoto(instagramPhotos);
                photoPaths.add(photoPath);
            }

            // Called with the existing list and the new batch before the append, so whatever it
            // leaves in photoPaths is what gets added.
            PhotoPath.cutMatching(mPhotoPaths, photoPaths);

            if (!photoPaths.isEmpty()) {
                mPhotoPaths.addAll(photoPaths);
            }

            updatePhotoViews();

            mSecondaryPhotosRecyclerView.scrollToPosition(mSecondaryPhotosAdapter.getItemCount() - 1);
        }
    }

    private void initRegistrationBigText(View rootView) {
        // A non-null photo deletion reason switches both headings to the "photos were deleted"
        // wording.
        boolean wereDeleted = Data.PROFILE.getPhotoDeletionReason() != null;

        TextView textView = (TextView) rootView.findViewById(R.id.registration_big_text);
        textView.setText(wereDeleted ? R.string.registration_big_text_photo_were_deleted
                : R.string.registration_big_text_upload_your_photos);
    }

    private void initRegistrationSmallText(View rootView) {
        boolean wereDeleted = Data.PROFILE.getPhotoDeletionReason() != null;

        TextView textView = (TextView) rootView.findViewById(R.id.registration_small_text);

        if (wereDeleted) {
            String text = getString(R.string.registration_small_text_photo_requirements);
            // The resource marks the clickable part with "##" on both sides. Span offsets are
            // measured on the tagged text and then shifted onto the stripped text. For "See
            // ##rules## here", indexOf gives 4 and lastIndexOf gives 11, so the span covers 4 to
            // 9, which is "rules" in "See rules here". This relies on the string holding exactly
            // one tagged segment.
            String textWithoutTags = text.replaceAll("##", "");

            final CustomClickableSpan clickableSpan = new CustomClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openFragmentWithTarget(new FrPhotoRequirements(), FrUploadPhotos.this);
                }
            };

            SpannableString ss = new SpannableString(textWithoutTags);
            ss.setSpan(clickableSpan, text.indexOf("##"), text.lastIndexOf("##") - 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(ss, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is what makes the span receive clicks; without it onClick never
            // fires.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            textView.setLinkTextColor(ContextCompat.getColor(App.getContext(), R.color.registration_text_secondary_clickable));
            // A highlight colour of 0 is fully transparent, so tapping the link shows no highlight
            // box.
            textView.setHighlightColor(0);

        } else {
            textView.setText(R.string.registration_small_text_members_with_5_photos);
        }
    }

    private void initBigPhotoContainer(View rootView) {
        mBigPhoto = (ImageView) rootView.findViewById(R.id.upload_photos_big_photo);
        mBigPhotoCard = rootView.findViewById(R.id.upload_photos_big_photo_card);
        mBigPhotoStub = rootView.findViewById(R.id.upload_photos_big_photo_stub);
        mBigPhotoDelete = rootView.findViewById(R.id.upload_photos_big_photo_delete);

        mBigPhotoProgress = (ProgressBar) rootView.findViewById(R.id.upload_photos_big_photo_progress);

        mBigPhotoContainer = rootView.findViewById(R.id.upload_photos_big_photo_container);
        mBigPhotoContainerOuter = rootView.findViewById(R.id.upload_photos_big_photo_container_outer);

        // While the list is empty, tapping the big slot opens the add-photos dialog;
        // updatePhotoViews removes this listener once a photo exists.
        mBigPhotoContainer.setOnClickListener(mShowAddPhotosDialogListener);

        // Deleting the main photo removes index 0, so the first secondary photo becomes the new
        // main one on redraw.
        mBigPhotoDelete.setOnClickListener(view -> {
            removePhotoPath(0);

            updatePhotoViews();
        });
    }

    /**
     * Public so the adapter, which receives this fragment, can remove entries. Callers must call
     * updatePhotoViews afterwards to refresh the views.
     */
    public void removePhotoPath(int position) {
        mPhotoPaths.remove(position);
    }

    private void initSecondaryPhotoContainer(View rootView) {
        mSecondaryPhotosRecyclerView = (RecyclerView) rootView.findViewById(R.id.upload_photos_secondary_list);

        mSecondaryPhotosAdapter = new AdSecondaryPhotosUpload(mShowAddPhotosDialogListener, this);

        List<Photo> photos = new ArrayList<>();
        // Two null entries start the strip as two empty slots, matching updatePhotoViews when
        // there are no secondary photos.
        photos.add(null);
        photos.add(null);
        mSecondaryPhotosAdapter.setItems(UiUtils.convertToAdapterItems(photos));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mSecondaryPhotosRecyclerView.setLayoutManager(layoutManager);

        final View container = rootView.findViewById(R.id.upload_photos_container);

        // Posted so container heights are measured. The big photo is sized to 66.2% of the
        // container height minus 8dp on each side. For example, at a 600px container and 2x
        // density, 397 - 32 gives 365px, and the outer frame adds 16dp per side, giving 429px.
        mSecondaryPhotosRecyclerView.post(() -> {

            final int defaultMargin = UiUtils.convertDpToPx(8);

            FrameLayout.LayoutParams bigPhotoParams = (FrameLayout.LayoutParams)
                    mBigPhotoContainer.getLayoutParams();

            bigPhotoParams.width = bigPhotoParams.height = Math.round(container.getHeight() *
                    0.662f) - defaultMargin * 2;

            mBigPhotoContainer.setLayoutParams(bigPhotoParams);

            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams)
                    mBigPhotoContainerOuter.getLayoutParams();
            int margin = UiUtils.convertDpToPx(16);
            containerParams.width = containerParams.height = bigPhotoParams.width + 2 * margin;

            mBigPhotoContainerOuter.setLayoutParams(containerParams);

            // A second post waits for the resized big photo to be laid out. Each secondary tile is
            // half of the big size plus one margin, so 365 + 16 = 381 gives a 191px width. The big
            // photo's left offset becomes an extra margin for the strip.
            mBigPhotoContainer.post(() -> {
                int photoSize = bigPhotoParams.width + defaultMargin;
                float secondaryRatio = 2f;

                int secondaryPhotoWidth = Math.round(photoSize / secondaryRatio);
                mSecondaryPhotosAdapter.setPhotoWidth(secondaryPhotoWidth);
                mSecondaryPhotosAdapter.setAdditionalMargin(mBigPhotoContainer.getLeft() +
                        ((View) mBigPhotoContainer.getParent()).getLeft());

                // The adapter is attached only here, so it never binds items before the width and
                // margin are set.
                mSecondaryPhotosRecyclerView.setAdapter(mSecondaryPhotosAdapter);
            });
        });

        GridItemDecoration decoration = new GridItemDecoration(0);
        decoration.enableBottomMargin(8);
        mSecondaryPhotosRecyclerView.addItemDecoration(decoration);
    }

    private void initFooterButtonInstagram(View rootView) {
        mFooterButtonInstagram = (Button) rootView.findViewById(R.id.footer_button_instagram);

        // When Instagram is unavailable the container is never looked up and keeps its layout
        // default. The button gets no listener.
        if (mPresenter.isInstagramAvailable()) {
            mFooterButtonInstagramContainer = (ViewGroup) rootView.findViewById(R.id.footer_button_instagram_container);
            mFooterButtonInstagramContainer.setVisibility(View.VISIBLE);

            mFooterButtonInstagram.setOnClickListener(v -> {
                if (NetworkUtils.isNetworkAvailable()) {
                    // With no stored access token the user is sent through authentication (code
                    // 35), which opens selection itself after login; with a token, selection opens
                    // directly (code 36).
                    if (App.getAppComponent().getDefaultPreferences().getInstagramAccessToken() == null) {
                        openFragmentForResult(new FrInstagramAuthentication(), 35);
                    } else {
                        openFragmentForResultWithTarget(new FrSelectInstagramPhotos(), FrUploadPhotos.this, 36);
                    }

                } else {
                    DialogShower.showCheckInternetDialog(getFragmentManager(), mFooterButtonInstagram);
                }
            });
        }
    }

    private void initFooterButtonAddPhotos(View rootView) {
        mFooterButtonAddPhotos = (Button) rootView.findViewById(R.id.footer_button_add_photos);
        mFooterButtonAddPhotos.setOnClickListener(v -> {
            // The same button has two roles: with no photos it opens the add dialog, and with
            // photos it uploads them. The network check and canSend come first. Only when both
            // pass do the services start, analytics get the photo count and the registration step
            // advance.
            if (isPhotosAdded()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    if (canSend()) {
                        sendPhotos();

                        sendInstagramPhotos();

                        mPresenter.sendAnalytics(mPhotoPaths.size());

                        FrUploadPhotos.this.nextRegistrationStepByStep();
                    }

                } else {
                    DialogShower.showCheckInternetDialog(getFragmentManager(), mFooterButtonAddPhotos);
                }
            } else {
                showAddPhotosDialog();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Narrower side margins are used when the Instagram button sits in the footer too;
        // otherwise the single button is inset 70dp.
        if (mPresenter.isInstagramAvailable()) {
            params.setMargins(UiUtils.convertDpToPx(24), 0, UiUtils.convertDpToPx(24),
                    UiUtils.convertDpToPx(24));
        } else {
            params.setMargins(UiUtils.convertDpToPx(70), 0, UiUtils.convertDpToPx(70),
                    UiUtils.convertDpToPx(32));
        }

        mFooterButtonAddPhotos.setLayoutParams(params);
    }

    /**
     * True when every chosen photo came from Instagram, or when storage write permission is
     * granted. Any device or camera photo makes the permission required.
     */
    private boolean canSend() {
        boolean isNotInstagramPresent = true;

        for (PhotoPath photoPath : mPhotoPaths) {
            if (!photoPath.isInstagramPhoto()) {
                isNotInstagramPresent = false;

                break;
            }
        }

        return isNotInstagramPresent || ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void updatePhotoViews() {
        // With photos, index 0 fills the big card and the rest fill the strip, followed by one
        // null slot. With a single photo the strip shows two null slots. With none, the big slot
        // goes back to its stub and dialog listener.
        if (mPhotoPaths.size() > 0) {
            mFooterButtonAddPhotos.setText(R.string.footer_button_save_and_continue);

            mBigPhotoStub.setVisibility(View.GONE);
            mBigPhotoProgress.setVisibility(View.VISIBLE);
            mBigPhotoCard.setVisibility(View.VISIBLE);
            mBigPhotoDelete.setVisibility(View.VISIBLE);

            // The progress bar is made visible just before loading, and the card sits over it.
            ImageUtils.setImageByUrl(mPhotoPaths.get(0).getPath(), mBigPhoto);

            mBigPhotoContainer.setOnClickListener(null);

            if (mPhotoPaths.size() > 1) {
                List<PhotoPath> photos = new ArrayList<>(mPhotoPaths.subList(1, mPhotoPaths.size()));
                photos.add(null);

                mSecondaryPhotosAdapter.setItems(UiUtils.convertToAdapterItems(photos));
            } else {
                List<Photo> photos = new ArrayList<>();
                photos.add(null);
                photos.add(null);
                mSecondaryPhotosAdapter.setItems(UiUtils.convertToAdapterItems(photos));
            }

        } else {
            mFooterButtonAddPhotos.setText(R.string.footer_button_add_photos);

            mBigPhotoStub.setVisibility(View.VISIBLE);
            mBigPhotoProgress.setVisibility(View.GONE);
            mBigPhotoCard.setVisibility(View.GONE);
            mBigPhotoDelete.setVisibility(View.GONE);

            mBigPhoto.setImageDrawable(null);

            mBigPhotoContainer.setOnClickListener(mShowAddPhotosDialogListener);
        }
    }

    private void sendPhotos() {
        // Marks the first photo as main before reordering, so the main flag stays on the photo the
        // user saw as big.
        mPhotoPaths.get(0).setMain();

        int size = mPhotoPaths.size();

        if (size > 1) {
            // Repeatedly moves the last element to position size - i, which reverses everything
            // after index 0. For [A,B,C,D] the passes give [A,D,B,C], then [A,D,C,B], then
            // [A,D,C,B]. The service receives this order.
            for (int i = size - 1, finish = i; i > 0; i--) {
                mPhotoPaths.add(size - i, mPhotoPaths.remove(finish));
            }
        }

        // The temporary photos are regenerated and filled before the service starts, so the
        // profile shows local copies at once.
        UploadPhotosService.generateTmpPhotos();

        Photos tmpPhotos = UploadPhotosService.getTmpPhotos();
        for (PhotoPath item : mPhotoPaths) {
            addToTmpPhotos(item, tmpPhotos);
        }

        // The total count is set from the list size after all edges are added.
        tmpPhotos.setTotalCount(mPhotoPaths.size());
        Data.PROFILE.setPhotos(tmpPhotos);

        Intent intent = new Intent(getActivity(), UploadPhotosService.class);
        // The whole reordered list is passed to UploadPhotosService under "images_url".
        intent.putExtra("images_url", mPhotoPaths);
        getActivity().startService(intent);
    }

    private void sendInstagramPhotos() {
        if (App.getAppComponent().getDefaultPreferences().getInstagramAccessToken() != null) {
            // The analytics reason is WALL when the user came here because photos were deleted,
            // and STEP during normal registration.
            boolean isFromWall = Data.PROFILE.getPhotoDeletionReason() != null;

            Intent intent = new Intent(getActivity(), UploadInstagramPhotosService.class);
            intent.putExtra("instagram_analytics_reason",
                    isFromWall ? Constants.InstagramConnectPropertyValue.WALL.getValue()
                            : Constants.InstagramConnectPropertyValue.STEP.getValue());

            getActivity().startService(intent);
        }
    }

    /**
     * Each edge carries the local file path and a fresh random UUID. The main edge is appended,
     * and every other edge is inserted at index 1. So the reversed tail from sendPhotos is flipped
     * back: D, then C, then B at index 1 yields A, B, C, D after the main edge. This needs the
     * main edge to be added first.
     */
    private void addToTmpPhotos(PhotoPath item, Photos tmpPhotos) {
        PhotosEdge photosEdge = new PhotosEdge();
        PhotosNode photosNode = new PhotosNode();
        photosNode.setMain(item.isMain());
        photosEdge.setNode(photosNode);
        photosEdge.mLocalPath = item.getPath();
        photosEdge.mUuid = UUID.randomUUID().toString();

        if (item.isMain()) {
            tmpPhotos.getEdges().add(photosEdge);
        } else {
            tmpPhotos.getEdges().add(1, photosEdge);
        }
    }

    /**
     * Decides whether the footer button uploads or opens the add dialog.
     */
    private boolean isPhotosAdded() {
        return !mPhotoPaths.isEmpty();
    }
}
