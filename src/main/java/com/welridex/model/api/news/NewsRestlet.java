/*
 * Declares two Retrofit calls. A GET fetches a paged news list, with the page size and page number
 * placed into path segments. A POST sends a raw map as the request body and gets home-page
 * micro-class items wrapped in IMHttpData.
 */
package com.welridex.model.api.news;

import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.news.MicroClass;
import com.welridex.model.result.news.NewsResult;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The news list request sends Cache-Control: max-age=0, so a cached copy must be revalidated
 * before it is reused.
 */
public interface NewsRestlet {

    /**
     * 最新公告
     */
    @GET("/News/News/record/ps/{size}/p/{page}")
    @Headers("Cache-Control: max-age=0")
    Call<NewsResult> newslist(@Path("size") String size, @Path("page")String page);

    /**
     * 首页微课
     * @path /newjspui/common/indexItemShow
     * @param params
     */
    @POST("/newjspui/common/indexItemShow")
    Call<IMHttpData<List<MicroClass>>> indexItemShow(@Body Map params);
}
