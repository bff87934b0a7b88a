/*
 * Shows a caller-supplied list of subject classes for selection and edits clones, so the incoming
 * items keep their values. buildIntent packs the list, a title and a multiple-choice flag into the
 * launching intent. onCreate unpacks the list, clones each item into selectClass and hands those
 * clones to SelectClassNewAdapter. Saving writes the clones to the WorkCache under "ClassArray",
 * while the back button or back key writes the originals there instead. Both paths finish with
 * result code 20 and an intent with no extras.
 */
package com.calvetro.tearchsendwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.ToolsBaseActivity;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.tearchsendwork.adapter.SelectClassNewAdapter;
import com.calvetro.tearchsendwork.model.SelectClassItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学科班级（新版）
 */
public class SelectClassNewActivity extends ToolsBaseActivity implements
        OnClickListener {

    public static final String EXTRA_RESULT_DATA_LIST = "EXTRA_RESULT_DATA";
    public static final String EXTRA_SELECTER_MODE = "EXTRA_SELECT_MODE";

    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    private ListView listView;
    private List<SelectClassItem> selectClass;// 可以编辑
    private List<SelectClassItem> arrayClass = new ArrayList<SelectClassItem>();// 缓存初始数据，不会变化
    private ArrayList<Integer> checkedID = new ArrayList<Integer>();


    /**
     * Stores the list as a parcelable array list extra, along with the title, and stores the mode
     * flag as true or false under EXTRA_SELECTER_MODE.
     */
    public static Intent buildIntent(Activity aty, ArrayList<SelectClassItem> list, String title, boolean MODE_MULTIPLE) {
        Intent mIm = new Intent(aty, SelectClassNewActivity.class);
        mIm.putParcelableArrayListExtra(EXTRA_DATA, list);
        mIm.putExtra(EXTRA_TITLE, title);
        if (MODE_MULTIPLE) {
            mIm.putExtra(EXTRA_SELECTER_MODE, true);
        } else {
            mIm.putExtra(EXTRA_SELECTER_MODE, false);
        }
        return mIm;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.libpwk_activity_seclectclass);
        TextView mTitleView = (TextView) findViewById(R.id.title);
        View layoutback = findViewById(R.id.layoutback);
        TextView mRightView = (TextView) findViewById(R.id.submitBtn);
        if (mTitleView != null) {
            mTitleView.setText("选择学科班级");
        }
        if (layoutback != null) {
            layoutback.setOnClickListener(this);
        }
        if (mRightView != null) {
            mRightView.setOnClickListener(this);
            mRightView.setText("保存");
            mRightView.setVisibility(View.VISIBLE);
        }

        listView = (ListView) findViewById(R.id.class_lv);

        selectClass = new ArrayList<SelectClassItem>();
        // Null when the intent has no list under EXTRA_DATA, which leaves selectClass empty.
        arrayClass = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
        if (arrayClass != null) {
            for (SelectClassItem teachermebers : arrayClass) {
                // The clones are what the adapter receives, so arrayClass keeps the values that
                // were passed in.
                selectClass.add((SelectClassItem) teachermebers.clone());
            }
        }
        // The adapter gets the selectClass list itself, which is the same list the save button
        // writes to the cache.
        SelectClassNewAdapter adapter = new SelectClassNewAdapter(this, 1, selectClass);
        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int vid = v.getId();
        if (vid == R.id.layoutback) { // 返回
            // Back writes the unedited incoming list, so changes held in the clones are discarded.
            WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray", arrayClass);
            selectClass.clear();
            setResult(20, intent);
            finish();
        } else if (vid == R.id.submitBtn) { // 保存
            // Save writes the clones under the same "ClassArray" key that SelectClassActivity
            // uses.
            WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray", selectClass);
            if (arrayClass != null) {
                arrayClass.clear();
            }
            setResult(20, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent;
        boolean flag = true;
        // Only the first back-key event is handled, taking the same path as the back button; other
        // keys fall through to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray", arrayClass);
            selectClass.clear();
            intent = new Intent();
            setResult(20, intent);
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
