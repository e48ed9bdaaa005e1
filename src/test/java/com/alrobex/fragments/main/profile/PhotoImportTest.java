/*
 * Tests photo uploads from the device's storage and from Instagram under Robolectric. start grants
 * storage permission and registers Media, an in-memory SQLite content provider under the
 * MediaStore authority, so that devicePhoto's JPEGs written into DCIM are listed where the app's
 * pickers look. uploadFromPhone walks the add-photo sheet, the folder list and the photo grid,
 * then runs the upload service the app started; tests check the backend store's photos against the
 * profile's photo edges. The Instagram tests store media under a token with a session cookie, and
 * signInPage hands the backend's redirect to the authentication fragment's web client. waitFor
 * advances fake and real time together.
 */
package com.alrobex.fragments.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Data;
import com.alrobex.activities.AcRegistration;
import com.alrobex.fragments.FrInstagramAuthentication;
import com.alrobex.fragments.FrTeachToUploadPhotos;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.fragments.select.FrSelectInstagramPhotos;
import com.alrobex.fragments.select.FrSelectFolders;
import com.alrobex.fragments.select.FrSelectPhotos;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PhotosEdge;
import com.alrobex.services.UploadInstagramPhotosService;
import com.alrobex.services.UploadPhotosService;
import com.dating.justmen.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.LocalBackend;
import backend.Store;

/** Jobs 25 and 26 and registration step 7d: photos from the device's media store, and the Instagram import. */
@RunWith(RobolectricTestRunner.class)
public class PhotoImportTest {

    private LocalBackend mBackend;
    private Store.User mViewer;
    /**
     * Set by openMyProfile; uploadFromPhone, dialogMessage and sheet read it, so they must run
     * after it.
     */
    private AcMain mMain;

    @Before
    public void start() {
        People.clearAll();
        // Clears a static Instagram response that may be left over from an earlier test.
        Data.INSTAGRAM_RESPONSE = null;
        mBackend = Host.start();
        mViewer = mBackend.seedUser("Sam", "sam@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        mViewer.agreementsAccepted = true;
        Host.completeProfile(mBackend, mViewer);
        // Grants the storage permission the device pickers use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Content resolver calls under the MediaStore authority now reach Media, including the
        // inserts made by devicePhoto.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    @Test
    public void photoFromPhoneEndsInStoreAndGrid() throws Exception {
        // One blue picture in a Camera folder, which is the only folder listed.
        devicePhoto("Camera", "beach.jpg", Color.BLUE);
        FrMyProfile profile = openMyProfile();
        uploadFromPhone(1);

        // The store ends with two photos: the one it held before, plus the upload.
        waitFor(() -> mBackend.store().photosOf(mViewer.id).size() == 2);
        Store.Photo uploaded = mBackend.store().photosOf(mViewer.id).get(1);
        // More than 100 bytes shows that image data actually arrived.
        assertTrue(uploaded.data.length > 100);
        // Waits until the profile edge carries the upload's server id and a big-photo URL.
        waitFor(() -> profile.myProfile.getPhotos().getEdges().stream()
                .anyMatch(e -> uploaded.id.equals(e.getNode().getId()) && e.getNode().getPhotoBig() != null));
        List<String> shown = new ArrayList<>();
        for (PhotosEdge edge : Data.PROFILE.getPhotos().getEdges()) shown.add(edge.getNode().getId());
        // The profile's order matches the store: the earlier photo first, the upload last.
        assertEquals(Arrays.asList(mBackend.store().photosOf(mViewer.id).get(0).id, uploaded.id), shown);
    }

    @Test
    public void refusedPicturesShowTheirDialogs() throws Exception {
        // Two identical red JPEGs, so the second one is refused as a duplicate.
        devicePhoto("Camera", "beach.jpg", Color.RED);
        devicePhoto("Camera", "beach copy.jpg", Color.RED);
        openMyProfile();
        uploadFromPhone(2);
        assertEquals(mMain.getString(R.string.my_profile_photo_duplicated), dialogMessage());
        assertEquals(2, mBackend.store().photosOf(mViewer.id).size());

        ShadowDialog.getLatestDialog().dismiss();
        // After a moderator removes the stored copy, uploading the same picture again gets the
        // moderated-duplicate message instead.
        mBackend.store().removePhotoByModerator(mBackend.store().photosOf(mViewer.id).get(1));
        // the add-photo tap is ignored for 500 ms (real time) after the last one
        Thread.sleep(600);
        uploadFromPhone(1);
        assertEquals(mMain.getString(R.string.my_profile_photo_duplicated_moderated), dialogMessage());
        assertEquals(1, mBackend.store().photosOf(mViewer.id).size());
    }

    /** A picture added while the one before is still on its way: the upload runs until both have arrived. */
    @Test
    public void uploadStartedDuringAnotherEndsAfterBoth() throws Exception {
        devicePhoto("Camera", "beach.jpg", Color.GREEN);
        openMyProfile();
        uploadFromPhone(1);
        // the io scheduler holds the first photo's fetch, which follows its upload, as a slow network would
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            // the upload's copy is deleted once the fetch is asked for
            waitFor(() -> Data.PROFILE.getPhotos().getEdges().stream()
                    .anyMatch(e -> e.mLocalPath != null && e.getNode().getId() != null && !new File(e.mLocalPath).exists()));
        } finally {
            // Reset in finally; the actions already held stay on the TestScheduler until
            // triggerActions below.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // A second picture, added while the first one's fetch is still held.
        devicePhoto("Camera", "dunes.jpg", Color.YELLOW);
        Thread.sleep(600);
        uploadFromPhone(1);
        // Two edges without a local path, while the held fetch keeps the service reporting that it
        // is still uploading.
        waitFor(() -> Data.PROFILE.getPhotos().getEdges().stream().filter(e -> e.mLocalPath == null).count() == 2);
        assertTrue(UploadPhotosService.isPhotosUploading());

        // Releases the held fetch; the service then finishes with three photos stored and no local
        // paths left.
        io.triggerActions();
        waitFor(() -> !UploadPhotosService.isPhotosUploading());
        assertEquals(3, mBackend.store().photosOf(mViewer.id).size());
        assertTrue(Data.PROFILE.getPhotos().getEdges().stream().allMatch(e -> e.mLocalPath == null));
    }

    private String dialogMessage() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Reads the standard message view of the latest dialog once it is showing.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void instagramSignInAddsPhotosAndDisconnectRemovesThem() throws Exception {
        Host.abTests(mBackend, "import_instagram", "YES");
        // Three media items for the token, together with a session cookie on the device.
        List<Store.InstagramMedia> media = instagramAccount("ig-token-sam", 3);
        Host.service(UploadInstagramPhotosService.class);

        FrMyProfile profile = openMyProfile();
        profile.getView().findViewById(R.id.my_profile_instagram_connect).performClick();
        waitFor(() -> mMain.getCurrentFragment() instanceof FrInstagramAuthentication);
        WebView web = mMain.getCurrentFragment().getView().findViewById(R.id.web_view);
        // Completes the sign-in by following the backend's redirect into the fragment's web
        // client.
        signInPage(web);
        // Runs the services the app started, among them the Instagram import.
        Host.runStartedServices();

        waitFor(() -> !UploadInstagramPhotosService.isServiceRunning);
        // The photos are stored newest first: createdAt 1002, 1001 and 1000 belong to media 2, 1
        // and 0.
        assertEquals(Arrays.asList(media.get(2).url, media.get(1).url, media.get(0).url), mViewer.instagramPhotos);
        View disconnect = profile.getView().findViewById(R.id.my_profile_instagram_disconnect);
        assertEquals(View.VISIBLE, disconnect.getVisibility());

        disconnect.performClick();
        waitFor(() -> mViewer.instagramPhotos.isEmpty()
                && profile.getView().findViewById(R.id.my_profile_instagram_connect).getVisibility() == View.VISIBLE);
        // Disconnecting also removes the Instagram cookie.
        assertNull(CookieManager.getInstance().getCookie("https://api.instagram.com"));
    }

    @Test
    public void registrationStepUploadsPickedInstagramPhotos() throws Exception {
        Host.abTests(mBackend, "2,3,1,6,5", "1", "import_instagram", "YES");
        List<Store.InstagramMedia> media = instagramAccount("ig-token-kim", 3);
        // A new user without a completed profile, so the launch goes to registration and its
        // upload-photos step.
        Store.User kim = mBackend.seedUser("Kim", "kim@mail.example", "secret1", "male", "male", "1992-01-01", "C1");
        Host.signIn(mBackend, kim);
        AcRegistration registration = Host.next(Host.launch());
        waitFor(() -> registration.getCurrentFragment() instanceof FrUploadPhotos);

        registration.getCurrentFragment().getView().findViewById(R.id.footer_button_instagram).performClick();
        waitFor(() -> registration.getCurrentFragment() instanceof FrInstagramAuthentication);
        signInPage(registration.getCurrentFragment().getView().findViewById(R.id.web_view));
        waitFor(() -> registration.getCurrentFragment() instanceof FrSelectInstagramPhotos);
        View picker = registration.getCurrentFragment().getView();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getChildCount() == 3);
        // Picks grid children 0 and 2, leaving the middle one out.
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        picker.findViewById(R.id.select_photos_done).performClick();
        waitFor(() -> registration.getCurrentFragment() instanceof FrUploadPhotos);
        registration.getCurrentFragment().getView().findViewById(R.id.footer_button_add_photos).performClick();
        Host.runStartedServices();

        // Two picked photos are uploaded, while all three Instagram photos are listed on the user.
        waitFor(() -> mBackend.store().photosOf(kim.id).size() == 2 && kim.instagramPhotos.size() == 3);
        List<String> sources = new ArrayList<>();
        for (Store.Photo photo : mBackend.store().photosOf(kim.id)) sources.add(photo.sourceUrl);
        // Compared as sets, so upload order does not matter; the picked children correspond to
        // media 2 and 0.
        assertEquals(new HashSet<>(Arrays.asList(media.get(2).url, media.get(0).url)), new HashSet<>(sources));
    }

    /** An Instagram account with pictures on the local backend, signed in in the device's web views. */
    private List<Store.InstagramMedia> instagramAccount(String token, int count) {
        List<Store.InstagramMedia> media = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Store.InstagramMedia m = new Store.InstagramMedia();
            // Each item gets an id of token plus index, a URL under the local backend's /img path,
            // and a createdAt that rises with i, so later items are newer.
            m.id = token + i;
            m.url = mBackend.baseUrl() + "/img/" + token + i + ".png";
            m.createdAt = 1000 + i;
            media.add(m);
        }
        mBackend.store().instagram.put(token, media);
        // This cookie is sent with the request that signInPage makes.
        CookieManager.getInstance().setCookie("https://api.instagram.com", "sessionid=" + token);
        return media;
    }

    /** The web view's part: loads the page the fragment asked for and hands a redirect to the fragment's client. */
    private static void signInPage(WebView web) throws Exception {
        // The URL the authentication fragment loaded into the web view.
        String url = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the Location header can be given to the fragment's
        // client.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        // The backend answers the sign-in page with a 302.
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        // If the client does not take the URL over, the web view loads it, as a real one would.
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location)) web.loadUrl(location);
    }

    private FrMyProfile openMyProfile() throws Exception {
        Host.signIn(mBackend, mViewer);
        mMain = Host.next(Host.next(Host.launch()));
        DrawerLayout drawer = mMain.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        mMain.findViewById(R.id.navigation_view_my_profile).performClick();
        // the drawer slides shut
        drawer.closeDrawer(GravityCompat.START, false);
        waitFor(() -> mMain.getCurrentFragment() instanceof FrMyProfile);
        return (FrMyProfile) mMain.getCurrentFragment();
    }

    /** Add photo → select from phone → the folder → its first pictures → done; then the device runs the upload service. */
    private void uploadFromPhone(int pictures) throws Exception {
        mMain.getCurrentFragment().getView().findViewById(R.id.addPhoto).performClick();
        // The choose-source sheet is a dialog fragment, so the test waits until its dialog exists.
        waitFor(() -> sheet() != null);
        sheet().getDialog().findViewById(R.id.teach_to_upload_select_from_phone).performClick();
        waitFor(() -> mMain.getCurrentFragment() instanceof FrSelectFolders);
        RecyclerView folders = mMain.getCurrentFragment().getView().findViewById(R.id.recycler_view);
        // Exactly one folder, because every picture is stored under Camera.
        waitFor(() -> folders.getChildCount() == 1);
        folders.getChildAt(0).performClick();
        waitFor(() -> mMain.getCurrentFragment() instanceof FrSelectPhotos);
        View photos = mMain.getCurrentFragment().getView();
        RecyclerView grid = photos.findViewById(R.id.recycler_view);
        // Waits until the grid has at least as many children as pictures to pick.
        waitFor(() -> grid.getChildCount() >= pictures);
        for (int i = 0; i < pictures; i++) grid.getChildAt(i).performClick();
        photos.findViewById(R.id.select_photos_done).performClick();
        // Back on the profile, an edge with a local path means a picture is queued for upload.
        waitFor(() -> mMain.getCurrentFragment() instanceof FrMyProfile
                && Data.PROFILE.getPhotos().getEdges().stream().anyMatch(edge -> edge.mLocalPath != null));
        // The upload service the app started runs only when the test runs it here.
        Host.runStartedServices();
    }

    /** Runs the main looper with the clock going (the app opens screens after short delays) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 50 ms fake time plus 20 ms real sleep, about 20 s of real time;
        // the sleep lets background threads make progress.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("condition not met", condition.getAsBoolean());
    }

    private DialogFragment sheet() {
        // Only a FrTeachToUploadPhotos whose dialog exists counts, so this returns null until the
        // sheet is shown.
        for (Fragment fragment : mMain.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FrTeachToUploadPhotos && ((DialogFragment) fragment).getDialog() != null) return (DialogFragment) fragment;
        }
        return null;
    }

    /** A picture taken earlier: a small JPEG in a folder of the device's storage, listed in the media store. */
    private static void devicePhoto(String folder, String name, int color) throws Exception {
        // The file goes to public DCIM/folder/name, and missing folders are created.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder + "/" + name);
        file.getParentFile().mkdirs();
        // A 320x240 bitmap in one colour; the same colour gives the same JPEG, which the duplicate
        // test relies on.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.SIZE, file.length());
        // DATE_ADDED is stored in seconds.
        row.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The device's media store of images: a table of the pictures on the device, queried as apps query it. */
    public static class Media extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider instance starts with an
            // empty table.
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, mime_type TEXT,"
                    + " _size INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored, and the single images table answers every query.
            return mDb.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The URI returned is the insert URI with the new row id appended.
            return ContentUris.withAppendedId(uri, mDb.insert("images", null, values));
        }

        /**
         * Every URI reports image/jpeg; delete and update change nothing and return 0.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }
}
