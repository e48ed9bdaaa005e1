/*
 * Lists the device's image folders from MediaStore as a grid, each with a cover photo and a photo
 * count. Tapping a folder opens FrSelectPhotos with request code 4, handing over the shared
 * mPhotosSelected list. onActivityResult then takes the list back and either cancels this screen,
 * refreshes the footer, or finishes through done(). Folders are loaded off the main thread once
 * the view exists, so the adapter created in onCreate starts empty.
 */
package com.alrobex.fragments.select;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.GridLayoutManager;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.select.AdSelectFolders;
import com.alrobex.models.Folder;
import com.alrobex.models.Photo;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.GridItemDecoration;
import com.alrobex.utils.UiUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FrSelectFolders extends FrSelectMediaBase {
    private AdSelectFolders mFolderAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = initView(inflater, R.layout.fr_select_folders);
        initRecycler(root);
        initFooter(root);
        return root;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        // getFolders() is evaluated on the io scheduler when subscribed;
        // only delivery to the adapter moves to the main thread.
        Observable.fromCallable(this::getFolders)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folders -> mFolderAdapter.setItems(UiUtils.convertToAdapterItems(folders)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 4 is the one passed to openFragmentForResult in initAdapter.
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    // The child's list replaces this one, so the next folder opened starts with
                    // the selection made so far.
                    mPhotosSelected = data.getParcelableArrayListExtra("selected_photos");
                    boolean cancel = data.getBooleanExtra("select_photos_cancel", false);
                    // Cancel in the child also closes this screen, with RESULT_CANCELED.
                    if (cancel) {
                        cancel();
                    } else {
                        updateFooter();

                        boolean done = data.getBooleanExtra("select_photos_done", false);
                        // Done in the child is forwarded, so the selection becomes this fragment's
                        // own result.
                        if (done) done();
                    }
                } else {
                    // Any result other than RESULT_OK drops the whole selection.
                    cancel();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void cancel() {
        setResult(Activity.RESULT_CANCELED, null);
        close();
    }

    private void initAdapter() {
        mFolderAdapter = new AdSelectFolders();
        // The current selection is passed so the child can mark photos already chosen.
        mFolderAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Folder>) (folder, itemView) -> openFragmentForResult(FrSelectPhotos.getInstance(folder.mName, mPhotosSelected), 4));
    }

    private void initRecycler(View root) {
        mRecyclerView = root.findViewById(R.id.recycler_view);
        // 8 dp gap between cells; the column count comes from resources and is shared by the
        // decoration and the layout manager.
        int mid = UiUtils.convertDpToPx(8);
        int spans = this.getInteger(R.integer.span_count_select_folders);

        GridItemDecoration decoration = new GridItemDecoration(spans, mid);
        decoration.enableTopMargin();
        mRecyclerView.addItemDecoration(decoration);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spans);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFolderAdapter);
    }

    /**
     * Runs on the io scheduler and makes one extra query for every bucket name found. Names come
     * back in descending order and are read from the last row backwards, so the list ends up in
     * ascending order. Null names are skipped, as are buckets with no photo that passes the filter
     * in extractFolderWithCover. An empty list is returned when the query yields no cursor.
     */
    private ArrayList<Folder> getFolders() {
        ArrayList<Folder> folders = new ArrayList<>();

        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The DISTINCT prefix on the column asks for one row per bucket name.
        String[] PROJECTION_BASE = {"DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        String order = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC";

        Cursor cursor = getActivity().
                        getContentResolver().
                        query(contentUri, PROJECTION_BASE, null, null, order);

        if (cursor != null) {
            if (cursor.moveToLast()) {
                do {
                    String bucket = cursor.
                            getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (bucket != null) {
                        Folder folderWithCover = extractFolderWithCover(bucket);
                        if (folderWithCover != null)
                            folders.add(folderWithCover);
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }
        return folders;
    }

    /**
     * Finds the newest JPEG under 10 MiB in the named bucket to use as the cover, and counts every
     * such photo. Rows are sorted by DATE_ADDED ascending, so moveToLast lands on the most recent
     * one. The bucket is matched with SQL LIKE, so any % or _ in the name acts as a wildcard.
     * Returns null when no photo matches or the query yields no cursor.
     */
    private Folder extractFolderWithCover(String bucketName) {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] PROJECTION = {MediaStore.Images.Media.DATA};
        String order = MediaStore.Images.Media.DATE_ADDED;

        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
        // 10 * 1024 * 1024 = 10485760 bytes, passed as a string selection argument.
        String fileSize = String.valueOf(10 * 1024 * 1024);

        String selectionFormat = "%s=? and %s<? and %s like ?";
        String selection = String.format(selectionFormat,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        String selectionArgs[] = new String[]{mime, fileSize, bucketName};

        Cursor cursor = getActivity().getContentResolver().query(contentUri, PROJECTION, selection, selectionArgs, order);

        if (cursor != null) {
            if (cursor.moveToLast()) {
                String path = cursor.getString(cursor.getColumnIndex(PROJECTION[0]));
                Photo cover = new Photo(path);
                // The folder's count is the number of matching rows, not the number of files in
                // the bucket.
                Folder folder = new Folder(bucketName, cover, cursor.getCount());
                cursor.close();
                return folder;
            }
            cursor.close();
        }
        return null;
    }
}
