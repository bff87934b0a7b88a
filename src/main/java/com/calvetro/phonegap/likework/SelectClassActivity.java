/*
 * Lets a user pick classes and push a resource to them. onCreate binds the shared array list to
 * MyAdapter and starts initListView, which loads the class list on a background task and appends
 * it on the UI thread. Row clicks toggle each Teachermebers' select flag and keep the push
 * button's count current. Pressing push runs netPush, which posts the resource fields from the
 * intent plus the selected class ids. It ends with RESULT_OK on success or a toast on failure.
 */
package com.calvetro.phonegap.likework;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.phonegap.R;
import com.calvetro.previewwork.LitePreview;
import com.calvetro.tearchsendwork.manager.SendWorkManagerIpm;
import com.calvetro.tearchsendwork.model.Teachermebers;
import com.calvetro.traceclass.tool.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择提交班级
 * 
 */
public class SelectClassActivity extends ToolsBaseFragmentActivity implements
		View.OnClickListener {

	private TextView push_ok;
	/**
	 * Backing list of MyAdapter; it is filled only through addAll on the UI thread and read by
	 * netPush on its background task.
	 */
	List<Teachermebers> array = new ArrayList<Teachermebers>();
	MyAdapter myAdapter;
	/**
	 * Outcome of the last push, written on the background task before the UI runnable that reads
	 * it is posted.
	 */
	boolean isnetOk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectclass);
		ListView listView = (ListView) findViewById(R.id.listview);
		findViewById(R.id.layoutback_re).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		push_ok = (TextView) findViewById(R.id.push_ok);
		push_ok.setOnClickListener(this);
		myAdapter = new MyAdapter(this, 1, array);
		listView.setAdapter(myAdapter);
		initListView();
	}

	private void initListView() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The manager is stored in the static LitePreview.sendWorkManager before use,
				// replacing any earlier one.
				LitePreview.sendWorkManager = new SendWorkManagerIpm();
				final List<Teachermebers> _array = LitePreview.sendWorkManager
						.loaderNetClassInfo();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty result leaves the list unchanged, so the screen stays
						// empty with no message.
						if (_array != null && _array.size() > 0) {
							array.addAll(_array);
							if (myAdapter != null) {
								myAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
		};
		// Without network the load is not attempted; a toast is shown and the list stays empty.
		if (Lite.netWork.isNetworkAvailable()) {
			Lite.tasks.postRunnable(runnable);
		} else {
			ToastUtils.showToast(this, getString(R.string.network_error));
		}
	}

	private void netPush() {
		// The loading dialog stays up until the UI runnable posted at the end dismisses it,
		// whichever way the push ends.
		DialogUtils.getInstance().lloading(this, "正在推送");
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				try {
					LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
					String ueserId = null;
					if (loginResult != null) {
						ueserId = loginResult.getSid();
					}
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// One timestamp in yyyy-MM-dd HH:mm:ss form is used for both pushtime and
					// starttime.
					String strDate = simpleDateFormat.format(new Date());
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("rid", getIntent().getStringExtra(
							"MyResourceItemId"));
					jsonObject.put("pusherid", ueserId);
					jsonObject.put("filename",
							getIntent().getStringExtra("resourcename"));
					jsonObject.put("desc", getIntent().getStringExtra("abstr"));
					jsonObject.put("star",
							getIntent().getStringExtra("starlevel"));
					jsonObject.put("author",
							getIntent().getStringExtra("submitterName"));
					jsonObject.put("pushobjtype", "班级");
					jsonObject.put("pushtime", strDate);
					jsonObject.put("starttime", strDate);
					StringBuffer stringBuffer = new StringBuffer();
					// Joins the selected class ids with commas and drops the trailing one: ids 12
					// and 15 give "12,15," and then "12,15". With nothing selected the buffer is
					// empty, deleteCharAt(-1) throws, and the catch reports the push as failed.
					for (int i = 0; i < array.size(); i++) {
						if (array.get(i).isSelect()) {
							stringBuffer.append(array.get(i).getClassid())
									.append(",");
						}
					}
					stringBuffer.deleteCharAt(stringBuffer.length() - 1);
					jsonObject.put("classids", stringBuffer.toString());
					String url = null;
					PlatfromItem platfromItem = PlatfromCompat.data();
					if (platfromItem != null) {
						url = StringCompat.formatURL(
								platfromItem.getInterfaceurl_java(),
								"TSB_ISCHOOL2_DISK/respush/insert");
					}
					byte[] bytes = Lite.http.postJSON2(url, jsonObject.toString());
					String str = new String(bytes);
					JSONObject result = JSONObject.parseObject(str);
					// Success means the reply has a code key equal to 1; checking containsKey
					// first avoids unboxing a missing code. Any exception while building, sending
					// or parsing counts as failure.
					if (result.containsKey("code")
							&& result.getInteger("code") == 1) {
						isnetOk = true;

					} else {
						isnetOk = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					isnetOk = false;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						if (isnetOk) {
							// RESULT_OK tells the caller the push succeeded before the screen
							// closes.
							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtils.showToast(SelectClassActivity.this, "推送失败");
						}
					}
				});
			}
		});
	}

	/**
	 * push_ok is the only view given this listener; it always starts netPush, even when no class
	 * is selected.
	 */
	@Override
	public void onClick(View v) {
		List<Teachermebers> pushback = new ArrayList<Teachermebers>();
		for (Teachermebers classSelectBean : array) {
			if (classSelectBean.isSelect()) {
			}
		}

		netPush();

	}

	/**
	 * Renders each class as grade name plus class name, with a selectable marker that mirrors the
	 * item's select flag.
	 */
	class MyAdapter extends ArrayAdapter<Teachermebers> {
		private LayoutInflater inflater;

		public MyAdapter(@NonNull Context context, int resource,
				@NonNull List<Teachermebers> objects) {
			super(context, resource, objects);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@NonNull
		@Override
		public View getView(int position, @Nullable View convertView,
				@NonNull ViewGroup parent) {
			// Rows are inflated only when no recycled view is given. Every bound value and
			// listener is reset below, so a reused row shows its new item.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listview_item_selectclass, null);
			}
			final Teachermebers classSelectBean = getItem(position);
			TextView classname = (TextView) LibViewHolder.get(convertView,
					R.id.classname);
			final TextView checkBox = (TextView) LibViewHolder.get(convertView,
					R.id.select_all);
			classname.setText(classSelectBean.getGradename()
					+ classSelectBean.getClassname());
			if (classSelectBean.isSelect()) {
				checkBox.setSelected(true);
			} else {
				checkBox.setSelected(false);
			}
			// Flips the item's flag based on the marker's current state and recounts all selected
			// items into the push label, so two of three selected gives 推送(2).
			// notifyDataSetChanged then redraws the marker from the flag.
			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean bool = v.isSelected();
					if (bool) {
						classSelectBean.setSelect(false);
					} else {
						classSelectBean.setSelect(true);
					}
					int pushnum = 0;
					for (Teachermebers classSelectBean : array) {
						if (classSelectBean.isSelect()) {
							pushnum += 1;
						}
					}
					push_ok.setText("推送(" + pushnum + ")");
					myAdapter.notifyDataSetChanged();

				}
			});
			// Tapping the name toggles the marker and the flag together, so no redraw is needed;
			// the label is recounted the same way.
			classname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pushnum = 0;
					if (checkBox.isSelected()) {
						checkBox.setSelected(false);
						classSelectBean.setSelect(false);
					} else {
						checkBox.setSelected(true);
						classSelectBean.setSelect(true);
					}
					for (Teachermebers classSelectBean : array) {
						if (classSelectBean.isSelect()) {
							pushnum += 1;
						}
					}
					push_ok.setText("推送(" + pushnum + ")");
				}
			});
			return convertView;
		}
	}
}
