/*
 * Uploads a batch of picked photos in the background and keeps the signed-in profile's photo list
 * in step with the server. Each path from the start intent becomes an UploadPhoto task on a
 * one-thread executor. The task either compresses a local file and uploads its bytes, or sends the
 * path as a string, through Retrofit. It then swaps the placeholder's id for the returned one,
 * runs a make-main mutation when asked, and fetches the stored photo over GraphQL for the
 * listeners. Every finished or failed request marks its PhotoPath complete and calls
 * onRequestsComplete, which resets the static state and stops the service once all paths are
 * complete.
 */
package com.alrobex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.alrobex.App;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.RetrofitInterface;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.PhotoMutation;
import com.alrobex.models.PageInfo;
import com.alrobex.models.PhotoPath;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.UploadedPhotoId;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.PhotoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadPhotosService extends Service {

    /**
     * Batch-level listeners. After every finished request they get photoUploaded with a null path
     * and node, and at batch end the duplicate totals. The list is emptied at batch end, so a
     * screen must register again for each batch.
     */
    private static List<UploadStatusListener> sUploadMainPhotoListeners = new ArrayList<>();
    /**
     * Single extra listener for per-photo events; set to null at batch end.
     */
    private static UploadStatusListener sUploadPhotoListener;
    /**
     * Placeholder photo list built by generateTmpPhotos and dropped at batch end; see the
     * UploadPhoto constructor for when a task writes to it instead of the profile's list.
     */
    private static Photos mTmpPhotos;
    /**
     * Counts of server rejections keyed photo.duplicate and photo.deleted.by.moderator. They are
     * reset when a new batch starts, after they are reported at batch end, or when read through
     * the getters below.
     */
    private static int sDuplicatedCount;
    private static int sDuplicatedModeratedCount;
    /**
     * Set when a main-flagged task starts running and cleared by onRequestsComplete when a main
     * request finishes.
     */
    private static boolean sIsMainPhotoUploading;
    private static boolean sIsPhotosUploading;

    /**
     * Instance field despite the s prefix. Set when the main photo's upload or make-main step
     * fails; at batch end it causes one more photoUploaded(null, null, true) to the main
     * listeners.
     */
    private boolean sIsMainPhotoUploadingFailed;

    /**
     * Listener of a bound client, used only while Data.PROFILE is also set (see
     * isDispatchToListeners).
     */
    private UploadStatusListener mUploadStatusListener;

    /**
     * One thread, so compression and enqueueing run one photo at a time in submission order; the
     * responses still arrive asynchronously.
     */
    private ExecutorService mExecutorService;
    /**
     * Paths of the current batch; their completion flags decide when the batch ends.
     */
    private List<PhotoPath> mPhotoPaths;
    private RetrofitInterface mRetrofitInterface;
    private Gson gson = new Gson();

    private UploadBinder mBinder = new UploadBinder();

    public static void addUploadPhotoMainListener(UploadStatusListener uploadPhotoListener) {
        sUploadMainPhotoListeners.add(uploadPhotoListener);
    }

    public static void setUploadPhotoListener(UploadStatusListener uploadPhotoListener) {
        sUploadPhotoListener = uploadPhotoListener;
    }

    /**
     * Starts an empty page with no neighbours and a zero count; UploadPhoto picks this list only
     * once it holds more edges than the profile's list.
     */
    public static void generateTmpPhotos() {
        mTmpPhotos = new Photos();
        mTmpPhotos.setTotalCount(0);

        PageInfo pageInfo = new PageInfo();
        pageInfo.setHasNextPage(false);
        pageInfo.setHasPreviousPage(false);
        mTmpPhotos.setPageInfo(pageInfo);

        mTmpPhotos.setEdges(new ArrayList<>());
    }

    public static Photos getTmpPhotos() {
        return mTmpPhotos;
    }

    /**
     * Read-and-reset: with a count of 2 the first call returns 2 and the next returns 0.
     */
    public static int getDuplicatesCount() {
        int result = sDuplicatedCount;
        sDuplicatedCount = 0;
        return result;
    }

    public static int getModeratedDuplicatesCount() {
        int result = sDuplicatedModeratedCount;
        sDuplicatedModeratedCount = 0;
        return result;
    }

    public static boolean isPhotosUploading() {
        return sIsPhotosUploading;
    }

    public static boolean isMainPhotoUploading() {
        return sIsMainPhotoUploading;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created once per service instance, so tasks from later starts queue behind earlier ones.
        mExecutorService = Executors.newFixedThreadPool(1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Gives null when the extra is absent; the cast expects an ArrayList of PhotoPath
            // under this key.
            ArrayList<PhotoPath> photoPaths = (ArrayList<PhotoPath>) intent.getSerializableExtra("images_url");
            // A start while a batch is still uploading adds its paths to that batch, so the
            // teardown waits for both and the failure flag and duplicate counters cover both.
            // Otherwise the start resets them, and the counts cover only this intent's batch.
            boolean isAdding = sIsPhotosUploading && mPhotoPaths != null && photoPaths != null;
            if (isAdding) {
                mPhotoPaths.addAll(photoPaths);
            } else {
                sIsMainPhotoUploadingFailed = false;
                mPhotoPaths = photoPaths;
            }
            // With nothing to upload or no profile to update, the service stops without changing
            // the uploading flags.
            if (mPhotoPaths == null || Data.PROFILE == null) {
                stopSelf();
            } else {
                // The Retrofit interface must exist before any task runs, since tasks call it
                // directly.
                initService();

                if (!isAdding) {
                    sDuplicatedCount =0;
                    sDuplicatedModeratedCount =0;
                }
                sIsPhotosUploading = true;
                // The token is read once per start and shared by every upload in it.
                final String accessToken = App.getAppComponent().getDefaultPreferences().getAccessToken();
                // Iterates only this intent's paths, so a merged start does not resubmit paths
                // that are already queued.
                for (PhotoPath photoPath : photoPaths) {
                    UploadPhoto uploadPhoto = new UploadPhoto(photoPath, accessToken);
                    mExecutorService.execute(uploadPhoto);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns the service itself through UploadBinder, so a client can call
        // setUploadStatusListener.
        return mBinder;
    }

    public void setUploadStatusListener(UploadStatusListener mUploadStatusListener) {
        this.mUploadStatusListener = mUploadStatusListener;
    }

    private void initService() {
        if (mRetrofitInterface == null) {
            // Read, write and connect timeouts are each 60 seconds.
            final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();

            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.photoservice.example")
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            mRetrofitInterface = retrofit.create(RetrofitInterface.class);
        }
    }

    /**
     * Called once per finished request, success or failure, and always after that PhotoPath is
     * marked complete, so the batch check counts it.
     */
    private void onRequestsComplete(boolean isMain) {
        if (isMain) {
            sIsMainPhotoUploading = false;
        }
        // Main listeners get this null event after each request, whether or not getPhoto already
        // sent them the real node.
        for (UploadStatusListener uploadStatusListener : sUploadMainPhotoListeners) {
            uploadStatusListener.photoUploaded(null, null, isMain);
        }
        // Batch end: the final events go out before the listeners are cleared, because they would
        // be lost after the clear.
        if (isAllRequestsComplete()) {
            if (sIsMainPhotoUploadingFailed) {
                for (UploadStatusListener uploadStatusListener : sUploadMainPhotoListeners) {
                    uploadStatusListener.photoUploaded(null, null, true);
                }
            }
            if (sDuplicatedCount >0) {
                for (UploadStatusListener uploadStatusListener: sUploadMainPhotoListeners) {
                    uploadStatusListener.photoDuplicated(sDuplicatedCount);
                }
                sDuplicatedCount =0;
            }
            if (sDuplicatedModeratedCount >0) {
                for (UploadStatusListener uploadStatusListener: sUploadMainPhotoListeners) {
                    uploadStatusListener.photoDuplicatedModerated(sDuplicatedModeratedCount);
                }
                sDuplicatedModeratedCount =0;
            }
            // The static state is reset so the next batch starts fresh, then the service stops.
            mTmpPhotos = null;
            sIsPhotosUploading = false;
            sUploadMainPhotoListeners.clear();
            sUploadPhotoListener = null;
            stopSelf();
        }
    }

    /**
     * AND of all completion flags: with three paths of which two are done, the result is false. An
     * empty list gives true.
     */
    private boolean isAllRequestsComplete() {
        boolean result = true;
        for (PhotoPath photoPath : mPhotoPaths) {
            result &= photoPath.isRequestComplete();
        }
        return result;
    }

    /**
     * Follow-up for a main-flagged photo: marks it main on the server, then fetches it with isMain
     * true. On error the photo counts as finished and the main failure is recorded.
     */
    private void makePhotoMain(String id, PhotoPath photoPath) {
        PhotoMutation mutation = new PhotoMutation(R.string.make_photo_main, id);
        GraphqlSingleton.mutation(new ObserverBase(null, mutation) {
            @Override
            public void onNext(GraphqlData data) {
                getPhoto(id, photoPath, true);
            }

            @Override
            public void onError(Exception e) {
                sIsMainPhotoUploadingFailed = true;
                photoPath.setRequestComplete(true);
                onRequestsComplete(true);
            }
        });
    }

    /**
     * Fetches the stored photo and writes it into the profile list before dispatching, so
     * listeners see the updated list. On error it only marks completion, and the local entry keeps
     * the server id it was given.
     */
    private void getPhoto(String id, PhotoPath photoPath, boolean isMain) {
        GraphqlQuery query = new GraphqlQuery(R.string.get_photo, new GraphqlQuery.Variables(id));
        GraphqlSingleton.query(new ObserverBase(null, query) {
            @Override
            public void onNext(GraphqlData data) {
                // Round-trips data.node through a JSON tree to turn the generic node into a
                // PhotosNode.
                PhotosNode photosNode = gson.fromJson(gson.toJsonTree(data.node), PhotosNode.class);
                // Non-short-circuit OR: the photo is main when the upload asked for it or the
                // server reports it as main; getMain is unboxed here.
                boolean main = isMain | photosNode.getMain();
                // The uuid the local entry held, passed to listeners so they can match their
                // placeholder.
                String localPath = changePhotoNode(photosNode);
                if (main) {
                    setMainPhotoFirst();
                }
                if (isDispatchToListeners()) {
                    mUploadStatusListener.photoUploaded(localPath, photosNode, main);
                }
                if (sUploadPhotoListener!=null) {
                    sUploadPhotoListener.photoUploaded(localPath, photosNode, main);
                }
                for (UploadStatusListener uploadStatusListener : sUploadMainPhotoListeners) {
                    uploadStatusListener.photoUploaded(localPath, photosNode, main);
                }

                photoPath.setRequestComplete(true);
                // Passes the effective main flag, so a photo the server marks as main also clears
                // sIsMainPhotoUploading.
                onRequestsComplete(main);
            }

            @Override
            public void onError(Exception e) {
                photoPath.setRequestComplete(true);
                onRequestsComplete(isMain);
            }
        });
    }

    /**
     * Moves the first edge after index 0 that has an id and is flagged main to the front, keeping
     * the others in order. Example: edges [A, B, C] with C main become [C, A, B]. An edge at index
     * 0 is never moved.
     */
    private void setMainPhotoFirst() {
        Photos photos = Data.PROFILE.getPhotos();
        if (photos == null) {
            return;
        }
        int mainIndex = 0;
        for (int i = 0; i < photos.getEdges().size(); i++) {
            PhotosEdge edge = photos.getEdges().get(i);
            if (edge.getNode() != null && edge.getNode().getId() != null && edge.getNode().getMain() != null && edge.getNode().getMain() && i > 0) {
                mainIndex = i;
                break;
            }
        }
        if (mainIndex > 0) {
            PhotosEdge edge = photos.getEdges().remove(mainIndex);
            photos.getEdges().add(0, edge);
        }
    }

    /**
     * Finds the profile edge with the node's id, compared case-insensitively. It replaces that
     * edge's node and clears its local path and uuid, so the edge now counts as a server photo.
     * Returns the old uuid, or null when nothing matches.
     */
    private String changePhotoNode(PhotosNode photosNode) {
        if (Data.PROFILE != null) {
            Photos photos = Data.PROFILE.getPhotos();
            if (photos != null) {
                for (PhotosEdge photosEdge : photos.getEdges()) {
                    if (photosEdge.getNode() != null
                            && photosEdge.getNode().getId() != null
                            && photosEdge.getNode().getId().equalsIgnoreCase(photosNode.getId())) {
                        String uuid = photosEdge.mUuid;
                        photosEdge.setNode(photosNode);
                        photosEdge.mLocalPath = null;
                        photosEdge.mUuid = null;
                        return uuid;
                    }
                }
            }
        }
        return null;
    }

    /**
     * One photo's upload task. Its target list is chosen when it is constructed, on the thread
     * calling onStartCommand, not when it runs.
     */
    private class UploadPhoto implements Runnable {

        Photos mPhotos;
        PhotoPath mPhotoPath;
        String mAccessToken;

        UploadPhoto(PhotoPath photoPath, String accessToken) {
            // Uses the temporary list only when it is larger. Example: 3 temporary edges against 2
            // profile edges picks the temporary list; 2 against 2 picks the profile's list.
            if (mTmpPhotos != null && mTmpPhotos.getEdges().size() > Data.PROFILE.getPhotos().getEdges().size()) {
                this.mPhotos = mTmpPhotos;
            } else {
                this.mPhotos = Data.PROFILE.getPhotos();
            }
            mPhotoPath = photoPath;
            mAccessToken = accessToken;
        }

        @Override
        public void run() {
            // Set at run time, so isMainPhotoUploading stays false while the task waits in the
            // queue.
            if (mPhotoPath.isMain()) {
                sIsMainPhotoUploading = true;
            }

            Call<UploadedPhotoId> call;
            File imgFile = null;
            String path = mPhotoPath.getPath();
            // These paths go to the server as a string with no local file; the other branch
            // compresses and uploads the image bytes.
            if (mPhotoPath.isInstagramPhoto()) {
                call = mRetrofitInterface.uploadInstagramPhoto(mAccessToken, path);
            } else {
                String compress = PhotoUtils.compressImage(path);
                // Compression failed, so the placeholder is removed. Completion is posted to the
                // Android main thread, where Retrofit delivers enqueue callbacks by default, so
                // batch state is changed from that one thread.
                if (compress == null) {
                    deletePhotoFromProfile(mPhotoPath.getPath());
                    if (isDispatchToListeners()) {
                        AndroidSchedulers.mainThread().createWorker().schedule(() -> mUploadStatusListener.photoDeletedByError());
                    }
                    AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                        mPhotoPath.setRequestComplete(true);
                        onRequestsComplete(mPhotoPath.isMain());
                    });
                    return;
                }

                imgFile = new File(compress);
                // The placeholder's local path is switched to the compressed file so that later
                // lookups by path find it; path follows for the callbacks.
                replacePath(mPhotoPath.getPath(), imgFile.getAbsolutePath());
                call = mRetrofitInterface.uploadPhoto(mAccessToken, RequestBody.create(MediaType.parse("image/jpeg"), imgFile));
                path = imgFile.getAbsolutePath();
            }
            // Effectively final copies for use inside the anonymous callback.
            final String pathFinish = path;
            final File imgFileFinish = imgFile;
            call.enqueue(new Callback<UploadedPhotoId>() {
                @Override
                public void onResponse(@NotNull Call<UploadedPhotoId> call, Response<UploadedPhotoId> response) {
                    // On success the edge takes the server id, or is dropped if that id is already
                    // listed. Completion is left to makePhotoMain or getPhoto, which mark this
                    // path complete.
                    if (response.isSuccessful() && response.body() != null) {
                        String id = response.body().getPhotoId();
                        changePhotoIdFromProfile(pathFinish, id);
                        if (mPhotoPath.isMain()) {
                            makePhotoMain(id, mPhotoPath);
                        } else {
                            getPhoto(id, mPhotoPath, false);
                        }
                    } else {
                        // On rejection the placeholder is removed; a 400 body is then scanned for
                        // an error key.
                        deletePhotoFromProfile(pathFinish);
                        if (mPhotoPath.isMain()) {
                            sIsMainPhotoUploadingFailed = true;
                        }
                        if (response.code() == 400 && response.errorBody() != null) {
                            try {
                                String errorBody = response.errorBody().string();
                                JsonObject errorBodyObject = new JsonParser().parse(errorBody).getAsJsonObject();
                                if (errorBodyObject.has("errors")) {
                                    JsonArray errorsArray = errorBodyObject.getAsJsonArray("errors");
                                    for (int i = 0; i < errorsArray.size(); i++) {
                                        JsonObject errorObject = errorsArray.get(i).getAsJsonObject();
                                        // only the first error carrying a key is handled
                                        if (errorObject.has("key")) {
                                            // Each duplicate raises the batch total, and listeners
                                            // get the running total: 1, then 2, and so on.
                                            if ("photo.duplicate".equals(errorObject.get("key").getAsString())) {
                                                sDuplicatedCount++;
                                                if (isDispatchToListeners()) {
                                                    mUploadStatusListener.photoDuplicated(sDuplicatedCount);
                                                }
                                                if (sUploadPhotoListener !=null) { sUploadPhotoListener.photoDuplicated(sDuplicatedCount);}
                                                break;
                                            } else if ("photo.deleted.by.moderator".equals(errorObject.get("key").getAsString())) {
                                                sDuplicatedModeratedCount++;
                                                if (isDispatchToListeners()) {
                                                    mUploadStatusListener.photoDuplicatedModerated(sDuplicatedModeratedCount);
                                                }
                                                if (sUploadPhotoListener !=null) { sUploadPhotoListener.photoDuplicatedModerated(sDuplicatedModeratedCount);}
                                            }
                                            break;
                                        }
                                    }
                                }
                            } catch (IOException | JsonParseException | IllegalStateException e) {
                                e.printStackTrace();
                                CrashlyticsUtils.logException(e);
                            }
                        }
                        // A rejected upload has no follow-up request, so it is marked finished
                        // here.
                        mPhotoPath.setRequestComplete(true);
                        onRequestsComplete(mPhotoPath.isMain());
                    }
                    // The compressed temporary file is deleted after any response, successful or
                    // not.
                    if (!mPhotoPath.isInstagramPhoto() && imgFileFinish != null) {
                        imgFileFinish.delete();
                    }
                }

                @Override
                public void onFailure(@NotNull Call<UploadedPhotoId> call, @NotNull Throwable t) {
                    // A network failure is handled like a rejection but with no error-key scan.
                    if (mPhotoPath.isMain()) {
                        sIsMainPhotoUploadingFailed = true;
                    }
                    deletePhotoFromProfile(pathFinish);
                    if (isDispatchToListeners()) {
                        mUploadStatusListener.photoDeletedByError();
                    } else {
                        // Without a dispatching bound listener, only a main photo's failure is
                        // reported, and it goes to every main listener.
                        if (sUploadMainPhotoListeners != null && mPhotoPath.isMain()) {
                            for (UploadStatusListener uploadStatusListener : sUploadMainPhotoListeners) {
                                uploadStatusListener.photoDeletedByError();
                            }
                        }
                    }
                    if (!mPhotoPath.isInstagramPhoto() && imgFileFinish != null) {
                        imgFileFinish.delete();
                    }
                    mPhotoPath.setRequestComplete(true);
                    onRequestsComplete(mPhotoPath.isMain());
                }
            });
        }

        /**
         * Changes only the first edge whose local path matches.
         */
        private void replacePath(String currentPath, String newPath) {
            for (PhotosEdge photosEdge : mPhotos.getEdges()) {
                if (currentPath.equals(photosEdge.mLocalPath)) {
                    photosEdge.mLocalPath = newPath;
                    return;
                }
            }
        }

        /**
         * Removes the first matching edge and lowers totalCount, for example from 5 to 4.
         * Returning right after the remove keeps the for-each from continuing over the changed
         * list, which would throw ConcurrentModificationException.
         */
        private void deletePhotoFromProfile(String path) {
            for (PhotosEdge photosEdge : mPhotos.getEdges()) {
                if (path.equals(photosEdge.mLocalPath)) {
                    mPhotos.getEdges().remove(photosEdge);
                    mPhotos.setTotalCount(mPhotos.getTotalCount() - 1);
                    return;
                }
            }
        }

        /**
         * Example: edges with ids [x, y] plus the placeholder at path p. A returned id x removes
         * the placeholder; a returned id z sets the placeholder's id to z.
         */
        private void changePhotoIdFromProfile(String path, String id) {
            // if the returned id is already in the list, the local entry is dropped instead of renamed
            boolean isDuplicate = false;
            for (PhotosEdge photosEdge : mPhotos.getEdges()) {
                if (id.equals(photosEdge.getNode().getId())) {
                    isDuplicate = true;
                    break;
                }
            }

            // -1 means nothing to remove; the removal waits until after the loop so indexing
            // inside it is not disturbed.
            int indexForDelete = -1;
            for (int i = 0; i < mPhotos.getEdges().size(); i++) {
                PhotosEdge photosEdge = mPhotos.getEdges().get(i);
                if (path.equals(photosEdge.mLocalPath)) {
                    if (isDuplicate) {
                        indexForDelete = i;
                    } else {
                        photosEdge.getNode().setId(id);
                    }
                    break;
                }
            }

            if (indexForDelete >= 0) {
                mPhotos.getEdges().remove(indexForDelete);
            }

        }
    }

    /**
     * Gives a client bound in the same process a direct reference to the running service.
     */
    public class UploadBinder extends Binder {
        public UploadPhotosService getService() {
            return UploadPhotosService.this;
        }
    }

    /**
     * A bound listener gets events only while a profile exists.
     */
    private boolean isDispatchToListeners() {
        return mUploadStatusListener != null && Data.PROFILE != null;
    }

    /**
     * Empty default handlers, so a subclass overrides only the events it needs.
     */
    public static class UploadStatusListener {
        /**
         * fakePath is the placeholder uuid from changePhotoNode, or null. A null path and node
         * mean only that a request finished.
         */
        public void photoUploaded(@Nullable String fakePath, PhotosNode photoModel, boolean isMain) {
        }

        public void photoDuplicated(int count) {}

        public void photoDuplicatedModerated(int count) {}

        public void photoDeletedByError() {
        }
    }
}
