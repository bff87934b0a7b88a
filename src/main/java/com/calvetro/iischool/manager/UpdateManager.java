/*
 * Reads an XML version description from a URL, compares it with the installed app version, and
 * asks the user about a newer one. If the user agrees, it downloads the package to external
 * storage on a worker thread and launches the system installer. updataversioncode fills the public
 * version fields off the calling thread, then message 3 on handler calls checkUpdate, which
 * compares the versions and shows the notice dialog. Download progress and completion come back
 * through mHandler, whose DOWNLOAD_FINISH branch dismisses the dialog and calls installApk. The
 * worker threads and the handlers share those fields and cancelUpdate, and downloadApkThread and
 * installApk must build the same file path.
 */
package com.calvetro.iischool.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.app.Config;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.LoginChooseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.UpdateActivity;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.iischool.view.CalvetroPopupWindow;
import com.calvetro.im.model.Version;
import com.calvetro.im.util.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 更新管理器
 */

public class UpdateManager {
	/**
	 * Must be an Activity: showNoticeDialog checks isFinishing, and instanceof tests choose the
	 * dialog mode and which toasts appear.
	 */
	private Activity mContext;
	// 新版本的versioncode
	public String fversioncode;
	// 更新地址
	public String versioncodeUrl;
	// 新版本的vername
	public String vername;
	// 新版本的desc
	public String desc;
	// 新版本的fileName
	public String fileName;	
	// 当前版本名
	String versionName;
	// 当前应用的包信息
	PackageInfo info = null;
	PackageManager pmanager;
	Dialog noticeDialog;//提示更新Dialog
	Button PositiveButton;//确定按钮
	/**
	 * linearLayout, downloading_num and download_pro are looked up only when noticeDialog is first
	 * built and are null until then; the DOWNLOAD branch and showDownloadDialog depend on them.
	 */
	LinearLayout linearLayout;//下载进度
	TextView downloading_num;
	ProgressBar download_pro;

	/**
	 * Set by setProperty, then overwritten with the installed app's versionCode every time
	 * isUpdate runs.
	 */
	public int versionCode;
	private CalvetroPopupWindow popWindow;

	private ProgressBar mProgress;

	private static final int DOWNLOAD = 1;// 下载

	private static final int DOWNLOAD_FINISH = 2;// 下载结束

	private static final int SDCARD_NOT_FOUND = 3;// sdcard错误

	private String mSavePath;// 保存下载包路径名

	private int progress;// 进度条进度

	/**
	 * Checked by the download loop after each chunk; true stops writing without sending
	 * DOWNLOAD_FINISH.
	 */
	private boolean cancelUpdate = false;// 取消更新

	private Dialog mDownloadDialog;

	public UpdateManager(Activity context) {
		this.mContext = context;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
	 * the worker threads' progress, finish and storage messages update views on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 如果状态为下载
			case DOWNLOAD:
				// 更新进度
				int progress = msg.arg1;
				// arg1 carries the percentage computed in downloadApkThread.
				download_pro.setProgress(progress);
				downloading_num.setText(progress + "%");
				break;
			case DOWNLOAD_FINISH:
				// 如果下载完毕，则启动安装程序
				openDialog();
				closeDialog();
				try {
					noticeDialog.dismiss();
					noticeDialog.cancel();
				} catch (Exception e) {}
				installApk();
				break;
			case SDCARD_NOT_FOUND:
				// The loading indicator is cancelled only for an UpdateActivity host; the toast
				// shows for any host.
				if(mContext instanceof UpdateActivity && mContext!=null){
					DialogUtils.getInstance().cancelLoading();
				}				
				ToastUtils.showToast(mContext, mContext
						.getString(R.string.sdcard_notfound));
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Receives the outcome of updataversioncode: 0 when no Version came back, 3 once the fields
	 * are filled. Any message first cancels the loading indicator.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			DialogUtils.getInstance().cancelLoading();
			switch (msg.what) {
			//获取版本失败
			case 0:
				if(mContext!=null&&(mContext instanceof LoginChooseActivity) ){
					ToastUtils.showToast(mContext, mContext.getString(R.string.get_newversion_false));
				}
				break;
			case 3:
				DialogUtils.getInstance().cancelLoading();
				checkUpdate(false);
				break;
			}
		};
	};
	
	//关闭更新Dialog
	private void closeDialog(){
		try { 
            // Uses reflection on the private mShowing field declared in the superclass of the
            // dialog's runtime class. If the field is missing or inaccessible, the exception is
            // printed and nothing changes. openDialog writes the opposite value.
            Field field = noticeDialog.getClass().getSuperclass().getDeclaredField( "mShowing" ); 
            field.setAccessible( true ); 
            // 将mShowing变量设为true，使对话框可以被关闭 
            field.set(noticeDialog, true ); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
	}

	/* 检查软件是否有更新版本 */
	public void checkUpdate(boolean islogin) {
		// A LoginChooseActivity host gets the auto-download mode (true); every other host gets the
		// mode where the user confirms with a button.
		if (isUpdate()) {// 显示提示对话框
			if(mContext!=null && (mContext instanceof LoginChooseActivity)){
				showNoticeDialog(true);
			}else{
				showNoticeDialog(false);
			}
		} else {
			// The no-update toast appears only for UpdateActivity and LoginChooseActivity hosts;
			// other hosts see nothing.
			if(mContext!=null&&(mContext instanceof UpdateActivity || mContext instanceof LoginChooseActivity)){
				ToastUtils.showToast(mContext, mContext
						.getString(R.string.no_version_update));
			}
		}
	}

	/**
	 * 配置系统数据
	 * 
	 * @param fversioncode
	 *            新版本的versioncode
	 * @param versioncodeUrl
	 *            更新地址
	 * @param vername
	 *            新版本的vername
	 * @param desc
	 *            新版本的desc
	 */
	public void setProperty(int versionCode,String fversioncode,
			String versioncodeUrl, String vername, String desc,String fileName) {
		this.versionCode = versionCode;
		this.fversioncode = fversioncode;
		this.versioncodeUrl = versioncodeUrl;
		this.vername = vername;
		this.desc = desc;
		this.fileName = fileName;
	}

	public void updataversioncode() {
		new Thread() {
			public void run() {
				// 判断SD卡是否已挂载
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				// Stops before any network access when external storage is not mounted.
				if (!sdCardExist) {
					mHandler.sendEmptyMessage(SDCARD_NOT_FOUND);
				} else {
					// Null here means parsing or I/O failed inside getClientVersion, which leads
					// to message 0.
					Version version = getClientVersion(IISchoolApplication
							.getInstance().getUpdateVersionTag());
					if (version != null) {
						// These fields are written on the worker thread and read by checkUpdate
						// after message 3 is handled.
						fversioncode = version.getVersion();
						versioncodeUrl = version.getFilePath();
						vername = version.getName();
						desc = version.getDesc();
						fileName = version.getFileName();
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}
		}.start();
	}
	
	/* 从服务器获取xml并解析版本信息 */
	public Version getClientVersion(String strUpdateConfigFileName) {
		Version version = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE和外部实体，解析器不支持时照常解析
		factory.setExpandEntityReferences(false);
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			// config.properties 的 update_server 配置时使用配置的地址
			String _server = Config.getInstance() != null ? Config.getInstance().getVar("update_server", null) : null;
			String _url = (_server != null ? _server : "http://upgrade.app-vendor.example") + "/androidapp/"
					+ strUpdateConfigFileName + ".xml";
			Lite.logger.i("APP updata path:", _url);
			Document dom = builder.parse(_url);
			Element root = dom.getDocumentElement();
			// Expects Update elements holding Name, Version, UpdatePackages/PackageUrl and
			// Description/TextLine children; with several Update elements, later values overwrite
			// earlier ones.
			NodeList items = root.getElementsByTagName("Update");

			version = new Version();
			version.setFileName("");
			for (int i = 0; i < items.getLength(); i++) {
				Element personNode = (Element) items.item(i);
				NodeList childsNodes = personNode.getChildNodes();
				for (int j = 0; j < childsNodes.getLength(); j++) {
					Node node = childsNodes.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element childNode = (Element) node;

						if ("Name".equals(childNode.getNodeName())) {
							version.setName(childNode.getFirstChild()
									.getNodeValue());
						} else if ("Version".equals(childNode.getNodeName())) {
							version.setVersion(childNode.getFirstChild()
									.getNodeValue());
						} else if ("UpdatePackages".equals(childNode
								.getNodeName())) {
							NodeList packageNodes = childNode.getChildNodes();
							for (int k = 0; k < packageNodes.getLength(); k++) {
								Node pagenode = packageNodes.item(k);
								if (pagenode.getNodeType() == Node.ELEMENT_NODE) {
									Element packageUrlNode = (Element) pagenode;
									if ("PackageUrl".equals(packageUrlNode
											.getNodeName())) {
										version.setFilePath(packageUrlNode
												.getFirstChild().getNodeValue());
									}
								}
							}
						} else if ("Description".equals(childNode.getNodeName())) {
							NodeList packageNodes = childNode.getChildNodes();
							// Each TextLine becomes one line, e.g. TextLines "a" and "b" give
							// "a\nb\n".
							StringBuffer desc = new StringBuffer();
							for (int k = 0; k < packageNodes.getLength(); k++) {
								Node pagenode = packageNodes.item(k);
								if (pagenode.getNodeType() == Node.ELEMENT_NODE) {
									Element packageUrlNode = (Element) pagenode;
									if ("TextLine".equals(packageUrlNode
											.getNodeName())) {
										desc.append(packageUrlNode
												.getFirstChild().getNodeValue());
										desc.append("\n");
									}
								}
							}
							version.setDesc(desc.toString());
						}
					}
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Non-null whenever the document parsed, even with no Update element, in which case only
		// fileName was set; the file name is never taken from the XML.
		return version;
	}

	/**
	 * 判断是否更新
	 */
	private boolean isUpdate() {
		PackageManager packageManager = mContext.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(mContext
					.getPackageName(), 0);
			versionName = packInfo.versionName;
			pmanager = mContext.getPackageManager();
			info = pmanager.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Compares dotted versions part by part from the left: installed "1.2.3" against new
		// "1.3.0" returns true at the second part. A larger installed part, a different number of
		// parts, a non-numeric part, equal versions or a null fversioncode all give false.
		String[] oldVers = versionName.split("\\.");
		if (fversioncode != null) {
			String[] newVers = fversioncode.split("\\.");
			if (oldVers.length == newVers.length) {
				for (int i = 0; i < oldVers.length; i++) {
					try {
						int oldVer = Integer.parseInt(oldVers[i]);
						int newVer = Integer.parseInt(newVers[i]);

						if (newVer > oldVer) {
							return true;
						} else if (newVer < oldVer) {
							return false;
						}
					} catch (Exception e) {
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 获取应用程序版本（versionCode）
	 * 
	 * @param context
	 */
	private int getVersionCode(Context context) {
		// Reads the versionCode of the fixed package name, or 0 if that package is not installed.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					"com.calvetro.iischool", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void showNoticeDialog(boolean showInfoDialog) {
		// 构造对话框
		if (noticeDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.soft_update_info);

			LayoutInflater inflater = LayoutInflater.from(mContext);
			View viewcontent = inflater.inflate(
					R.layout.download_dialog_view, null);
			TextView v_name = (TextView) viewcontent.findViewById(R.id.v_name);
			TextView vf_name = (TextView) viewcontent.findViewById(R.id.vf_name);
			TextView v_num = (TextView) viewcontent.findViewById(R.id.v_num);
			TextView v_desc = (TextView) viewcontent.findViewById(R.id.v_desc);
			downloading_num = (TextView) viewcontent.findViewById(R.id.downloading_num);
			download_pro = (ProgressBar) viewcontent.findViewById(R.id.download_pro);
			linearLayout = (LinearLayout) viewcontent.findViewById(R.id.downloading_linearlayout);
			v_name.setText("版本名称：" + vername);
			vf_name.setText(" 文件名："+fileName);
			v_num.setText(" 版本号："+fversioncode);
			String descStr = unescape(this.desc);
			v_desc.setText(descStr);
			builder.setView(viewcontent);
			// 更新
			if(!showInfoDialog){
				builder.setPositiveButton(R.string.soft_update_updatebtn,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelUpdate = false;
							// 显示下载对话框
							showDownloadDialog();
						}
					});
			}
			// 稍后更新
			builder.setNegativeButton(R.string.soft_update_later,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Setting cancelUpdate also stops a running download loop after its
							// current chunk.
							cancelUpdate = true;
							closeDialog();
						}
					});
			noticeDialog = builder.create();
		}
		// 显示方式
		if (mContext==null || !mContext.isFinishing()) {
			if(showInfoDialog){
				cancelUpdate = false;
				linearLayout.setVisibility(View.VISIBLE);
				downloadApk();
				openDialog();
			}
			noticeDialog.show();
			// Kept so showDownloadDialog can hide the button once the download starts.
			PositiveButton = ((AlertDialog)noticeDialog).getButton(AlertDialog.BUTTON_POSITIVE);
		}				
	}
	/**
	 * URL-decodes as UTF-8, e.g. "a%20b+c" becomes "a b c". Null is treated as empty, and if the
	 * encoding is unsupported the input is returned unchanged.
	 */
	public static String unescape(String str){
		if(str==null)
			str = "";
		try {
			str = URLDecoder.decode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * Called from the positive button. It relies on PositiveButton and linearLayout having been
	 * set by showNoticeDialog.
	 */
	private void showDownloadDialog() {
		PositiveButton.setVisibility(View.GONE); 
		linearLayout.setVisibility(View.VISIBLE);
		// 下载软件
		downloadApk();
		openDialog();
	}
	
	//打开Dialog
	private void openDialog(){
		try { 
            Field field = noticeDialog.getClass().getSuperclass().getDeclaredField( "mShowing" ); 
            field.setAccessible( true ); 
            // 将mShowing变量设为false，表示对话框已关闭 
            field.set(noticeDialog, false ); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        }
	}

	/**
	 * 下载apk
	 * 
	 */
	private void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 * 
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// The title change is posted to mHandler, so it runs on that handler's thread
				// rather than this worker.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						noticeDialog.setTitle(mContext.getString(R.string.new_version_downloading));
					}
				});
				URL url = new URL(versioncodeUrl);
				// 创建连接
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();
				// 创建输入流
				InputStream is = conn.getInputStream();

				File sd = Environment.getExternalStorageDirectory();
				// Same directory and vername file name that installApk looks for; an existing file
				// there is overwritten.
				String path = sd.getPath() + "/ischool/apk/";
				File file = new File(path);
				// 判断文件目录是否存在
				if (!file.exists()) {
					file.mkdirs();
				}
				File apkFile = new File(path, vername);
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				// 缓存
				byte buf[] = new byte[1024];
				// 写入到文件中
				do {
					int numread = is.read(buf);
					count += numread;
					// 计算进度条位置
					int progress = (int) (((float) count / length) * 100);
					// 更新进度
					Message msg = mHandler.obtainMessage();
					msg.what = DOWNLOAD;
					msg.arg1 = progress;
					mHandler.sendMessage(msg);
					// A read of zero or less ends the loop and sends DOWNLOAD_FINISH; the progress
					// message for that read is sent first.
					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);// 点击取消就停止下载.

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File sd = Environment.getExternalStorageDirectory();
		String path = sd.getPath() + "/ischool/apk/";
		File apkfile = new File(path, vername);
		// Returns silently when no file exists at the download path.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Starts the system package installer on a file: URI of the downloaded package, from the
		// stored Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
