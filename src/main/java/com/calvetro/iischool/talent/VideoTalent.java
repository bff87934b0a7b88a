/*
 * Implements the Talent interface by sending JSON requests to three challenge-server paths on a
 * background task and handing the parsed result to an OKCall. Each method builds its URL from the
 * current account platform's Java interface URL, posts a JSON body with Lite.http.postJSON2,
 * decodes the reply as UTF-8 and parses it with fastjson. The parsed model goes to the callback
 * only when its code is 1; other codes and empty replies give null. The curpage and pagelength
 * fields hold paging state that is shared between calls: reset sets the page, and getvideolist
 * moves it forward and takes the page count from each successful reply.
 */
package com.calvetro.iischool.talent;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.talent.Talent;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.talent.TalentClass;
import com.welridex.model.talent.UploadVideoModel;
import com.welridex.model.talent.VideoTalentHome.GetVideoTalentHome;
import com.calvetro.compat.StringCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTalent implements Talent {
    String TAG="VideoTalent";

    /**
     * These paths are joined to the platform's Java interface URL by StringCompat.formatURL.
     */
    private static String SKILLSHOWCATEGORY="TSB_ISCHOOL_CHALLENGE_SERVER/skillshowcategory/query";
    private static String REPORTINGVIDEO="TSB_ISCHOOL_CHALLENGE_SERVER/challengevideo/reportingvideo";
    private static String GETVIDEOLIST="TSB_ISCHOOL_CHALLENGE_SERVER/challengevideo/getvideolist";

    /**
     * curpage is the last page getvideolist asked for, so starting at 0 means the first request is
     * for page 1. pagelength starts at 1, which allows one request before the server reports the
     * real total.
     */
    private int curpage = 0;
    private int pagelength = 1;

    @Override
    public void reset(int curpage) {
        // reset(0) makes the next getvideolist call ask for page 1 again, which restarts paging.
        this.curpage = curpage;
    }

    @Override
    public void getClassificationTalent(final OKCall _call) {
        // The request runs on Lite.tasks, so the callback is invoked from that task and not from
        // the caller's thread.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlatfromItem _platfrom = (PlatfromItem) Lite.platformManager.getAccountPlatform();
                String urlServer = "";
                if (_platfrom != null) {
                    urlServer = StringCompat.formatURL(_platfrom.getInterfaceurl_java(), SKILLSHOWCATEGORY);
                }
                JSONObject params = new JSONObject();
                try {
                    params.put("curpage", curpage);
                    params.put("parentid", "0");
                    // JSONObject.put replaces the curpage value set two lines above. The category
                    // query therefore always asks for page 1 with up to 1000 entries, whatever the
                    // paging field holds.
                    params.put("curpage", 1);
                    params.put("pagesize", 1000);
                    byte[] bytes = Lite.http.postJSON2(urlServer, params.toString());
                    // A null byte array means there was no reply body, and the caller gets null.
                    if (bytes == null) {
                        if (_call != null) {
                            _call.ok( null);
                        }
                    } else {
                        String res = new String(bytes, "utf-8");
                        Log.i(TAG, "loadCirle-> RES:" + res);

                        TalentClass talentClass = JSON.parseObject(res, TalentClass.class);
                        Log.i(TAG, "like-> CirleEntity code: " +talentClass .getCode());
                        Log.i(TAG, "like-> CirleEntity data: " + talentClass.getData());
                        // Only code 1 counts as success here. Any other code hands null to the
                        // callback.
                        if (talentClass.getCode() == 1) {
                            _call.ok(talentClass);
                        } else {
                            _call.ok(null);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void pushVideo(final String title, final String info, final String filePath, final String categoryid , final String videoimg , final String schoolid, final String userid,final OKCall _call) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlatfromItem _platfrom = (PlatfromItem) Lite.platformManager.getAccountPlatform();
                // If there is no account platform, the callback gets null and no request is sent.
                if (_platfrom == null) {
                    if (_call != null) {
                        _call.ok( null);
                    }
                    return;
                }
                String urlServer = StringCompat.formatURL(_platfrom.getInterfaceurl_java(), REPORTINGVIDEO);
                JSONObject params = new JSONObject();
                try {
                    // With org.json, putting a null value removes the key, so videoid is left out
                    // of the body.
                    params.put("videoid", null);
                    params.put("categoryid", categoryid);
                    params.put("title", title);
                    params.put("remarks", info);
                    params.put("source", 2);
                    params.put("videoimg", videoimg);
                    params.put("videorul", filePath);
                    params.put("status", 1);
                    params.put("schoolid", schoolid);
                    params.put("userid", userid);

                    byte[] bytes = Lite.http.postJSON2(urlServer, params.toString());
                    if (bytes == null) {
                        if (_call != null) {
                            _call.ok( null);
                        }
                    } else {
                        String res = new String(bytes, "utf-8");
                        Log.i(TAG, "loadCirle-> RES:" + res);

                        UploadVideoModel talentClass =JSON.parseObject(res, UploadVideoModel.class);
                        Log.i(TAG, "like-> CirleEntity code: " +talentClass.getCode());

                        Log.i(TAG, "like-> CirleEntity data: " + talentClass.getData());
                        if (talentClass.getCode() == 1) {
                            _call.ok(talentClass);
                        } else {
                            _call.ok(null);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getvideolist(final String categoryid, final String schoolid, final int status,final String title, final String provincecod, final String citycode, final String countrycod, final String userid, final OKCall _call) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlatfromItem _platfrom = (PlatfromItem) Lite.platformManager.getAccountPlatform();
                // Both the platform and its Java interface URL must be present before a request is
                // built.
                if (_platfrom != null&&_platfrom.getInterfaceurl_java()!= null) {
                String urlServer = StringCompat.formatURL(_platfrom.getInterfaceurl_java(), GETVIDEOLIST);
                JSONObject params = new JSONObject();
                try {
                    // move to the next page; an empty result tells the caller there are no more pages
                    if (curpage<pagelength){
                        // For example, after reset(0) the first call moves curpage from 0 to 1 and
                        // requests page 1. If the reply reports 3 total pages, the next two calls
                        // request pages 2 and 3. The fourth call finds 3 >= 3 and returns without
                        // a request.
                        curpage++;
                    }else if(curpage >= pagelength){
                        if (_call != null) {
                            // An empty string, not null, tells the caller that paging has ended
                            // rather than failed.
                            _call.ok("");
                        }
                        return;
                    }
                    params.put("curpage", curpage);
                    params.put("pagesize", 20);
                    params.put("userid", userid);
                    byte[] bytes = Lite.http.postJSON2(urlServer, params.toString());
                    if (bytes == null) {
                        if (_call != null) {
                            _call.ok( null);
                        }
                    } else {
                        String res = new String(bytes, "utf-8");
                        Log.i(TAG, "loadCirle-> RES:" + res);
                        // A body that starts with an HTML head is treated as a failed reply and is
                        // not parsed.
                        if (res.startsWith("<html><head>")){
                            _call.ok( null);
                        }else{
                            GetVideoTalentHome talentClass =JSON.parseObject(res, GetVideoTalentHome.class);
                            Log.i(TAG, "like-> CirleEntity code: " + talentClass.getCode());

                            Log.i(TAG, "like-> CirleEntity data: " + talentClass.getData());
                            if (talentClass.getCode() == 1) {
                                // The reported total becomes the upper bound for later calls, and
                                // a total of 0 ends paging on the next call.
                                pagelength = talentClass.getData().getTotalPage();
                                _call.ok( talentClass);
                            } else {
                                _call.ok( null);
                            }
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an IOException the page counter is moved back, so the next call asks for
                    // the same page again, and the caller is told the request failed.
                    curpage--;
                    if (_call != null) {
                        _call.ok( null);
                    }
                }
                } else {
                    // Without a platform or URL the caller gets null and the page counter is left
                    // unchanged.
                    _call.ok( null);
                }
            }
        });
    }

}
