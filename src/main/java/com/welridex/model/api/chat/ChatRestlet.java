/*
 * Retrofit interface for the chat service: login, logout, contact search, batch profile lookup,
 * adding, removing and remarking friends, and recommendations. Auth takes the account and password
 * as query values and returns a LoginResult. Every other call carries the headers "u" and "t".
 * Paths are relative to the Retrofit base URL, and untyped replies are declared as fastjson
 * JSONObject, so the converter must be able to produce that type.
 */
package com.welridex.model.api.chat;

import com.alibaba.fastjson.JSONObject;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.contact.ContactResult;
import com.welridex.model.result.contact.RecommendContactResult;
import com.welridex.model.result.contact.SearchContactResult;
import com.welridex.model.result.login.LoginResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * chat
 * 聊天接口，好友、聊天、链接等API
 */
public interface ChatRestlet {
  @GET("Auth")
  Call<IMHttpData<LoginResult>> Auth(@Query("account") String account, @Query("pwd") String pwd,
                                     @Query("version") String version, @Query("os") String os, @Query("id") String id);

  @GET("Logout")
  Call<JSONObject> Logout(@Header("u") String u, @Header("t") String t, @Query("sid") String sid,
                          @Query("os") String os, @Query("version") String version);

  /**
   * The query key is spelled "keyworld", and the request sends exactly that key.
   */
  @GET("Search")
  Call<IMHttpData<SearchContactResult>> Search(@Header("u") String u, @Header("t") String t, @Query("pn") int pn,
                                               @Query("ps") int ps, @Query("keyworld") String keyworld);

  @FormUrlEncoded
  @POST("BatchUserinfo")
  Call<IMHttpData<ContactResult<Contact>>> BatchUserinfo(@Header("u") String u, @Header("t") String t, @Field("userids") String userids);

  /**
   * POST with no body, fields or query values; only the two headers are sent.
   */
  @POST("SyncUser")
  Call<JSONObject> SyncUser(@Header("u") String u, @Header("t") String t);

  @GET("FriendRemark")
  Call<JSONObject> friendRemark(@Header("u") String u, @Header("t") String t);

  /**
   * Although this is a POST, friendid goes in the query string, not in the body.
   */
  @POST("Addfriend")
  Call<JSONObject> addfriend(@Header("u") String u, @Header("t") String t, @Query("friendid") String friendid);

  @POST("Delfriend")
  Call<JSONObject> delfriend(@Header("u") String u, @Header("t") String t, @Query("friendid") String friendid);

  @GET("RemarkFriend")
  Call<JSONObject> remarkFriend(@Header("u") String u, @Header("t") String t, @Query("userid") String userid, @Query("remark") String remark);

  /**
   * The "Adfriend" path backs recommend, and its paging and filter values are sent as query
   * values.
   */
  @GET("Adfriend")
  Call<IMHttpData<RecommendContactResult>> recommend(@Header("u") String u,@Header("t") String t, @Query("pn") int pn, @Query("ps") int ps, @Query("sid") String sid, @Query("occupation") String occupation);
}
