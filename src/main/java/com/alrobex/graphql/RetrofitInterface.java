/*
 * Declares the HTTP endpoints used by the client. query and mutation are the same POST to
 * /graphql, each with a header map and the request object as JSON body, and both return
 * Observable. The photo uploads are synchronous Calls that take the token as a header.
 */
package com.alrobex.graphql;

import com.alrobex.graphql.request.BaseQuery;
import com.alrobex.graphql.response.GraphqlResponse;
import com.alrobex.models.ApiConfig;
import com.alrobex.models.InstagramResponse;
import com.alrobex.models.UploadedPhotoId;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface RetrofitInterface {
    @POST("/graphql")
    Observable<GraphqlResponse> query(@HeaderMap Map<String, String> headers, @Body BaseQuery baseQuery);

    @POST("/graphql")
    Observable<GraphqlResponse> mutation(@HeaderMap Map<String, String> headers, @Body BaseQuery baseQuery);

    /**
     * The quotes in the part name make the disposition read name="file"; filename="image.jpg".
     */
    @Multipart
    @POST("/photoupload")
    Call<UploadedPhotoId> uploadPhoto(@Header("ACCESSTOKEN") String accessToken, @Part("file\"; filename=\"image.jpg\"") RequestBody file);

    /**
     * encoded = true sends the value as given, so the caller must supply it already URL-encoded.
     */
    @FormUrlEncoded
    @POST("/photoupload")
    Call<UploadedPhotoId> uploadInstagramPhoto(@Header("ACCESSTOKEN") String accessToken, @Field(encoded = true, value = "file") String url);

    @GET
    Observable<InstagramResponse> getInstagramPhotos(@Url String url);

    @GET
    Observable<ApiConfig> getApiConfig(@Url String url);

}
