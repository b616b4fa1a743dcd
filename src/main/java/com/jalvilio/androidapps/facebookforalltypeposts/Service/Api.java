/*
 * Declares the server endpoints as a Retrofit service interface; each method returns a Call that
 * the caller enqueues or executes. Every method except getCategory is a POST that takes a
 * ready-built RequestBody, such as the JSON with search_text, pg and device_id that SearchActivity
 * sends. Paths are relative to the base URL of the Retrofit instance that creates this interface.
 * Responses are mapped to the model classes. Many endpoints, including the delete, like and upload
 * calls, share HalatResult as their response type.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Service;

import com.jalvilio.androidapps.facebookforalltypeposts.Model.CategoryResult;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.HalatResult;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.ImageByCategoryResult;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.ImagesResult;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.PostTextResult;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface Api {

    @POST("getHalatByTags")
    public Call<HalatResult> getHalatByTags(@Body RequestBody body);

    /**
     * The only endpoint that takes no request body.
     */
    @GET("getCategory")
    public Call<CategoryResult> getCategory();

    @POST("getCategoryImages")
    public Call<ImageByCategoryResult> getCategoryImages(@Body RequestBody body);

    /**
     * Used by SearchActivity, which sends search_text, a one-based pg and device_id. An empty
     * halats list in the result ends paging there, and a null list is handled as a failure.
     */
    @POST("search")
    public Call<HalatResult> search(@Body RequestBody body);

    @POST("getTrend")
    public Call<HalatResult> getTrend(@Body RequestBody body);

    @POST("getMyImages")
    public Call<ImagesResult> getMyImages(@Body RequestBody body);

    @POST("getMyVideos")
    public Call<ImagesResult> getMyVideos(@Body RequestBody body);

    @POST("getMyPostText")
    public Call<PostTextResult> getMyPostText(@Body RequestBody body);

    @POST("deleteMyImage")
    public Call<HalatResult> deleteMyImage(@Body RequestBody body);

    @POST("deleteMyVideo")
    public Call<HalatResult> deleteMyVideo(@Body RequestBody body);

    @POST("deletePostText")
    public Call<HalatResult> deletePostText(@Body RequestBody body);

    @POST("likeImage")
    public Call<HalatResult> likeImage(@Body RequestBody body);

    @POST("likeVideo")
    public Call<HalatResult> likeVideo(@Body RequestBody body);

    @POST("getHalatByTagsOrderViews")
    public Call<HalatResult> getHalatByTagsOrderViews(@Body RequestBody body);

    @POST("getHalatByTagsRelated")
    public Call<HalatResult> getHalatByTagsRelated(@Body RequestBody body);

    @POST("getImagesByTags")
    public Call<ImagesResult> getImagesByTags(@Body RequestBody body);

    @POST("getLikedImages")
    public Call<ImagesResult> getLikedImages(@Body RequestBody body);

    @POST("getLikedVideos")
    public Call<HalatResult> getLikedVideos(@Body RequestBody body);

    @POST("uploadHalaImage")
    public Call<HalatResult> uploadHalaImage(@Body RequestBody body);

    @POST("uploadVideo")
    public Call<HalatResult> uploadVideo(@Body RequestBody body);

    @POST("addPost")
    public Call<HalatResult> addPost(@Body RequestBody body);

}
