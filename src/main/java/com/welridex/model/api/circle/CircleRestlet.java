/*
 * Declares a Retrofit service with one GET call to getappfriendsshares, sending the caller's
 * filter and paging values as query parameters and returning a friend-circle result.
 */
package com.welridex.model.api.circle;

import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.cirle.FriendCirleData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CircleRestlet {
    /**
     * Each argument becomes a query parameter of the same name; the returned Call sends nothing
     * until it is executed or enqueued.
     */
    @GET("getappfriendsshares")
    Call<IMHttpData<FriendCirleData<S2CAppGetContentBean>>> getappfriendsshares(@Query("userid") int userid, @Query("scope") int scope, @Query("contenttype") int contenttype, @Query("timeoffset") String timeoffset, @Query("curpage") int curpage, @Query("pagesize") int pagesize,@Query("lnum") int lnum);
}
