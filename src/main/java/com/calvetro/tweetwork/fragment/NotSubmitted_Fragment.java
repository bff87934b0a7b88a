/*
 * Lists student work records for one class work, sorted by the pinyin initials of student names,
 * with a letter sidebar that scrolls to the first matching name. Each onResume posts a background
 * request to getclassworkdata using the workid, classid and roomclassid intent extras and
 * workstatus "3". The UI thread then replaces the shared stuArray, shows the list or a no-data
 * bar, and reports whether any students came back through the optional OKCall. Afterwards it
 * updates the host activity's top-right button, which is shown only while onHiddenChanged has
 * marked the fragment visible and the list is non-empty.
 */
package com.calvetro.tweetwork.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.approvedforhomework.ReadHomeWorkFragmentActivity;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.tweetwork.activity.ReadPaperWorkTabActivity;
import com.calvetro.tweetwork.adapter.NotSubListViewAdapter;
import com.calvetro.tweetwork.model.StudentData;
import com.calvetro.tweetwork.model.Stuworkdatalist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class NotSubmitted_Fragment extends BaseFragment {
    private ListView lisitView;
    private ContactSidebar siderbar;
    private TextView txtCurrentSelectedWord;
    private RelativeLayout layoutgravity;
    /**
     * A Runnable, not a thread, posted on the handler to hide the letter overlay.
     */
    private OverlayThread overlayThread = new OverlayThread();
    /**
     * Created on the main thread; handleMessage does nothing, so the handler is used only to post
     * runnables.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled in place, on
     * the UI thread.
     */
    private List<Stuworkdatalist> stuArray=new ArrayList<Stuworkdatalist>();
    private NotSubListViewAdapter notsubAdapter;
    NoDataBar            mNoDataBar;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.libpwk_activity_not_subm_fragment, null);
        mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(rootview);
        lisitView = (ListView) rootview.findViewById(R.id.user_ListView);


        notsubAdapter = new NotSubListViewAdapter(stuArray,mActivity);
        lisitView.setAdapter(notsubAdapter);
        txtCurrentSelectedWord = (TextView) rootview.findViewById(R.id.tvgravity);
        layoutgravity = (RelativeLayout) rootview.findViewById(R.id.layoutgravity);
        layoutgravity.setVisibility(View.GONE);
        siderbar = (ContactSidebar) rootview.findViewById(R.id.contactsbar);
        siderbar.setDrowCorle("#00000000");
        siderbar.setOnTouchingLetterChangedListener(new ContactSidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position;
                try {
                    txtCurrentSelectedWord.setText(s);
                    layoutgravity.setVisibility(View.VISIBLE);
                    // Each letter touch restarts the timer, so the overlay disappears 500 ms after
                    // the last touch.
                    handler.removeCallbacks(overlayThread);
                    handler.postDelayed(overlayThread, 500);
                    // "↑" jumps to the top; any other letter jumps to the first matching student,
                    // and -1 (no match) leaves the list where it is.
                    if (s.equals("↑")) {
                        lisitView.setSelection(0);
                    } else {
                        position = getFirstPositionInSrc(s);
                        if (position >= 0) {
                            final int finalPosition = position;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    lisitView.setSelection(finalPosition);
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        return rootview;
    }

    /**
     * Optional callback, set through setOkCall; it receives true when the fetch yields at least
     * one student and false otherwise.
     */
    OKCall okCall;

    public void setOkCall(OKCall okCall) {
        this.okCall = okCall;
    }

    //获取索引
    public int getFirstPositionInSrc(String s) {
        // Linear scan comparing the upper-cased first pinyin letter of each name with s. For
        // example, if the first name starting with "C" is at index 4, it returns 4. A non-letter
        // returns 0 when the list has entries, and an empty list returns -1 because the loop never
        // runs.
        int i = 0;
        for (; i < stuArray.size(); i++) {
            if (!PinYinCompat.betweemAandZ(s)) {
                i = 0;
                return i;
            }
            if (PinYinCompat.getFirstLetter(stuArray.get(i).getStudentname()).toUpperCase(Locale.US).equals(s)) {
                return i;
            }
        }
        return -1;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from another screen refreshes the list.
        getMarkInfo();
    }
    private void getMarkInfo() {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // Results are gathered in this local list on the worker thread and copied into
                // stuArray only on the UI thread.
                List<Stuworkdatalist> _stuArray =new ArrayList<Stuworkdatalist>();

                // Any failure here (no platform item, no response, a parse error) is caught and
                // leaves _stuArray empty, which the UI step shows as the no-data state.
                try {
                    String dataurl = null;
                    String roomworkid = mActivity.getIntent().getStringExtra("workid");
                    String classid = mActivity.getIntent().getStringExtra("classid");
                    String roomclassid = mActivity.getIntent().getStringExtra("roomclassid");
                    PlatfromItem platfromItem = PlatfromCompat.data();
                    if (platfromItem != null) {
                        dataurl = StringCompat.formatURL(platfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getclassworkdata");

                    }
                    JSONObject _json = new JSONObject();
                    _json.put("roomworkid", roomworkid);
                    _json.put("roomclassid", roomclassid);
                    _json.put("classid", classid);
                    _json.put("workstatus", "3");



                    byte[] bytes = Lite.http.postJSON2(dataurl, _json.toString());
                    String strt = new String(bytes, "utf-8");

                    // Parsed with a fastjson TypeReference so that the generic data field becomes
                    // StudentData; only code 1 adds its students.
                    Previewworkresultbean<StudentData> result = JSON.parseObject(bytes, new TypeReference<Previewworkresultbean<StudentData>>() {
                    }.getType());

                    if (result.getCode() == 1) {
                        StudentData studentData = result.getData();
                        _stuArray.addAll(studentData.getStuworkdatalist());
                    }

                }catch (Exception e){
                        e.printStackTrace();

                }
                // The UI is not touched once the activity is finishing, the fragment is detached or
                // the fragment manager has been destroyed.
                if (mActivity.isFinishing()||getFragmentManager()==null||getFragmentManager().isDestroyed()){
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so that an empty or failed fetch removes old rows instead
                        // of leaving them on screen.
                        stuArray.clear();

                        if (_stuArray != null&&_stuArray.size()>0) {
                            stuArray.addAll(_stuArray);
                            Collections.sort(stuArray, new UserComparator());
                            mNoDataBar.hide();
                            if(okCall!=null){
                                okCall.ok(true);
                            }
                        } else {

                            if(okCall!=null){
                                okCall.ok(false);
                            }
                            mNoDataBar.show();
                            mNoDataBar.setImageView(R.drawable.icon_nowork_image);
                            // The empty-state image size comes from dimension resources, so it
                            // scales with screen density.
                            int  width = getResources().getDimensionPixelSize(R.dimen.DIMEN_140DP);
                            int  height = getResources().getDimensionPixelSize(R.dimen.DIMEN_130DP);
                            mNoDataBar.setmImageViewSize(width,height);
                            mNoDataBar.setText("学生都提交完了哦");
                        }
                        // Reapplied after each load because the top-right button's visibility
                        // depends on whether the list has entries.
                        setVisibleParent();
                        if (notsubAdapter  != null) notsubAdapter.notifyDataSetChanged();
                    }
                });
            }};
        Lite.tasks.postRunnable(runnable);


    }


    /**
     * Set by onHiddenChanged and read by setVisibleParent. The isShow() method below does not read
     * it; it only reports whether any students are loaded.
     */
    boolean isShow = false;
    public boolean isShow() {
        if(stuArray!=null&&stuArray.size()>0){
            return true;
        }
        return false;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isShow = false;
        } else {
            isShow = true;
            setVisibleParent();
        }
        Lite.logger.d("NotSubmitted_Fragment","hidden="+hidden);
    }

    /**
     * Acts only while isShow is true and the host is one of the two known activities; the button
     * is VISIBLE when stuArray has entries and GONE otherwise.
     */
    public void setVisibleParent(){
        Lite.logger.d("NotSubmitted_Fragment","setVisibleParent="+isShow);
            if (mActivity != null ){
                if (mActivity instanceof ReadPaperWorkTabActivity&&isShow){
                    ReadPaperWorkTabActivity activity = (ReadPaperWorkTabActivity)mActivity;
                    if(stuArray!=null&&stuArray.size()>0){
                        activity.setVisibleRightTopBtn(View.VISIBLE);
                    }else{
                        activity.setVisibleRightTopBtn(View.GONE);
                    }
                }else if (mActivity instanceof ReadHomeWorkFragmentActivity&&isShow){
                    ReadHomeWorkFragmentActivity activity = (ReadHomeWorkFragmentActivity)mActivity;
                    if(stuArray!=null&&stuArray.size()>0){
                        activity.setVisibleRightTopBtn(View.VISIBLE);
                    }else{
                        activity.setVisibleRightTopBtn(View.GONE);
                    }
                }
            }
    }
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            layoutgravity.setVisibility(View.GONE);
        }
    }

    //排序
    class UserComparator implements Comparator<Object> {
        /**
         * Orders by the converterToFirstSpell strings of the two student names using
         * String.compareTo, which is case-sensitive; getFirstPositionInSrc depends on this order
         * to find the first name for a letter.
         */
        @Override
        public int compare(Object paramObject1, Object paramObject2) {
            Stuworkdatalist localDatalist1 = (Stuworkdatalist) paramObject1;
            Stuworkdatalist localDatalist2 = (Stuworkdatalist) paramObject2;
            return PinYinCompat.converterToFirstSpell(localDatalist1.getStudentname()).compareTo(PinYinCompat.converterToFirstSpell(localDatalist2.getStudentname()));

        }
    }
}
