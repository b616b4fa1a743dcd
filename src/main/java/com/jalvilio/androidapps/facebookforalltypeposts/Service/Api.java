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

/**
 * Retrofit service. Paths are relative to the base URL set where the Retrofit instance is built.
 * Every POST sends the RequestBody exactly as given, so callers build the JSON themselves, as
 * SearchActivity does with search_text, pg and device_id.
 */
public interface Api {

    @POST("getHalatByTags")
    public Call<HalatResult> getHalatByTags(@Body RequestBody addToCartModels);

    /**
     * This is the only call that sends no body.
     */
    @GET("getCategory")
    public Call<CategoryResult> getCategory();

    @POST("getCategoryImages")
    public Call<ImageByCategoryResult> getCategoryImages(@Body RequestBody addToCartModels);

    /**
     * Returns HalatResult, the same shape as getTrend and the tag queries, so AdapterHalat can
     * show search results unchanged.
     */
    @POST("search")
    public Call<HalatResult> search(@Body RequestBody addToCartModels);

    @POST("getTrend")
    public Call<HalatResult> getTrend(@Body RequestBody addToCartModels);

    @POST("getMyImages")
    public Call<ImagesResult> getMyImages(@Body RequestBody addToCartModels);

    @POST("getMyVideos")
    public Call<ImagesResult> getMyVideos(@Body RequestBody addToCartModels);

    @POST("getMyPostText")
    public Call<PostTextResult> getMyPostText(@Body RequestBody addToCartModels);

    @POST("deleteMyImage")
    public Call<HalatResult> deleteMyImage(@Body RequestBody addToCartModels);

    @POST("deleteMyVideo")
    public Call<HalatResult> deleteMyVideo(@Body RequestBody addToCartModels);

    @POST("deletePostText")
    public Call<HalatResult> deletePostText(@Body RequestBody addToCartModels);

    @POST("likeImage")
    public Call<HalatResult> likeImage(@Body RequestBody addToCartModels);

    @POST("likeVideo")
    public Call<HalatResult> likeVideo(@Body RequestBody addToCartModels);

    @POST("getHalatByTagsOrderViews")
    public Call<HalatResult> getHalatByTagsOrderViews(@Body RequestBody addToCartModels);

    @POST("getHalatByTagsRelated")
    public Call<HalatResult> getHalatByTagsRelated(@Body RequestBody addToCartModels);

    @POST("getImagesByTags")
    public Call<ImagesResult> getImagesByTags(@Body RequestBody addToCartModels);

    @POST("getLikedImages")
    public Call<ImagesResult> getLikedImages(@Body RequestBody addToCartModels);

    @POST("getLikedVideos")
    public Call<HalatResult> getLikedVideos(@Body RequestBody addToCartModels);

    @POST("uploadHalaImage")
    public Call<HalatResult> uploadHalaImage(@Body RequestBody addToCartModels);

    @POST("uploadVideo")
    public Call<HalatResult> uploadVideo(@Body RequestBody addToCartModels);

    @POST("addPost")
    public Call<HalatResult> addPost(@Body RequestBody addToCartModels);

}
