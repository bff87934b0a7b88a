/*
 * Shows a teacher's works from the last two days in a sticky-header list. initViews wires the list
 * callbacks, installs a fresh NewPreviewManagerIpm in the static LitePreview slot, then starts
 * initViewTerarch. That step shows a loading dialog, fetches through Lite.tasks with the cached
 * login's sid, and posts the rows to the UI thread, where they refill TearchItemList and the
 * adapter is created or notified. The header callbacks fade the pinned header as its offset
 * changes.
 */
package com.calvetro.phonegap.likework.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.newwork.manager.NewPreviewManagerIpm;
import com.calvetro.phonegap.R;
import com.calvetro.phonegap.likework.adapter.TeacherWorkListAdapter;
import com.calvetro.phonegap.likework.stickylistheaders.PinyinComparator;
import com.calvetro.phonegap.likework.stickylistheaders.SortModel;
import com.calvetro.phonegap.likework.stickylistheaders.StickyListHeadersListView;
import com.calvetro.previewwork.LitePreview;
import com.calvetro.previewwork.databean.Teacherworklistbean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 作品点评 老师的作品列表界面
 */
public class WorkListFragment extends Fragment implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener {

    /**
     * Null until the first non-empty load; because the field outlives the view, a rebuilt view
     * gets the existing adapter back in initViews.
     */
    private TeacherWorkListAdapter adapter;

    /**
     * Never changed in this class, so the sticky header always fades with its offset.
     */
    private boolean fadeHeader = true;

    private StickyListHeadersListView stickyList;
    private PinyinComparator pinyinComparator;
    private List<SortModel> SourceDateList;
    /**
     * The adapter is built on this same list, so it is only refilled in place and never reassigned.
     * Each non-empty load replaces what is already shown.
     */
    private List<Teacherworklistbean> TearchItemList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_layout, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View root) {
        pinyinComparator = new PinyinComparator();
        stickyList = (StickyListHeadersListView) root.findViewById(R.id.country_lvcountry);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setStickyHeaderTopOffset(-10);
        stickyList.setFastScrollEnabled(false);
        stickyList.setFastScrollAlwaysVisible(false);
        // The fetch below calls the manager through LitePreview, so it must be set before
        // initViewTerarch runs.
        LitePreview.newPreviewManager = new NewPreviewManagerIpm();
        if (adapter != null) {
            stickyList.setAdapter(adapter);
        }

        initViewTerarch();
    }



    protected void initViewTerarch() {
        // The UI-thread callback below dismisses this dialog after the fetch finishes or fails.
        DialogUtils.getInstance().lloading(getContext(), getString(R.string.loading));
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                List<Teacherworklistbean> ba_Array = new ArrayList<>();
                String userid = null;
                try {
                    LoginResult _resultLogin1;
                    // If no login is cached, userid stays null and the request is still made with
                    // it.
                    _resultLogin1 = (LoginResult) Lite.tableCache.readObject("_user_login");
                    if (_resultLogin1 != null) {
                        userid = _resultLogin1.getSid();
                    }
                    //获取本地时间
                    long time = System.currentTimeMillis();
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                    // Start is two days before now and end is now, both cut to yyyy-MM-dd, so the
                    // time of day is dropped from the range.
                    Date date = getDateBefore(new Date(), 2);
                    final String endtime = sdf.format(new Date());
                    final String starttime = sdf.format(date);
                    List<Teacherworklistbean> _tearchList = LitePreview.newPreviewManager.netTearchData(userid, starttime, endtime);
                    // Any exception in this block leaves ba_Array empty, which the UI step treats
                    // as no new data.
                    if (_tearchList != null && _tearchList.size() > 0) {
                        ba_Array.addAll(_tearchList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the fragment is detached by the time the fetch returns, getActivity is null
                // and nothing is posted.
                if(getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DialogUtils.getInstance().dismsiDialog();
                                if (ba_Array != null && ba_Array.size() > 0) {
                                    TearchItemList.clear();
                                    TearchItemList.addAll(ba_Array);
                                    // The adapter is null only before the first non-empty load,
                                    // which is when it gets created and attached.
                                    if(adapter!=null){
                                        adapter.notifyDataSetChanged();
                                    }else{
                                        adapter = new TeacherWorkListAdapter(getActivity(), TearchItemList);
                                        stickyList.setAdapter(adapter);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        });

    }


    /**
     * 得到几天前的时间
     */
    public static Date getDateBefore(Date d, int day) {
        // Subtracting from DATE may drop below 1; the default lenient Calendar rolls it into the
        // previous month, e.g. day 1 minus 2 becomes the second-to-last day of the month before.
        // The time of day in d is kept.
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        Toast.makeText(this.getActivity(), "Header " + headerId + " currentlySticky ? " + currentlySticky, Toast.LENGTH_SHORT).show();
    }

    @TargetApi(11)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        // Alpha falls linearly with the offset relative to the header height: a 40 px header at
        // offset 10 gets 1 - 10/40 = 0.75. setAlpha needs API 11, hence the version check.
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
        }
    }

    @TargetApi(11)
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // A newly pinned header starts fully opaque, undoing any fade applied earlier.
        header.setAlpha(1);
    }
}
