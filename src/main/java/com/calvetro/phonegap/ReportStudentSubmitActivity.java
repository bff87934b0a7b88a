/*
 * Shows the students of one lesson module split into a "done" list and a "not done" list, fetched
 * in one JSON POST and switched with a two-entry dropdown. onCreate reads the lesson id, module
 * type and module id from the Intent, opens a loading dialog and posts getStudentData to a
 * background task. That method fills doneStudentsList and nodoneStudentsList, each sorted by
 * UserComparator, then goes back to the UI thread to show the done list. showStudentList copies
 * one of the two lists into studentsList, the list ReportStudentSubmitAdapter draws. The letter
 * sidebar scrolls studentsList to the first name starting with the touched letter and shows that
 * letter briefly in an overlay.
 */
package com.calvetro.phonegap;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.lib_tools.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ReportStudentSubmitActivity extends ToolsBaseActivity implements ContactSidebar.OnTouchingLetterChangedListener {
    private TextView titleTV;
    private ImageView noDataImg;
    private ImageView bumitSelectIV;
    private LinearLayout submitSelectLayout;
    private ListView submitTypeList;
    /**
     * Index 0 of this list selects doneStudentsList and index 1 selects nodoneStudentsList in
     * ListViewAdapter's click handler, so the order of the two entries matters.
     */
    private List<String> submitTypeTitle;
    private ListViewAdapter adapter;
    private PlatfromItem _p;
    /**
     * The single list instance given to studentListViewAdapter. It is cleared and refilled, never
     * replaced, so the adapter keeps drawing from it.
     */
    private List<ReportStudentBean> studentsList;
    /**
     * These start empty and are replaced only when the server answers with code 1 and a non-empty
     * array, so a failed fetch shows an empty list.
     */
    private List<ReportStudentBean> doneStudentsList;
    private List<ReportStudentBean> nodoneStudentsList;
    private ListView submitStudentList;
    private boolean showStudentScore=false;
    private ReportStudentSubmitAdapter studentListViewAdapter;
    private ContactSidebar siderbar;
    private TextView txtCurrentSelectedWord;
    private RelativeLayout layoutgravity;
    /**
     * Hides the letter overlay when it runs; onTouchingLetterChanged posts it 500 ms after each
     * touch.
     */
    private OverlayThread overlayThread=new OverlayThread();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report_student_submit);
        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        studentsList = new ArrayList<ReportStudentBean>();
        doneStudentsList = new ArrayList<ReportStudentBean>();
        nodoneStudentsList = new ArrayList<ReportStudentBean>();
        // The three extras are sent unchanged as the lessonid, moduletype and moduleid fields of
        // the request body.
        final String lessonid = getIntent().getStringExtra("lessonidval");
        final String moduletype = getIntent().getStringExtra("moduletypeval");
        // Putting the literal first makes a missing moduletype extra (null) compare false instead
        // of throwing.
        if ("30".equals(moduletype)){
            showStudentScore = true;
        }
        final String moduleid = getIntent().getStringExtra("moduleidval");

        _p = PlatfromCompat.data();
        // The request URL is built from the object PlatfromCompat.data() returns, so the fetch and
        // the loading dialog only happen when it is non-null.
        if (null != _p) {
            // This dialog is closed in the UI-thread callback at the end of getStudentData, which
            // runs even when the request fails.
            DialogUtils.getInstance().lloading(this, getString(R.string.loading));
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    getStudentData(lessonid,moduletype,moduleid);
                }
            });
        }

        titleTV = (TextView) findViewById(R.id.title_tv);
        noDataImg = (ImageView) findViewById(R.id.no_data_img);

        bumitSelectIV = (ImageView) findViewById(R.id.bumit_select_iv);
        submitTypeTitle = new ArrayList<>();
        submitTypeTitle.add("已提交");
        submitTypeTitle.add("未提交");
        submitTypeList = (ListView) findViewById(R.id.submit_type);
        // Gives the dropdown an elevation of 20, so on platforms that support elevation it casts a
        // shadow and draws over lower siblings.
        ViewCompat.setElevation(submitTypeList, 20);
        adapter = new ListViewAdapter();
        submitTypeList.setAdapter(adapter);

        submitSelectLayout = (LinearLayout) findViewById(R.id.submit_select_layout);
        // Toggles the dropdown. The arrow is turned 180 degrees while the dropdown is open and
        // back to 0 when it closes; picking an entry resets it the same way.
        submitSelectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (submitTypeList.getVisibility() == View.VISIBLE) {
                    submitTypeList.setVisibility(View.GONE);
                    bumitSelectIV.setRotation(0);
                } else {
                    submitTypeList.setVisibility(View.VISIBLE);
                    bumitSelectIV.setRotation(180);
                }
            }
        });

        submitStudentList = (ListView) findViewById(R.id.submit_list);
        studentListViewAdapter = new ReportStudentSubmitAdapter(studentsList,this);
        submitStudentList.setAdapter(studentListViewAdapter);
        siderbar = (ContactSidebar) findViewById(R.id.contactsbar);
        siderbar.setOnTouchingLetterChangedListener(this);
        txtCurrentSelectedWord = (TextView) findViewById(R.id.tvgravity);
        layoutgravity = (RelativeLayout) findViewById(R.id.layoutgravity);
        // The letter overlay stays hidden until the first sidebar touch.
        layoutgravity.setVisibility(View.GONE);
    }

    /**
     * Builds a JSON body from the three ids and posts it to the getIsDonestudents path, joined
     * onto the interface URL.
     */
    private void getStudentData(String lessonid, String moduletype, String moduleid) {
        final String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/tchlesson/getIsDonestudents");
        final JSONObject _json = new JSONObject();
        _json.put("lessonid",lessonid);
        _json.put("moduletype",moduletype);
        _json.put("moduleid",moduleid);
        // The HTTP call is posted as a further task. runOnUiThread comes after the catch, so a
        // network or parsing exception is only printed and the dialog is still dismissed with the
        // (empty) done list shown.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {

                    byte[] bytes = Lite.http.postJSON2(_url, _json.toJSONString());
                    String _resul = new String(bytes,"utf-8");
                    // Only a response whose code is 1 fills the lists; any other code leaves them
                    // as they were.
                    if (StringCompat.isNotNull(_resul)){
                        org.json.JSONObject jsonroot=new org.json.JSONObject(_resul);
                        int resultJsonCode = jsonroot.getInt("code");
                        if (resultJsonCode == 1){
                            if (jsonroot.getJSONObject("data") != null){
                                org.json.JSONObject jsonArray = jsonroot.getJSONObject("data");
                                org.json.JSONArray doneStudentsArray = jsonArray.getJSONArray("doneStudents");
                                org.json.JSONArray nodoneStudentsArray = jsonArray.getJSONArray("nodoneStudents");
                                // Each array is turned back into text so fastjson can bind it to
                                // ReportStudentBean through the TypeReference. Its keys must match
                                // the bean properties (stuname, score, idphoto, moduletype). An
                                // array that prints as "[]" is skipped.
                                String doneStudentsArrayStr = doneStudentsArray.toString();
                                String nodoneStudentsArrayStr = nodoneStudentsArray.toString();
                                if (StringCompat.isNotNull(doneStudentsArrayStr) && !doneStudentsArrayStr.equals("[]")){
                                    doneStudentsList = JSON.parseObject(doneStudentsArrayStr,new TypeReference<List<ReportStudentBean>>(){}.getType());
                                    if (doneStudentsList.size() > 0){
                                        // Sorting here is required: the adapter's letter headers
                                        // and getFirstPositionInSrc both assume names are grouped
                                        // by first letter.
                                        Collections.sort(doneStudentsList,new UserComparator());
                                    }
                                }
                                if (StringCompat.isNotNull(nodoneStudentsArrayStr) && !nodoneStudentsArrayStr.equals("[]")){
                                    nodoneStudentsList = JSON.parseObject(nodoneStudentsArrayStr,new TypeReference<List<ReportStudentBean>>(){}.getType());
                                    if (nodoneStudentsList.size() > 0){
                                        Collections.sort(nodoneStudentsList,new UserComparator());
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        // After loading, the done list (type 0) is always shown first, matching
                        // the first dropdown row, which ListViewAdapter highlights on inflation.
                        showStudentList(0);
                    }
                });
            }
        });
    }

    /**
     * Type 0 copies the done list and type 1 the not-done list. Any other value leaves
     * studentsList empty, which hides the sidebar and shows the no-data image. The adapter type is
     * set before the refresh so getView decides about scores with the new value.
     */
    private void showStudentList(int type) {
        studentsList.clear();
        if (type == 1){
            studentListViewAdapter.setType(1);
            studentsList.addAll(nodoneStudentsList);
        }else if (type == 0){
            studentListViewAdapter.setType(0);
            studentsList.addAll(doneStudentsList);
        }
        // Required because studentsList was changed in place; without it the ListView keeps
        // drawing stale rows.
        studentListViewAdapter.notifyDataSetChanged();
        if (studentsList.size() != 0){
            siderbar.setVisibility(View.VISIBLE);
            noDataImg.setVisibility(View.GONE);
        }else{
            siderbar.setVisibility(View.GONE);
            noDataImg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Draws the two dropdown rows from submitTypeTitle. Picking a row switches the student list,
     * recolors both rows and closes the dropdown.
     */
    private class ListViewAdapter extends BaseAdapter {
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return submitTypeTitle.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.report_item_layout, null, false);
                viewHolder.reportContext = (TextView) convertView.findViewById(R.id.report_context);
                viewHolder.reportLine = (TextView) convertView.findViewById(R.id.report_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.reportContext.setText(submitTypeTitle.get(position));
            // Only row 0 gets the highlight color when drawn. Row 1 keeps the layout's color until
            // a click recolors it.
            if (position == 0) {
                viewHolder.reportContext.setTextColor(Color.parseColor("#F7BB68"));
            }
            viewHolder.reportContext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finds both row labels by child index, so it expects both dropdown rows to be
                    // laid out as children 0 and 1 when the click happens.
                    TextView submitTV = (TextView)submitTypeList.getChildAt(0).findViewById(R.id.report_context);
                    TextView unSubmitTV = (TextView)submitTypeList.getChildAt(1).findViewById(R.id.report_context);
                    if (position == 0) {
                        showStudentList(0);
                        submitTV.setTextColor(Color.parseColor("#F7BB68"));
                        unSubmitTV.setTextColor(Color.parseColor("#808080"));
                    } else if (position == 1) {
                        showStudentList(1);
                        unSubmitTV.setTextColor(Color.parseColor("#F7BB68"));
                        submitTV.setTextColor(Color.parseColor("#808080"));
                    }
                    // The title shows the chosen entry, then the dropdown closes and the arrow
                    // resets as in the toggle handler.
                    titleTV.setText(submitTypeTitle.get(position));
                    submitTypeList.setVisibility(View.GONE);
                    bumitSelectIV.setRotation(0);
                }
            });

            return convertView;
        }

        public class ViewHolder {
            private TextView reportContext;
            private TextView reportLine;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        txtCurrentSelectedWord.setText(s);
        layoutgravity.setVisibility(View.VISIBLE);

        new Handler().removeCallbacks(overlayThread);
        new Handler().postDelayed(overlayThread,500);

        // "↑" jumps straight to the top without searching.
        if (s.equals("↑")){
            submitStudentList.setSelection(0);
        }else{
            final int position = getFirstPositionInSrc(s);
            // A result of -1 means no name starts with that letter, so the list stays where it is.
            // The selection is posted to run after the current touch event.
            if (position>=0){
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        submitStudentList.setSelection(position);

                    }
                });
            }
        }
    }

    /**
     *  获得在列表中s开头的第一个位置
     */
    public int getFirstPositionInSrc(String s) {
        // The letter check sits inside the loop: a non A–Z value such as "#" returns 0 when the
        // list has entries, and an empty list returns -1 for any input. Example: with first
        // letters A, B, B, D, the input "B" gives 1 and "C" gives -1.
        for (int i = 0; i < studentsList.size(); i++) {
            String sortForUser = "";
            if (PinYinCompat.betweemAandZ(s)){
                // The first letter is upper-cased with Locale.US so it can match the upper-case
                // sidebar letters.
                sortForUser = PinYinCompat.getFirstLetter(studentsList.get(i).getStuname()).toUpperCase(Locale.US);
            }else{
                return 0;
            }
            if (sortForUser.equals(s)){
                return i;
            }

        }
        return -1;
    }

    /**
     * A plain Runnable posted through Handler, not a separate thread; it runs on the UI thread.
     */
    private class OverlayThread implements Runnable{

        @Override
        public void run() {

            layoutgravity.setVisibility(View.GONE);
        }

    }

    /**
     * Casts both arguments to ReportStudentBean, so sorting any other type throws
     * ClassCastException. It orders names by the strings PinYinCompat.converterToFirstSpell
     * returns, compared with String.compareTo, which is case-sensitive and orders by character
     * code.
     */
    class UserComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            ReportStudentBean map1 = (ReportStudentBean)lhs;
            ReportStudentBean map2 = (ReportStudentBean)rhs;

            String str1=PinYinCompat.converterToFirstSpell(map1.getStuname());
            String str2=PinYinCompat.converterToFirstSpell(map2.getStuname());

            return str1.compareTo(str2);
        }
    }

}
