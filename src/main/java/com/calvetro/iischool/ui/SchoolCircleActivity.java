/*
 * Shows a fixed list of six groups, each with a member count, in a ListView. The data comes from
 * two parallel arrays built into the code, not from a server. onCreate posts a statistics call,
 * then inint binds the views and fills mList. After that the adapter is attached and the title is
 * set. MyAdapter draws each Info in mList into a row, keeping the row's views in a ViewHoder
 * stored as the row's tag. The back image closes the screen.
 */
package com.calvetro.iischool.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.bean.Info;
import com.calvetro.im.util.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class SchoolCircleActivity extends ToolsBaseActivity implements View.OnClickListener{
	private ImageView mBack;
	private Context mContext;
	private TextView mTitle;
	private List<Info> mList;
	private MyAdapter mAdapter;
	/**
	 * One shared field that getView reassigns on every call, so it always holds the holder of the
	 * row drawn last.
	 */
	private ViewHoder mViewHoder;
	private ListView mListView;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_circle_listview);
	Lite.tasks.postRunnable(new Runnable() {
		
		@Override
		public void run() {
			try {
				 
				LiteChat.chatclient.activityStatistics("工作圈页面");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	});
inint();
mAdapter = new MyAdapter();
mListView.setAdapter(mAdapter);
// setText(int) treats the "title" extra as a string resource id.
mTitle.setText(getIntent().getIntExtra("title", 0));
}

private void inint() {
	mContext =this;
	mBack = (ImageView) findViewById(R.id.back);
	mTitle = (TextView) findViewById(R.id.title);
	mListView = (ListView) findViewById(R.id.schoolCircleListview);
	mList = new ArrayList<Info>();
	setListData(mList);
	mBack.setOnClickListener(this);
}

/**
 * The loop is bounded by numbers.length and pairs names[i] with numbers[i], so the two arrays must
 * stay the same length.
 */
private void setListData(List<Info> list) {
	String[] names = {"高一三班","高二四班","高三五班","初一三班","产品部","生产研发部"};
	String[] numbers = {"22人","14人","18人","35人","10人","40人"};
	Info info;
	for (int i = 0; i < numbers.length; i++) {
		info = new Info(names[i], numbers[i]);
		list.add(info);
	}
}



@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.back:
		finish();
		break;

	}
}

class MyAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position in mList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as a tag, so only new rows are inflated and
		// looked up.
		if (convertView == null) {
			mViewHoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schoollistview, null);
			mViewHoder.name = (TextView) convertView.findViewById(R.id.className1);
			mViewHoder.number = (TextView) convertView.findViewById(R.id.classNumber);
			mViewHoder.image = (CircularImage) convertView.findViewById(R.id.schoolIcon);
			convertView.setTag(mViewHoder);
		} else {
			mViewHoder = (ViewHoder) convertView.getTag();
		}
		Info info = mList.get(position);
		mViewHoder.name.setText(info.getName());
		// The count is wrapped in parentheses, so "22人" is shown as "(22人)".
		mViewHoder.number.setText("("+info.getNumber()+")");
		// Every row gets the same default picture; Info supplies no image.
		mViewHoder.image.setImageResource(R.drawable.defaulpic);
		return convertView;
	}

}

class ViewHoder {
	TextView name;
	TextView number;
	CircularImage image;
}

}
