/*
 * Runs an in-app web browser for the student, with a WebView, an address bar, back and close
 * buttons, and a history list of URLs that can be shown or hidden. The URLs are stored as
 * StudentSurfUrl rows in the local database. processNetWorkData must run before the view is built,
 * because it sets the parent fragment, the start URL and urlList, which init() then loads and
 * wraps in ListViewAdapter. The list shows urlList from the end, so the newest entry appears
 * first. A touch listener registered with TraceClassActivity hides the list on a release below it,
 * and close_netFragment deletes a URL and returns via the parent fragment.
 */
package com.calvetro.traceclass.fragment.studentfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.db.StudentSurfUrl;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.ConfirmDialogBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudentNetFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private RelativeLayout bt_show, bt_back, bt_close;
	private EditText et_net;
	private ImageView imageView;
	private ListView listView;
	private int NetListbackground = 0xffeeeeee;
	private String webUrl;
	private StudentViewPageFragment fragment;
	private ListViewAdapter adapter;
	private WebView webview;
	/**
	 * URL history in database order, with the URL being opened moved to the end; the adapter and
	 * onItemClick both read it reversed.
	 */
	private List<String> urlList;
	private ProgressBar progressBar;
	/**
	 * Read from the host activity in init and used only by the touch listener's hide threshold.
	 */
	private int screenHeight;
	String TAG = getClass().getSimpleName();
	public ConfirmDialogBox confirmDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// Both layouts must contain every view id that init looks up.
		if (CommonTool.isTablet(getActivity())) {
			view = View.inflate(getActivity(), R.layout.student_net_pad_fragment, null);
		} else {
			view = View.inflate(getActivity(), R.layout.student_net_fragment, null);
		}
		init(view);
		return view;
	}

	private void init(View view) {
		bt_show = (RelativeLayout) view.findViewById(R.id.bt_show);
		bt_back = (RelativeLayout) view.findViewById(R.id.bt_ent_back);
		bt_close = (RelativeLayout) view.findViewById(R.id.bt_close);
		et_net = (EditText) view.findViewById(R.id.et_net);
		imageView = (ImageView) view.findViewById(R.id.imageView);
		listView = (ListView) view.findViewById(R.id.listView);
		progressBar = (ProgressBar) view.findViewById(R.id.pbar);
		et_net.setCursorVisible(false);
		// Hidden with INVISIBLE rather than GONE because the bt_show toggle checks for INVISIBLE
		// exactly; a GONE list would need two taps to show.
		listView.setVisibility(View.INVISIBLE);

		webview = (WebView) view.findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webview.setBackgroundColor(NetListbackground);
		// At 100% the bar is hidden and the address bar shows the URL the page finally landed on,
		// for example after a redirect; any lower value shows the bar again.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					if (et_net != null) {
						et_net.setText(webview.getUrl());
					}
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
				}

			}
		});

		// Returning true after loadUrl keeps every followed link in this WebView, and the address
		// bar follows each link.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				if (et_net != null) {
					et_net.setText(url);
				}
				return true;
			}
		});
		// webUrl is only set by processNetWorkData; without it nothing loads and the progress bar
		// is hidden at once.
		if (webUrl != null) {
			et_net.setText(webUrl);
			webview.loadUrl(webUrl);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		// 获取当前手机屏幕高度
		screenHeight = ((TraceClassActivity) getActivity()).getScreenHeight();
		// 在Activity中注册点击事件监听
		((TraceClassActivity) getActivity()).registerMyTouchListener(mTouchListener);

		// 网页消失按钮
		bt_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fragment is the parent passed to processNetWorkData; closing returns through it.
				fragment.backMainActivity();
			}
		});

		// 上一页
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					ToastUtils.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.tc_no_last_webview));
				}
			}
		});
		// 按钮显示/隐藏上网列表
		bt_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int isVisibel = listView.getVisibility();
				if (isVisibel == View.INVISIBLE) {
					listView.setVisibility(View.VISIBLE);
					imageView.setBackgroundResource(R.drawable.net_list_hide);
				} else {
					listView.setVisibility(View.INVISIBLE);
					imageView.setBackgroundResource(R.drawable.net_list_show);
				}
			}
		});
		// The adapter is created once, and only when urlList already has entries; with an empty
		// list the ListView gets no adapter and no item listener.
		if (adapter == null) {
			if (urlList != null && urlList.size() > 0) {
				adapter = new ListViewAdapter(getActivity(), urlList);
			}
		}
		if (adapter != null) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}

	}

	/**
	 * Maps a displayed row back to urlList: with 3 URLs, row 0 reads index 3-0-1=2, the last one
	 * added, and row 2 reads index 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long arg3) {
		// 列表按倒序显示，取对应的网址加载
		et_net.setText(urlList.get((urlList.size() - itemPosition -1)));
		webview.loadUrl(urlList.get((urlList.size() - itemPosition -1)));
		listView.setVisibility(View.INVISIBLE);
		imageView.setBackgroundResource(R.drawable.net_list_show);
	}

	/**
	 * Holds the List reference it is given and renders it reversed; getItem and getItemId both
	 * return the row position, not the URL.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private String webUrl;
		private List<String> urlList;
		private StudentSurfUrl url;
		/**
		 * A single field reassigned on every getView call, so it refers only to the holder of the
		 * row bound last.
		 */
		ViewHolder viewHolder;

		public ListViewAdapter(FragmentActivity fragmentActivity, List<String> list) {
			this.context = fragmentActivity;
			this.urlList = list;
			inflater = LayoutInflater.from(fragmentActivity);
		}

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its holder cached in the view tag; recycled rows take the
			// holder back from the tag instead of calling findViewById again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.net_show, null, false);
				viewHolder.letter = (TextView) convertView.findViewById(R.id.letter);
				viewHolder.url = (TextView) convertView.findViewById(R.id.url);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Same reversed index as onItemClick; only the url text is set, and surrounding spaces
			// are trimmed.
			viewHolder.url.setText(urlList.get((urlList.size() - position -1)).trim());
			return convertView;
		}

		public class ViewHolder {
			private TextView letter;
			private TextView url;

		}

	}

	/**
	 * With a URL, it saves the URL unless a matching row exists (then it shows a toast), appends
	 * every stored URL except this one, and adds this one last so it is listed first. With null,
	 * it appends every stored URL. In both cases it appends to any existing urlList without
	 * clearing it.
	 */
	public void processNetWorkData(StudentViewPageFragment fragment, String webUrl) {
		this.fragment = fragment;
		DbUtils db = DbUtilCompat.getDbUtils();
		if (webUrl != null) {
			// 数据库添加url
			this.webUrl = webUrl;
			try {
				StudentSurfUrl url = db.findFirst(Selector.from(StudentSurfUrl.class).where("webUrl", "=", webUrl));

				if (url == null) {// webUrl不空不重复，数据库添加

					StudentSurfUrl surfUrl = new StudentSurfUrl();
					surfUrl.setUrl(webUrl);
					db.save(surfUrl);
				} else {
					ToastUtils.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.netsite_exisit));
				}
				if (urlList == null) {
					urlList = new ArrayList<String>();
				}
				try {
					// This read happens after the save, so the new URL is among the results; the
					// equals check skips it so it appears only once, at the end.
					List<StudentSurfUrl> list = db.findAll(Selector.from(StudentSurfUrl.class));
					for (StudentSurfUrl studentSurfUrl : list) {
						String s = studentSurfUrl.getUrl();
						if (!s.equals(webUrl)) {
							urlList.add(s);
						}
					}
					urlList.add(webUrl);
				} catch (DbException e) {
					e.printStackTrace();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

		} else {
			// 获取数据库中的URL地址
			if (urlList == null) {
				urlList = new ArrayList<String>();
			}
			try {
				List<StudentSurfUrl> list = db.findAll(Selector.from(StudentSurfUrl.class));
				if (list != null) {
					for (StudentSurfUrl studentSurfUrl : list) {
						urlList.add(studentSurfUrl.getUrl());
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * This screen sends no network commands, so the network callbacks do nothing and no loading
	 * message is given.
	 */
	@Override
	public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {

	}

	@Override
	public String getSendLoadingMsg(int cmdType) {
		return null;
	}

	@Override
	public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {

	}

	/**
	 * 手势点击监听
	 */
	private TraceClassActivity.MyTouchListener mTouchListener = new TraceClassActivity.MyTouchListener() {

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Acts only on ACTION_UP while the list is visible. Example: screenHeight 1920,
			// listViewHeight 600 and webViewHeight 1600 give a threshold of 920, so a release at
			// Y=1000 hides the list and a release at Y=800 leaves it shown.
			int webViewHeight = webview.getHeight();
			int listViewHeight = listView.getHeight();
			float Y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// 抬起
				if (listView.getVisibility() == View.VISIBLE)
					// 隐藏listView
					if (Y > screenHeight + listViewHeight - webViewHeight ) {
						listView.setVisibility(View.INVISIBLE);
						imageView.setBackgroundResource(R.drawable.net_list_show);
					}
				break;
			}
		}
	};

	/**
	 * 显示是否退出上网的确认对话框
	 */
	public void showComeBackDialog() {
		// Touching outside does not close the dialog, so the user must choose; either answer
		// dismisses it and clears the field, and only confirm returns to the main screen.
		confirmDialog = new ConfirmDialogBox(getActivity(), this.getString(R.string.whether_exit_internet));
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {
			@Override
			public void onConfirmClick(boolean isConfirm) {
				confirmDialog.cancel();
				if (isConfirm) {
					fragment.backMainActivity();
					if (confirmDialog != null) {
						confirmDialog.dismiss();
						confirmDialog = null;
					}
				} else {
					if (confirmDialog != null) {
						confirmDialog.dismiss();
						confirmDialog = null;
					}
				}
			}
		});
		confirmDialog.show();

	}

	/**
	 * 关闭上网界面
	 * 
	 * @param webUrl 要从数据库中删除的网址
	 */
	public void close_netFragment(String webUrl) {
		// 删除相应的数据库内容
		DbUtils db = DbUtilCompat.getDbUtils();
		// The row is deleted only if a match is found. urlList is then rebuilt from the database
		// in stored order, without moving any URL to the end. The return to the main screen below
		// runs even if a database call throws.
		try {
			StudentSurfUrl findFirst = db.findFirst(Selector.from(StudentSurfUrl.class).where("webUrl", "=", webUrl));
			if (findFirst != null) {
				db.delete(StudentSurfUrl.class, WhereBuilder.b("webUrl", "=", webUrl));
			}
			if (urlList == null) {
				urlList = new ArrayList<String>();
			} else {
				urlList.clear();
			}
			List<StudentSurfUrl> list = db.findAll(Selector.from(StudentSurfUrl.class));
			if (list != null) {
				for (StudentSurfUrl studentSurfUrl : list) {
					urlList.add(studentSurfUrl.getUrl());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 回退到主界面
		fragment.backMainActivity();
	}
}
