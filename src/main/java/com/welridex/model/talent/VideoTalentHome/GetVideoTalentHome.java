package com.welridex.model.talent.VideoTalentHome;

import com.welridex.model.result.ResultData;

/**
 * challengevideo/getvideolist的返回
 */
public class GetVideoTalentHome {

    private int code;

    private ResultData<GetVideoTalentHomeDataContent> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ResultData<GetVideoTalentHomeDataContent> getData() {
        return data;
    }

    public void setData(ResultData<GetVideoTalentHomeDataContent> data) {
        this.data = data;
    }
}
