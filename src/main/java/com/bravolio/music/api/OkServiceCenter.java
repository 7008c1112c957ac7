/*
 * Retrofit interface listing the music backend's endpoints, each path resolved against the base
 * URL that OkServiceFactory supplies. Every method returns a Call wrapping CommonResult, whose
 * type argument is the payload Gson decodes from the response. POST methods take a ready-made JSON
 * RequestBody, which ServiceCenter builds from a field map, while the GET methods take no
 * arguments at all. A Call does nothing until the caller runs execute() or enqueue(), and each
 * Call can be run only once, so a retry needs clone() or a fresh call.
 */
package com.bravolio.music.api;

import com.bravolio.music.bean.CommonResult;
import com.bravolio.music.bean.OrderInfo;
import com.bravolio.music.bean.OrderInfoBean;
import com.bravolio.music.bean.ReviewStatus;
import com.bravolio.music.bean.Song;
import com.bravolio.music.bean.User;
import com.bravolio.music.bean.WechatPayInfo;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OkServiceCenter {

    /**
     * The JSON Content-Type header repeats the media type ServiceCenter gives each body.
     */
    @Headers("Content-Type:application/json")
    @POST("uuid_login")
    Call<CommonResult<User>> login(@Body RequestBody body);

    @Headers("Content-Type:application/json")
    @POST("song_save")
    Call<CommonResult<Song>> saveSong(@Body RequestBody body);

    @Headers("Content-Type:application/json")
    @POST("create_order")
    Call<CommonResult<OrderInfo>> create_order(@Body RequestBody body);

    @Headers("Content-Type:application/json")
    @POST("weChatPay")
    Call<CommonResult<WechatPayInfo>> weChatPay(@Body RequestBody body);

    @Headers("Content-Type:application/json")
    @POST("aliPay")
    Call<CommonResult<String>> aliPay(@Body RequestBody body);

    @Headers("Content-Type:application/json")
    @POST("song_history")
    Call<CommonResult<List<Song>>> song_history(@Body RequestBody body);

    @Headers("Content-Type:application/json")
    @POST("get_fav")
    Call<CommonResult<List<Song>>> song_favorite(@Body RequestBody body);

    @Headers("Content-Type:application/json")
    @POST("insert_fav")
    Call<CommonResult<Song>> addFav(@Body RequestBody body);

    /**
     * Declared with a raw CommonResult, so Gson has no payload type and whatever data comes back
     * is decoded generically rather than into a bean.
     */
    @Headers("Content-Type:application/json")
    @POST("cancel_fav")
    Call<CommonResult> delFav(@Body RequestBody body);

    /**
     * The favorite state comes back as an Integer payload, not a boolean, so callers compare its
     * value themselves.
     */
    @Headers("Content-Type:application/json")
    @POST("song_is_fav")
    Call<CommonResult<Integer>> isFav(@Body RequestBody body);

    /**
     * GET endpoints send no body, so they carry no Content-Type header; only the Authorization
     * header from BasicAuthInterceptor is added.
     */
    @GET("hotRank")
    Call<CommonResult<List<Song>>> hotRank();

    @GET("todayRank")
    Call<CommonResult<List<Song>>> todayRank();

    @Headers("Content-Type:application/json")
    @POST("myPayOrder")
    Call<CommonResult<List<OrderInfoBean>>> getOrderInfoList(@Body RequestBody body);

    @GET("action_check")
    Call<CommonResult<ReviewStatus>> getReviewStatus();

    @GET("advertise")
    Call<CommonResult<Integer>> getAdStatus();

    @Headers("Content-Type:application/json")
    @POST("issue")
    Call<CommonResult> issue(@Body RequestBody body);
}
