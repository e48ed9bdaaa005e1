/*
 * Loads one page of the user's recent Instagram media per call and appends it to the app-wide
 * cache in Data.INSTAGRAM_RESPONSE, then tells the fragment to hide its footer spinner. The caller
 * supplies the page cursor. The Retrofit client is built lazily and dropped once the cache reports
 * no next-page cursor. Each subscription is added to the composite disposable created in the
 * constructor.
 */
package com.alrobex.presenters.for_fragments.select;

import android.annotation.SuppressLint;

import com.alrobex.constants.Data;
import com.alrobex.fragments.select.FrSelectInstagramPhotos;
import com.alrobex.graphql.RetrofitInterface;
import com.alrobex.models.InstagramResponse;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PresenterFrSelectInstagramPhotos extends PresenterBase {
	private FrSelectInstagramPhotos mFragment;
	private RetrofitInterface mRetrofitInterface;

	public PresenterFrSelectInstagramPhotos(FrSelectInstagramPhotos p_fragment) {
		super(p_fragment.getActivity());
		mFragment = p_fragment;
		mCompositeDisposable = new CompositeDisposable();
	}

	/**
	 * Builds the client only when none exists, so repeated page requests reuse one instance. After
	 * the last page the field is null again, and the next call builds a fresh client.
	 */
	private void initRetrofitInterface() {
		if (mRetrofitInterface == null) {
			OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl("https://api.instagram.com")
					.client(okHttpClient)
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.build();

			mRetrofitInterface = retrofit.create(RetrofitInterface.class);
		}
	}

	@SuppressLint("CheckResult")
	public void getPhotos(String next_max_id) {
		initRetrofitInterface();

		String instagramAccessToken = mDefPrefs.getInstagramAccessToken();
		mRetrofitInterface.getInstagramPhotos("/v1/users/self/media/recent/?access_token=" + instagramAccessToken + "&max_id=" + next_max_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<InstagramResponse>() {
					@Override
					public void onSubscribe(Disposable d) {
						mCompositeDisposable.add(d);
					}

					@Override
					public void onNext(InstagramResponse response) {
						// The cache is shared with the upload service, so it is created here only
						// if no earlier load has already filled it.
						if (Data.INSTAGRAM_RESPONSE == null) {
							Data.INSTAGRAM_RESPONSE = new InstagramResponse();
						}
						
						int sizeBeforeAdd = Data.INSTAGRAM_RESPONSE.addNewMedia(response);
						if (Data.INSTAGRAM_RESPONSE.pagination.nextMaxId == null) {
							mRetrofitInterface = null;
						}
						// On success the fragment gets true and the int returned by addNewMedia.
						// On error it gets false and 0.
						mFragment.hideFooterProgress(true, sizeBeforeAdd);
					}

					@Override
					public void onError(Throwable e) {
						mFragment.hideFooterProgress(false, 0);
					}

					@Override
					public void onComplete() {
					}
				});
	}
}
