/*
 * Shows a preview of a shared post (author name, its HTML body reduced to plain text, and a
 * thumbnail picked by the ctype extra) and lets the user add a comment and forward it. onCreate
 * reads the download base path before InitView runs, so relative image paths can be turned into
 * URLs. Tapping the plus layout shows a loading dialog and forwards on a new thread, which reports
 * back to handler with message 101 or 102; success returns result 200 and closes the page. The
 * visibility label is first set from SetData and later replaced by the choice PublishSetActivity
 * returns; GetTxtUid maps both to strings.
 */
package com.calvetro.iischool.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kizna.html.HTMLParser;
import com.kizna.html.HTMLStringNode;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.SetData;
import com.calvetro.im.model.HotTopic;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;

import java.util.Enumeration;
import java.util.List;

/**
 * 转发发布页面
 *
 */
public class PublishForwardActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Holds the user's comment; backMethod checks it for unsent text and the plus button sends it
	 * as the forward text.
	 */
	EditText inputText;
	RelativeLayout layoutMain, layoutpublishSet, pictureLayout, layoutPlusLayout;
	TextView txtFriendSet;
	private InputMethodManager imm;
    ImageLoader imageLoader;
    /**
     * Stays null until getOptions builds it, and getOptions then returns this cached value on
     * later calls.
     */
    DisplayImageOptions options = null;
	/**
	 * Both are read from the launching intent in InitView and later passed to
	 * forwardFriendCirleData.
	 */
	private String contentId,userId; //获取头部内容的ID
	List<String> ImgList;
    /**
     * Base download location from the platform data; StringCompat.formatURL prefixes it to
     * relative icon and image paths.
     */
    String downPath; //下载路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        imageLoader =ImageLoader.getInstance();
		setContentView(R.layout.activity_publishforward);
        // Sends the page name to activityStatistics; any exception inside the task is caught and
        // printed.
        Lite.tasks.postRunnable(new Runnable(){
            @Override
            public void run() {
            try {
                LiteChat.chatclient.activityStatistics("转发发布页面");
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        });
        imageLoader =ImageLoader.getInstance();
        PlatfromItem item = PlatfromCompat.data();
        // Must be set before InitView, because InitView builds image URLs from it.
        downPath =item.getRes_download();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		InitView();
	}

	private void InitView() {
        options = getOptions();
        // A missing extra gives -1, which falls through to the final branch and shows
        // icon_default.
        int ctype = getIntent().getIntExtra("ctype", -1);
        Lite.logger.v("type",""+ctype);
		String icopath = getIntent().getStringExtra("icopath");
		String imgpath = getIntent().getStringExtra("imgpath");
		String forwardUserName = getIntent().getStringExtra("forwardUserName");
		String forwardContent = getIntent().getStringExtra("forwardContent");
        userId=getIntent().getStringExtra("myselfUserId");
		contentId = getIntent().getStringExtra("forwardContentId");
		TextView nameText = (TextView) findViewById(R.id.nameText);
		TextView contentText = (TextView) findViewById(R.id.contentText);
		ImageView forwardImg = (ImageView) findViewById(R.id.forwardImg); // 转发的内容
																			// 头
		if (forwardContent != null && forwardContent.length() > 0) {
            // The HTML is parsed, its text nodes are joined by parserHtmlBody, and the result goes
            // through StringCompat.getStringNoLins; null or empty content leaves contentText as
            // the layout set it.
            HTMLParser parser = new HTMLParser(forwardContent,true);
            forwardContent = StringCompat.getStringNoLins(parserHtmlBody(parser).toString());
			contentText.setText(forwardContent);
		}
		if (forwardUserName != null) {
			nameText.setText("@" + forwardUserName);
		}
		// Type 1 loads icopath; a null or empty icopath leaves forwardImg as the layout set it.
		if (ctype == 1) {//图文新闻
			if (icopath != null && !icopath.equals("")) {
                icopath = StringCompat.formatURL(downPath,icopath);
                imageLoader.displayImage(icopath, forwardImg, options);
            }
		}
		else if (ctype == 2) {//图片
			// Only a non-null path not starting with "http" gets downPath prefixed and is loaded,
			// e.g. "a/b.jpg" becomes formatURL(downPath, "a/b.jpg"); a null path or one starting
			// with "http" shows icon_default instead.
			if (imgpath != null && !imgpath.startsWith("http")) {
                imgpath = StringCompat.formatURL(downPath,imgpath);
                imageLoader.displayImage(imgpath, forwardImg, options);
            }else{ forwardImg.setImageResource(R.drawable.icon_default);}
		}
		else if (ctype == 3 || ctype == 4) {//图文和视频
		}
        else if(ctype == 5){//作业
            forwardImg.setImageResource(R.drawable.homework);
        }
        else if(ctype == 6){//微课
            forwardImg.setImageResource(R.drawable.ic_mircroclass);
        }
        else if(ctype == 7){//语音
            forwardImg.setImageResource(R.drawable.im_chat_audio1);
        }
		else{
			forwardImg.setImageResource(R.drawable.icon_default);
		}
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		// Any touch on the main layout hides the keyboard; returning false leaves the event
		// unconsumed so normal touch handling goes on.
		layoutMain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
		layoutpublishSet = (RelativeLayout) findViewById(R.id.layoutpublishSet);
		layoutpublishSet.setOnClickListener(this);
		pictureLayout = (RelativeLayout) findViewById(R.id.pictureLayout);
		RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.layoutback);
		backLayout.setOnClickListener(this);
		layoutPlusLayout = (RelativeLayout)findViewById(R.id.layoutPlus);
		layoutPlusLayout.setOnClickListener(this);
		inputText = (EditText) findViewById(R.id.inputText);
		txtFriendSet = (TextView) findViewById(R.id.txtFriendSet);
		
        // 读取配置文件，判断是否可见的选项
		int position = SetData.getInstance(this).getIntegerValue(this, SetData.SYS_PUBLISH);	
		// The stored value 0, 1 or 2 maps to a label; any other value gives -1 and the layout's
		// own text stays.
		int positionTxtUid = GetTxtUid(position);
		if (positionTxtUid != -1)
			txtFriendSet.setText(positionTxtUid);
	}
	
	/**
	 * 获取图片配置器
	 * 
	 * @return DisplayImageOptions
	 */
	public DisplayImageOptions getOptions() {
		if (options != null) {
			return options;
		}
		DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
		// Empty URIs and failed loads both show icon_default; RGB_565 uses 2 bytes per pixel
		// instead of the 4 of ARGB_8888, halving bitmap memory.
		optbuilder.showImageForEmptyUri(R.drawable.icon_default);
		optbuilder.showImageOnFail(R.drawable.icon_default);
		optbuilder.cacheOnDisk(true);
		optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
		options = optbuilder.build();
		return options;
	}

	/**
	 * Request codes for startActivityForResult; onActivityResult reacts to PUBLISHSET and
	 * ADDTOPIC.
	 */
	private static class tagforIntent {
		private static final int PUBLISHSET = 0;
		private static final int TAKEPHOTO = 1;
		private static final int CHOOSEPTOTO = 2;
		private static final int ADDTOPIC = 3;
		private static final int ADDVOICE = 4;
	}

	/**
	 * 提示保存函数回调
	 */
	DialogBoxUtils.DialogCallback callback = new DialogBoxUtils.DialogCallback() {
		@Override
		public void callback(boolean isOK) {
			// Only a confirmed dialog closes the page; cancelling keeps the typed text.
			if (isOK) {
				finish();
			}
		}
	};

	/**
	 * 返回按钮事件  提示退出
	 */
	private void backMethod() {
        // Input that is empty after trim, such as only spaces, closes the page with no prompt.
        if(inputText.getText().toString().trim().equals("")){
            finish();
        }else{
        DialogBoxUtils.showAlert(this, getString(R.string.friendsCircle),
                getString(R.string.abortTitle), callback);
        }
	}

	@Override
	public void processNetWorkData(Intent intent) {
	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			backMethod();

			break;
		case R.id.layoutPlus:
			// The dialog is shown before the thread starts; handler cancels it for both outcomes.
			DialogUtils.getInstance().loading(this,getString(R.string.publishing), true);
			// The text is read on the UI thread into a final local, so the worker thread only uses
			// this captured string.
			final String text = inputText.getEditableText().toString();
            new Thread(){
                @Override
                public void run(){
                    // Blocking call made off the UI thread; its boolean result is turned into
                    // message 101 or 102 for handler.
                    boolean isOK = IM.getInstance().forwardFriendCirleData(contentId,userId,text,0);
                    if(isOK){
                        handler.sendEmptyMessage(101);
                    }else{
                        handler.sendEmptyMessage(102);
                    }
                }
            }.start();
			break;
		case R.id.layoutpublishSet:
			hideKeyboard();
			// PublishSetActivity answers with result code 1 and an int extra "SetResult", handled
			// in onActivityResult.
			Intent intent = new Intent(this, PublishSetActivity.class);
			startActivityForResult(intent, tagforIntent.PUBLISHSET);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 按钮监听事件，比如返回按钮可拦截
	 * 
	 * @param keyCode
	 *            按键码
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backMethod();
			// Returning true consumes the back key, so the page only closes through backMethod.
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on the UI
	 * thread where Toast, the dialog and finish may be used; any other message code only cancels
	 * the loading dialog.
	 */
	public Handler handler = new Handler(){

        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            DialogUtils.getInstance().cancelLoading();
            switch (msg.what) {
                case 101:
                    Toast.makeText(PublishForwardActivity.this, "转发成功", Toast.LENGTH_SHORT).show();
                    // Result code 200 tells the launching activity that the forward succeeded.
                    setResult(200);
                    finish();
                    break;
                case 102:
                    Toast.makeText(PublishForwardActivity.this, "转发失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

	
	/**
	 * 处理activity反回来的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// PublishSetActivity returns 1 both for a picked row (0 to 2) and for back (-1); -1 maps
		// to -1 in GetTxtUid, so the label is unchanged. Picking the second row gives 1, shown as
		// friendPub.
		if (requestCode == tagforIntent.PUBLISHSET && resultCode == 1) {
            Bundle extras = data.getExtras();
            int backResult = extras.getInt("SetResult");
			int position = GetTxtUid(backResult);
			if (position != -1) {
				txtFriendSet.setText(position);
			}

		} else if (requestCode == tagforIntent.ADDTOPIC && resultCode == 2) {

			// Result code 2 carries a serialized HotTopic under "addedTopic"; its topic is
			// appended after a space and the first two characters of the whole text turn red, e.g.
			// "hi" plus topic "T" gives "hi T" with "hi" red.
			Bundle extras = data.getExtras();
			HotTopic addedTopic = (HotTopic) extras.getSerializable("addedTopic");
			String currentStr = inputText.getText().toString() + " ";
			currentStr += addedTopic.getTopic();

			SpannableString ss = new SpannableString(currentStr);
			ss.setSpan(new ForegroundColorSpan(0xffff0000), 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			inputText.setText(ss);

		}
	}

	/**
	 * Maps 0, 1 and 2 to the public, friend and portal labels in the row order PublishSetActivity
	 * uses; every other value gives -1, which callers skip.
	 */
	private int GetTxtUid(int position) {
		int result = -1;
		switch (position) {
		case 0:
			result = R.string.publicPub;
			break;
		case 1:
			result = R.string.friendPub;
			break;
		case 2:
			result = R.string.portalPub;
			break;
		}
		return result;
	}

	private void hideKeyboard() {
		// Skips the call when it runs before imm or inputText is assigned.
		if (imm != null && inputText != null) {
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
		}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * 通过Uri获取路径
     * 
     * @param context
     *            Context
     * @param uri
     *            uri
     * @return 文件路径，获取不到时为null
     */
    public static final String getPathByUri(Context context, Uri uri) {
        // Returns the path directly for a "file" URI; otherwise it reads the MediaStore DATA
        // column, and returns null for a null URI, a null or empty cursor, or a caught
        // IllegalArgumentException or RuntimeException such as a missing column from
        // getColumnIndexOrThrow.
        String photo_path = null;
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            photo_path = uri.getPath();
        } else {
            try {
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), uri, proj, null, null);
                if (cursor == null)
                    return null;
                // Moves to the first row before reading; the count check after it closes and
                // returns null on an empty cursor.
                cursor.moveToNext();
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return null;
                }
                photo_path = cursor
                        .getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                cursor.close();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return photo_path;
    }
    
    /**
     * Walks every node and joins the text of all text nodes in order;
     * with no text node the result is an empty string.
     */
    String parserHtmlBody(HTMLParser parser) {
        String bodyText = "";
        Enumeration elements = parser.elements();
        while (elements.hasMoreElements()) {
            Object element = elements.nextElement();
            if (element instanceof HTMLStringNode) {
                HTMLStringNode stringNode = (HTMLStringNode) element;
                // Pieces are joined with no separator, so text nodes "a" and "b" give "ab".
                bodyText += stringNode.getText();
            }
        }
        return bodyText;
    }
}
