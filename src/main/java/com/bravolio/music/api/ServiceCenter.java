/*
 * Static helpers that turn plain arguments into JSON requests for OkServiceCenter. Each puts its
 * fields into a HashMap under the exact key names the server expects, serializes the map with
 * Gson, wraps the string in a UTF-8 JSON RequestBody and hands it to the matching method of the
 * shared instance from OkServiceFactory. The returned Call has not been sent; the caller must
 * execute or enqueue it. The Authorization header is not set here but added later by
 * BasicAuthInterceptor.
 */
package com.bravolio.music.api;

import com.google.gson.Gson;
import com.bravolio.music.bean.CommonResult;
import com.bravolio.music.bean.OrderInfo;
import com.bravolio.music.bean.OrderInfoBean;
import com.bravolio.music.bean.Song;
import com.bravolio.music.bean.User;
import com.bravolio.music.bean.WechatPayInfo;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class ServiceCenter {
    /**
     * Sends {"uuid": uuid}; with Gson's default settings a null uuid is dropped from the map
     * output, giving an empty object "{}".
     */
    public static Call<CommonResult<User>> login(String uuid) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        String str = gson.toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), str);
        return OkServiceFactory.getInstance().login(body);
    }

    /**
     * All three keys are sent as strings; any argument passed as null is omitted from the JSON
     * rather than sent as null.
     */
    public static Call<CommonResult<Song>> saveSong(String title, String name, String album) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("name", name);
        map.put("album", album);
        String str = gson.toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), str);
        return OkServiceFactory.getInstance().saveSong(body);
    }

    /**
     * price is boxed to Float and written as a JSON number, e.g. 9.9f becomes 9.9, and type as an
     * integer, giving a body like {"uuid":"u1","good":"g","price":9.9,"type":1}.
     */
    public static Call<CommonResult<OrderInfo>> create_order(String uuid, String good, float price, int type) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("good", good);
        map.put("price", price);
        map.put("type", type);
        String str = gson.toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), str);
        return OkServiceFactory.getInstance().create_order(body);
    }

    /**
     * Unlike aliPay and create_order, price is an int here, so no fractional amount can be sent;
     * the order number goes under the snake_case key order_no.
     */
    public static Call<CommonResult<WechatPayInfo>> weChatPay(String orderNo, int price, int type) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        map.put("order_no", orderNo);
        map.put("price", price);
        map.put("type", type);

        String str = gson.toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), str);
        return OkServiceFactory.getInstance().weChatPay(body);
    }

    /**
     * Same body shape as weChatPay but price is a float, and the payload type is a plain String
     * instead of a WechatPayInfo bean.
     */
    public static Call<CommonResult<String>> aliPay(String orderNo, float price, int type) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        map.put("order_no", orderNo);
        map.put("price", price);
        map.put("type", type);
        String str = gson.toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), str);
        return OkServiceFactory.getInstance().aliPay(body);
    }

    /**
     * The body holds only paging fields, no user identifier; the only per-user data on the request
     * is the Authorization token the interceptor adds, when one is cached.
     */
    public static Call<CommonResult<List<Song>>> song_history(int page, int pageSize) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        // Keys are case-sensitive and mix styles across methods ("pageSize" here, "order_no" and
        // "song_id" elsewhere), so each must match the server exactly.
        map.put("page", page);
        map.put("pageSize", pageSize);
        String str = gson.toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), str);
        return OkServiceFactory.getInstance().song_history(body);
    }


    /**
     * Same page/pageSize body as song_history, posted to get_fav.
     */
    public static Call<CommonResult<List<Song>>> song_favorite(int page, int pageSize) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        String str = gson.toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), str);
        return OkServiceFactory.getInstance().song_favorite(body);
    }


    /**
     * Adding a favorite sends the song id, and the response carries a Song payload.
     */
    public static Call<CommonResult<Song>> addFav(int songId) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        map.put("song_id", songId);
        String str = gson.toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), str);
        return OkServiceFactory.getInstance().addFav(body);
    }


    /**
     * Removal is keyed by fav_id, the id of the favorite record, not the song id that addFav and
     * isFav send.
     */
    public static Call<CommonResult> delFav(int favId) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        map.put("fav_id", favId);
        String str = gson.toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), str);
        return OkServiceFactory.getInstance().delFav(body);
    }

    /**
     * Sends the free text under the key "issue"; the response is a raw CommonResult with no typed
     * payload.
     */
    public static Call<CommonResult> issue(String issue) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        map.put("issue", issue);
        String str = gson.toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), str);
        return OkServiceFactory.getInstance().issue(body);
    }

    /**
     * Sends the same song_id body as addFav; the answer arrives as an Integer payload.
     */
    public static Call<CommonResult<Integer>> isFav(int songId) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        map.put("song_id", songId);
        String str = gson.toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), str);
        return OkServiceFactory.getInstance().isFav(body);
    }

    /**
     * Posts paging fields to the myPayOrder endpoint through getOrderInfoList, and the response
     * decodes to a list of OrderInfoBean.
     */
    public static Call<CommonResult<List<OrderInfoBean>>> getMyOrderInfoList(int page, int pageSize) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        String str = gson.toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), str);
        return OkServiceFactory.getInstance().getOrderInfoList(body);
    }

}
