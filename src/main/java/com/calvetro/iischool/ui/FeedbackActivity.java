/*
 * Lets a logged-in user enter feedback text, optional contact details and up to MAX_IMAGE picked
 * images, then posts them as JSON to a feedback endpoint. The grid is backed by the images list,
 * and the REPLACESIGN entry is appended last whenever fewer than MAX_IMAGE real paths are held;
 * the image selector and preview activities send back replacement lists through onActivityResult.
 * Pressing submit reads the user id and name from the cached login result, shows a loading dialog,
 * queues a 20-second timeout message and runs submitFeedback on a background task. submitFeedback
 * uploads each image before posting and reports the outcome through the handler, which changes
 * views on the main thread and cancels the queued timeout.
 */
package com.calvetro.iischool.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.app.Config;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.errorwork.adapter.ImageAdapter;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class FeedbackActivity extends ToolsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener {
    String TAG = FeedbackActivity.class.getSimpleName();
    // layout
    private RelativeLayout layoutback;
    private GridView gridviewImg;
    /**
     * Image paths in grid order, shared by the grid adapter, the click handlers and
     * submitFeedback; code that needs only real images works on a copy with REPLACESIGN removed.
     */
    private ArrayList<String> images = new ArrayList<String>();
    private ImageAdapter mAdapter;
    /**
     * Passed to the selector as max_select_count; also the size below which the add cell is
     * appended again.
     */
    private int MAX_IMAGE = 9;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private final int TAKEPHOTO = 1;
    private final int CHOOSEPTOTO = 2;
    private final int OPEN_IMAGE = 5;
	// placeholder entry in the image list that shows the "add image" cell
	public final static String REPLACESIGN="/kdjfa";
    private TextView submit;

    // 意见反馈所传内容
    private EditText feedbackContent;
    private String iinum;
    private String nickname;
    /**
     * Default target of the feedback post; onCreate replaces it when a feedback_server value is
     * configured.
     */
    private String url = "http://api.example/Helpinterface/feedback.php";
    private EditText contactInformation;
    private File tempFile;
    private RelativeLayout layoutMain;
    private Button btnFinish;
    private InputMethodManager imm;
    private RelativeLayout middleLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout centerLayout;
    private LoginResult loginResult;
    /**
     * Set by the handler once the server accepts the feedback; from then on the back button closes
     * the page without a prompt.
     */
    private boolean submitSucess = false;

    /**
     * Created with the no-argument constructor while the activity is set up, so messages are
     * handled on the main thread. Codes: 1 accepted, 2 rejected or upload failed, 0 offline at
     * post time, 3 the timeout queued in onClick.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtils.showToast(FeedbackActivity.this, "提交反馈成功");
                    DialogUtils.getInstance().dismsiDialog();
                    // On success the form sections and the submit button are hidden and the center
                    // layout is shown, which leaves btnFinish to close the page.
                    middleLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    centerLayout.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.GONE);
                    submitSucess = true;
                    break;
                case 2:
                    ToastUtils.showToast(FeedbackActivity.this, "提交反馈失败");
                    DialogUtils.getInstance().dismsiDialog();
                    break;
                case 0:
                    ToastUtils.showToast(FeedbackActivity.this, getString(R.string.networkerror));
                    break;
                case 3:
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(FeedbackActivity.this,"提交超时");
                    break;
            }
        }
    };
    /**
     * Snapshots of the two text fields taken on the main thread in onClick; the background
     * submitFeedback reads these fields, not the views.
     */
    private String content;
    private String information;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        // config.properties 的 feedback_server 配置时使用配置的地址
        String _server = Config.getInstance() != null ? Config.getInstance().getVar("feedback_server", null) : null;
        if (_server != null) {
            url = _server;
        }
        // Statistics reporting runs on the background task pool, and its exceptions are only
        // printed, so the page opens either way.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("问题反馈页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // May be null; onClick refuses to submit in that case.
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);

        gridviewImg = (GridView) findViewById(R.id.feedbackGridView);
        gridviewImg.setOnItemClickListener(this);
        gridviewImg.setOnItemLongClickListener(this);
        // The list starts with only the add cell, so the grid first shows a single tile that opens
        // the selector.
        this.images.add(REPLACESIGN);
        mAdapter = new ImageAdapter(this, images);
        gridviewImg.setAdapter(mAdapter);

        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        // Touching the main layout hides the soft keyboard; the listener returns false, so it does
        // not consume the touch.
        layoutMain.setOnTouchListener(hideKeyboard);

        middleLayout = (RelativeLayout) findViewById(R.id.middle_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        centerLayout = (RelativeLayout) findViewById(R.id.center_layout);

        feedbackContent = (EditText) findViewById(R.id.feedbackContent);
        contactInformation = (EditText) findViewById(R.id.contactInformation);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(this);
    }

    /**
     * Asks before leaving only when something would be lost: contact text, feedback text or at
     * least one real image. Example: images holding only REPLACESIGN and both fields empty gives
     * finish() right away.
     */
    private void showExitDialog() {
        content = feedbackContent.getText().toString();
        information = contactInformation.getText().toString();
        // The placeholder is removed from a copy so the grid's list stays unchanged.
        List<String> _imgs = new ArrayList<>(images);
        _imgs.remove(REPLACESIGN);

        if (!StringCompat.isNull(information) || _imgs.size() > 0 || !StringCompat.isNull(content)) {
            DialogBoxUtils.showAlert(this, "问题反馈", "没有反馈问题，确定退出？", new DialogBoxUtils.DialogCallback() {
                @Override
                public void callback(boolean isOK) {
                    if (isOK) {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }

    }

   View.OnTouchListener hideKeyboard=new View.OnTouchListener(){
       @Override
       public boolean onTouch(View v, MotionEvent event) {
           hideKeyboard();
           return false;
       }
   };
   @Override
   public void onClick(View v) {
       switch (v.getId()) {
           case R.id.layoutback:
               // After a successful submit the form is hidden, so back closes with no
               // confirmation.
               if (submitSucess) {
                   finish();
               } else {
                   showExitDialog();
               }
               break;
           case R.id.submit:
               content = feedbackContent.getText().toString();
               information = contactInformation.getText().toString();

               // The id and the name must both be present. nickname stays null when the user
               // detail is missing, and the check below then shows the same toast.
               if(loginResult==null){
                   ToastUtils.showToast(this, "无法获取用户信息");
                   return;
               }else{
                   iinum=loginResult.getChatUserid();
                   if(loginResult.getUserDetail()!=null){
                       nickname=loginResult.getUserDetail().getLnam();
                   }
               }
               if(iinum!=null&&nickname!=null){
                   if(Lite.netWork.isNetworkAvailable()){
                       DialogUtils.getInstance().lloading(this, "正在提交...");
                       // The timeout is queued before the work starts; submitFeedback removes it
                       // on the paths that reach a result, and if it fires first the dialog is
                       // closed and a timeout toast is shown.
                       handler.sendEmptyMessageDelayed(3,20*1000);
                       // Uploads and the post are network calls, so they run on the task pool
                       // instead of the UI thread.
                       Lite.tasks.postRunnable(new Runnable() {
                           @Override
                           public void run() {
                               submitFeedback();
                           }
                       });
                   }else{
                       ToastUtils.showToast(this, getString(R.string.network_error));
                   }

               }else{
                   ToastUtils.showToast(this, "无法获取用户信息");
               }
               break;
           case R.id.btnFinish:
               finish();
               break;

       }
   }

   /**
    * 上传文件到服务器
    */
   String uploadfile(String fileSrc){
       // Uploads one local file to the platform's resource server and returns the link the server
       // reports. It returns the empty string when platform data is missing, the code is not 1,
       // data is absent, or any exception occurs; submitFeedback treats an empty result as
       // failure.
       String imageHttp="";
       PlatfromItem _item = PlatfromCompat.data();
       if (_item == null) {
           return imageHttp;
       }
       // The upload path is joined to the platform's res_upload base address.
       String _http = StringCompat.formatURL(_item.getRes_upload(), "/Home/Interface/uploadpic");
       try {
           String result = Lite.http.postFile(_http, new File(fileSrc));
           JSONObject _json = JSON.parseObject(result);
           int code=_json.getIntValue("code");
           // Only code 1 counts as success; the link comes from data.url, or from data.pic_src
           // when url is absent, and stays empty when neither key exists.
           if(code==1){
               JSONObject _data=_json.getJSONObject("data");
               if(_data!=null){
                   if(_data.containsKey("url")){
                       imageHttp=_data.getString("url");
                   }else if( _data.containsKey("pic_src")){
                       imageHttp=_data.getString("pic_src");
                   }
               }
           }
       } catch (Exception e) {
           e.printStackTrace();
       }

       if(imageHttp!=null){
           Lite.logger.d("UploadIMG",imageHttp);
       }
       return imageHttp;
   }

   /*调用提交反馈接口*/
   private void submitFeedback() {

       // Runs on the background thread. Images are uploaded one by one, and the first empty result
       // ends the whole submission with message 2, so feedback is never posted with only some of
       // its images. Example: three images where the second upload fails means one file was
       // uploaded and no feedback is sent.
       List<String> _imgs = new ArrayList<>(images);
       _imgs.remove(REPLACESIGN);
       List<String> _imgsUrls=new ArrayList<>();
       for (String _temp:_imgs){
           String _httpURL=uploadfile(_temp);
           if(StringCompat.isNull(_httpURL)){
               handler.sendEmptyMessage(2);
               handler.removeMessages(3);
               // 上传文件出错
               return;
           }else{
               _imgsUrls.add(_httpURL);
           }
       }
       // Without platform data nothing is posted; only the timeout is cancelled and the dialog
       // closed.
       PlatfromItem _p = PlatfromCompat.data();
       if (_p != null) {
           JSONObject _json = new JSONObject();
           _json.put("iinum", iinum);
           _json.put("nickname", nickname);
           // contact is always sent, as the empty string when the field is blank.
           if (!StringCompat.isNull(information)) {
               _json.put("contact", information);
           } else {
               _json.put("contact", "");
           }
           _json.put("form", "");
           // Text or at least one uploaded image is required; contact details alone fall to the
           // "no content" branch below.
           if(!StringCompat.isNull(content)||_imgsUrls.size()!=0){

               if (!StringCompat.isNull(content)){
                   _json.put("content",content);
               }else{
                   _json.put("content","");
               }
               if (_imgsUrls.size() != 0) {
                   // imgs is sent as a JSON array of uploaded links, or as an empty string when
                   // there are none.
                   _json.put("imgs", _imgsUrls);
               }else {
                   _json.put("imgs", "");
               }

               // Submission time as device local time in this pattern.
               DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
               Date now = new Date();
               String currentTime = df.format(now);
               _json.put("updatetime", currentTime);

               try {
                   byte[] bytes;
                   String _stringJSON = null;
                   String _sendJSON = _json.toJSONString();
                   // Network availability is checked again because the uploads may take a while;
                   // when offline, message 0 is sent and _stringJSON stays null, so no parsing
                   // follows.
                   if (Lite.netWork.isNetworkAvailable()) {
                       bytes = Lite.http.postJSON2(url, _sendJSON);
                       _stringJSON = new String(bytes, "utf-8");
                   } else {
                       handler.sendEmptyMessage(0);
                   }
                   // Only a non-empty body is parsed: server code 1 means accepted, and any other
                   // code or unparsable JSON is reported as failure.
                   if (_stringJSON != null && !_stringJSON.equals("") && _stringJSON.length() > 0) {
                       org.json.JSONObject obj;
                       try {
                           // The response is read with the platform's org.json parser, while the
                           // request was built with fastjson.
                           obj = new org.json.JSONObject(_stringJSON);
                           int code = obj.getInt("code");
                           if (code == 1) {
                               handler.sendEmptyMessage(1);
                               handler.removeMessages(3);
                           } else {
                               handler.sendEmptyMessage(2);
                               handler.removeMessages(3);

                           }
                       } catch (JSONException e) {
                           handler.sendEmptyMessage(2);
                           handler.removeMessages(3);
                           e.printStackTrace();
                       }
                   }
               } catch (Exception e) {
                   // Any other error, such as a failed post or decoding, cancels the timeout and
                   // closes the dialog on the UI thread without a toast.
                   e.printStackTrace();
                   handler.removeMessages(3);
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           DialogUtils.getInstance().dismsiDialog();
                       }
                   });
               }

           }else{
               // Dialog and toast calls go through runOnUiThread because this method runs on a
               // background thread.
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       DialogUtils.getInstance().dismsiDialog();
                       ToastUtils.showToast(FeedbackActivity.this, "无提交内容");
                       handler.removeMessages(3);
                   }
               });
           }
       }else{
           handler.removeMessages(3);
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   DialogUtils.getInstance().dismsiDialog();
               }
           });

       }
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
       // Same effect as the hideKeyboard field listener: hides the keyboard and leaves the touch
       // unconsumed.
       hideKeyboard();
       return false;
   }

   private void hideKeyboard(){
       // Does nothing until onCreate has set both the input manager and the content field.
       if(imm!=null&&feedbackContent!=null){
           imm.hideSoftInputFromWindow(feedbackContent.getWindowToken(), 0);
       }
   }

   @Override
   public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
       // Long-press removes a real image; on the add cell nothing changes and false is returned,
       // so the event is not consumed. After removal the add cell is appended if the list is under
       // MAX_IMAGE and lacks one. Example: nine images with no add cell, remove one, eight remain
       // and the add cell returns.
       String path = images.get(position);
       boolean _isRemove = false;
       if (path != null && !path.equals(REPLACESIGN)) {
           images.remove(position);
           if (images.size() < MAX_IMAGE) {
               if (images.indexOf(REPLACESIGN)==-1) {
                   images.add(REPLACESIGN);
               }
           }
           mAdapter.notifyDataSetChanged();
           _isRemove = true;
       }
       return _isRemove;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view,
                           int position, long id) {

       String path = images.get(position);
       // The add cell opens the selector; any other cell opens the preview of the real images.
       if (path != null && path.equals(REPLACESIGN)) {
           handleImage();
       } else {
           // The preview gets the list without the placeholder, starting at the tapped grid
           // position; it may delete images, and its result comes back under OPEN_IMAGE.
           List<String> _imgs = new ArrayList<>(images);
           _imgs.remove(REPLACESIGN);
           Intent intent = new Intent(this, LibImagePreviewActivity.class);
           intent.putExtra("IMAGE_URI_TYPE", 1);
           ArrayList<String> list=new ArrayList<String>(_imgs);
           intent.putStringArrayListExtra("IMAGE_URI_LIST", list);
           intent.putExtra("IMAGE_SHOW_URI", false);
           intent.putExtra("IMAGE_SHOW_SELECT", position);
           intent.putExtra("IMAGE_SHOW_DELETE", true);
           this.startActivityForResult(intent, OPEN_IMAGE);
       }
   }


   public void handleImage() {
       // The current real paths are passed as default_list so the selector opens with them already
       // chosen; its result then replaces the list in onActivityResult.
       ArrayList<String> _copy=new ArrayList<>(images);
       _copy.remove(REPLACESIGN);
       Intent intent = new Intent(this, LibImageSelectorActivity.class);
       intent.putExtra("show_camera", true);
       intent.putExtra("max_select_count", MAX_IMAGE);
       if (_copy.size()>0){
           intent.putStringArrayListExtra("default_list", _copy);
       }
       intent.putExtra("show_preview", true);
       intent.putExtra("select_count_mode", 1);
       this.startActivityForResult(intent, CHOOSEPTOTO);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Each branch replaces the whole list rather than merging, then appends the add cell when
       // under MAX_IMAGE.
       switch (requestCode) {
           case TAKEPHOTO:
               if (resultCode == Activity.RESULT_OK) {
                   // A taken photo becomes the only image; on cancel the temporary file is deleted
                   // if it exists.
                   images.clear();
                   images.add(tempFile.getPath());
                   if (images.size() < MAX_IMAGE) {
                       images.add(REPLACESIGN);
                   }
                   mAdapter.notifyDataSetChanged();
               } else {
                   if ((tempFile != null) && (tempFile.exists())) {
                       tempFile.delete();
                   }
               }
               break;

           case CHOOSEPTOTO:
               // This branch does not check resultCode; any returned select_result list is used.
               // Example: nine returned paths leave no add cell, so the grid shows nine tiles.
               if(data!=null){
                   List<String> pathList = data.getStringArrayListExtra("select_result");
                   if (pathList!=null) {
                       images.clear();
                       images.addAll(pathList);
                       if (images.size() < MAX_IMAGE) {
                           images.add(REPLACESIGN);
                       }
                       mAdapter.notifyDataSetChanged();
                   }
               }
               break;

           case OPEN_IMAGE:
               // The preview's list is applied only on RESULT_OK.
               if (resultCode == Activity.RESULT_OK) {
                   if(data!=null){
                       List<String> pathList = data.getStringArrayListExtra("select_result");
                       if (pathList!=null) {
                           images.clear();
                           images.addAll(pathList);
                           if (images.size() < MAX_IMAGE) {
                               images.add(REPLACESIGN);
                           }
                           mAdapter.notifyDataSetChanged();
                       }
                   }
               }
               break;
       }
   }

}
