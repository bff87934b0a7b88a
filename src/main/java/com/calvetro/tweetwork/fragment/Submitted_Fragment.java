/*
 * Shows one assignment's student submissions in a list and reloads them in the background each
 * time the fragment resumes. onCreateView binds a ListView to the shared stuArray through
 * SubListViewAdapter. getMarkInfo posts a request built from the host activity's intent extras and
 * the isReadEnd flag, then on the UI thread replaces stuArray, sorts it by pinyin initials and
 * notifies the adapter, or shows an empty-state bar instead. setVisibleParent toggles the host tab
 * activity's top-right button, but only while isShow is true. The adapter receives isReadEnd as a
 * boolean copy when it is built, so setReadEnd must be called before onCreateView.
 */
package com.calvetro.tweetwork.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.tweetwork.activity.ReadPaperWorkTabActivity;
import com.calvetro.tweetwork.adapter.SubListViewAdapter;
import com.calvetro.tweetwork.model.StudentData;
import com.calvetro.tweetwork.model.Stuworkdatalist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Submitted_Fragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView lisitView;
	NoDataBar mNoDataBar;
	private SubListViewAdapter subAdapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled only inside the UI-thread
	 * block of getMarkInfo.
	 */
	private List<Stuworkdatalist> stuArray = new ArrayList<>();
	/**
	 * True requests workstatus "2" and uses the reviewed texts; false requests "1" and the pending
	 * texts.
	 */
	private boolean isReadEnd = false;
	/**
	 * Changed only by onHiddenChanged and false at start, so setVisibleParent does nothing until a
	 * hide or show has happened.
	 */
	private boolean isShow = false;


	public boolean isReadEnd() {
		return isReadEnd;
	}

	public void setReadEnd(boolean readEnd) {
		isReadEnd = readEnd;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.libpwk_activity_subm_fragment, null);
		mNoDataBar = new NoDataBar();
		mNoDataBar.onCreate(rootview);

		lisitView = (ListView) rootview.findViewById(R.id.user_ListView);

		// The adapter holds this same list object, so refilling stuArray and calling
		// notifyDataSetChanged refreshes the rows.
		subAdapter = new SubListViewAdapter(stuArray, mActivity, isReadEnd);
		lisitView.setAdapter(subAdapter);
		lisitView.setOnItemClickListener(this);
		return rootview;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes stuArray directly, the list the adapter was given.
		Stuworkdatalist stuworkdatalist = stuArray.get(position);
		if (subAdapter != null) {
			subAdapter.goToIntent(stuworkdatalist);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume keeps the list current after another screen has been on top.
		getMarkInfo();
	}

	public void getMarkInfo() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Results go into a local list so the shared stuArray is changed only on the UI
				// thread; if any step throws, it stays empty and the empty state is shown.
				final List<Stuworkdatalist> _stuArray = new ArrayList<>();
				try {
					String roomworkid = mActivity.getIntent().getStringExtra("workid");
					String classid = mActivity.getIntent().getStringExtra("classid");
					String roomclassid = mActivity.getIntent().getStringExtra("roomclassid");

					PlatfromItem platfromItem = PlatfromCompat.data();
					String _url = null;

					// Without platform data the URL stays null; any exception from the request is
					// caught below and the list ends up empty.
					if (platfromItem != null) {
						_url = StringCompat.formatURL(platfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getclassworkdata");
					}

					JSONObject _json = new JSONObject();
					_json.put("roomworkid", roomworkid);
					_json.put("roomclassid", roomclassid);
					_json.put("classid", classid);

					if (isReadEnd) {
						_json.put("workstatus", "2");
					} else {
						_json.put("workstatus", "1");
					}

					byte[] bytes = Lite.http.postJSON2(_url, _json.toString());

					new String(bytes, "utf-8");

					Previewworkresultbean<StudentData> result = JSON.parseObject(bytes, new TypeReference<Previewworkresultbean<StudentData>>() {
					}.getType());

					// Only code 1 counts as success. If the student list in the reply is null,
					// addAll throws and the catch leaves the local list empty.
					if (result.getCode() == 1) {
						StudentData studentData = result.getData();
						_stuArray.addAll(studentData.getStuworkdatalist());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The request can finish after the screen has gone, so no views are touched once
				// the activity is finishing, the fragment is detached or its manager is destroyed.
				if (mActivity.isFinishing() || getFragmentManager() == null || getFragmentManager().isDestroyed())
					return;

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing first means a failed reload also empties the rows shown before.
						stuArray.clear();

						if (_stuArray != null && _stuArray.size() > 0) {
							stuArray.addAll(_stuArray);
							// Sorting is redone on every refresh because the reply order is not
							// relied on.
							Collections.sort(stuArray, new UserComparator());
							mNoDataBar.hide();
						} else {
							mNoDataBar.show();
							mNoDataBar.setImageView(R.drawable.icon_nowork_image);
							int width = mActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_140DP);
							int height = mActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_130DP);
							//设置显示图片的大小
							mNoDataBar.setmImageViewSize(width, height);

							if (isReadEnd) {
								mNoDataBar.setText("暂无已批阅的学生作业");
							} else {
								mNoDataBar.setText("暂无待批阅的学生作业");
							}
						}
						// The button depends on whether stuArray has rows, so it is re-checked
						// after every reload.
						setVisibleParent();
						if (subAdapter != null) {
							subAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		};
		Lite.tasks.postRunnable(runnable);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-checks the button when the fragment becomes visible, because the host's button is
		// shared between tabs.
		if (hidden) {
			isShow = false;
		} else {
			isShow = true;
			setVisibleParent();
		}
	}

	public void setVisibleParent() {
		if (mActivity != null && mActivity instanceof ReadPaperWorkTabActivity && isShow) {
			ReadPaperWorkTabActivity activity = (ReadPaperWorkTabActivity) mActivity;
			// For example, 3 pending rows make the button visible; reviewed rows or an empty list
			// hide it.
			if (stuArray != null && stuArray.size() > 0) {
				if (isReadEnd) {
					activity.setVisibleRightTopBtn(View.GONE);
				} else {
					activity.setVisibleRightTopBtn(View.VISIBLE);
				}
			} else {
				activity.setVisibleRightTopBtn(View.GONE);
			}
		}
	}


	/**
	 * Each comparison casts both objects to Stuworkdatalist and converts both names, so the
	 * conversion runs twice per comparison.
	 */
	class UserComparator implements Comparator<Object> {
		/**
		 * 按学生姓名拼音首字母升序排列
		 */
		public int compare(Object object1, Object object2) {
			Object localObject1 = object1;
			Object localObject2 = object2;
			Stuworkdatalist localDatalist1 = (Stuworkdatalist) localObject1;
			Stuworkdatalist localDatalist2 = (Stuworkdatalist) localObject2;
			return PinYinCompat.converterToFirstSpell(localDatalist1.getStudentname()).compareTo(PinYinCompat.converterToFirstSpell(localDatalist2.getStudentname()));
		}
	}

}
