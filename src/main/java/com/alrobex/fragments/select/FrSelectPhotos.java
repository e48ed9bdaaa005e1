/*
 * Shows the JPEG photos of one MediaStore bucket as a selectable grid, marking those already in
 * the selection that was passed in. getInstance packs the folder name and the selection into
 * arguments; onCreate unpacks them and queries the photos on the calling thread. Back, Done and
 * Cancel each hand a result back to the opener as RESULT_OK, carrying the selection or, for
 * Cancel, only a cancel flag.
 */
package com.alrobex.fragments.select;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.select.AdSelectPhotos;
import com.alrobex.models.Photo;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrSelectPhotos extends FrSelectMediaBase {
    private String mFolderName;

    public static FrSelectPhotos getInstance(String folderName, ArrayList<Photo> photosSelected)  {
        FrSelectPhotos fragment = new FrSelectPhotos();

        Bundle args = new Bundle();
        args.putString("folder_name", folderName);
        args.putParcelableArrayList("photos_selected", photosSelected);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFolderName = getArguments().getString("folder_name");
        // Replaces the base class's list with the one passed in; it is null when none was passed,
        // and initAdapter then leaves the grid empty.
        mPhotosSelected = getArguments().getParcelableArrayList("photos_selected");
        initAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = initView(inflater, R.layout.fr_select_photos);
        initToolbar(root);
        initPhotosRecycler(root);
        initFooter(root);
        return root;
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        updateFooter();
    }

    /**
     * Sets a result holding the selection but neither flag, so FrSelectFolders keeps the selection
     * and only refreshes its footer.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selected_photos", mPhotosSelected);
        setResult(Activity.RESULT_OK, data);
    }

    private void initAdapter() {
        mPhotosAdapter = new AdSelectPhotos();

        // The MediaStore query runs synchronously here, inside onCreate.
        if (mPhotosSelected != null) {
            List<Photo> photos = extractBucketPhotos(mFolderName);
            mPhotosAdapter.setItems(UiUtils.convertToAdapterItems(photos));
        }

        mPhotosAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Photo>) (photo, itemView) -> {
            photo.toggle();

            AdSelectPhotos.ItemViewHolder vh = (AdSelectPhotos.ItemViewHolder) mRecyclerView.getChildViewHolder(itemView);
            vh.setSelected(photo.isSelected());

            if (photo.isSelected()) mPhotosSelected.add(photo);
            else mPhotosSelected.remove(photo);

            updateFooter();
        });
    }

    private void initToolbar(View root) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle(mFolderName);
    }

    /**
     * Uses the same filter as the cover query in FrSelectFolders: JPEG, under 10485760 bytes, and
     * bucket name matched with LIKE. Rows are sorted by DATE_ADDED ascending and read from the
     * last one backwards, so the newest photo comes first. A photo equal to one already in the
     * selection is marked selected, so earlier choices show as ticked. Returns an empty list when
     * nothing matches or no cursor is returned.
     */
    private List<Photo> extractBucketPhotos(String folderName) {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] PROJECTION = {MediaStore.Images.Media.DATA};
        String order = MediaStore.Images.Media.DATE_ADDED;

        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
        String fileSize = String.valueOf(10 * 1024 * 1024);

        String selectionFormat = "%s=? and %s<? and %s like ?";
        String selection = String.format(selectionFormat,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        String selectionArgs[] = new String[]{mime, fileSize, folderName};

        Cursor cursor = getActivity().getContentResolver().query(contentUri, PROJECTION, selection, selectionArgs, order);

        ArrayList<Photo> bucket = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToLast()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(PROJECTION[0]));
                    Photo photo = new Photo(path);
                    if (mPhotosSelected.contains(photo))
                        photo.setSelected(true);
                    bucket.add(photo);
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }
        return bucket;
    }
}
