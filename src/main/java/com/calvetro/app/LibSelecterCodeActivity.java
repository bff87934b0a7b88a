/*
 * Shows items passed in the launching Intent as a single- or multiple-choice list, pre-checks
 * items whose select flag is set, and returns the checked items on save. buildIntent packs the
 * list, the title and the mode; onCreate reads them, fills arrayClass and builds the adapter. The
 * submit button collects the checked positions into a new list under EXTRA_RESULT_DATA_LIST with
 * RESULT_OK. Back returns RESULT_CANCELED with an empty Intent.
 */
package com.calvetro.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.model.entity.SeleterItem;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.lib_tools.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LibSelecterCodeActivity extends ToolsBaseActivity implements View.OnClickListener {

	private final static String EXTRA_TITLE = "EXTRA_TITLE";
	/**
	 * Private, so callers build the launch Intent through buildIntent.
	 */
	private final static String EXTRA_DATA = "EXTRA_DATA";
	/**
	 * Results are read with this constant; its key string differs from the constant's name.
	 */
	public final static String EXTRA_RESULT_DATA_LIST = "EXTRA_RESULT_DATA";
	
	public final static String EXTRA_SELECTER_MODE = "EXTRA_SELECT_MODE";
	
	private ListView listView;

	TextView mTitleView;
	View mBackView;
	TextView mRightView;

	/**
	 * Read once in onCreate; defaults to single choice when the extra is absent.
	 */
	boolean mMODE_MULTIPLE;
	
	String TAG = LibSelecterCodeActivity.class.getSimpleName();

	/**
	 * Backing list for the adapter, filled once in onCreate and read by index on submit, so its
	 * positions match the list rows.
	 */
	private ArrayList<SeleterItem> arrayClass = new ArrayList<SeleterItem>();

	public static Intent buildIntent(Activity aty, ArrayList<SeleterItem> _list, String title,
			boolean MODE_MULTIPLE) {
		Intent mIm = new Intent(aty, LibSelecterCodeActivity.class);
		mIm.putParcelableArrayListExtra(EXTRA_DATA, _list);
		mIm.putExtra(EXTRA_TITLE, title);
		if (MODE_MULTIPLE) {
			mIm.putExtra(EXTRA_SELECTER_MODE, true);
		} else {
			mIm.putExtra(EXTRA_SELECTER_MODE, false);
		}
		return mIm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_activity_seleter);

		Intent _mIm = getIntent();

		String _title = _mIm.getStringExtra(EXTRA_TITLE);
		this.mMODE_MULTIPLE = _mIm.getBooleanExtra(EXTRA_SELECTER_MODE, false);

		mTitleView = (TextView) findViewById(R.id.title);
		mBackView = findViewById(R.id.back);
		mRightView = (TextView) findViewById(R.id.submitBtn);

		listView = (ListView) findViewById(R.id.class_lv);

		// Without this extra the list stays empty and no rows are shown.
		if (_mIm.hasExtra(EXTRA_DATA)) {
			ArrayList<SeleterItem> _list = _mIm.getParcelableArrayListExtra(EXTRA_DATA);
			this.arrayClass.addAll(_list);
		}

		initAdapter();

		if (this.mTitleView != null) {
			this.mTitleView.setText(_title);
		}

		if (this.mBackView != null) {
			mBackView.setOnClickListener(this);
		}

		if (this.mRightView != null) {
			mRightView.setOnClickListener(this);
			mRightView.setText(R.string.label_save);
			mRightView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each row shows the item's toString through ArrayAdapter. Row layout and choice mode are
	 * chosen from the same flag, so checkboxes or radio buttons match what the ListView tracks.
	 */
	private void initAdapter() {
		int layout = android.R.layout.simple_list_item_multiple_choice;
		if (!mMODE_MULTIPLE) {
			layout =  android.R.layout.simple_list_item_single_choice;
		}
		ArrayAdapter<SeleterItem> adapter = new ArrayAdapter<SeleterItem>(LibSelecterCodeActivity.this,
				layout, arrayClass);

		this.listView.setAdapter(adapter);

		if (mMODE_MULTIPLE) {
			this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		} else {
			this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		
		if(arrayClass != null && arrayClass.size() > 0) {
			for(int i = 0 ; i < arrayClass.size() ; i++) {
				SeleterItem _item = arrayClass.get(i);
				// In single-choice mode, checking a later item unchecks earlier ones, so the last
				// pre-selected item wins; setSelection scrolls to each checked row, leaving the
				// last one in view.
				if(_item.isSelect()) {
					this.listView.setSelection(i);
					this.listView.setItemChecked(i, _item.isSelect());
				} else {
					this.listView.setItemChecked(i, _item.isSelect());
				}
			}
			
		}

	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		Intent intent = new Intent();
		if (vid == R.id.layoutback) {
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		} else if (vid == R.id.back) {
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		} else if (vid == R.id.submitBtn) {

			ArrayList<SeleterItem> mSeleters = new ArrayList<SeleterItem>();
			// Positions that were never checked are absent from this array, and get returns false
			// for them.
			SparseBooleanArray _select = listView.getCheckedItemPositions();
			for (int i = 0; i < arrayClass.size(); i++) {
				boolean _value = _select.get(i);
				Lite.logger.i(TAG, "index=" + i + " check=" + _value);
				if (_value) {
					SeleterItem _check = arrayClass.get(i);
					// Checked items are flagged true before being returned; unchecked items are
					// left out and their flag is not touched.
					_check.setSelect(true);
					mSeleters.add(_check);
				}
			}

			intent.putParcelableArrayListExtra(EXTRA_RESULT_DATA_LIST, mSeleters);
			Lite.logger.i(TAG, "" + mSeleters.size());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
