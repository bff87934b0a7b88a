/*
 * Retrofit POSTs to the class-space and family-study endpoints, each sending a raw Map as the
 * request body. getsimpleclasslist and getsimpleclasslistJSON hit the same path, one returning a
 * typed bean and the other an org.json JSONObject.
 */
package com.welridex.model.api.circle;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FamilyEducationRestlet {
    @POST("TSB_ISCHOOL_APP_SERVER/classspace/getsimpleclasslist")
    Call<TeacherClassRequestBean<TeacherClassBean>> getsimpleclasslist(@Body Map params);

    /**
     * Declared with org.json JSONObject rather than the fastjson type that ChatRestlet uses.
     */
    @POST("TSB_ISCHOOL_APP_SERVER/classspace/getsimpleclasslist")
    Call<JSONObject> getsimpleclasslistJSON(@Body Map params);

    @POST("TSB_ISCHOOL_APP_SERVER/familystudy/insertfamilystudy")
    Call<FamilyEducationBean> insertfamilystudy(@Body Map params);

    @POST("TSB_ISCHOOL_APP_SERVER/familystudy/querybystudentid")
    Call<PublishedInformationRequestBean> querybystudentid(@Body Map params);

    @POST("TSB_ISCHOOL_APP_SERVER/familystudy/queryfamilystudy")
    Call<EvaluationClassBean<EvaluationClassDateBean<StudentNameBean,NotSubmittedBean>>> queryfamilystudy(@Body Map params);
}
