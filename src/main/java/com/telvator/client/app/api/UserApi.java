/*
 * Declares the HTTP calls the client makes, as a Retrofit interface whose methods each return an
 * RxJava Observable that sends the request when subscribed. Every method takes its target through
 * @Url, so callers pass the full or base-relative address on each call instead of the interface
 * fixing paths. Most calls carry the session token, either as an "accessToken" header or as an
 * "accessToken" query parameter depending on the endpoint. Responses are mapped onto bean types or
 * BaseData, except the streaming and test calls, which hand back the raw ResponseBody.
 */
package com.telvator.client.app.api;

import com.telvator.client.app.base.BaseData;
import com.telvator.client.app.interfaces.bean.Auth;
import com.telvator.client.app.interfaces.bean.IconBean;
import com.telvator.client.app.interfaces.bean.LoginInfo;
import com.telvator.client.app.interfaces.bean.MessageNum;
import com.telvator.client.app.interfaces.bean.NewVervion;
import com.telvator.client.app.interfaces.bean.SystemSetting;
import com.telvator.client.app.interfaces.bean.UploadImage;
import com.telvator.client.app.interfaces.bean.User;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface UserApi {
    /**
     * Each entry of params becomes one form field, so credentials and any extra keys travel
     * together in the same map.
     */
    @FormUrlEncoded
    @POST
    Observable<LoginInfo> userLogin(@Url() String url, @FieldMap Map<String, String> params);


    /**
     * Differs from the two-argument overload only by also sending the X-Requested-With header.
     */
    @FormUrlEncoded
    @POST
    Observable<LoginInfo> userLogin(@Url() String url, @Header("X-Requested-With") String header, @FieldMap Map<String, String> params);

    /**
     * username and password go out as named form fields and the map adds further fields beside
     * them, so a map key of "username" or "password" would send that field twice.
     */
    @FormUrlEncoded
    @POST
    Observable<LoginInfo> userLogin2(@Url() String url, @Header("X-Requested-With") String header, @Field("username") String username, @Field("password") String password, @FieldMap Map<String, String> map);

    @GET
    @Streaming
    Observable<ResponseBody> downApk(@Url() String fileUrl);
    @GET
    @Streaming
     Observable<ResponseBody> downImage(@Url() String url);

    @Streaming
    @GET
    Observable<ResponseBody> downFile(@Url() String imageUrl);


    /**
     * The part name embeds a filename clause, so the Content-Disposition header names the form
     * field "files" with filename "image.png" whatever the RequestBody holds; the token rides in
     * the query string.
     */
    @Multipart
    @POST
     Observable<UploadImage> uploadImgForClient(@Url() String url, @Query("accessToken") String accessToken, @Part("files\"; filename=\"image.png\"") RequestBody file);

   @FormUrlEncoded
    @POST
    Observable<BaseData> uploadImgForServer(@Url() String url, @Query("accessToken") String accessToken, @Field("accessToken") String token, @Query("ownerId") String ownerId, @Query("ownerObject") String ownerObject, @Query("ownerType") String ownerType, @Query("ids") String ids);

    /**
     * The GPS record is sent as the raw request body with no form or multipart encoding, so the
     * caller builds the RequestBody and chooses its media type.
     */
    @POST
    Observable<BaseData> sendRecordGps(@Url() String url, @Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * These POSTs carry no body; the receipt number and the message id travel as query parameters.
     */
    @POST
    Observable<BaseData> sendMessageRead(@Url() String url, @Header("accessToken") String accessToken, @Query("receiptNo") String receiptNo, @Query("ids") Long ids);

    @POST
    Observable<BaseData> sendMessageReceipt(@Url() String url, @Header("accessToken") String accessToken, @Query("receiptNo") String receiptNo, @Query("id") Long id);

    @GET
    Observable<User> getUserInfo(@Url() String url, @Header("accessToken") String accessToken);

    @GET
    Observable<SystemSetting> getSystemSettingInfo(@Url() String url, @Header("accessToken") String accessToken);

    /**
     * One attribute per call: modifyKey names it and modifyValue carries the new value, both in
     * the query string.
     */
    @POST
    Observable<BaseData> modifyUserInfo(@Url() String url, @Header("accessToken") String accessToken, @Query("modifyKey") String modifyKey, @Query("modifyValue") String modifyValue);

    @FormUrlEncoded
    @POST
    Observable<BaseData> modifyPassword(@Url() String url, @Header("accessToken") String accessToken, @Field("oldPassword") String old_password, @Field("newPassword") String new_password);

    @GET
    Observable<IconBean> getIconUrl(@Url() String url, @Header("accessToken") String accessToken);

    @GET
    Observable<BaseData> sendHeartBeat(@Url() String url, @Header("accessToken") String accessToken);

    @GET
    Observable<Auth> getAuthInfo(@Url() String url, @Header("accessToken") String accessToken, @Query("clientType") String clientType);

    @GET
    Observable<BaseData> logout(@Url() String url, @Header("X-Requested-With") String header, @Header("accessToken") String accessToken);

    /**
     * Uses the same filename clause as uploadImgForClient, so the log arrives as field "files"
     * with filename "test.log".
     */
    @Multipart
    @POST
    Observable<BaseData> uploadLog(@Url() String url, @Header("accessToken") String accessToken, @Part("files\"; filename=\"test.log\"") RequestBody file);

    @GET
    Observable<ResponseBody> testhttps(@Url() String url, @Header("access_token") String accessToken, @Query("app_key") String appkey, @Query("app_secret") String appsercret, @Query("id") String id, @Query("path") String path, @Query("base64Image") String base64);

    @GET
    Observable<ResponseBody> testhttps2(@Url() String url);

    @GET
    Observable<NewVervion> checkNewVersion(@Url() String url, @Header("accessToken") String accessToken,@Query("os") String os);

    @GET
    Observable<MessageNum> getMessageNum(@Url() String url, @Header("accessToken") String accessToken);

    /**
     * Shares the MessageNum response type with getMessageNum, so both counts are parsed by the
     * same bean.
     */
    @GET
    Observable<MessageNum> getMyTaskNum(@Url() String url, @Header("accessToken") String accessToken);

    @POST
    Observable<BaseData> feedback(@Url() String url, @Header("accessToken") String accessToken, @Query("content") String content);


}
