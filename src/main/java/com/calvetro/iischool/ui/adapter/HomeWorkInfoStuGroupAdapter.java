/*
 * Lists the students of one homework grouped under a label, and renders each group as a grid of
 * students through a new HomeworkInfoStuAdapter. Tapping a student in any group except the one
 * labelled "未提交" records that student's id and whether the group is "已批阅". It then shows a loading
 * dialog and fetches the student's paper for this homework on a background thread. The result is
 * posted to the adapter's handler, which closes the dialog, stores the paper's data object and
 * opens ExamActivity with the homework and student ids. The hasmarked and stuSid fields carry a
 * click's values to the handler, so a later click before the reply arrives overwrites them.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.ExamActivity;
import com.calvetro.iischool.view.MyGridView;
import com.calvetro.im.model.bean.HomeworkUserGroup;
import com.calvetro.im.model.bean.Homeworkuser;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkInfoStuGroupAdapter extends BaseAdapter{


	private Context context;
	private LayoutInflater inflater;
	private List<HomeworkUserGroup> usergrouplist;
	/**
	 * Set on each click and read when the reply is handled; it is true only when the tapped
	 * student's group label is "已批阅".
	 */
	private boolean hasmarked=false;
	private String workid;
	private String stuSid;
	public HomeWorkInfoStuGroupAdapter(Context context, List<HomeworkUserGroup> usergrouplist, String workid) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.usergrouplist = usergrouplist;
		this.workid=workid;
	}

	@Override
	public int getCount() {
		return usergrouplist.size();
	}

	@Override
	public Object getItem(int i) {
		return usergrouplist.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}


	public class ViewHolder{
		private TextView letter;
		private MyGridView gridview;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		HomeworkUserGroup grouplist=usergrouplist.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.homeworkusergroup,null,false);
			viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_catalog);
			viewHolder.gridview= (MyGridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String groupletter=grouplist.getLetter();
		viewHolder.letter.setText(groupletter);
		final List<Homeworkuser> users=grouplist.getUsers();
		// A fresh grid adapter is built on every bind, so the grid shows the current group's users
		// even in a recycled row.
		final HomeworkInfoStuAdapter gridadapter=new HomeworkInfoStuAdapter(users,context);
		viewHolder.gridview.setAdapter(gridadapter);

		if(!groupletter.equals("未提交")) {
			viewHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					if (groupletter.equals("已批阅")) {
						hasmarked = true;
					} else {
						hasmarked = false;
					}
					Homeworkuser user = users.get(i);
					stuSid = user.getStudentid();
					DialogUtils.getInstance().loading(context, "正在获取学生试卷");
					// The network call runs off the calling thread. Its reply goes back through
					// the handler with what 100, and the reply may be null or unparsable.
					new Thread() {
						@Override
						public void run() {
							String json = IM.getInstance().getHomeworkInfo(workid, stuSid);
							Message msg = new Message();
							msg.obj = json;
							msg.what = 100;
							handler.sendMessage(msg);

						}
					}.start();
				}
			});
		} else {
			// Needed because a recycled row may still hold the listener of a clickable group.
			viewHolder.gridview.setOnItemClickListener(null);
		}
		return convertView;
	}




	/**
	 * Created when the adapter is constructed, so it is bound to that thread's Looper. The adapter
	 * must be built on a thread that has one, normally the main thread, where the activity start
	 * then runs.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// The dialog is closed for every message before the switch, so a parse failure still
			// dismisses it.
			DialogUtils.getInstance().cancelLoading();
			switch (msg.what){
				case 100:

					String jsonDone=(String)msg.obj;
					try {
						JSONObject obj = new JSONObject(jsonDone);
						// The reply must contain a "data" object; otherwise a JSONException is
						// thrown, printed below, and no activity starts.
						JSONObject dataJSON = obj.getJSONObject("data");

						// The exam JSON goes to the table cache under "examJson" and to ExamActivity's
						// map, which ExamActivity reads first. The intent carries only flags and ids.
						Lite.tableCache.saveString("examJson",dataJSON.toString());
						ExamActivity.putData(ExamActivity.INTENT_STRING_VALUE, dataJSON.toString());
						Intent intent = new Intent(context, ExamActivity.class);
						if (dataJSON != null) {
							intent.putExtra("isEditExam", false);
							intent.putExtra("hasmarked", hasmarked);
							intent.putExtra("workid",workid);
							intent.putExtra("stuSid", stuSid);
						}
						context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
						}

					break;
			}
		}
	};
}
