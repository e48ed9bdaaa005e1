/*
 * Gives static access to one lazily built Retrofit client. Queries and mutations are posted with
 * the headers from Headers.get(), run on the io scheduler and delivered on the main thread to an
 * ObserverBase, which unpacks the response. update() drops the client so the next call rebuilds it
 * with the base URL that is current at that time.
 */
package com.alrobex.graphql;

import android.util.Log;

import com.alrobex.constants.Data;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.response.GraphqlResponse;
import com.alrobex.models.ApiConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class GraphqlSingleton {

    private static final String TAG = GraphqlSingleton.class.getSimpleName();
    private static GraphqlSingleton instance;

    private RetrofitInterface mRetrofitInterface;

    private GraphqlSingleton() {

        // Falls back to a fixed base URL while Data.API_CONFIG is null. The Gson converter maps
        // bodies to and from model classes, and the RxJava2 adapter lets the interface methods
        // return Observable.
        mRetrofitInterface = new Retrofit.Builder()
                .baseUrl(Data.API_CONFIG != null ? Data.API_CONFIG.getBaseApiUrl() : "https://api.app.example")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitInterface.class);
    }

    /**
     * Logs the request body with backslashes removed, or the method and URL when there is no body,
     * and then logs the response body. Calling string() consumes the body, so the response is
     * rebuilt around a new JSON body made from the logged text, or from "{}" when there was none.
     * Failures while reading the request body are ignored.
     */
    private static Response logInterceptor(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        try {
            RequestBody body = request.newBuilder().build().body();
            if (body != null) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                String requestText = buffer.readUtf8();
                Log.d(TAG, " request: " + requestText.replaceAll("\\\\", ""));
            } else
                Log.d(TAG, " request: " + request.method() + " " + request.url());

        } catch (IOException e) {

        }

        String content = "{}";
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            content = responseBody.string();
            Log.d(TAG, "response: " + content);
        }
        ResponseBody wrappedBody = ResponseBody.create(MediaType.parse("application/json"), content);
        return response.newBuilder().body(wrappedBody).build();
    }

    private static GraphqlSingleton get() {
        if (instance == null) {
            instance = new GraphqlSingleton();
        }
        return instance;
    }

    public static Observable<GraphqlResponse> queryObservable(GraphqlQuery query) {
        return get().mRetrofitInterface.query(Headers.get(), query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * The callback's query is cast to GraphqlQuery, so a callback built with another BaseQuery
     * type fails here with a ClassCastException.
     */
    public static void query(ObserverBase callback) {
        queryObservable((GraphqlQuery) callback.getQuery())
                .subscribe(callback);
    }

    public static void mutation(final ObserverBase callback) {

        GraphqlSingleton.get().mRetrofitInterface.mutation(Headers.get(), callback.getQuery())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * An absolute address replaces the base URL for this call, so the request works before any API
     * config exists.
     */
    public static Observable<ApiConfig> getApiConfig() {
        return GraphqlSingleton.get().mRetrofitInterface.getApiConfig("https://app.example/api.config?graphql&android&queriesv&buildv=6.8.3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void update() {
        instance = new GraphqlSingleton();
    }
}
