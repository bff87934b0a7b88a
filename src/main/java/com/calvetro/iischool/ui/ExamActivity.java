/*
 * Shows an exam paper for answering and lets the user add or remove the current question from a
 * collection list. onCreate gets the exam JSON from an intent extra, then the static DATA_MAP,
 * then the table cache. It passes the paper and answer JSON to ExamView, then posts message 0 so
 * the answer card screen opens at once. Results from the answer card return the chosen question
 * and counts, and the question list is read from the static answerDataMap. Collection clicks run
 * HTTP calls on new threads and post replies back to the handler as 501 or 502, while a delayed
 * TIME_OUT message clears a stuck loading dialog.
 */
package com.calvetro.iischool.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.winterwork.bean.ColectionListEntry;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.IntentCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.iischool.winter.WinterWorkHttpEntry;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.exam.BaseExam;
import com.calvetro.traceclass.exam.BaseExamBean;
import com.calvetro.traceclass_lib_exam.ExamView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 试卷页
 */
public class ExamActivity extends ToolsBaseActivity implements BaseExam.OnStartActivityListener, View.OnClickListener, BaseExam.OnExamPageChangeListener {

    /**
     * Key in answerDataMap for the question list that onActivityResult copies into examview after
     * the answer card returns 200, so that entry must be set through setMapData before such a
     * result arrives.
     */
    public final static String DATAKEY = "DATAKEY";

    /**
     * Intent extra that carries the exam JSON; INTENT_STRING_VALUE is the only DATA_MAP key
     * onCreate reads when that extra is absent.
     */
    public final static String INTENT_STRING_DATA = "examJsonData";
    public final static String INTENT_STRING_VALUE = "examJsonData_VALUE";
    /**
     * Writes into the static DATA_MAP, so an entry outlives any one activity instance and a later
     * onCreate can pick it up until it is replaced.
     */
    public static void putData(String key, String _data) {
        DATA_MAP.put(key, _data);
    }
    /**
     * Stores a question list in the static answerDataMap; the same key replaces the earlier list.
     */
    public static void setMapData(String key, ArrayList<BaseExamBean> data) {
        answerDataMap.put(key, data);
    }
    private static Map<String, String> DATA_MAP = new HashMap<String, String>();


    private boolean isTablet = false;
    private String title;
    /**
     * True when the current question has an entry in colectionList. It decides whether a click on
     * collection_tv cancels or adds, and page changes, the auto-card result and replies 501 and
     * 502 all update it.
     */
    private boolean isCoolectionWork = false;
    /**
     * Collection entry id of the current question, sent with the cancel request. It is set when a
     * matching entry is found or when an add succeeds, and it keeps its old value when no entry
     * matches.
     */
    private  String sid;
    private String stuSid;
    private String workid;
    private boolean isEditExam;
    private boolean hasmarked;

    
    /**
     * Static, so all instances share it. Each onCreate replaces it with the "colectionLists"
     * extra, which may be null. A successful add appends to it and a successful cancel removes
     * from it.
     */
    private static List<ColectionListEntry> colectionList;
    private String SubjectId;
    private RelativeLayout layoutback;
    private RelativeLayout layoutPlus;

    /**
     * Serves as the Message.what code of the timeout message, not as a delay. The delay used with
     * it is 50000 ms.
     */
    private final int TIME_OUT = 1000;

    /**
     * JSON text of "paperbean". The collect click parses it again to find the current question.
     */
    String paperData;
    /**
     * Stays null when the exam JSON has no non-null "answerBean", and then iscommt is false.
     */
    String answerData;
    private ExamView examview;
    private TextView collection_tv;
    private boolean isWinterWork = false;
    private Boolean iscommt;
    /**
     * -1 means the JSON or the answer card gave no value. collection_tv is shown only for winter
     * work with a count above 0.
     */
    private int answercount = -1;
    private int savecount = -1;
    /**
     * Read from paperbean's "pauuid". The answer card's "uuid" extra is filled from workid.
     */
    private String uuid;
    private String depid;

    private static Map<String, ArrayList<BaseExamBean>> answerDataMap = new HashMap<String, ArrayList<BaseExamBean>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_examview);

        // The statistics call runs as a task posted through Lite.tasks, and it catches and prints
        // its own exceptions.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("随课堂页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tablets are held in landscape for this screen.
        isTablet = CommonTool.isTablet(this);
        if (isTablet) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutPlus = (RelativeLayout) findViewById(R.id.layoutPlus);

        title = getIntent().getStringExtra("title");
        TextView titleText = (TextView) findViewById(R.id.title);
        if(title!=null){
            titleText.setText(title);
        }

        // Fallback order: the intent extra, then DATA_MAP under INTENT_STRING_VALUE, then the
        // cached "examJson" string. For example, with no extra but a DATA_MAP entry, the cache is
        // never read.
        String examJsonData = getIntent().getStringExtra(INTENT_STRING_DATA);
        try {
            if(examJsonData == null && DATA_MAP.containsKey(INTENT_STRING_VALUE)){
                examJsonData = DATA_MAP.get(INTENT_STRING_VALUE);
            }

            if (examJsonData == null) {
                examJsonData = Lite.tableCache.readString("examJson");
            }

            // getString, getJSONObject and getInt throw JSONException on a missing key, and the
            // catch below ends parsing at the first one. Fields read before that point keep their
            // values. For example, JSON without "savecount" leaves savecount at -1 but keeps
            // depid, paperData and answercount.
            JSONObject examJSON = new JSONObject(examJsonData);
            // getString throws instead of returning null, so depid is set whenever the key exists.
            if(examJSON.getString("depid") !=null){
                depid = examJSON.getString("depid");
            }

            JSONObject paperBeanJSON = examJSON.getJSONObject("paperbean");
            if (paperBeanJSON != null) {
                paperData = paperBeanJSON.toString();
                uuid = paperBeanJSON.getString("pauuid");
            }
            // Both a missing key and an explicit JSON null count as no answer. The result is also
            // saved to the table cache under "iscommt".
            if(examJSON.has("answerBean") && examJSON.isNull("answerBean")==false){
                answerData = examJSON.get("answerBean").toString();
                iscommt = true;
            }else{
                iscommt = false;
            }
            Lite.tableCache.saveObject("iscommt",iscommt);

            if(StringCompat.notEmpty(examJSON.getInt("answercount"))){
                answercount = examJSON.getInt("answercount");
            }

            if(StringCompat.notEmpty(examJSON.getInt("savecount"))){
                savecount = examJSON.getInt("savecount");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        SubjectId = getIntent().getStringExtra("subjectid");
        isWinterWork = getIntent().getBooleanExtra("isWinterWork", false);
        // Replaces the shared static list on each launch, so entries added by an earlier instance
        // are dropped unless the intent carries them again.
        colectionList = getIntent().getParcelableArrayListExtra("colectionLists");
        stuSid =  getIntent().getStringExtra("stuSid");
        workid = getIntent().getStringExtra("workid");
        isEditExam = getIntent().getBooleanExtra("isEditExam", false);
        hasmarked = getIntent().getBooleanExtra("hasmarked", false);

        // 问答题按身份显示打分按钮：ExamSubjective 读缓存的 occupation
        Lite.tableCache.saveObject("occupation", ((LoginResult) Lite.tableCache.readObject("_user_login")).getOccupation());
        // Must run after the JSON parsing, because it uses paperData and answerData. This activity
        // then receives ExamView's page changes and its requests to open pictures or the answer
        // card.
        examview = (ExamView) findViewById(R.id.examview);
        examview.initExam(paperData,answerData, isEditExam, false);
        examview.setOnStartActivityListener(this);
        examview.setOnExamPageChangeListener(this);

        // 收藏
        collection_tv = (TextView) findViewById(R.id.collection_tv);
        collection_tv.setOnClickListener(this);
        // The collection button is shown only while editing winter work that already has answers.
        // In every other case it is hidden.
        if(isEditExam){
            if(isWinterWork && answercount > 0){
                collection_tv.setVisibility(View.VISIBLE);
            }else{
                collection_tv.setVisibility(View.GONE);
            }
        }else{
            collection_tv.setVisibility(View.GONE);
        }

        // The on-screen back button and the back key both go through dialog(), so leaving always
        // needs a confirmation.
        layoutback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog();
            }
        });

        // Audio is stopped before the answer card covers the exam.
        layoutPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                examview.stopAudio();
                onStartExamAnswerCard();
            }
        });

        // Opens the answer card through handler case 0 right after setup, using
        // REQUEST_OPENANSWERCARD_AUTO. The user therefore starts on the card and not on the first
        // question.
        handler.sendEmptyMessage(0);
    }

    /**
     * Back shows the exit dialog instead of finishing at once. Other keys fall through to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dialog();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Only the positive button finishes the activity; the negative button just closes the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("答案未提交，是否退出");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ExamActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * These two codes tell a card opened from the plus button (20) from the card opened at start
     * (21). For both, result 200 means jump to a question and 201 means close.
     */
    private static final int REQUEST_OPENANSWERCARD = 20;
    private static final int REQUEST_OPENANSWERCARD_AUTO = 21;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 2, 1000 and 4 belong to ExamView's own flows and are handed back to it. Code 4
        // comes from onStartPicEdit.
        switch (requestCode) {
            case 2:
            case 1000:
                examview.onActivityResult(requestCode, resultCode, data);
                break;
            case 4:
                examview.onActivityResult(requestCode, resultCode, data);
                break;
            // For the manually opened card, any result code other than 200 or 201 leaves the exam
            // open as it was.
            case REQUEST_OPENANSWERCARD:
                switch (resultCode) {
                    case 200:
                        // paqaindex is 1-based and setIndex takes a 0-based position, so paqaindex
                        // 3 shows the item at index 2.
                        BaseExamBean examBean = (BaseExamBean) data.getSerializableExtra("examBean");
                        // If the card sends no count, the current value is kept as the default.
                        answercount = data.getIntExtra("answercount",answercount);
                        savecount = data.getIntExtra("savecount",savecount);

                        if(answercount>0 && isWinterWork){
                            collection_tv.setVisibility(View.VISIBLE);
                        }else{
                            collection_tv.setVisibility(View.GONE);
                        }
                        ArrayList<BaseExamBean> examViewList = new ArrayList<BaseExamBean>();
                        // Copied into a new list, so examview gets its own list and not the one
                        // stored in the static map.
                        examViewList.addAll(answerDataMap.get(DATAKEY));
                        examview.setExamList(examViewList);
                        examview.setIndex(examBean.getPaqaindex() - 1);
                        break;
                    case 201:
                        finish();
                        break;
                }
                break;
            // Unlike the manual card, every result here other than 200 finishes the exam,
            // including a plain back press with RESULT_CANCELED (0). Closing the card that opened
            // at start therefore closes this screen too.
            case REQUEST_OPENANSWERCARD_AUTO:
                switch (resultCode) {
                    case 200:
                        BaseExamBean examBean = (BaseExamBean) data.getSerializableExtra("examBean");
                        answercount = data.getIntExtra("answercount",answercount);
                        savecount = data.getIntExtra("savecount",savecount);

                        if(answercount>0 && isWinterWork){
                            collection_tv.setVisibility(View.VISIBLE);
                        }else{
                            collection_tv.setVisibility(View.GONE);
                        }
                        ArrayList<BaseExamBean> examViewList = new ArrayList<BaseExamBean>();
                        examViewList.addAll(answerDataMap.get(DATAKEY));
                        examview.setExamList(examViewList);
                        examview.setIndex(examBean.getPaqaindex() - 1);

                        // The collected state is worked out again for the question the card chose.
                        // For example, getIndex "5" matches an entry whose questionid is 5, and if
                        // several entries match, the last one sets sid. With a null or empty list,
                        // the flag is false and the icon is not touched.
                        isCoolectionWork = false;
                        if(colectionList !=null && colectionList.size()>0){
                            if(examview.getIndex() !=null ){
                                int index = Integer.parseInt(examview.getIndex());
                                for(ColectionListEntry  temp:colectionList){
                                    if(temp.getQuestionid() == index){
                                        sid=temp.getSid();
                                        isCoolectionWork = true;
                                    }
                                }
                            }
                            if(isCoolectionWork){
                                collection_tv.setBackgroundResource(R.drawable.icon_collectionyes);
                            }else{
                                collection_tv.setBackgroundResource(R.drawable.icon_collectionno);
                            }
                        }
                        break;
                    case 201:
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public void onStartPicEdit(ArrayList<String> imgList) {
        Intent picEditIntent = new Intent(this, PicEditActivity.class);
        picEditIntent.putStringArrayListExtra("imglist", imgList);
        // Request code 4, whose result goes back to examview in onActivityResult.
        startActivityForResult(picEditIntent, 4);
    }

    //进入图片预览
    @Override
    public void onStartPicGrally(ArrayList<String> imgList,int selectindex) {

        // Works on a copy of the list, and the preview is started without waiting for a result.
        final List<String> _imageURIS = new ArrayList<String>(imgList);
        final int _showIndex = selectindex;
        Intent _intent = IntentCompat.buildImagePreview(this, true, _showIndex, _imageURIS);
        startActivity(_intent);
    }

    @Override
    public void onStartExamAnswerCard() {
        Intent intent = new Intent(this, ExamAnswerCardActivity.class);
        ExamAnswerCardActivity.setMapData("MAPKEY", examview.getAnswerData());
        intent.putExtra("isEditExam",isEditExam);
        intent.putExtra("hasmarked", hasmarked);
        intent.putExtra("uuid",workid);
        if(title!=null){
            intent.putExtra("title",title);
        }
        intent.putExtra("workid",workid);
        intent.putExtra("stuSid", stuSid);
        intent.putExtra("depid", depid);
        intent.putExtra("isWinterWork",isWinterWork);
        intent.putExtra("answercount",answercount);
        intent.putExtra("savecount",savecount);
        String pascore = examview.getPascore();
        if(pascore!=null && pascore.length()>0){
            // pascore must be an integer string here, or parseInt throws NumberFormatException. An
            // empty or null pascore sends no "qascore".
            intent.putExtra("qascore",Integer.parseInt(pascore));
        }

        // The result 201 for REQUEST_OPENANSWERCARD closes this screen.
        startActivityForResult(intent, REQUEST_OPENANSWERCARD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_tv:
                // Cancel path. The loading dialog and a 50 s TIME_OUT message start first. If sid
                // is empty, no request runs, and only the timeout closes the dialog, showing the
                // network error toast.
                if (isCoolectionWork) {
                    //正在取消收藏
                    handler.sendEmptyMessageDelayed(TIME_OUT, 50000);
                    DialogUtils.getInstance().lloading(ExamActivity.this, getString(R.string.cancelcollectionworcanle));
                    if (StringCompat.notEmpty(sid)) {
                        // The HTTP call runs on a new thread. Its reply is posted to handler as
                        // 502, so the views change only on the handler's thread.
                        new Thread() {
                            public void run() {
                                String resultjson = WinterWorkHttpEntry.getInstance().cancelCollectionWork(sid);
                                Message msg = new Message();
                                msg.what = 502;
                                msg.obj = resultjson;
                                handler.sendMessage(msg);
                            }
                        }.start();
                    }

                } else {
                    //正在收藏
                    handler.sendEmptyMessageDelayed(TIME_OUT, 50000);
                    DialogUtils.getInstance().lloading(ExamActivity.this, getString(R.string.collectionworking));

                    try {
                        // Walks palevel, then each pacont, then each paqacont, to find the
                        // question object to send.
                        JSONArray arraypalevel = new JSONObject(paperData).getJSONArray("palevel");
                        for (int i = 0; i < arraypalevel.length(); i++) {
                            JSONArray pacontArray = arraypalevel.getJSONObject(i).getJSONArray("pacont");
                            if (pacontArray != null) {
                                for (int j = 0; j < pacontArray.length(); j++) {
                                JSONObject pacontObj = pacontArray.getJSONObject(j);
                                if (pacontObj != null) {
                                    JSONArray _paqacontArray = pacontObj.getJSONArray("paqacont");
                                    // getIndex returns the current page's main-item number as text,
                                    // and the paqacont item with that paqamainnum is sent. When no
                                    // item has it, no request starts and only TIME_OUT closes the
                                    // dialog.
                                    for (int k = 0; k < _paqacontArray.length(); k++) {
                                    final JSONObject _selectJSON = _paqacontArray.getJSONObject(k);
                                    final String paqamainnum = String.valueOf(_selectJSON.getInt("paqamainnum"));
                                    if (!paqamainnum.equals(examview.getIndex())) {
                                        continue;
                                    }
                                    new Thread() {
                                        public void run() {
                                            String json = WinterWorkHttpEntry.getInstance().collectionWork(ExamActivity.this
                                                    , stuSid, workid, _selectJSON.toString(), SubjectId, paqamainnum);
                                            Message msg = new Message();
                                            msg.what = 501;
                                            msg.obj = json;
                                            handler.sendMessage(msg);
                                        }
                                    }.start();
                                    // Returns after the first match, so at most one add request
                                    // starts for each click.
                                    return;
                                    }
                                }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Created as an activity field with the no-argument Handler constructor, so it uses the looper
     * of the thread that built the activity. Codes: 0 opens the card at start, 501 handles an add
     * reply, 502 handles a cancel reply, and TIME_OUT handles no reply.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(ExamActivity.this, ExamAnswerCardActivity.class);
                    ExamAnswerCardActivity.setMapData("MAPKEY", examview.getAnswerData());
                    intent.putExtra("isEditExam",isEditExam);
                    intent.putExtra("hasmarked",hasmarked);

                    intent.putExtra("workid",workid);
                    intent.putExtra("stuSid",stuSid);
                    intent.putExtra("uuid",workid);
                    intent.putExtra("depid",depid);
                    intent.putExtra("isWinterWork",isWinterWork);
                    intent.putExtra("answercount",answercount);
                    intent.putExtra("savecount",savecount);
                    String pascore = examview.getPascore();
                    if(pascore!=null && pascore.length()>0){
                        intent.putExtra("qascore",Integer.parseInt(pascore));
                    }

                    startActivityForResult(intent, REQUEST_OPENANSWERCARD_AUTO);
                    break;
                case 501:
                    String msgresult = msg.obj.toString();
                    if (msgresult != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(msgresult);
                            // "data" is read before the code is checked, so a reply without it
                            // throws and is only printed, and the dialog then waits for the
                            // timeout. A code other than 1 or 0 also leaves the dialog to the
                            // timeout.
                            int code = jsonObject.getInt("code");
                            String datasid = jsonObject.getString("data");
                            switch (code) {
                                case 1://收藏成功
                                    // The new entry pairs the returned id with the current
                                    // main-item number from getIndex, so later page changes and
                                    // the auto-card result find it. The list is created if the
                                    // launch supplied none.
                                    ColectionListEntry entry = new ColectionListEntry();
                                    entry.setSid(datasid);
                                    sid=datasid;
                                    entry.setQuestionid(Integer.parseInt(examview.getIndex()));
                                    if(colectionList !=null) {
                                        colectionList.add(entry);
                                    }else{
                                        colectionList = new ArrayList<ColectionListEntry>();
                                        colectionList.add(entry);
                                    }
                                    isCoolectionWork = true;
                                    collection_tv.setBackgroundResource(R.drawable.icon_collectionyes);
                                    // Removing the pending timeout keeps a later network-error
                                    // toast from showing after a reply has already been handled.
                                    removeMessages(TIME_OUT);
                                    DialogUtils.getInstance().dismsiDialog();
                                    ToastUtils.showToast(ExamActivity.this, getString(R.string.collectionworkyes));
                                    break;
                                case 0://收藏失败
                                    collection_tv.setBackgroundResource(R.drawable.icon_collectionno);
                                    removeMessages(TIME_OUT);
                                    DialogUtils.getInstance().dismsiDialog();
                                    ToastUtils.showToast(ExamActivity.this, getString(R.string.collectionworkno));
                                    isCoolectionWork = false;
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 502:
                    String result = msg.obj.toString();
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            switch (code) {
                                case 1://取消收藏成功
                                    if (colectionList != null && colectionList.size() > 0) {
                                        // Finds the last entry whose sid matches and removes only
                                        // that one. If none matches, the list is left as it is,
                                        // but the state still switches to not collected.
                                        int _deEntryIndex = -1;
                                        for (int i = 0; i < colectionList.size(); i++) {
                                            if (sid.equals(colectionList.get(i).getSid())) {
                                                _deEntryIndex = i;

                                            }
                                        }

                                        if (_deEntryIndex >= 0) {
                                            colectionList.remove(_deEntryIndex);
                                        }
                                    }
                                    isCoolectionWork = false;
                                    removeMessages(TIME_OUT);
                                    DialogUtils.getInstance().dismsiDialog();
                                    ToastUtils.showToast(ExamActivity.this, getString(R.string.cancelcollectionworcanleyes));
                                    collection_tv.setBackgroundResource(R.drawable.icon_collectionno);
                                    break;
                                case 0://取消收藏失败
                                    removeMessages(TIME_OUT);
                                    DialogUtils.getInstance().dismsiDialog();
                                    ToastUtils.showToast(ExamActivity.this, getString(R.string.cancelcollectionworkno));
                                    // When the cancel fails, the icon goes back to collected and
                                    // isCoolectionWork stays true.
                                    collection_tv.setBackgroundResource(R.drawable.icon_collectionyes);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Only closes the dialog and shows the error. A reply that comes in later is still
                // handled by case 501 or 502.
                case TIME_OUT:
                    removeMessages(TIME_OUT);
                    if (DialogUtils.getInstance() != null) {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(ExamActivity.this, getString(R.string.network_error));
                    }
                    break;
            }
        }
    };

    @Override
    public void onExamPageChange(BaseExamBean examBean) {
        if (colectionList != null) {
            isCoolectionWork = false;
            for (ColectionListEntry  temp:colectionList) {
                String num = examBean.getPaqamainnum();
                if (num != null && num.equals(String.valueOf(temp.getQuestionid()))) {
                    sid=temp.getSid();
                    isCoolectionWork = true;
                }
            }
            if (isCoolectionWork) {
                collection_tv.setBackgroundResource(R.drawable.icon_collectionyes);
            } else {
                collection_tv.setBackgroundResource(R.drawable.icon_collectionno);
            }
        }
    }


}
