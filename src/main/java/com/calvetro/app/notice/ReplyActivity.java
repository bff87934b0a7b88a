/*
 * Lets the user write a reply to one notice, attach up to five images, and send both through
 * NoticeNetWork. On success the activity returns RESULT_OK to its caller and closes. ImgList is
 * shared with the grid adapter. It holds the picked image paths and, while there are fewer than
 * five, one REPLACESIGN entry at the end that draws the "add image" cell. Every flow that hands
 * the list out (selector, preview, network) first removes that marker, so only real paths leave
 * the activity. The marker is restored once the flow comes back.
 */
package com.calvetro.app.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.welridex.core.call.OKCall;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.calvetro.app.notice.adapter.ImageGridViewAdapter;
import com.calvetro.app.notice.net.NoticeNetWork;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;
import java.util.List;

public class ReplyActivity extends NewNoticeBaseActivity {

	public static final String REPLACESIGN = "/kdjfa";
	GridView gridviewImg;
	EditText inputText;
	String noticeid;
	String TAG="ReplyActivity";
	final int CHOOSEPTOTO=101;
	final int REQUEST_PRIVIEW=102;
	ImageGridViewAdapter imageGridViewAdapter;
	ArrayList<String> ImgList = new ArrayList<String>();
	 /**
	  * The tag is the cell position set by the adapter, so the Integer is unboxed and remove(int)
	  * drops by index. The marker is removed and re-appended so there is exactly one and it stays
	  * last. Example: five images and no marker, delete index 2, giving four images plus the
	  * marker, five entries.
	  */
	 View.OnClickListener delteImagOnclick=new  View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int index=(Integer) v.getTag();
				ImgList.remove(index);
				if(ImgList.size()<5){
					ImgList.remove(REPLACESIGN);
					ImgList.add(REPLACESIGN);
				}
				imageGridViewAdapter.notifyDataSetChanged();
			}
	    	
	    };

	/**
	 * The context is cast to Activity, so it must be one; its onActivityResult receives code, with
	 * RESULT_OK after a successful reply.
	 */
	public static void openReplyActivity(Context context,String noticeid,int code) {
		Intent intent = new Intent(context,ReplyActivity.class);
		intent.putExtra("noticeid", noticeid);
		((Activity)context).startActivityForResult(intent,code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reply);
		noticeid=getIntent().getStringExtra("noticeid");
		initTile();
		setTitleString("回复");
		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		send_notice_tv.setVisibility(View.VISIBLE);
		send_notice_tv.setText("确定");
		send_notice_tv.setOnClickListener(this);
		inputText=(EditText) this.findViewById(R.id.inputText);
		// The list starts with only the marker, so the grid first shows a single add cell.
		ImgList.add(REPLACESIGN);
		imageGridViewAdapter = new ImageGridViewAdapter(this, ImgList,delteImagOnclick);
		// The adapter sizes a thumbnail from this width when it inflates a cell, so the width must
		// be set before the grid gets the adapter.
		imageGridViewAdapter.setWith(getResources().getDisplayMetrics().widthPixels);
		gridviewImg = (GridView) findViewById(R.id.gridviewImg);
		gridviewImg.setAdapter(imageGridViewAdapter);
		gridviewImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
		                            long arg3) {
		        String path = ImgList.get(position);
		        if (REPLACESIGN.equals(path)) {  //点击添加图片选项,可以添加图片
		            handleImage();
		        } else {  //预览图片
		        	// The marker is always last, so dropping it leaves the tapped position
		        	// pointing at the same image in the preview list; onActivityResult puts it
		        	// back.
		        	ImgList.remove(REPLACESIGN);  
		            Intent mIm = new Intent(ReplyActivity.this, LibImagePreviewActivity.class);
		            mIm.putStringArrayListExtra("IMAGE_URI_LIST", ImgList);
		            mIm.putExtra("IMAGE_URI_TYPE", 1);
		            mIm.putExtra("IMAGE_SHOW_SELECT", position);
		            mIm.putExtra("IMAGE_SHOW_DELETE", true);
		            startActivityForResult(mIm, REQUEST_PRIVIEW);
		        }
		    }
		});
	}

	/**
	 * Removes the marker so the selector's preselected defaults are only real paths. The limit of
	 * 5 matches the grid cap, and the marker is restored in onActivityResult for CHOOSEPTOTO.
	 */
	public void handleImage() {
		ImgList.remove(REPLACESIGN);
		ArrayList<String> _copy = new ArrayList<String>(ImgList);
		Intent intent = new Intent(this, LibImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 5);
		if (_copy.size() > 0) {
			intent.putStringArrayListExtra("default_list", _copy);
		}
		intent.putExtra("show_preview", true);
		intent.putExtra("select_count_mode", 1);
		startActivityForResult(intent, CHOOSEPTOTO);
	}
	

	@Override
	public void initData() {
		super.initData();
		noticeNetWork=new NoticeNetWork();
	}
	/**
	 * Null until initData runs; onClick relies on onCreate having called initData.
	 */
	NoticeNetWork noticeNetWork=null;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.send_notice_tv) {
			String content=inputText.getText().toString();
			// isremove is true only when the marker was present, that is, fewer than five images.
			// It decides whether the marker is put back after a blocked or failed send.
			boolean isremove=ImgList.remove(REPLACESIGN);
			// A send is refused only when the text is empty and there is no image; either one
			// alone is enough.
			if(StringCompat.isNull(content)&&ImgList.size()==0){
				Toast.makeText(this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
				if(isremove){
					ImgList.add(REPLACESIGN);
				}
				imageGridViewAdapter.notifyDataSetChanged();
			}else{
				DialogUtils.getInstance().lloading(this, "回复中...");
				// ImgList is sent without the marker. The callback hops to the UI thread before
				// touching the dialog or views, and a null result counts as failure.
				noticeNetWork.replynoticeNotice(noticeid, content, ImgList,  new OKCall(){
					@Override
					public void ok(Object o) {
						ReplyActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								if(o==null){
									Toast.makeText(ReplyActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
									if(isremove){
										ReplyActivity.this.ImgList.add(REPLACESIGN);
									}
								}else{
									Toast.makeText(ReplyActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
									ReplyActivity.this.setResult(RESULT_OK);
									ReplyActivity.this.finish();
								}
							}
						});
					}});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A selector result replaces the whole list, and the marker is appended if room remains,
		// for example three paths become four entries. With no data, handleImage's removed marker
		// is put back.
		case CHOOSEPTOTO:
			if (data != null) {
	            List<String> pathList = data.getStringArrayListExtra("select_result");
	            if (pathList != null) {
	                ImgList.clear();
	                ImgList.addAll(pathList);
	                if(ImgList.size()<5){
	                	ImgList.add(REPLACESIGN);
	                }
	                imageGridViewAdapter.notifyDataSetChanged();
	            }
			}else{
				if(ImgList.size()<5){
					ImgList.remove(REPLACESIGN);
					ImgList.add(REPLACESIGN);
                }
			}
			break;

		case REQUEST_PRIVIEW:
			// The preview may have deleted images; its list replaces ours, and the add cell that
			// the tap removed is put back if room remains.
			if (data != null && data.hasExtra("select_result")) {
				ImgList.clear();
				ImgList.addAll(data.getStringArrayListExtra("select_result"));
			}
			if(ImgList.size()<5){
				ImgList.remove(REPLACESIGN);
				ImgList.add(REPLACESIGN);
			}
			imageGridViewAdapter.notifyDataSetChanged();
			break;
	
		}
	}
}
