/*
 * Shows a two-page statistics dialog. The first page lists answers taken from the map given to
 * getContext. Tapping an answer fills the second page with that answer's students and moves the
 * pager there. The tap also reports the command code, the tapped map, a page number and its
 * "pcontent" text to the confirm listener. The custom pager gets setNoScroll(true) at creation,
 * and its pages are changed in code with arrowScroll. The back button and a page-change listener
 * keep the back button shown only on the second page.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.TongJiGridViewAdapter;
import com.calvetro.traceclass.service.YJSCommandType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatisticalBox extends AlertDialog implements View.OnClickListener {
	private OnConfirmStaticticalClickListener onConfirmStaticticalClickListener;
	List<View> views;
	Context context;
	HashMap<?, ?> map2;
	HashMap<?, ?> map3;
	Button close_bt;
	protected int tongji_page;
	protected String content_id;
	protected String content_id_first;
	String text;
	NoScrollViewPager pager;
	Button back_bt;
	GridView tongJiStudentList;
	/**
	 * Command code handed in through getContext; it decides the page number reported on a tap and
	 * is passed unchanged to the confirm listener.
	 */
	int nextPageCommand;
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}

	public StatisticalBox(Activity context, String text) {
		super(context);
		this.text = text;
	}
	

	/**
	 * 页面初始化
	 * 	@param context
	 * 	@param map
	 * 	@param nextPage
	 */
	public void getContext(Context context, HashMap<?, ?> map, int nextPage) {
		// Must be called before the dialog is first shown, because onCreate builds its views with
		// this context and reads the answer list from map2.
		this.context = context;
		this.map2 = map;
		nextPageCommand = nextPage;
	}
	/**
	 * 实现点击统计后跳转
	 * 	@param onConfirmStaticticalClickListener
	 */
	public void setOnConfirmStaticticalClickListener(
			OnConfirmStaticticalClickListener onConfirmStaticticalClickListener) {
		this.onConfirmStaticticalClickListener = onConfirmStaticticalClickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dialogs);
		pager = (NoScrollViewPager) findViewById(R.id.view_pager);
		pager.setNoScroll(true);
		views = new ArrayList<View>();
		back_bt = (Button) findViewById(R.id.back_bt);
		back_bt.setVisibility(View.GONE);
		close_bt = (Button) findViewById(R.id.close_bt);
		// Each page is a RelativeLayout wrapper: the answer list is centred in the first, and the
		// student grid goes into the second.
		RelativeLayout layout1 = new RelativeLayout(context);
		RelativeLayout layout2 = new RelativeLayout(context);
		
		ListView tongJiAnswerList = new ListView(context);
		tongJiAnswerList.setMinimumHeight(60);
		tongJiAnswerList.setDivider(null);
		tongJiAnswerList.setVerticalScrollBarEnabled(true);
		
		tongJiStudentList = new GridView(context);
		tongJiStudentList.setNumColumns(5);
		// map2 is expected to hold an ArrayList of per-answer maps under "panswer" and the right
		// answer string under "prightanswer"; the adapter gets mode 1 plus that right answer.
		ArrayList<?> AnswerList = (ArrayList<?>) map2
				.get("panswer");
		String rightAnswer = (String) map2
				.get("prightanswer");
		TongJiGridViewAdapter tongJiAnswerGridViewAdapter = new TongJiGridViewAdapter(
				context, AnswerList, 1, rightAnswer);
		
		tongJiAnswerList.setAdapter(tongJiAnswerGridViewAdapter);
		tongJiAnswerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (pager.getScrollState()) {
					pager.setNoScroll(false);
				}
				// Only the command equal to the next-page constant reports page 1; any other code,
				// such as 0, reports page 2.
				switch(nextPageCommand){
				// 统计命令 100023 对应第一页，其余为第二页
				case YJSCommandType.CMD_TYPE_TEACHER_JISHICE_TONGJI_NEXTPAGE:
					tongji_page=1;
					break;
					default:
						tongji_page=2;
						break;
				}
				// The tapped row's map is looked up by position in the same list the adapter
				// shows, so positions match one to one.
				HashMap<?, ?> map3 = (HashMap<?, ?>) AnswerList.get(arg2);
				content_id = (String) map3.get("pcontent");
				// The listener is called with no null check, so
				// setOnConfirmStaticticalClickListener must be called before any row can be
				// tapped.
				onConfirmStaticticalClickListener.OnConfirmStatictical(
						nextPageCommand, map3, tongji_page,content_id);
				// Students for the tapped answer come from its "pstudent" list and replace the
				// grid's adapter on every tap, in mode 2 with no right answer.
				ArrayList<?> StudentsList = (ArrayList<?>) map3
						.get("pstudent");
				TongJiGridViewAdapter tongJiStudentGridViewAdapter = new TongJiGridViewAdapter(
						context, StudentsList, 2, null);
				tongJiStudentList.setAdapter(tongJiStudentGridViewAdapter);
				// With only two pages, moving focus forward from the answer page lands on the
				// student page.
				pager.arrowScroll(View.FOCUS_FORWARD);
				back_bt.setVisibility(View.VISIBLE);
				// A fresh listener is set on every tap and replaces the last one; it steps back to
				// the answer page and hides the button again.
				back_bt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pager.arrowScroll(View.FOCUS_BACKWARD);
						back_bt.setVisibility(View.GONE);
					}
				});
			}
		});
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout1.addView(tongJiAnswerList, rlp);
		layout2.addView(tongJiStudentList);
		views.add(layout1);
		views.add(layout2);
		MyPagerAdapter adapter = new MyPagerAdapter();
		pager.setAdapter(adapter);
		mcl = new MyPageChangeListener();
		pager.setOnPageChangeListener(mcl);
		close_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	public interface OnConfirmStaticticalClickListener {
		public void OnConfirmStatictical(int intTongJiCommand,
				HashMap<?, ?> map3, int tongji_page, String content_id);
	}

	private MyPageChangeListener mcl;

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the back button in step with the page, however the page was reached: hidden on
			// page 0, shown on page 1.
			switch (position) {
			case 0: {
				if (back_bt.getVisibility() == View.VISIBLE) {
					back_bt.setVisibility(View.GONE);
				}

				break;
			}
			case 1:
				if (back_bt.getVisibility() == View.GONE) {
					back_bt.setVisibility(View.VISIBLE);
				}
				break;

			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	class MyPagerAdapter extends PagerAdapter {
		// 这个抽象方法必须复写 用于获取当前界面的数量
		@Override
		public int getCount() {
			return views.size();
		}

		// 判断视图是否与对象对应
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough to match them.
			return arg0 == arg1;
		}

		// 页面的填充
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		// 页面的销毁
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the same view here lets instantiateItem add it again later, since a View
			// can have only one parent at a time.
			container.removeView(views.get(position));
		}

	}
}
