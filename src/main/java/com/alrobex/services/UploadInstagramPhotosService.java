/*
 * Runs as an Android service that pages through the user's recent Instagram media into the shared
 * Data.INSTAGRAM_RESPONSE cache. It then passes the result to addInstagramPhotos, together with an
 * analytics reason taken from the start intent. Each successful page triggers the next request
 * until the cache has no next-page cursor or holds more than 30 items. A failed request stops
 * paging and hands off whatever is already cached. Bound clients get the instance through
 * LoadBinder and can register an OnLoadListener, which runs when stopService is called;
 * stopService also clears the static running flag.
 */
package com.alrobex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alrobex.App;
import com.alrobex.constants.Data;
import com.alrobex.graphql.RetrofitInterface;
import com.alrobex.models.InstagramResponse;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadInstagramPhotosService extends Service {
    /**
     * Static, so other code can check it without binding. It is set on every start and cleared
     * only in stopService.
     */
    public static boolean isServiceRunning;
    private PresenterBase mPresenter;
    private String mInstagramAnalyticsReason;
    private RetrofitInterface mRetrofitInterface;
    private LoadBinder mBinder;
    private OnLoadListener mOnLoadListener;

    @Override
    public void onCreate() {
        // A presenter with no activity, used only to call addInstagramPhotos.
        mPresenter = new PresenterBase(null);
        mBinder = new LoadBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mInstagramAnalyticsReason = intent != null ? intent.getStringExtra("instagram_analytics_reason") : null;
        isServiceRunning = true;

        // Fetching is needed when nothing is cached yet, or when another page exists and the cache
        // holds 30 items or fewer. For example, 25 cached items with a cursor start a download
        // from that cursor, while 31 items or a null cursor go straight to the presenter.
        if (Data.INSTAGRAM_RESPONSE == null || (Data.INSTAGRAM_RESPONSE.pagination.nextMaxId != null && Data.INSTAGRAM_RESPONSE.data.size() <= 30)) {
            initRetrofitInterface();
            // With no cache, an empty string is sent as the max_id value.
            downloadPhotos(App.getAppComponent().getDefaultPreferences().getInstagramAccessToken(), Data.INSTAGRAM_RESPONSE != null ? Data.INSTAGRAM_RESPONSE.pagination.nextMaxId : "");
        } else {
            mPresenter.addInstagramPhotos(this, mInstagramAnalyticsReason);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnLoadListener(OnLoadListener p_onLoadListener) {
        mOnLoadListener = p_onLoadListener;
    }

    private void initRetrofitInterface() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.instagram.com")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mRetrofitInterface = retrofit.create(RetrofitInterface.class);
    }

    private void downloadPhotos(final String instagramAccessToken, String next_max_id) {
        mRetrofitInterface.getInstagramPhotos("/v1/users/self/media/recent/?access_token=" + instagramAccessToken + "&max_id=" + next_max_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InstagramResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(InstagramResponse response) {
                        if (Data.INSTAGRAM_RESPONSE == null) {
                            Data.INSTAGRAM_RESPONSE = new InstagramResponse();
                        }

                        Data.INSTAGRAM_RESPONSE.addNewMedia(response);
                        // Same limit as in onStartCommand: it recurses with the new cursor while
                        // one exists and the cache holds at most 30 items. Otherwise it hands off
                        // to the presenter and releases the client.
                        if (Data.INSTAGRAM_RESPONSE.pagination.nextMaxId != null && Data.INSTAGRAM_RESPONSE.data.size() <= 30) {
                            downloadPhotos(instagramAccessToken, Data.INSTAGRAM_RESPONSE.pagination.nextMaxId);
                        } else {
                            mPresenter.addInstagramPhotos(UploadInstagramPhotosService.this, mInstagramAnalyticsReason);
                            mRetrofitInterface = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page is not retried. The items cached by earlier pages are
                        // still handed to the presenter.
                        mPresenter.addInstagramPhotos(UploadInstagramPhotosService.this, mInstagramAnalyticsReason);
                        mRetrofitInterface = null;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void stopService() {
        // The listener is notified before the running flag is cleared and the service stops
        // itself.
        if (mOnLoadListener != null) {
            mOnLoadListener.onLoad();
        }

        isServiceRunning = false;
        stopSelf();
    }

    public class LoadBinder extends Binder {

        public UploadInstagramPhotosService getService() {
            return UploadInstagramPhotosService.this;
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
