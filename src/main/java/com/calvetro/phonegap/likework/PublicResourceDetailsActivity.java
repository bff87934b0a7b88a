/*
 * Hosts a Cordova web view that shows either a subject resource's detail page or a courseware
 * page, chosen by the isgosourcedetail intent extra, and links that page with native sharing. The
 * back button and the share popup drive the page through javascript: URLs. setTitle and
 * getShareInfo take a title or share JSON and apply it to native views or a share screen. onClick
 * records whether the chosen share target is a class in isClassShare before asking the page for
 * share data, and getShareInfo reads that flag to pick the target screen.
 */
package com.calvetro.phonegap.likework;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.model.chat.entity.ChatMessage;
import com.calvetro.UserType;
import com.calvetro.compat.StringCompat;
import com.calvetro.phonegap.BaseCordovaActivity;
import com.calvetro.phonegap.R;

public class PublicResourceDetailsActivity extends BaseCordovaActivity implements
        View.OnClickListener {
    /**
     * The share popup while it is open; onClick sets it to null whenever it dismisses it, so a
     * search_tv click can tell whether to open or close it.
     */
    PopupWindow plusPopWindow;
    /**
     * Static reference to the most recently created instance; the back handler finishes through
     * it.
     */
    public static PublicResourceDetailsActivity Instance;
    private RelativeLayout search_tv;
    private TextView title_tv;
    //发送到班级
    private boolean isClassShare;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        View view = getLayoutInflater().inflate(
                R.layout.activity_subjectres, null);
        setContentView(view);
        final boolean isgosourcedetail = getIntent().getBooleanExtra(
                "isgosourcedetail", false);
        // In detail mode the back button closes the activity; otherwise it calls gohtmlback() in
        // the page so navigation happens inside the web content.
        view.findViewById(R.id.layoutback_re).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isgosourcedetail) {
                            Instance.finish();
                        } else {
                            loadUrl("javascript:gohtmlback()");
                        }
                    }
                });
        title_tv = (TextView) findViewById(R.id.title_tv);
        search_tv = (RelativeLayout) view.findViewById(R.id.search_tv);
        search_tv.setOnClickListener(this);
        // The share trigger starts hidden and is shown in detail mode below, or later by setTitle
        // when the state is "9".
        search_tv.setVisibility(View.GONE);
        // When no web view exists yet, init() is called and the resulting appView's view is placed
        // inside body_container; the loadUrl calls below rely on it.
        if (appView == null) {
            init();
            LinearLayout linearLayout = (LinearLayout) view
                    .findViewById(R.id.body_container);
            linearLayout.addView(appView.getView());
        }
        String title;
        if (isgosourcedetail) {
            search_tv.setVisibility(View.VISIBLE);
            String presid = getIntent().getStringExtra("presid");
            String urlapi = getIntent().getStringExtra("urlapi");
            title = getIntent().getStringExtra("title");
            if (StringCompat.isNotNull(urlapi) && urlapi.contains("http://")) {
                urlapi = urlapi.replace("http://", "");
            }
            loadUrl("file:///android_asset/wwwSubjectResource/detailframe.html?presid="
                    + presid + "&urlapi=" + urlapi);
        } else {
            String type = getIntent().getStringExtra("type");
            String subject = getIntent().getStringExtra("subject");
            String resourceurl = getIntent().getStringExtra("resourceurl");
            if (StringCompat.isNotNull(resourceurl)
                    && resourceurl.contains("http://")) {
                resourceurl = resourceurl.replace("http://", "");
            }
            loadUrl("file:///android_asset/wwwSubjectResource/courseware.html?type="
                    + type
                    + "&subject="
                    + subject
                    + "&resourceurl="
                    + resourceurl);
        }
    }
    
    /**
     * Updates the title and the share trigger through runOnUiThread, so it can be called from a
     * non-UI thread. Only state "9" shows the share trigger; any other value, including null,
     * hides it.
     */
    public void setTitle(final String title,final String state){
    	try{
            this.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				if(title_tv != null){
    					title_tv.setText(title);
    				}
    				if(search_tv != null){
    					if("9".equals(state)){
    						search_tv.setVisibility(View.VISIBLE);
    					}else{
    						search_tv.setVisibility(View.GONE);
    					}
    				}
    			}
    		});
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the closing uses the left-slide animations.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        // The share trigger toggles the popup. Both share entries first set isClassShare, which
        // getShareInfo reads to pick the target screen, then ask the page for share data via
        // getshare() and close the popup.
        if (v.getId() == R.id.search_tv) {
            if (plusPopWindow != null && plusPopWindow.isShowing()) {
                plusPopWindow.dismiss();
                plusPopWindow = null;
            } else {
                ShowMainPop(PublicResourceDetailsActivity.this, v);
            }
        } else if (v.getId() == R.id.shareclass_tv) {
            isClassShare = true;
            loadUrl("javascript:getshare()");
            if (plusPopWindow != null) {
                plusPopWindow.dismiss();
                plusPopWindow = null;
            }
        } else if (v.getId() == R.id.sharefriend_tv) {
            isClassShare = false;
            loadUrl("javascript:getshare()");
            if (plusPopWindow != null) {
                plusPopWindow.dismiss();
                plusPopWindow = null;
            }
        }
    }

    /**
     * Builds the share popup from show_pop_subjectres and anchors it to parent; both entries use
     * the given listener, which onClick passes as this activity.
     */
    public void ShowMainPop(View.OnClickListener onClickListener, View parent) {
        // 加载popupWindow的布局文件
        LayoutInflater inflater = LayoutInflater.from(this);
        View menu = inflater.inflate(R.layout.show_pop_subjectres, null);
        TextView shareclass = (TextView) menu.findViewById(R.id.shareclass_tv);
        // Parents get no class-share entry; its divider line is hidden with it.
        if (UserType.getInstance().isParent()) {
            //家长没有分享到班级
            shareclass.setVisibility(View.GONE);
            menu.findViewById(R.id.line_view).setVisibility(View.GONE);
        }
        shareclass.setOnClickListener(onClickListener);
        TextView sharefriend = (TextView) menu
                .findViewById(R.id.sharefriend_tv);
        sharefriend.setOnClickListener(onClickListener);
        plusPopWindow = new PopupWindow(menu, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Making the popup focusable, giving it a background drawable and making it
        // outside-touchable lets a touch outside the popup dismiss it.
        plusPopWindow.setFocusable(true);
        final BitmapDrawable bmp = new BitmapDrawable();
        plusPopWindow.setBackgroundDrawable(bmp);
        plusPopWindow.setOutsideTouchable(true);
        plusPopWindow.update();
        // The negative y offset pulls the popup up over the anchor: an anchor 100 px tall gives
        // -20, so the popup overlaps its bottom fifth.
        plusPopWindow.showAsDropDown(parent,
                0, -parent.getHeight() / 5);
    }

    /**
     * Turns a share JSON string with title, picurl, intro and presid into a ChatMessage and opens
     * the contact or group picker with it under the "object" extra. The message body is a small
     * JSON with the title, res_type 1 and origin_type. The presid, intro and picurl values travel
     * in the remote URL, remote min URL and file path fields, and msg_type is 100.
     */
    public void getShareInfo(String result) {
        final JSONObject jsonObject = JSON.parseObject(result);
        String title = jsonObject.getString("title");
        String picurl = jsonObject.getString("picurl");
        String intro = jsonObject.getString("intro");
        String presid = jsonObject.getString("presid");
        Intent intent = new Intent();
        ChatMessage _msg = new ChatMessage();
        // Class sharing opens the group picker with groupType 1 and marks the message as a room
        // message; otherwise the contact picker is used.
        if (isClassShare) {
            intent.putExtra("groupType", 1);
            intent.setClassName(PublicResourceDetailsActivity.this,
                    "com.calvetro.iischool.ui.SelectGroupActivity");
            _msg.setIsRoom(true);
        } else {
            intent.setClassName(PublicResourceDetailsActivity.this,
                    "com.calvetro.iischool.ui.SelectContactActivity");
            _msg.setIsRoom(false);
        }
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("title", title);
        jsonObject1.put("res_type", 1);
        jsonObject1.put("origin_type", "MyResourceType");
        _msg.setMsg(jsonObject1.toJSONString());
        _msg.setMsg_type(100);
        _msg.setRemoteUrl(presid);
        _msg.setRemoteMinUrl(intro);
        _msg.setFile_path(picurl);
        intent.putExtra("object", _msg);
        startActivity(intent);
    }

    /**
     * Sizes the web view to fill its parent and assigns it id 100. It applies the BackgroundColor
     * preference only when that preference is set, with black used only as the read fallback, and
     * then requests focus.
     */
    @Override
    protected void createViews() {
        appView.getView().setId(100);
        appView.getView().setLayoutParams(
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor",
                    android.graphics.Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }

}
