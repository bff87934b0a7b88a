/*
 * Lists a notice's attachments as rows showing a format icon and the file name. Tapping the name
 * opens the attachment. A URL not starting with "http" is resolved against the platform's
 * res_download base. jpg and png go to the image preview activity. doc, docx, ppt, wps and xlsx
 * are downloaded on a worker thread into a disk cache, then offered to an external viewer through
 * ACTION_VIEW. Any other format gets no icon from getView and no action on tap. The context must
 * be an Activity, because openAttach casts it to post back to the UI thread.
 */
package com.calvetro.app.notice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.backends.android.HttpUtil;
import com.welridex.core.Lite;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.app.notice.enty.AttachItemEnty;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.R;
import com.calvetro.support.view.LibToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class AttachAdapter extends ArrayAdapter<AttachItemEnty> {
	LayoutInflater inflater;
	List<AttachItemEnty> attachlist=new ArrayList<AttachItemEnty>();
	Context context;
	PlatfromItem mPlatfromItem;
	/**
	 * Resource id 0 is passed because getView inflates attach_item itself. The platform data that
	 * supplies the download base is read once here.
	 */
	public AttachAdapter(Context context,List<AttachItemEnty> objects) {
		super(context,0, objects);
        inflater = LayoutInflater.from(context);
        this.attachlist=objects;
        this.context=context;
        this.mPlatfromItem=PlatfromCompat.data();
	}

	/**
	 * After this call the adapter owns a separate copy of the list, so later changes to the
	 * caller's list do not show until upAdapter is called again.
	 */
	public void upAdapter(List<AttachItemEnty> objects) {
		// Copied first: objects may be the list this adapter shows, which clear() empties.
		this.attachlist=new ArrayList<AttachItemEnty>(objects);
		clear();
		addAll(this.attachlist);
        this.notifyDataSetChanged();
	}
	 class ViewHodel {
        ImageView attachTypeImag;
        TextView attyText;
	    }
	 /**
	  * The row's item comes from the tag set in getView. Formats are matched with case-sensitive
	  * equals, so "JPG" or "PDF" fall through and nothing happens.
	  */
	 View.OnClickListener attachOclick= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AttachItemEnty attachItemEnty =(AttachItemEnty) v.getTag();
			String url=attachItemEnty.getAttachurl();
			if(!url.startsWith("http")){
				url=StringCompat.formatURL(mPlatfromItem.getRes_download(),url);
			}
			if(attachItemEnty.getAttachformat().equals("doc")){//doc
				openAttach(url,attachItemEnty.getAttachformat());
			}else if(attachItemEnty.getAttachformat().equals("docx")){//docx
				openAttach(url,attachItemEnty.getAttachformat());
			}else if(attachItemEnty.getAttachformat().equals("jpg")){//jpg
				openImagView(url);
			}else if(attachItemEnty.getAttachformat().equals("png")){//png
				openImagView(url);
			}else if(attachItemEnty.getAttachformat().equals("ppt")){//ppt
				openAttach(url,attachItemEnty.getAttachformat());
			}else if(attachItemEnty.getAttachformat().equals("wps")){//wps
				openAttach(url,attachItemEnty.getAttachformat());
			}else if(attachItemEnty.getAttachformat().equals("xlsx")){//xlsx
				openAttach(url,attachItemEnty.getAttachformat());
			}
		}
	};

	/**
	 * Rows are recycled through the ViewHodel tag. Only the name text carries the click listener
	 * and the item tag, not the whole row.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AttachItemEnty attachItemEnty=getItem(position);
		Lite.logger.v("adapter:","index:"+position);
		ViewHodel viewHodel;
		if(null==view){
			view=inflater.inflate(R.layout.attach_item, null);
			viewHodel=new ViewHodel();
			viewHodel.attachTypeImag=(ImageView) view.findViewById(R.id.attachTypeImag);
			viewHodel.attyText=(TextView) view.findViewById(R.id.attyText);
			view.setTag(viewHodel);
		}else{
			viewHodel=(ViewHodel) view.getTag();
		}
		if(attachItemEnty.getAttachformat().equals("doc")){//doc
			viewHodel.attachTypeImag.setImageResource(R.drawable.attach_doc);
		}else if(attachItemEnty.getAttachformat().equals("docx")){//docx
			viewHodel.attachTypeImag.setImageResource(R.drawable.attach_docx);
		}else if(attachItemEnty.getAttachformat().equals("jpg")){//jpg
			viewHodel.attachTypeImag.setImageResource(R.drawable.attach_jpg);
		}else if(attachItemEnty.getAttachformat().equals("png")){//png
			viewHodel.attachTypeImag.setImageResource(R.drawable.attach_png);
		}else if(attachItemEnty.getAttachformat().equals("ppt")){//ppt
			viewHodel.attachTypeImag.setImageResource(R.drawable.attach_ppt);
		}else if(attachItemEnty.getAttachformat().equals("wps")){//wps
			viewHodel.attachTypeImag.setImageResource(R.drawable.attach_wps);
		}else if(attachItemEnty.getAttachformat().equals("xlsx")){//xlsx
			viewHodel.attachTypeImag.setImageResource(R.drawable.attach_xlsx);
		}
		 viewHodel.attyText.setText(attachItemEnty.getAttachname());
		 viewHodel.attyText.setTag(attachItemEnty);
		 viewHodel.attyText.setOnClickListener(attachOclick);
		return view;
	}

	
	/**
	 * Opens the preview on a single remote image, with delete and save turned off; startActivity
	 * on the adapter's context needs no result.
	 */
	private void openImagView(String path) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(path);
		ArrayList<String> _copy = new ArrayList<String>(list) ;
		Intent mIm = new Intent(context, LibImagePreviewActivity.class);
		mIm.putStringArrayListExtra("IMAGE_URI_LIST", _copy);
		mIm.putExtra("IMAGE_SHOW_URI", false);
		mIm.putExtra("IMAGE_SHOW_SELECT", 0);
		mIm.putExtra("IMAGE_URI_TYPE", 2);
		mIm.putExtra("IMAGE_SHOW_DELETE", false);
		mIm.putExtra("IMAGE_SHOW_SAVE_BUTTON", false);
		context.startActivity(mIm);
	}

	/**
	 * The loading dialog is shown on the calling thread. The download runs on a new thread and
	 * both outcomes dismiss the dialog on the UI thread.
	 */
	private void openAttach(final  String urlpath, final String format) {
		// 下载
		DialogUtils.getInstance().lloading(context, "正在加载");
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					
				// urlpath is passed both as the download URL and as the cache-key name, so the
				// same URL always maps to the same cached file.
				final String url=NetDataSaveCache_Word(context,urlpath,urlpath,format);
				// A null path is turned into an exception so the outer catch dismisses the dialog.
				if (url == null) throw new IOException();
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						Intent intent = null;
						try {
							intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri uri = Uri.fromFile(new File(url));
							// The MIME type follows the suffix; an unknown one is opened as Word.
							String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format.toLowerCase(Locale.US));
							intent.setDataAndType(uri, mime != null ? mime : "application/msword");
	
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// Checks that some activity can handle the intent before starting it; with
						// none, the user is shown a toast instead of a crash.
						List<ResolveInfo> list=context.getPackageManager().queryIntentActivities(intent,PackageManager.GET_ACTIVITIES); 
						if(list.size()>0){
							context.startActivity(intent);
						}else{
							LibToastUtils.showToast(context, "请安装wps office.");
						}
					}
				});
				} catch (Exception e) {
					e.printStackTrace();
					 ((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
						}
					});
				}
				
			}
		}.start();
	}

	/**
	 * 下载文件
	 * @param context
	 * @param dowurl	下载url
	 * @param _fileName	文件名字，用其sha值作为缓存文件名
	 * @param attachsuffix	文件后缀
	 * @return	文件储存路径，下载失败为null
	 */
	public static String NetDataSaveCache_Word(Context context, String dowurl, String _fileName,String attachsuffix) {
		// Caches under the "work" disk cache dir, creating it if missing. The file name is the SHA
		// of _fileName plus "." plus the suffix, for example a URL with suffix "docx" becomes
		// "<sha>.docx". An existing file is returned with no download or freshness check.
		String SDCard = CommonTool.getDiskCacheDir(context, "work").toString();
		// 如果SD card存在且不为空
		if (StringCompat.isNotNull(SDCard)) {
			File file = new File(SDCard);
			if (!file.exists()) {
				file.mkdir();
			}
		}
		// 文件名是否为空
		if (!StringCompat.isNull(_fileName)) {
			_fileName = HttpUtil.shaEncode(_fileName);
			String fileName = (_fileName + "." + attachsuffix).trim();
			String pathName = "";
			try {
				pathName = SDCard + "/" + fileName;// 文件储存路径
				File file = new File(pathName);
				if (file.exists()) {
					Lite.printter.println("exits");
				} else {
					// The whole body is read into memory before the file is created, so a failed
					// fetch leaves no file behind.
					byte[] bytes = Lite.http.getAsBytes(dowurl);
					file.createNewFile();
					OutputStream output = new FileOutputStream(file);
					IOUtils.write(bytes, output);
					IOUtils.closeQuietly(output);
				}
				return pathName;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when _fileName is null or empty, or the download failed.
		return null;
	}
}
