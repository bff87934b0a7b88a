/*
 * Shows a teacher's two result lists, picture results and recording items, under two switchable
 * tabs, and keeps their selection in step in three places: the beans, the parent
 * ViewPageFragment's selected-id lists, and a local database through the xUtils DbUtils. The
 * parent must be set with setSuperFragemnt before onCreateView, because onCreateView reads both
 * lists from it and every click handler writes back into it. Selection is kept to one list at a
 * time: selecting in one list clears every selected item in the other, in memory, in the database
 * and in the parent. After each selection change the preview command goes out through
 * onSendCMDListener. Incoming network data and callbacks from RecordingListAdapter update the
 * display state of single recording rows.
 */
package com.calvetro.traceclass.fragment.simpleteacherfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.BBtGridviewAdapter;
import com.calvetro.traceclass.adapter.RecordingListAdapter;
import com.calvetro.traceclass.bean.Bbtresultbean;
import com.calvetro.traceclass.bean.Recordingbean;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.fragment.teacherfragment.ViewPageFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.DbUtilCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleTeacher_RealRecordFragment extends BaseFragment implements RecordingListAdapter.Updatarecordingopenandclosetnlistener {
    /**
     * Caches the inflated layout so that later onCreateView calls return it without inflating
     * again or adding the listeners a second time.
     */
    View view = null;
    public LinearLayout backlayout;
    public Button rec_allselected_btn;
    public Button pic_allselected_btn;
    BBtGridviewAdapter bBtGridviewAdapter;
    RecordingListAdapter recordingListAdapter;
    public List<Bbtresultbean> bbt_picresultlist = new ArrayList<>();
    public List<Recordingbean> bbt_recresultlist = new ArrayList<>();
    public ListView actionpicgridview;
    public LinearLayout picandrecodlayout;
    public LinearLayout reclinearlayout;
    ViewPageFragment superFragemnt;
    public TextView submitTestBtn;
    public RelativeLayout recordlayoutone;
    public RelativeLayout recordlayoutwo;
    public ListView recordlistview;
    public TextView textpic;
    public TextView textviewrec;

    Context context;
    /**
     * Picks the tab shown first: 1 shows the picture list and 2 shows the recording list.
     */
    int type;

    public SimpleTeacher_RealRecordFragment(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public SimpleTeacher_RealRecordFragment() {
    }

    public void setSuperFragemnt(ViewPageFragment superFragemnt) {
        this.superFragemnt = superFragemnt;
    }

    /**
     * Track what the two select-all buttons currently do; true means the button shows 取消, so its
     * next press clears every item.
     */
    public boolean pic_isallselceted = false, rec_isallselceted = false;

    /**
     * Swaps in new lists and refreshes any adapter that already exists. If this runs before the
     * first onCreateView, the lists stored here are replaced by the parent's lists when the view
     * is built.
     */
    public void loaddata(List<Bbtresultbean> bbt_picresultlist, List<Recordingbean> bbt_recresultlist) {
        this.bbt_picresultlist = bbt_picresultlist;
        this.bbt_recresultlist = bbt_recresultlist;
        if (bBtGridviewAdapter != null) {
            bBtGridviewAdapter.refresh(bbt_picresultlist);
        }
        if (recordingListAdapter != null) {
            recordingListAdapter.refresh(bbt_recresultlist);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call; later calls return the cached view with its adapters
        // and listeners unchanged.
        if (view == null) {
            view = inflater.inflate(R.layout.simplemultimediarecordlayout, null);
            actionpicgridview = (ListView) view.findViewById(R.id.actionpicgridview);
            picandrecodlayout = (LinearLayout) view.findViewById(R.id.picandrecodlayout);
            reclinearlayout = (LinearLayout) view.findViewById(R.id.reclinearlayout);
            submitTestBtn = (TextView) view.findViewById(R.id.submitTestBtn);
            recordlayoutone = (RelativeLayout) view.findViewById(R.id.recordlayoutone);
            recordlayoutwo = (RelativeLayout) view.findViewById(R.id.recordlayoutwo);
            recordlistview = (ListView) view.findViewById(R.id.recordlistview);
            textpic = (TextView) view.findViewById(R.id.textpic);
            textviewrec = (TextView) view.findViewById(R.id.textviewrec);
            rec_allselected_btn = (Button) view.findViewById(R.id.rec_allselected_btn);
            pic_allselected_btn = (Button) view.findViewById(R.id.pic_allselected_btn);

            // With the no-argument constructor, type stays 0, so neither branch runs and context
            // is not read here.
            if (type == 1) {
                recordlayoutone.setVisibility(View.VISIBLE);
                recordlayoutwo.setVisibility(View.GONE);
                textpic.setTextColor(context.getResources().getColor(R.color.btn_back));
                textviewrec.setTextColor(context.getResources().getColor(R.color.text_color));
            } else if (type == 2) {
                recordlayoutone.setVisibility(View.GONE);
                recordlayoutwo.setVisibility(View.VISIBLE);
                textpic.setTextColor(context.getResources().getColor(R.color.text_color));
                textviewrec.setTextColor(context.getResources().getColor(R.color.btn_back));
            }
            // Both lists come from the parent, so the adapters and this fragment work on the
            // parent's lists, not on copies.
            bbt_picresultlist = superFragemnt.getbbt_picresultlist();
            bbt_recresultlist = superFragemnt.getbbt_recordinglist();
            bBtGridviewAdapter = new BBtGridviewAdapter(getActivity(), bbt_picresultlist);
            recordingListAdapter = new RecordingListAdapter(getContext(), bbt_recresultlist);
            recordingListAdapter.setUpdatarecordingopenandclosetnlistener(this);
            recordlistview.setAdapter(recordingListAdapter);
            actionpicgridview.setAdapter(bBtGridviewAdapter);
            // A single DbUtils instance is taken here and captured by every click listener below.
            final DbUtils db = DbUtilCompat.getDbUtils();
            rec_allselected_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rec_isallselceted) {
                        rec_isallselceted = false;
                        rec_allselected_btn.setText("全选");
                    } else {
                        rec_isallselceted = true;
                        rec_allselected_btn.setText("取消");
                    }
                    // The list acted on is picked by the parent's actiontype, which the tab clicks
                    // set, not by which select-all button was pressed.
                    allslectestudent(superFragemnt.actiontype, rec_isallselceted);
                }
            });
            pic_allselected_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pic_isallselceted) {
                        pic_isallselceted = false;
                        pic_allselected_btn.setText("全选");
                    } else {
                        pic_isallselceted = true;
                        pic_allselected_btn.setText("取消");
                    }
                    allslectestudent(superFragemnt.actiontype, pic_isallselceted);
                }
            });


            //模拟题列表
            recordlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A tap flips the item's flag and adds its recordtaskid to the parent's
                    // selected recordings or removes it.
                    Recordingbean recordingbean = bbt_recresultlist.get(i);
                    if (recordingbean.isRecordingselected()) {
                        recordingbean.setRecordingselected(false);
                        superFragemnt.removerecordingtaskId(recordingbean.getRecordtaskid());
                    } else {
                        recordingbean.setRecordingselected(true);
                        superFragemnt.addrecordinglist(recordingbean.getRecordtaskid());
                    }
                    try {
                        // Only the recordingselected column is written, for the row whose
                        // recordtaskid matches; a DbException is printed and the in-memory change
                        // is kept.
                        db.update(recordingbean, WhereBuilder.b("recordtaskid", "=", recordingbean.getRecordtaskid()),
                                "recordingselected");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    recordingListAdapter.refresh(bbt_recresultlist);
                    // The button shows 取消 only when the parent's selected count is non-zero and
                    // equal to the list size. For example, with 3 recordings and 3 selected ids it
                    // switches to 取消; with 2 of 3 it goes back to 全选.
                    if (superFragemnt.slerecordingstudentlist.size() != 0 && superFragemnt.slerecordingstudentlist.size() == bbt_recresultlist.size()) {
                        rec_isallselceted = true;
                        rec_allselected_btn.setText("取消");
                    } else {
                        rec_isallselceted = false;
                        rec_allselected_btn.setText("全选");
                    }
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_PREVIEWPIC, null);
                    //取消照片列表选中状态
                    if (bbt_picresultlist != null) {
                        for (Bbtresultbean bbtresultbean : bbt_picresultlist) {
                            if (bbtresultbean.isSelected()) {
                                bbtresultbean.setSelected(false);
                                try {
                                    db.update(bbtresultbean, WhereBuilder.b("taskid", "=", bbtresultbean.getTaskid()),
                                            "selected");
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        superFragemnt.slephotostudentlist.clear();
                        pic_allselected_btn.setText("全选");
                    }
                }
            });


            //图片列表
            actionpicgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (bbt_picresultlist != null) {
                        // Same toggle as for recordings, keyed by the picture's taskid; removal
                        // from the parent is skipped when its photo list is null.
                        if (bbt_picresultlist.get(i).isSelected()) {
                            bbt_picresultlist.get(i).setSelected(false);
                            if (superFragemnt.slephotostudentlist != null) {
                                superFragemnt.removephotostaskId(bbt_picresultlist.get(i).getTaskid());
                            }
                        } else {
                            bbt_picresultlist.get(i).setSelected(true);
                            superFragemnt.addphotoslist(bbt_picresultlist.get(i).getTaskid());
                        }
                    }
                    try {
                        // Persists only the selected column of the tapped picture, matched by
                        // taskid.
                        db.update(bbt_picresultlist.get(i), WhereBuilder.b("taskid", "=", bbt_picresultlist.get(i).getTaskid()),
                                "selected");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    bBtGridviewAdapter.refresh(bbt_picresultlist);
                    // Uses the same full-selection test as the recording list, here on the
                    // parent's photo list and the picture count.
                    if (superFragemnt.slephotostudentlist.size() != 0 && superFragemnt.slephotostudentlist.size() == bbt_picresultlist.size()) {
                        pic_isallselceted = true;
                        pic_allselected_btn.setText("取消");
                    } else {
                        pic_isallselceted = false;
                        pic_allselected_btn.setText("全选");
                    }
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_PREVIEWPIC, null);
                    //模拟题列表
                    if (bbt_recresultlist != null) {
                        for (Recordingbean _recordingbean : bbt_recresultlist) {
                            if (_recordingbean.isRecordingselected()) {
                                _recordingbean.setRecordingselected(false);
                                try {
                                    db.update(_recordingbean, WhereBuilder.b("recordtaskid", "=", _recordingbean.getRecordtaskid()),
                                            "recordingselected");
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        superFragemnt.slerecordingstudentlist.clear();
                        rec_allselected_btn.setText("全选");
                    }
                }
            });

            //图片和模拟题按钮
            picandrecodlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting actiontype to 1 makes the select-all buttons act on pictures; the
                    // visibility and colour changes match the type 1 setup.
                    superFragemnt.actiontype = 1;
                    recordlayoutone.setVisibility(View.VISIBLE);
                    recordlayoutwo.setVisibility(View.GONE);
                    textpic.setTextColor(getResources().getColor(R.color.btn_back));
                    textviewrec.setTextColor(getResources().getColor(R.color.text_color));

                    bBtGridviewAdapter.refresh(bbt_picresultlist);
                }
            });

            reclinearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // actiontype 2 sends select-all presses to the recording list and shows the
                    // recording layout.
                    superFragemnt.actiontype = 2;
                    recordlayoutone.setVisibility(View.GONE);
                    recordlayoutwo.setVisibility(View.VISIBLE);
                    textpic.setTextColor(getResources().getColor(R.color.text_color));
                    textviewrec.setTextColor(getResources().getColor(R.color.btn_back));
                    recordingListAdapter.refresh(bbt_recresultlist);
                }
            });
        }
        return view;
    }


    /**
     * Selects or clears every item of the list named by actiontype (1 pictures, 2 recordings),
     * saving each item and mirroring its id into the parent. It then clears any selection in the
     * other list. Any other actiontype changes nothing, but the preview command is still sent.
     */
    public void allslectestudent(int actiontype, boolean isall) {
        DbUtils db = DbUtilCompat.getDbUtils();
        switch (actiontype) {
            case 1://图片

                if (bbt_picresultlist != null) {
                    for (Bbtresultbean bbtresultbean : bbt_picresultlist) {
                        // Every picture is set to isall and saved, so selecting all adds each
                        // taskid to the parent, and clearing all removes each one.
                        if (isall) {
                            bbtresultbean.setSelected(true);
                            superFragemnt.addphotoslist(bbtresultbean.getTaskid());
                        } else {
                            bbtresultbean.setSelected(false);
                            superFragemnt.removephotostaskId(bbtresultbean.getTaskid());
                        }
                        try {
                            db.update(bbtresultbean, WhereBuilder.b("taskid", "=", bbtresultbean.getTaskid()),
                                    "selected");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (bBtGridviewAdapter != null) {
                    // notifyDataSetChanged is enough here because the beans were changed inside
                    // the list the adapter already holds.
                    bBtGridviewAdapter.notifyDataSetChanged();
                }
                //取消模拟题全选状态
                if (bbt_recresultlist != null) {
                    for (Recordingbean _recordingbean : bbt_recresultlist) {
                        if (_recordingbean.isRecordingselected()) {
                            _recordingbean.setRecordingselected(false);
                            try {
                                db.update(_recordingbean, WhereBuilder.b("recordtaskid", "=", _recordingbean.getRecordtaskid()),
                                        "recordingselected");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            superFragemnt.removerecordingtaskId(_recordingbean.getRecordtaskid());
                        }
                    }
                    rec_allselected_btn.setText("全选");
                }
                break;
            case 2://模拟题
                // Mirrors the picture case, keyed by recordtaskid and the recordingselected
                // column.
                if (bbt_recresultlist != null) {
                    for (Recordingbean recordingbean : bbt_recresultlist) {
                        if (isall) {
                            recordingbean.setRecordingselected(true);
                            superFragemnt.addrecordinglist(recordingbean.getRecordtaskid());
                        } else {
                            recordingbean.setRecordingselected(false);
                            superFragemnt.removerecordingtaskId(recordingbean.getRecordtaskid());
                        }
                        try {
                            db.update(recordingbean, WhereBuilder.b("recordtaskid", "=", recordingbean.getRecordtaskid()),
                                    "recordingselected");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (recordingListAdapter != null) {
                    recordingListAdapter.notifyDataSetChanged();
                }
                //取消图片全选状态
                if (bbt_picresultlist != null) {
                    for (Bbtresultbean bbtresultbean : bbt_picresultlist) {
                        if (bbtresultbean.isSelected()) {
                            bbtresultbean.setSelected(false);
                            try {
                                db.update(bbtresultbean, WhereBuilder.b("taskid", "=", bbtresultbean.getTaskid()),
                                        "selected");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            superFragemnt.removephotostaskId(bbtresultbean.getTaskid());
                        }
                    }
                    pic_allselected_btn.setText("全选");
                }
                break;
        }
        // Sent after either case so the receiver can refresh its preview from the new selection.
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_PREVIEWPIC, null);
    }


    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        HashMap<String, Object> map = dataBean.getParams();
        switch (dataBean.getPid()) {
            // The casts need the params map to hold a String under ptaskid and an Integer under
            // pstatus; a missing pstatus fails when the Integer is unboxed.
            case YJSCommandType.CMD_TYPE_SERVICETOTEACHERRECORDINGBUTSTATA://显示状态
                String ptaskid = (String) map.get("ptaskid");
                int pstatus = (Integer) map.get("pstatus");
                Log.i("senddata", ptaskid + ":" + pstatus);
                if (bbt_recresultlist != null) {
                    // Turns the display flag on for at most the matching recording and off for all
                    // the others. For example, with ids A, B and C, ptaskid B and pstatus 1, only
                    // B is displayed; with pstatus 0, none is.
                    for (Recordingbean recordingbean : bbt_recresultlist) {
                        if (recordingbean.getRecordtaskid().equals(ptaskid)) {
                            if (pstatus == 0) {
                                recordingbean.setRecordisplay(false);
                            } else {
                                recordingbean.setRecordisplay(true);
                            }
                        } else {
                            recordingbean.setRecordisplay(false);
                        }
                    }
                    if (recordingListAdapter != null) {
                        recordingListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        // Returns null, so this fragment supplies no loading message for any command.
        return null;
    }

    @Override
    public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {
    }

    /**
     * Redraws a single row instead of the whole list. indexOf finds the bean by equals, and the
     * row's child index is its list index minus the first visible position. For example, item 7
     * with position 5 first on screen is child 2. Items scrolled above the screen give a negative
     * offset and are skipped.
     */
    public void updateView(Recordingbean realRecordBean) throws NullPointerException {
        int itemIndex = bbt_recresultlist.indexOf(realRecordBean);
        if (itemIndex >= 0) {
            int visiblePosition = recordlistview.getFirstVisiblePosition();
            if (itemIndex - visiblePosition >= 0) {
                // For an item below the visible rows, getChildAt gets an index past its children
                // and returns null, and that null is passed to the adapter.
                View view = recordlistview.getChildAt(itemIndex - visiblePosition);
                recordingListAdapter.updateView(view, itemIndex);
            }
        }
    }

    @Override
    public void updatashowibtnstata(Recordingbean realRecordBean) {
        updateView(realRecordBean);
    }

    @Override
    public void sendcmd(Recordingbean realRecordBean) {
        // Stores the recording on the parent before sending, so that the command can be sent with
        // a null payload.
        superFragemnt.recordingbean = realRecordBean;
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERRECORDINGOPENANDCLOSE, null);
    }
}
