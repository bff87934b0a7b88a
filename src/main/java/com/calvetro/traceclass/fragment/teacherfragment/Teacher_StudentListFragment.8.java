package com.calvetro.traceclass.fragment.teacherfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.welridex.core.eduroom.LiteEdu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.MultiScreenAdapter;
import com.calvetro.traceclass.adapter.SharebarAdapter;
import com.calvetro.traceclass.adapter.StudentListAdapter;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.listener.OnItemDragListener;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.DensityUtil;
import com.calvetro.traceclass.view.ExchangeDragGridView;
import com.calvetro.traceclass.view.PreviewScorePopWindow;
import com.calvetro.traceclass.view.StatisticalBox;
import com.calvetro.traceclass.view.StudentsMutualDialog;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class Teacher_StudentListFragment extends BaseFragment implements View.OnClickListener, ContactSidebar.OnTouchingLetterChangedListener, StudentListAdapter.Callback_Onclick, OnItemDragListener, PreviewScorePopWindow.OnClickSureCallBack, MultiScreenAdapter.OnclickCallBacke,
        StudentsMutualDialog.Mutualstudnetcallback, SharebarAdapter.CenselstudentListener {
    public ExchangeDragGridView allScreen;
    private ViewPageFragment superFragemnt;
    private RelativeLayout layoutgravity;
    FuncChangeAdapter funcAdapter;
    public String contentid;
    StatisticalBox statisticalBox;

    /**
     * Hides the letter overlay. Does nothing while layoutgravity is null.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            if (layoutgravity != null) {
                layoutgravity.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Orders groups by letter. A null group or a null letter compares as equal to anything.
     */
    class UserComparator implements Comparator<Object> {
        public int compare(Object arg0, Object arg1) {
            StudentGroup t0 = (StudentGroup) arg0;
            StudentGroup t1 = (StudentGroup) arg1;
            if (t0 == null || t1 == null) {
                return 0;
            }
            try {
                if (t0.getLetter() != null && t1.getLetter() != null) {
                    return t0.getLetter().compareTo(t1.getLetter());
                }
            } catch (java.lang.NullPointerException e) {
                e.printStackTrace();
            }

            return 0;
        }
    }

    public int tongji_pagenum;
    private int[] funcTextArray = {R.string.preview, R.string.takephoto,
            R.string.recording, R.string.cut_screen, R.string.reading_scores, R.string.praise_another, R.string.lock_screen, R.string.browser, R.string.race_answer};
    private int[] preTextArray = {R.string.preview, R.string.takephoto,
            R.string.recording, R.string.cut_screen, R.string.praise_another, R.string.lock_screen, R.string.browser, R.string.race_answer};
    private int[] preImgArray = {R.drawable.icon_btn_preview,
            R.drawable.icon_btn_takephoto, R.drawable.icon_btn_recoding,
            R.drawable.icon_btn_cutscreen, R.drawable.icon_btn_praise, R.drawable.icon_btn_lockscreen, R.drawable.icon_btn_browser, R.drawable.icon_btn_answer};

    private int[] TextArray = {R.string.cut_screen, R.string.praise_another, R.string.lock_screen, R.string.browser, R.string.race_answer};
    private int[] ImgArray = {R.drawable.icon_btn_cutscreen, R.drawable.icon_btn_praise, R.drawable.icon_btn_lockscreen, R.drawable.icon_btn_browser, R.drawable.icon_btn_answer};

    /**
     * Picks the function bar items by action type. 0 shows the five-item set, 100120, 100035 and 6
     * show the set that adds reading_scores, and any other value shows the eight-item preview set.
     * Does nothing until funcAdapter exists.
     */
    public void upDateGallery(int actionType) {

        if (funcAdapter != null) {

            switch (actionType) {
                case 0: {
                    funcAdapter.reloadItem(ImgArray, TextArray);

                }
                break;
                case 100120:
                case 100035:
                case 6: {
                    funcAdapter.reloadItem(funcImgArray, funcTextArray);
                }
                break;

                default:
                    funcAdapter.reloadItem(preImgArray, preTextArray);
            }
        }
    }

    /**
     * The main screen index is saved under PRIMARYSCREENINDEX before 100101 is sent, so the stored
     * value already matches when the command goes out.
     */
    @Override
    public void onDragStop() {
        MultiScreenAdapter adapter = (MultiScreenAdapter) allScreen.getAdapter();
        int screenIndex = adapter.getMainIndex();
        LoginData.getInstance().setIntegerValue(getActivity(), "PRIMARYSCREENINDEX", screenIndex);
        onSendCMDListener.onSendCMD(100101, null);
    }

    @Override
    public void onDragStart() {

    }

    public class FuncChangeAdapter extends BaseAdapter {
        public int[] getIconImg() {
            return iconImg;
        }

        private LayoutInflater inflater;
        private Context context;
        public int[] iconImg;
        private int[] intArry;
        private int selectIndex;

        public FuncChangeAdapter(Context context, int[] iconImg, int[] intArry) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.iconImg = iconImg;
            this.intArry = intArry;
        }

        /**
         * Redraws only when the index actually changes.
         */
        public void setSelectIndex(int i) {
            if (selectIndex != i) {
                selectIndex = i;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // The count follows the text array only. getView indexes iconImg with the same
            // position, so every icon array passed in must be at least as long as its text array.
            return intArry == null ? 0 : intArry.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void reloadItem(int[] iconImg, int[] intArry) {
            this.iconImg = iconImg;
            this.intArry = intArry;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                if (CommonTool.isTablet(context)) {
                    convertView = inflater.inflate(R.layout.item_func_pad, null);

                } else {
                    convertView = inflater.inflate(R.layout.item_func, null);
                }
                vh.iconImg = (ImageView) convertView.findViewById(R.id.icon);
                vh.text = (TextView) convertView.findViewById(R.id.funcText);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.text.setText(context.getString(intArry[position]));
            vh.iconImg
                    .setBackgroundResource(iconImg[position]);
            // Both branches set visibility and colour because recycled views keep whatever the
            // last position left on them. Unselected icons are INVISIBLE, not GONE, so they still
            // take up layout space.
            if (position == selectIndex) {
                vh.iconImg.setVisibility(View.VISIBLE);
                vh.text.setTextColor(getResources()
                        .getColor(R.color.black));

            } else {
                vh.iconImg.setVisibility(View.INVISIBLE);
                vh.text.setTextColor(getResources()
                        .getColor(R.color.gray));
            }
            // This keyed tag holds the icon resource id for the item, and the unkeyed tag still
            // holds the ViewHolder. Reusing R.id.selectArryImg as the key keeps the two from
            // overwriting each other.
            convertView.setTag(R.id.selectArryImg, iconImg[position]);
            return convertView;
        }

    }

    public class ViewHolder {
       public ImageView iconImg;
       public TextView text;
    }

    public interface OnChangeConmitStateListener {
        void openrecordback(boolean opentype, Student student);
    }

    /**
     * Does nothing for a null map. A box that is still showing is dismissed first, and its own
     * dismiss listener then sends 100070 before the new box opens.
     */
    public void showStatisticalDialog(HashMap<?, ?> statisticMap, int nextpagecmd) {
        if (statisticMap != null) {
            if (statisticalBox != null && statisticalBox.isShowing()) {
                statisticalBox.dismiss();
                statisticalBox = null;
            }
            statisticalBox = new StatisticalBox(getActivity(), "");
            statisticalBox.getContext(getActivity(), statisticMap, nextpagecmd);
            statisticalBox.setOnConfirmStaticticalClickListener(new StatisticalBox.OnConfirmStaticticalClickListener() {
                @Override
                public void OnConfirmStatictical(int nextPageCommand, HashMap<?, ?> statisticMap, int tongji_page, String content_id) {
                    tongji_pagenum = tongji_page;
                    contentid = content_id;
                    onSendCMDListener.onSendCMD(nextPageCommand, null);
                }
            });
            statisticalBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Runs on every dismissal, including a touch outside the box.
                    onSendCMDListener.onSendCMD(100070, null);


                }
            });
            statisticalBox.setCanceledOnTouchOutside(true);
            statisticalBox.show();
        }

    }
    RelativeLayout bbt_zyfx_layout;
    RelativeLayout bbt_qbfx_layout;
    RelativeLayout bbt_qbby_layout;
    RelativeLayout bbt_qbsp_layout;
    TextView allclocktextview;
    PopupWindow bbt_morepopwindow;
    View bbtruesultview=null;
    public  boolean iswork=false;
    RealRecordBean realRecordBean;
    /**
     * The content view and popup are built only on the first call and reused after that, so the
     * size is fixed by the first screen metrics. A tablet gets 1/8 width by 1/4 height, so
     * 1920x1200 gives 240x300. A phone gets 1/3 by 1/3.
     */
    public void showbbt_morePopwindow(final FragmentActivity context, View view) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        if (bbtruesultview == null) {

            bbtruesultview = (View) getActivity().getLayoutInflater().inflate(R.layout.bbt_more_layout, null, false);
            if (CommonTool.isTablet(context)) {
                DensityUtil.dip2px(context, 60.0F);
                if (bbt_morepopwindow == null) {
                    bbt_morepopwindow = new PopupWindow(bbtruesultview, screenWidth / 8, screenHeight / 4);
                }

            } else {
                if (bbt_morepopwindow == null) {
                    bbt_morepopwindow = new PopupWindow(bbtruesultview, screenWidth / 3, screenHeight / 3);
                }
            }
            bbt_qbfx_layout = (RelativeLayout) bbtruesultview.findViewById(R.id.bbt_qbfx_layout);
            bbt_qbby_layout = (RelativeLayout) bbtruesultview.findViewById(R.id.bbt_qbby_layout);
            bbt_qbsp_layout = (RelativeLayout) bbtruesultview.findViewById(R.id.bbt_qbsp_layout);
            bbt_zyfx_layout = (RelativeLayout) bbtruesultview.findViewById(R.id.bbt_zyfx_layout);
            allclocktextview = (TextView) bbtruesultview.findViewById(R.id.allclocktextview);
            // Tag 0 means work sharing is off and 1 means on. It is set only when the view is
            // first inflated, so the state survives reopening the popup.
            bbt_zyfx_layout.setTag(0);
        }
        if(iswork){
            bbt_qbfx_layout.setVisibility(View.GONE);
        }else{
            bbt_qbfx_layout.setVisibility(View.VISIBLE);
        }
        // A "share" value of "0" shows white and "1" shows gray. A missing value is seeded as "0"
        // but the background is left as it was. Any other value changes nothing.
        if(LiteEdu.tableCache.readString("share")!=null &&LiteEdu.tableCache.readString("share").equals("0")){
            bbt_qbfx_layout.setBackgroundColor(getResources().getColor(R.color.white));
        }else if(LiteEdu.tableCache.readString("share")!=null &&LiteEdu.tableCache.readString("share").equals("1")){
            bbt_qbfx_layout.setBackgroundColor(getResources().getColor(R.color.gray));
        }else if(LiteEdu.tableCache.readString("share")==null) {
            LiteEdu.tableCache.saveString("share","0");
        }
        // "lockall" works the same way. "0" shows the lock-all label and "1" shows the unlock-all
        // label, and a missing value is seeded as "0".
        if(LiteEdu.tableCache.readString("lockall")!=null &&LiteEdu.tableCache.readString("lockall").equals("0")){
            bbt_qbsp_layout.setBackgroundColor(getResources().getColor(R.color.white));
            allclocktextview.setText("全部锁屏");
        }else if(LiteEdu.tableCache.readString("lockall")!=null &&LiteEdu.tableCache.readString("lockall").equals("1")){
            bbt_qbsp_layout.setBackgroundColor(getResources().getColor(R.color.gray));
            allclocktextview.setText("全部解锁");
        }else if(LiteEdu.tableCache.readString("lockall")==null) {
            LiteEdu.tableCache.saveString("lockall","0");
            allclocktextview.setText("全部锁屏");
        }

        bbt_morepopwindow.setBackgroundDrawable(new BitmapDrawable());
        if(iswork){
            bbt_zyfx_layout.setVisibility(View.VISIBLE);
        }else{
            bbt_zyfx_layout.setVisibility(View.GONE);
        }
        // Listeners are set again on every show and replace the previous ones.
        bbt_zyfx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 0 and 1. Turning it on opens the work preview window, and
                // turning it off sends 100070.
                if ((Integer) bbt_zyfx_layout.getTag() == 0) {
                    bbt_zyfx_layout.setTag(1);
                    bbt_zyfx_layout.setBackgroundColor(getResources().getColor(R.color.gray));
                    superFragemnt.showprevieworkWindow(getActivity(), superFragemnt.titleLayout);
                } else if ((Integer) bbt_zyfx_layout.getTag() == 1) {
                    bbt_zyfx_layout.setTag(0);
                    bbt_zyfx_layout.setBackgroundColor(getResources().getColor(R.color.white));
                    onSendCMDListener.onSendCMD(100070, null);
                }

                bbt_morepopwindow.dismiss();
            }
        });
        bbt_qbfx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If "share" holds neither "0" nor "1", a click only dismisses the popup.
                if(LiteEdu.tableCache.readString("share")!=null &&LiteEdu.tableCache.readString("share").equals("0")){
                    LiteEdu.tableCache.saveString("share","1");
                    bbt_qbfx_layout.setBackgroundColor(getResources().getColor(R.color.gray));
                    shareall(true);
                }else if(LiteEdu.tableCache.readString("share")!=null &&LiteEdu.tableCache.readString("share").equals("1")){
                    LiteEdu.tableCache.saveString("share","0");
                    bbt_qbfx_layout.setBackgroundColor(getResources().getColor(R.color.white));
                    shareall(false);
                }
                bbt_morepopwindow.dismiss();
            }
        });
        bbt_qbby_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Student stu =new Student();
                stu.setStudentName(getString(R.string.all_students));
                showPraisePopupWindow(true, stu, 100013);
            }
        });
        bbt_qbsp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A DbException leaves dbStudents null. In that case the flag below still flips,
                // but no student is updated and no command is sent.
                DbUtils db = DbUtilCompat.getDbUtils();
                List<Student> dbStudents =null;
                try {
                    dbStudents = db.findAll(Selector.from(Student.class));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if(LiteEdu.tableCache.readString("lockall")!=null &&LiteEdu.tableCache.readString("lockall").equals("0")){
                    LiteEdu.tableCache.saveString("lockall","1");
                   if(dbStudents!=null){
                       for(Student student:dbStudents){
                           try {
                               // A failure for one student is logged and the loop moves on to the
                               // next.
                               updataClockState(student.getStudentId(), true);
                           } catch (DbException e) {
                               e.printStackTrace();
                           }
                       }
                       bbt_qbsp_layout.setBackgroundColor(getResources().getColor(R.color.gray));
                       onSendCMDListener.onSendCMD(100080, null);
                   }
                }else if(LiteEdu.tableCache.readString("lockall")!=null &&LiteEdu.tableCache.readString("lockall").equals("1")){
                    LiteEdu.tableCache.saveString("lockall","0");
                    bbt_qbsp_layout.setBackgroundColor(getResources().getColor(R.color.white));

                    if(dbStudents!=null){
                        for(Student student:dbStudents){
                            try {
                                updataClockState(student.getStudentId(), false);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        onSendCMDListener.onSendCMD(100081, null);
                    }

                }
               bbt_morepopwindow.dismiss();
            }
        });
        bbt_morepopwindow.setAnimationStyle(R.style.popup_animation);
        bbt_morepopwindow.setOutsideTouchable(true);
        bbt_morepopwindow.setBackgroundDrawable(new BitmapDrawable());
        bbt_morepopwindow.setFocusable(true);
        // With a null anchor the popup is set up but not shown.
        if (view != null) {
            bbt_morepopwindow.showAsDropDown(view);
        }
        bbt_morepopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }

    /**
     * Before the record is issued again, the whole class is unlocked when "lockall" is missing or
     * "1". That means every stored student is set unlocked and 100081 is sent. After that come
     * 100074, a toast and a reset of local and stored student state.
     */
    public void aginissued( RealRecordBean  realRecordBean) {
        this.realRecordBean =realRecordBean;
        if (LiteEdu.tableCache.readString("lockall") == null || LiteEdu.tableCache.readString("lockall").equals("1")) {
            List<Student> dbStudents = null;
            DbUtils db = DbUtilCompat.getDbUtils();
            try {
                dbStudents = db.findAll(Selector.from(Student.class));
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (dbStudents != null) {
                for (Student student : dbStudents) {
                    try {
                        superFragemnt.updataClockState(student.getStudentId(), false);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                }
                onSendCMDListener.onSendCMD(100081, null);
            }
            // Reset to "0" even when the student list could not be read.
            LiteEdu.tableCache.saveString("lockall", "0");
        }
        onSendCMDListener.onSendCMD(100074, null);
        ToastUtils.showToast(getActivity(),getString(R.string.reaction));
        clearAllState();
        try {
            // A failure while clearing stored student data is only logged, and the method still
            // returns normally.
            clearStudentSdate();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    class PointBean {
        public int index;
        public int x;
        public int y;
    }

}
