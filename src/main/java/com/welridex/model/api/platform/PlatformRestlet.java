/*
 * Retrofit interface with a single parameterless POST call that returns a PlatformResult.
 */
package com.welridex.model.api.platform;

import retrofit2.Call;
import retrofit2.http.POST;

public interface PlatformRestlet {
    @POST("/TSB_ISCHOOL_OMS_SERVER/iinumber/getIinumberlist")
    Call<PlatformResult> getIinumberlist();
}
