/*
 * Lets the user pick a subject, browse a multi-level tree of departments, grades, classes and
 * people, and choose people, then returns the choice to the caller. onCreate either rebuilds the
 * tree from CacheSelectData or calls postNetWork. postNetWork uses ContactsNetwork_Work or a
 * background runnable, and parseResult or makeNewData turns the response into DepartmentBean rows
 * drawn by MultiLevelMenu. The level listeners build child rows lazily when a row is first
 * expanded. MultiLevelMenu reports picks back through the UpHumanInformation callbacks, which
 * update selectcontacList and the avatar strip. The OK button writes the tree and the picks back
 * to the cache. departmentBeanArrayList, selectcontacList, checkBoxArrayList, select_subjectId and
 * isInit are shared across all of these paths and across threads.
 */
package com.calvetro.iischool.ui.officesms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.contact.TecherClassInfoEnty;
import com.welridex.model.contact.TecherSubjectEnty;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.view.widget.LibGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.notice.enty.StudentEnty;
import com.calvetro.app.selectperson.CacheSelectData;
import com.calvetro.app.selectperson.bean.DepartmentBean;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.app.selectperson.bean.MultiLevelMenuHodleView;
import com.calvetro.app.selectperson.view.CircularImage;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.network.ContactsNetwork_Work;
import com.calvetro.iischool.ui.officesms.model.Bean;
import com.calvetro.iischool.ui.officesms.model.Classbean;
import com.calvetro.iischool.ui.officesms.model.Data;
import com.calvetro.iischool.ui.officesms.model.JsonsRootBean;
import com.calvetro.iischool.ui.officesms.model.Stubean;
import com.calvetro.iischool.ui.officesms.model.Yearbean;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.im.widgets.MarqueeTextView;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.lib_tools.LibViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectContactsActivity_Work extends ToolsBaseActivity implements MultiLevelMenu.UpHumanInformation, View.OnClickListener {

    /**
     * Builds the checkbox rows inside the given layouts and calls this activity back through
     * UpHumanInformation when a person is checked or unchecked.
     */
    MultiLevelMenu multiLevelMenu;
    ContactsNetwork_Work contactsNetwork;
    LinearLayout multilevemenu_lout;
    PlatfromItem platfromItem;
    String TAG = "SelectContactsActivity";
    ImageLoader loader;
    String downPath;
    DisplayImageOptions opt;
    LoginResult loginResult;
    Context context;
    TextView text_ok;
    LibGridView work_gridview_subject;
    /**
     * People currently picked, shown as avatars in gridView through GridAdapter. It is restored
     * from the cache key "selsectuser" and written back there on OK.
     */
    ArrayList<com.calvetro.app.selectperson.bean.DepartmentBean3> selectcontacList = new ArrayList<>();
    RelativeLayout layoutback;
    LayoutInflater layoutInflater;
    SelectContactsAdapte selectContactsAdapte;
    private GridView gridView;
    private TextView titleTV;
    private TextView textViewnum;
    /**
     * Comes from the "flag" extra. It sets the default noticeType, and when isNew is false it also
     * selects the endpoint, the request body and the response format.
     */
    private Boolean isSchoolInFrom = false;
    /**
     * Only the values 1, 2 and 3 are handled in buildRequest, loadNetFriendCirleData and
     * parseResult. The value 3 also sends postNetWork to contactsNetwork instead of mDataRunnable.
     */
    private int noticeType;
    private int nubs;
    Boolean isNew = false;
    boolean isNewGroupContact = false;
    /**
     * When false, the avatar strip is hidden and tapping an avatar does nothing. The value is also
     * handed to addView5 for member rows.
     */
    boolean isRenSelect = false;
    /**
     * Collects every checkbox returned by addViewOne, so that a subject switch can uncheck them
     * all before the rows are rebuilt.
     */
    ArrayList<CheckBox> checkBoxArrayList = new ArrayList<>();
    /**
     * Subject list behind SubjectAdapter, holding one entry per subjectid after the duplicate
     * removal below.
     */
    List<com.calvetro.app.selectperson.bean.DepartmentBean> _array = new ArrayList<>();
    SubjectAdapter subjectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_contacts_work);
        contactsNetwork = new ContactsNetwork_Work();
        platfromItem = PlatfromCompat.data();

        // 加载时统计
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("选择联系人界面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        isNewGroupContact = getIntent().getBooleanExtra("isNewGroupContact", false);
        //是否是从校务通那边进来的
        isSchoolInFrom = getIntent().getBooleanExtra("flag", false);
        // The default comes from "flag", and an explicit "noticeType" extra overrides it. With
        // flag true and no extra the value is 1; with flag false and a noticeType of 3 the value
        // is 3.
        if (isSchoolInFrom) {
            noticeType = 1;
        } else {
            noticeType = 2;
        }
        noticeType = getIntent().getIntExtra("noticeType", noticeType);
        // For these four prefixes only noticeType 2 turns person selection off. Every other
        // combination keeps it on.
        if (platfromItem.getIiprefix().equals("836") || platfromItem.getIiprefix().equals("9836") || platfromItem.getIiprefix().equals("25") || platfromItem.getIiprefix().equals("925")) {
            if (noticeType == 2) {
                isRenSelect = false;
            } else {
                isRenSelect = true;
            }
        } else {
            isRenSelect = true;
        }

        isNew = getIntent().getBooleanExtra("isNew", false);
        // All of this state has to be ready before initVew and the cache restore below use it.
        // context is kept so background runnables can show toasts.
        layoutInflater = LayoutInflater.from(this);
        loader = ImageLoader.getInstance();
        downPath = platfromItem.getRes_download();
        opt = getOpt();
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        context = this;
        // Must run before the restore block, because notifyDataSetChangedGridView writes to
        // textViewnum and gridView, which are looked up here.
        initVew();
        // This activity is passed as the UpHumanInformation listener, so pick events arrive in
        // addHumanInformation and the methods after it.
        multiLevelMenu = new MultiLevelMenu(this, this);


        // Restores the previous picks: the grid count and avatars are refreshed, and the list is
        // handed to multiLevelMenu.setSelectUser so the menu knows who is already chosen.
        if (CacheSelectData.getMap3("selsectuser") != null && CacheSelectData.getMap3("selsectuser").size() > 0) {
            List<com.calvetro.app.selectperson.bean.DepartmentBean3> _array3 = CacheSelectData.getMap3("selsectuser");
            selectcontacList.addAll(_array3);
            notifyDataSetChangedGridView();
            multiLevelMenu.setSelectUser(selectcontacList);


        }

        // A cached tree skips the network entirely. isInit is false here, so the restored rows are
        // built with that flag.
        if (CacheSelectData.getMap("selsectkey") != null && CacheSelectData.getMap("selsectkey").size() > 0) {
            List<com.calvetro.app.selectperson.bean.DepartmentBean> array = CacheSelectData.getMap("selsectkey");
            isInit = false;
            for (int i = 0; i < array.size(); i++) {
                // Each cached bean is cloned into departmentBeanArrayList, while addViewOne below
                // receives the original cached list and index i.
                com.calvetro.app.selectperson.bean.DepartmentBean departmentBean = (com.calvetro.app.selectperson.bean.DepartmentBean) array.get(i).clone();
                departmentBeanArrayList.add(departmentBean);
                if (departmentBean.isSelect()) {
                    // select_subjectId follows the most recent selected bean met so far. A bean is
                    // drawn only if its subjectid equals that value at its point in the loop, and
                    // the value starts at -1.
                    select_subjectId = departmentBean.getSubjectid();
                }
                if (select_subjectId == departmentBean.getSubjectid()) {
                    // Marks the holder kept on the bean's button tag as clickable before the row
                    // is redrawn.
                    if (departmentBean.isSelect() && departmentBean.getBtn() != null && departmentBean.getBtn().getTag() != null) {
                        MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) departmentBean.getBtn().getTag();
                        multiLevelMenuHodleView.isClickAble = true;
                    }
                    checkBoxArrayList.add(multiLevelMenu.addViewOne(multilevemenu_lout, null, i, departmentBean, array, true, 1, false, oneOnClickListener, isInit));
                }

            }
            // Reduces _array to the first bean of each subjectid. For subjectids [7,9,7,9], the
            // pass at i=0 removes index 2, giving [7,9,9], and the pass at i=1 removes index 2,
            // giving [7,9].
            _array.clear();
            _array.addAll(array);
            for (int i = 0; i < _array.size(); i++) {
                // Walking j downward means a removal never shifts an index that the inner loop has
                // still to visit.
                for (int j = _array.size() - 1; j > i; j--) {
                    if (_array.get(i).getSubjectid() == _array.get(j).getSubjectid()) {
                        _array.remove(j);
                    }
                }

            }
            // Wraps the full cached list in a MultiLevelMenuBean so a later subject tap can
            // rebuild rows through makeNewData(workmultiLevelMenuBean).
            MultiLevelMenuBean multiLevelMenuBean = new MultiLevelMenuBean();
            DepartmentMainBean departmentMainBean = new DepartmentMainBean();
            departmentMainBean.setDepartmentlist(array);
            multiLevelMenuBean.setData(departmentMainBean);
            workmultiLevelMenuBean = multiLevelMenuBean;

            // The adapter already holds _array as its backing list, so a notify is all it needs to
            // show the new subjects.
            if (subjectAdapter != null) {
                subjectAdapter.notifyDataSetChanged();
            }
        } else {
            postNetWork();
        }
    }


    void initVew() {
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        text_ok = (TextView) findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);
        multilevemenu_lout = (LinearLayout) findViewById(R.id.multilevemenu_lout);
        selectContactsAdapte = new SelectContactsAdapte(this, selectcontacList);
        gridView = (GridView) findViewById(R.id.horizontal_gridview);
        textViewnum = (TextView) findViewById(R.id.text_num);

        // The title is replaced only when the extra passes StringCompat.isNotNull; otherwise the
        // layout's own text stays.
        String title = getIntent().getStringExtra("title");
        titleTV = (TextView) findViewById(R.id.title);
        if (StringCompat.isNotNull(title)) {
            titleTV.setText(title);
        }
        if (isRenSelect) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }

        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();

        work_gridview_subject = (LibGridView) findViewById(R.id.work_gridview_subject);
        // Splits the screen width into three equal subject columns. For example, a width of 1080
        // gives columns of 360.
        work_gridview_subject.setColumnWidth(screenWidth / 3);
        work_gridview_subject.setNumColumns(3);
        // The adapter shares the _array list itself, so later clear and addAll calls on _array
        // appear after notifyDataSetChanged.
        subjectAdapter = new SubjectAdapter(this, _array.size(), _array);
        work_gridview_subject.setAdapter(subjectAdapter);


    }

    /**
     * Shows each subject as a tappable label and highlights the selected one. Tapping a different
     * subject resets the checkboxes and picks, then rebuilds the tree rows for that subject only.
     */
    class SubjectAdapter extends ArrayAdapter<com.calvetro.app.selectperson.bean.DepartmentBean> {
        private LayoutInflater inflater;
        List<com.calvetro.app.selectperson.bean.DepartmentBean> _list;

        public SubjectAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<com.calvetro.app.selectperson.bean.DepartmentBean> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _list = objects;

        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final com.calvetro.app.selectperson.bean.DepartmentBean teachermebers = getItem(position);
            if (convertView == null) {
                // The view is inflated only when no recycled view is given; LibViewHolder.get then
                // returns the label from that view.
                convertView = inflater.inflate(R.layout.libpwk_newwork_gridview_item, null);
            }
            TextView textView = (TextView) LibViewHolder.get(convertView, R.id.select_class_tv);
            textView.setText(teachermebers.getSubjectname());

            // Drawing a selected subject also writes select_subjectId, so the value is kept in
            // step with whatever the grid shows.
            if (teachermebers.isSelect()) {
                select_subjectId = teachermebers.getSubjectid();
                textView.setBackgroundResource(R.drawable.libpwk_btn_point_blue);
                textView.setTextColor(textView.getResources().getColor(R.color.newwork_class));
            } else {
                textView.setBackgroundResource(R.drawable.libpwk_btn_grad);
                textView.setTextColor(textView.getResources().getColor(R.color.black));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the subject that is already selected changes nothing.
                    if (select_subjectId != teachermebers.getSubjectid()) {
                        // Every tracked checkbox is unchecked before the list is cleared, so no
                        // old row keeps a checked state after the rows are rebuilt.
                        if (checkBoxArrayList != null && checkBoxArrayList.size() > 0) {
                            for (CheckBox checkBox : checkBoxArrayList) {
                                checkBox.setChecked(false);
                            }
                            checkBoxArrayList.clear();
                        }
                        // Rows rebuilt after a user-driven subject switch get isInit true, unlike
                        // rows restored from the cache.
                        isInit = true;
                        select_subjectId = teachermebers.getSubjectid();
                        // Sets the select flag on the beans whose subjectid matches and clears it
                        // on all others, so getView highlights only the tapped subject.
                        for (com.calvetro.app.selectperson.bean.DepartmentBean seleterItem : _list) {
                            if (seleterItem.getSubjectid() == select_subjectId) {
                                seleterItem.setSelect(true);
                            } else {
                                seleterItem.setSelect(false);
                            }
                        }
                        // makeNewData removes the old rows and draws again only the beans of the
                        // new subjectid, taken from the last full tree kept in
                        // workmultiLevelMenuBean.
                        makeNewData(workmultiLevelMenuBean);
                        notifyDataSetChanged();

                        // People picked under the previous subject are dropped, and the strip and
                        // its count are refreshed to match.
                        if (selectcontacList != null) {
                            selectcontacList.clear();
                        }
                        notifyDataSetChangedGridView();

                        //清空选择的数据
                    }
                }
            });


            return convertView;
        }

    }

    void postNetWork() {
        // Posts a message after 15000 ms. The handler closes the loading dialog on any message,
        // and parseParentResult removes this message once the tree has been drawn.
        handler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        DialogUtils.getInstance().lloading(SelectContactsActivity_Work.this, getString(R.string.loadingdata));
        String iip = platfromItem.getIiprefix();
        //是否是发送作业
        boolean isSendWork = true;
        if (isSendWork || isNewGroupContact || iip.equals("198") || iip.equals("836") || iip.equals("9836") || iip.equals("3")) {
            if (noticeType == 3) {
                contactsNetwork.getclassgroupuserstree(new OKCall() {
                    @Override
                    public void ok(Object o) {
                        // contactsNetwork._arrayDep supplies the subjects. They are reduced to one
                        // entry per subjectid in the same way as in onCreate, and the first one
                        // becomes the default selection.
                        if (contactsNetwork._arrayDep != null && contactsNetwork._arrayDep.size() > 0) {
                            _array.clear();
                            _array.addAll(contactsNetwork._arrayDep);
                            for (int i = 0; i < _array.size(); i++) {
                                for (int j = _array.size() - 1; j > i; j--) {
                                    if (_array.get(i).getSubjectid() == _array.get(j).getSubjectid()) {
                                        _array.remove(j);
                                    }
                                }

                            }
                            // Index 0 is always present here, because the size check above passed
                            // and the duplicate removal never removes index 0.
                            _array.get(0).setSelect(true);
                            select_subjectId = _array.get(0).getSubjectid();
                            // The full tree is kept so that later subject taps can rebuild from it
                            // without another request.
                            workmultiLevelMenuBean = (MultiLevelMenuBean) o;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (subjectAdapter != null) {
                                        subjectAdapter.notifyDataSetChanged();
                                    }
                                }
                            });

                        }
                        // Runs even when no subjects came back; makeNewData then shows the
                        // empty-data toast if the tree is null or empty.
                        makeNewData((MultiLevelMenuBean) o);
                    }
                });
            } else {
                Lite.tasks.postRunnable(mDataRunnable);
            }
        } else {
            Lite.tasks.postRunnable(mDataRunnable);
        }


    }

    /**
     * Always does its work on the UI thread and closes the loading dialog first. A null or empty
     * tree shows a toast, with its own text when noticeType is 3.
     */
    private void makeNewData(MultiLevelMenuBean multiLevelMenuBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                if (multiLevelMenuBean != null && multiLevelMenuBean.getData().getDepartmentlist() != null && multiLevelMenuBean.getData().getDepartmentlist().size() != 0) {
                    // Replaces departmentBeanArrayList with the response list, so the list has to
                    // really be an ArrayList for the cast to succeed.
                    departmentBeanArrayList = (ArrayList<com.calvetro.app.selectperson.bean.DepartmentBean>) multiLevelMenuBean.getData().getDepartmentlist();
                    multilevemenu_lout.removeAllViews();
                    for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                        com.calvetro.app.selectperson.bean.DepartmentBean departmentBean = departmentBeanArrayList.get(i);
                        // Only beans of the selected subject get a row. Their index i still points
                        // into the full list, which is how oneOnClickListener later finds the bean
                        // with departmentBeanArrayList.get(bean.index).
                        if (departmentBean.getSubjectid() == select_subjectId) {
                            checkBoxArrayList.add(multiLevelMenu.addViewOne(multilevemenu_lout, null, i, departmentBean, departmentBeanArrayList, true, 1, false, oneOnClickListener, isInit));
                        }
                    }
                } else {
                    if (noticeType == 3) {
                        ToastUtils.showToast(context, "无班级信息,无法发送作业");
                    } else {
                        ToastUtils.showToast(context, "暂无数据");
                    }
                }
            }
        });

    }

    /**
     * Builds the JSON body for mDataRunnable. When isNew is true, noticeType 1 and 2 send
     * companycode and 3 sends userid. When isNew is false, a teacher not coming in with flag set
     * sends both. Any other case, including a null loginResult, returns "{}". Errors are printed,
     * and whatever was already put is still returned.
     */
    String buildRequest() {
        JSONObject params = new JSONObject();
        try {
            if (isNew) {
                if (noticeType == 1) {
                    params.put("companycode", loginResult.getUserDetail().getSlid());
                } else if (noticeType == 2) {
                    params.put("companycode", loginResult.getUserDetail().getSlid());
                } else if (noticeType == 3) {
                    VCard vacad = VCardCompat.userVCard();
                    String _userId = vacad.getUid();
                    // When the VCard has no uid, the cached "_user" value is used instead.
                    if (StringCompat.isNull(_userId)) {
                        _userId = (String) Lite.tableCache.readObject("_user");
                    }
                    params.put("userid", _userId);
                }
            } else {
                if (loginResult != null) {
                    if (isSchoolInFrom) {
                        params.put("companycode", loginResult.getUserDetail().getSlid());
                    } else {
                        if (UserType.getInstance().isTeacher()) {
                            params.put("companycode", loginResult.getUserDetail().getSlid());
                            params.put("userid", loginResult.getSid());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Picks the endpoint to match buildRequest and posts the body to it synchronously, so it must
     * run off the UI thread. When isNew is true and noticeType is outside 1 to 3, the URL stays ""
     * and the post is still made.
     */
    String loadNetFriendCirleData(String request) {
        String _url = "";
        if (isNew) {
            if (noticeType == 1) {
                _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER", "/department/deptreedetail");
            } else if (noticeType == 2) {
                _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER", "/school/getstudentstree");
            } else if (noticeType == 3) {
                _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_MOOC_SERVER", "/notice/getsubjects");
            }
        } else {
            if (isSchoolInFrom) {
                _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER", "/department/deptreedetail");
            } else {
                _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER", "/school/getstudentstree");
            }
        }
        return NetWorkHttpPost.sendData(request, _url);
    }

    ArrayList<com.calvetro.app.selectperson.bean.DepartmentBean> departmentBeanArrayList = new ArrayList<>();
    /**
     * Runs on a Lite.tasks worker thread. parseResult is called on that same thread, which is why
     * its branches post any view work with runOnUiThread.
     */
    private Runnable mDataRunnable = new Runnable() {
        public void run() {
            String _buildRequest = buildRequest();
            if (Lite.netWork.isNetworkAvailable()) {
                final String _result = loadNetFriendCirleData(_buildRequest);
                Lite.logger.i("DataTask", "Net-Result: " + _result);
                parseResult(_result, true, _buildRequest);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, "请检查网络");
                    }
                });
            }
        }
    };
    int TIME_OUT = 1000;
    /**
     * Created while the activity is constructed, so it is bound to the main looper. Every message
     * it dispatches closes the loading dialog, whatever the message code.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            DialogUtils.getInstance().dismsiDialog();
        }
    };

    /**
     * When isNew is true the branch follows noticeType 1, 2 or 3. Otherwise isSchoolInFrom chooses
     * between a tree response and a students response. In the tree responses code 1 means success;
     * code 0, any other code or a parse failure falls to makeNewData(null) and its toast.
     */
    void parseResult(String _result, boolean saveDiskCace, String _buildRequest) {
        if (isNew) {
            if (noticeType == 1) {
                try {
                    MultiLevelMenuBean multiLevelMenuBean = JSON.parseObject(_result, new TypeReference<MultiLevelMenuBean>() {
                    }.getType());
                    if (multiLevelMenuBean.getCode() == 0) {
                        makeNewData(null);
                    } else if (multiLevelMenuBean.getCode() == 1) {
                        makeNewData(multiLevelMenuBean);
                    } else {
                        makeNewData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    makeNewData(null);
                }
            } else if (noticeType == 2) {
                // The student response is read as four levels: type, then year, then class, then
                // students. Each level becomes a DepartmentBean holding its children, and each
                // student becomes a DepartmentBean3 leaf. The tree is built on the UI thread.
                final JsonsRootBean jsonsRootBean = JSON.parseObject(_result, JsonsRootBean.class);
                if (jsonsRootBean != null && jsonsRootBean.getCode() == 1) {
                    Data data = jsonsRootBean.getData();
                    // When data is null nothing is drawn and no toast is shown; only the timeout
                    // closes the dialog.
                    if (data != null) {
                        final List<Bean> array = data.getBean();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                                int _i = 0;
                                for (Bean _bean : array) {
                                    final com.calvetro.app.selectperson.bean.DepartmentBean _departmentBean01 = new com.calvetro.app.selectperson.bean.DepartmentBean();
                                    _departmentBean01.setSuperior(data.getId());
                                    _departmentBean01.setDepartmentname(_bean.getTypename());
                                    List<com.calvetro.app.selectperson.bean.DepartmentBean> _list01 = new ArrayList<>();
                                    _departmentBean01.setDepartmentlist(_list01);
                                    _departmentBean01.setDepartmentid(_bean.getId());
                                    List<Yearbean> _arrayYearBean = _bean.getYearbean();
                                    if (_arrayYearBean != null && _arrayYearBean.size() > 0) {
                                        for (Yearbean yearbean : _arrayYearBean) {
                                            final com.calvetro.app.selectperson.bean.DepartmentBean _departmentBean02 = new com.calvetro.app.selectperson.bean.DepartmentBean();
                                            _departmentBean02.setDepartmentname(yearbean.getYearname());
                                            List<com.calvetro.app.selectperson.bean.DepartmentBean> _list02 = new ArrayList<>();
                                            _departmentBean02.setDepartmentlist(_list02);
                                            _departmentBean02.setSuperior(yearbean.getSuperior());
                                            _departmentBean02.setDepartmentid(yearbean.getId());
                                            List<Classbean> _classbeenarray = yearbean.getClassbean();
                                            if (_classbeenarray != null && _classbeenarray.size() > 0) {
                                                for (Classbean _classbean : _classbeenarray) {
                                                    final com.calvetro.app.selectperson.bean.DepartmentBean _departmentBean03 = new com.calvetro.app.selectperson.bean.DepartmentBean();
                                                    _departmentBean03.setDepartmentname(_classbean.getClassname());
                                                    // The departmentid first set from getClassid is
                                                    // replaced by getId a few lines below. The students
                                                    // still carry getClassid through setClassid.
                                                    _departmentBean03.setDepartmentid(_classbean.getClassid());
                                                    List<com.calvetro.app.selectperson.bean.DepartmentBean3> _list03 = new ArrayList<>();
                                                    _departmentBean03.setDepmemberlist(_list03);
                                                    _departmentBean03.setSuperior(_classbean.getSuperior());
                                                    _departmentBean03.setDepartmentid(_classbean.getId());
                                                    List<Stubean> stubeenArray = _classbean.getStubean();
                                                    if (stubeenArray != null && stubeenArray.size() > 0) {
                                                        for (Stubean stubean : stubeenArray) {
                                                            final com.calvetro.app.selectperson.bean.DepartmentBean3 departmentBean3 = new com.calvetro.app.selectperson.bean.DepartmentBean3();
                                                            departmentBean3.setClassid(_classbean.getClassid());
                                                            departmentBean3.setUsername(stubean.getUsername());
                                                            departmentBean3.setUserid(stubean.getUserid());
                                                            departmentBean3.setUseridphoto(stubean.getUserimg());
                                                            departmentBean3.setSuperior(stubean.getSuperior());
                                                            _list03.add(departmentBean3);
                                                        }
                                                    }
                                                    _list02.add(_departmentBean03);
                                                }
                                            }
                                            _list01.add(_departmentBean02);
                                        }
                                    }
                                    // Top-level beans are appended, so anything already in
                                    // departmentBeanArrayList stays ahead of them.
                                    departmentBeanArrayList.add(_departmentBean01);
                                    _i++;
                                }

                                // One level-1 row is added for every bean in the list, with index
                                // i, so that oneOnClickListener can look the bean up again.
                                for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                                    checkBoxArrayList.add(multiLevelMenu.addViewOne(multilevemenu_lout, null, i, departmentBeanArrayList.get(i), departmentBeanArrayList, true, 1, false, oneOnClickListener, isInit));
                                }

                            }
                        });
                    }
                } else {
                    // A null root or a code other than 1 ends in the empty-data toast.
                    makeNewData(null);
                }
            } else if (noticeType == 3) {
                // This noticeType 3 branch fetches the teacher's classes, merges repeated classes
                // into a single entry and then loads each class's members through getAllParent.
                departmentBeanArrayList.clear();
                Lite.logger.v(TAG, "RESYLT:" + _result);
                try {
                    JSONObject jsonObject = new JSONObject(_result);
                    // The first test adds nothing to the second, so this branch runs only when
                    // code is 1.
                    if (jsonObject.optInt("code") != 0 && jsonObject.optInt("code") == 1) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String jsons = jsonObject1.optString("classes");
                        List<TecherClassInfoEnty> them = (List) JsonOrEntyTools.getEntyList(jsons, TecherClassInfoEnty.class);
                        if (them != null && them.size() != 0) {
                            // 同一班级只保留一条，角色合并为逗号分隔
                            HashMap<String, TecherClassInfoEnty> hashMap = new HashMap<>();
                            for (TecherClassInfoEnty enty : them) {
                                TecherClassInfoEnty entymap = hashMap.get(enty.getClassid());
                                if (entymap == null) {
                                    String roles = "";
                                    // Builds the role text for the first entry of a class. For
                                    // example, isheader "1" with subjects Math and Art gives the
                                    // head-teacher label followed by ",Math,Art", and isheader "0"
                                    // with Math alone gives "Math".
                                    if (enty.getIsheader().equals("1")) {
                                        roles = "班主任";
                                    }
                                    for (TecherSubjectEnty subjectEnty : enty.getSubjects()) {
                                        if (StringCompat.isNull(roles)) {
                                            roles = subjectEnty.getSubjectname();
                                        } else {
                                            roles = roles + "," + subjectEnty.getSubjectname();
                                        }
                                    }
                                    enty.setRole(roles);
                                    hashMap.put(enty.getClassid(), enty);
                                } else {
                                    // A later entry for the same class can only put the
                                    // head-teacher label in front of the stored roles. Its
                                    // subjects are not added.
                                    String roles = entymap.getRole();
                                    if (enty.getIsheader().equals("1")) {
                                        entymap.setRole("班主任," + roles);
                                    }
                                    hashMap.put(enty.getClassid(), entymap);
                                }
                            }
                            // The list is refilled from the map values, so classes come out in
                            // HashMap iteration order rather than response order.
                            them.clear();
                            Iterator<Map.Entry<String, TecherClassInfoEnty>> iter = hashMap.entrySet().iterator();
                            while (iter.hasNext()) {
                                them.add(iter.next().getValue());
                            }
                            // Each class becomes a bare DepartmentBean carrying only a name and an
                            // id. Its members arrive later from getAllParent.
                            for (int i = 0; i < them.size(); i++) {
                                TecherClassInfoEnty enty = them.get(i);
                                com.calvetro.app.selectperson.bean.DepartmentBean departmentBean = new com.calvetro.app.selectperson.bean.DepartmentBean();
                                departmentBean.setDepartmentname(enty.getClassname());
                                departmentBean.setDepartmentid(enty.getClassid());
                                departmentBeanArrayList.add(departmentBean);
                            }
                            getAllParent();
                        } else {
                            // No classes: a toast is shown, the caller gets isNodataClas false
                            // with result code -1, and the screen closes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(SelectContactsActivity_Work.this, getString(R.string.no_selecter_class));
                                    Intent intent = new Intent();
                                    intent.putExtra("isNodataClas", false);
                                    setResult(-1, intent);
                                    finish();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    makeNewData(null);
                }
            }
        } else if (isSchoolInFrom) {
            try {
                MultiLevelMenuBean multiLevelMenuBean = JSON.parseObject(_result, new TypeReference<MultiLevelMenuBean>() {
                }.getType());
                if (multiLevelMenuBean.getCode() == 0) {
                    makeNewData(null);
                } else if (multiLevelMenuBean.getCode() == 1) {
                    makeNewData(multiLevelMenuBean);
                } else {
                    makeNewData(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                makeNewData(null);
            }
        } else {
            final JsonsRootBean jsonsRootBean = JSON.parseObject(_result, JsonsRootBean.class);
            if (jsonsRootBean != null && jsonsRootBean.getCode() == 1) {
                Data data = jsonsRootBean.getData();
                if (data != null) {
                    final List<Bean> array = data.getBean();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            int _i = 0;
                            for (Bean _bean : array) {
                                final com.calvetro.app.selectperson.bean.DepartmentBean _departmentBean01 = new com.calvetro.app.selectperson.bean.DepartmentBean();
                                _departmentBean01.setSuperior(data.getId());
                                _departmentBean01.setDepartmentname(_bean.getTypename());
                                List<com.calvetro.app.selectperson.bean.DepartmentBean> _list01 = new ArrayList<>();
                                _departmentBean01.setDepartmentlist(_list01);
                                _departmentBean01.setDepartmentid(_bean.getId());
                                List<Yearbean> _arrayYearBean = _bean.getYearbean();
                                if (_arrayYearBean != null && _arrayYearBean.size() > 0) {
                                    for (Yearbean yearbean : _arrayYearBean) {
                                        final com.calvetro.app.selectperson.bean.DepartmentBean _departmentBean02 = new com.calvetro.app.selectperson.bean.DepartmentBean();
                                        _departmentBean02.setDepartmentname(yearbean.getYearname());
                                        List<com.calvetro.app.selectperson.bean.DepartmentBean> _list02 = new ArrayList<>();
                                        _departmentBean02.setDepartmentlist(_list02);
                                        _departmentBean02.setSuperior(yearbean.getSuperior());
                                        _departmentBean02.setDepartmentid(yearbean.getId());
                                        List<Classbean> _classbeenarray = yearbean.getClassbean();
                                        if (_classbeenarray != null && _classbeenarray.size() > 0) {
                                            for (Classbean _classbean : _classbeenarray) {
                                                final com.calvetro.app.selectperson.bean.DepartmentBean _departmentBean03 = new com.calvetro.app.selectperson.bean.DepartmentBean();
                                                _departmentBean03.setDepartmentname(_classbean.getClassname());
                                                _departmentBean03.setDepartmentid(_classbean.getClassid());
                                                List<com.calvetro.app.selectperson.bean.DepartmentBean3> _list03 = new ArrayList<>();
                                                _departmentBean03.setDepmemberlist(_list03);
                                                _departmentBean03.setSuperior(_classbean.getSuperior());
                                                _departmentBean03.setDepartmentid(_classbean.getId());
                                                List<Stubean> stubeenArray = _classbean.getStubean();
                                                if (stubeenArray != null && stubeenArray.size() > 0) {
                                                    for (Stubean stubean : stubeenArray) {
                                                        final com.calvetro.app.selectperson.bean.DepartmentBean3 departmentBean3 = new com.calvetro.app.selectperson.bean.DepartmentBean3();
                                                        departmentBean3.setClassid(_classbean.getClassid());
                                                        departmentBean3.setUsername(stubean.getUsername());
                                                        departmentBean3.setUserid(stubean.getUserid());
                                                        departmentBean3.setUseridphoto(stubean.getUserimg());
                                                        departmentBean3.setSuperior(stubean.getSuperior());
                                                        _list03.add(departmentBean3);
                                                    }
                                                }
                                                _list02.add(_departmentBean03);
                                            }
                                        }
                                        _list01.add(_departmentBean02);
                                    }
                                }
                                departmentBeanArrayList.add(_departmentBean01);
                                _i++;
                            }

                            for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                                // Rows here come from addView, which takes no isInit argument, and
                                // their checkboxes are not added to checkBoxArrayList.
                                multiLevelMenu.addView(multilevemenu_lout, null, i, departmentBeanArrayList.get(i), departmentBeanArrayList, true, 1, false, oneOnClickListener);
                            }

                        }
                    });
                }
            } else {
                makeNewData(null);
            }
        }
    }

    /**
     * Toggles a level-1 row. The holder on the view tag records isdow (expanded) and isAdd
     * (children already built). Children are built once, then only shown or hidden.
     * Sub-departments become level-2 rows handled by twoOnClickListener, and members become a list
     * handled by fiveOnClickListener. New child checkboxes take the parent checkbox's current
     * state.
     */
    View.OnClickListener oneOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) view.getTag();
            if (bean.isdow) {
                bean.isdow = false;
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                bean.add_lout.setVisibility(View.GONE);
                Lite.logger.v(TAG, "第一级第" + bean.index + "个数据收起");
            } else {
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                // bean.index must be the bean's position in the full departmentBeanArrayList,
                // which holds because every addViewOne call for level 1 passes that index.
                com.calvetro.app.selectperson.bean.DepartmentBean deparymentBean = departmentBeanArrayList.get(bean.index);
                if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() != 0) {
                    Lite.logger.v(TAG, "第一级第" + bean.index + "个数据展开");
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            com.calvetro.app.selectperson.bean.DepartmentBean deparymentBean21 = deparymentBean.getDepartmentlist().get(i);

                            // When the parent is selected, each child whose button already has a
                            // holder is marked clickable before its row is added.
                            if (deparymentBean.isSelect() && deparymentBean21 != null && deparymentBean21.getBtn() != null && deparymentBean21.getBtn().getTag() != null) {
                                MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) deparymentBean21.getBtn().getTag();
                                if (multiLevelMenuHodleView != null) {
                                    multiLevelMenuHodleView.isClickAble = true;
                                }
                            }

                            checkBoxArrayList.add(multiLevelMenu.addViewOne(bean.add_lout, bean.checkBox1, i, deparymentBean21, deparymentBean.getDepartmentlist(), true, 2, bean.checkBox1.isChecked(), twoOnClickListener, isInit));
                        }
                    }
                    bean.isdow = true;
                } else if (deparymentBean.getDepmemberlist() != null && deparymentBean.getDepmemberlist().size() != 0) {
                    Lite.logger.v(TAG, "第一级第" + bean.index + "个数据展开");
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                        // On a later expansion, the member list for this departmentid is refreshed
                        // through multiLevelMenu so its checks match the current picks.
                        multiLevelMenu.refreshAdapte(deparymentBean.getDepartmentid());
                    } else {
                        bean.isAdd = true;
                        multiLevelMenu.addView5(bean.add_lout, bean.checkBox1, deparymentBean.getDepmemberlist(), false, 2, bean.checkBox1.isChecked(), fiveOnClickListener, deparymentBean.getDepartmentid(), isRenSelect);
                    }
                    // When a bean has neither sub-departments nor members, isdow stays false and
                    // only the arrow image changes.
                    bean.isdow = true;
                }
            }
        }
    };
    /**
     * Same toggle pattern for level 2, except that the bean comes from the holder itself rather
     * than from an index. Sub-departments become level-3 rows handled by treeOnClickListener.
     */
    View.OnClickListener twoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) view.getTag();
            if (bean.isdow) {
                bean.isdow = false;
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                bean.add_lout.setVisibility(View.GONE);
                Lite.logger.v(TAG, "第2级第" + bean.index + "个数据收起");
            } else {
                Lite.logger.v(TAG, "第2级第" + bean.index + "个数据展开");
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                com.calvetro.app.selectperson.bean.DepartmentBean deparymentBean21 = bean.deparymentBean;
                if (deparymentBean21.getDepartmentlist() != null && deparymentBean21.getDepartmentlist().size() != 0) {
                    if (bean.isAdd) {

                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean21.getDepartmentlist().size(); i++) {
                            com.calvetro.app.selectperson.bean.DepartmentBean departmentBean = deparymentBean21.getDepartmentlist().get(i);

                            // Each new child row takes the state of this row's checkbox, so
                            // checking a parent before expanding it checks the children as they
                            // are created.
                            checkBoxArrayList.add(multiLevelMenu.addViewOne(bean.add_lout, bean.checkBox1, i, departmentBean, deparymentBean21.getDepartmentlist(), true, 3, bean.checkBox1.isChecked(), treeOnClickListener, isInit));
                        }
                    }
                    bean.isdow = true;
                } else if (deparymentBean21.getDepmemberlist() != null && deparymentBean21.getDepmemberlist().size() != 0) {

                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        multiLevelMenu.addView5(bean.add_lout, bean.checkBox1, deparymentBean21.getDepmemberlist(), false, 3, bean.checkBox1.isChecked(), fiveOnClickListener, deparymentBean21.getDepartmentid(), isRenSelect);
                    }
                    bean.isdow = true;
                }
            }
        }
    };
    /**
     * Level-3 toggle. Sub-departments become level-4 rows handled by fourOnClickListener, and
     * members are built with addView5 at level 4.
     */
    View.OnClickListener treeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) view.getTag();
            if (bean.isdow) {
                bean.isdow = false;
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                Lite.logger.v(TAG, "第3级第" + bean.index + "个数据收起");
                bean.add_lout.setVisibility(View.GONE);
            } else {
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                Lite.logger.v(TAG, "第3级第" + bean.index + "个数据展开");
                com.calvetro.app.selectperson.bean.DepartmentBean deparymentBean = bean.deparymentBean;
                if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() != 0) {
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            com.calvetro.app.selectperson.bean.DepartmentBean deparymentBean21 = deparymentBean.getDepartmentlist().get(i);
                            checkBoxArrayList.add(multiLevelMenu.addViewOne(bean.add_lout, bean.checkBox1, i, deparymentBean21, deparymentBean.getDepartmentlist(), true, 4, bean.checkBox1.isChecked(), fourOnClickListener, isInit));
                        }
                    }
                    bean.isdow = true;
                } else if (deparymentBean.getDepmemberlist() != null && deparymentBean.getDepmemberlist().size() != 0) {
                    Lite.logger.v(TAG, "第3级第" + bean.index + "个数据展开");
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        multiLevelMenu.addView5(bean.add_lout, bean.checkBox1, deparymentBean.getDepmemberlist(), false, 4, bean.checkBox1.isChecked(), fiveOnClickListener, deparymentBean.getDepartmentid(), isRenSelect);
                    }
                    bean.isdow = true;
                }
            }
        }
    };
    /**
     * Level-4 toggle. Deeper sub-departments are still created with level 4, with the first flag
     * false, and are handled by fiveOnClickListener.
     */
    View.OnClickListener fourOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) view.getTag();
            if (bean.isdow) {
                bean.isdow = false;
                Lite.logger.v(TAG, "第4级第" + bean.index + "个数据收起");
                bean.add_lout.setVisibility(View.GONE);
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
            } else {
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                com.calvetro.app.selectperson.bean.DepartmentBean deparymentBean = bean.deparymentBean;
                if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() != 0) {
                    Lite.logger.v(TAG, "第4级第" + bean.index + "个数据展开");
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            com.calvetro.app.selectperson.bean.DepartmentBean deparymentBean21 = deparymentBean.getDepartmentlist().get(i);
                            checkBoxArrayList.add(multiLevelMenu.addViewOne(bean.add_lout, bean.checkBox1, i, deparymentBean21, deparymentBean.getDepartmentlist(), false, 4, bean.checkBox1.isChecked(), fiveOnClickListener, isInit));

                        }
                    }
                    bean.isdow = true;
                } else if (deparymentBean.getDepmemberlist() != null && deparymentBean.getDepmemberlist().size() != 0) {
                    Lite.logger.v(TAG, "第4级第" + bean.index + "个数据展开");
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        multiLevelMenu.addView5(bean.add_lout, bean.checkBox1, deparymentBean.getDepmemberlist(), false, 4, bean.checkBox1.isChecked(), fiveOnClickListener, deparymentBean.getDepartmentid(), isRenSelect);
                    }
                    bean.isdow = true;
                }
            }
        }
    };
    /**
     * Handles taps on member rows and only logs them. The actual pick changes arrive through the
     * UpHumanInformation callbacks below.
     */
    View.OnClickListener fiveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) view.getTag();

            Lite.logger.v(TAG, "第5级第" + bean.index + "个数据收起-->最后一组只做选定" + bean.departmentBean3.getUsername());

        }
    };

    /**
     * Counts per-class member responses with code 1. The tree is drawn when this count equals the
     * number of classes. It is never reset.
     */
    int okNubs = 0;
    /**
     * Passed to addViewOne for every row. It is false for rows restored from the cache and true
     * after a subject switch or once the class tree has been drawn.
     */
    boolean isInit = false;


    @Override
    public void addHumanInformation(final DepartmentBean3 departmentBean3) {
        Lite.logger.v(TAG, "选择了：" + departmentBean3.getUsername());
        if (selectcontacList.size() > 0) {
            for (int i = 0; i < selectcontacList.size(); i++) {
                DepartmentBean3 deptemp = selectcontacList.get(i);
                if (deptemp.getUserid().equals(departmentBean3.getUserid()) && deptemp.getSuperior().equals(departmentBean3.getSuperior())) {
                    return;
                }
            }
        }
        selectcontacList.add(departmentBean3);
        notifyDataSetChangedGridView();

    }

    @Override
    public void removeHumanInformation(DepartmentBean3 departmentBean3) {
        Lite.logger.v(TAG, "去掉了：" + departmentBean3.getUsername());
        // Removes every entry matching on userid and superior, then refreshes the strip and its
        // count.
        for (int i = 0; i < selectcontacList.size(); i++) {
            DepartmentBean3 deptemp = selectcontacList.get(i);
            if (deptemp.getUserid().equals(departmentBean3.getUserid()) && deptemp.getSuperior().equals(departmentBean3.getSuperior())) {
                selectcontacList.remove(i);
            }
        }
        notifyDataSetChangedGridView();
    }

    @Override
    public void addHumanInformations(DepartmentBean3 departmentBean3) {


    }

    @Override
    public void removeHumanInformations(DepartmentBean3 departmentBean3) {


    }

    @Override
    public Map<String, DepartmentBean3> getHumanInformationAll(Map<String, DepartmentBean3> map) {
        selectcontacList.clear();
        for (String key : map.keySet()) {
            DepartmentBean3 value = map.get(key);
            selectcontacList.add(value);
        }
        Lite.logger.v(TAG, "  MAP一共:" + map.size() + "  人");
        notifyDataSetChangedGridView();
        return null;
    }

    /**
     * Orders people by the first-letter pinyin of their username, using plain string comparison.
     */
    class UserComparator implements Comparator<Object> {
        public UserComparator() {
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            DepartmentBean3 map2 = (DepartmentBean3) rhs;
            DepartmentBean3 map1 = (DepartmentBean3) lhs;
            return PinYinCompat.converterToFirstSpell(map1.getUsername()).compareTo(
                    PinYinCompat.converterToFirstSpell(map2.getUsername()));
        }
    }

    /**
     * Same first-letter pinyin ordering for StudentEnty; parseParentResult uses it to sort each
     * class's members.
     */
    class UserStudentComparator implements Comparator<Object> {
        public UserStudentComparator() {
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            StudentEnty map2 = (StudentEnty) rhs;
            StudentEnty map1 = (StudentEnty) lhs;
            return PinYinCompat.converterToFirstSpell(map1.getUsername()).compareTo(
                    PinYinCompat.converterToFirstSpell(map2.getUsername()));
        }
    }

    private GridAdapter gridAdapter;

    /**
     * Resizes the strip so it holds one column per picked person in a single row. With 60 dp at
     * density 2, itemWidth is 120, so 5 people give a width of 600 px. With nobody picked, both
     * the width and the column count are 0.
     */
    void notifyDataSetChangedGridView() {
        int size = selectcontacList.size();
        textViewnum.setText("(" + size + ")");
        int length = 60;
        int itemWidth = dp2px(length);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = size * (itemWidth);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(selectcontacList.size());
        // The adapter is created on the first call with selectcontacList as its backing list, so
        // later calls only need to notify it.
        if (gridAdapter == null) {
            gridAdapter = new GridAdapter(this, R.layout.selectcontacts_item, selectcontacList);
            gridView.setAdapter(gridAdapter);
        } else {
            gridAdapter.notifyDataSetChanged();
        }
        if (isRenSelect) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to px, rounding to the nearest pixel. For example, 60 dp at density 1.5 gives 90
     * + 0.5 = 90.5, which truncates to 90.
     */
    protected int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Draws each picked person's avatar and name. When person selection is on, tapping the avatar
     * unchecks that person in the menu and removes them from the strip.
     */
    class GridAdapter extends ArrayAdapter<DepartmentBean3> implements View.OnClickListener {
        private LayoutInflater inflater;
        private int resourceid;

        public GridAdapter(Context context, int resource, List<DepartmentBean3> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resourceid = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DepartmentBean3 departmentBean3 = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(resourceid, null);
            }
            CircularImage image = (CircularImage) LibViewHolder.get(convertView, R.id.headpic);
            MarqueeTextView tvname = (MarqueeTextView) LibViewHolder.get(convertView, R.id.text_name);
            // The bean is stored on the image so onClick can tell which person was tapped.
            image.setTag(departmentBean3);
            if (isRenSelect) {
                image.setOnClickListener(this);
            } else {
                image.setOnClickListener(null);
            }

            tvname.setText(departmentBean3.getUsername());
            // The avatar URL is the platform download root with the bean's img path appended.
            String url = platfromItem.getRes_download() + departmentBean3.getImg();
            loader.displayImage(url, image, opt);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            if (isRenSelect) {
                DepartmentBean3 departmentBean3 = (DepartmentBean3) v.getTag();
                // multiLevelMenu is told first so the matching checkbox is unchecked, and the
                // person is then dropped from the shared list behind this adapter.
                multiLevelMenu.setOnChecked(departmentBean3);
                selectcontacList.remove(departmentBean3);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the image options only once and then reuses them. Images are cached on disk but not
     * in memory and decoded as RGB_565, which uses half the memory per pixel of ARGB_8888. Failed
     * loads show icon_default.
     */
    public DisplayImageOptions getOpt() {
        if (opt != null) {
            return opt;
        }
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(null);
        optbuilder.showImageOnFail(R.drawable.icon_default);
        optbuilder.cacheInMemory(false);
        optbuilder.cacheOnDisk(true);
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        optbuilder.considerExifParams(true);
        opt = optbuilder.build();
        return opt;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns isselect false with result code -1, which equals Activity.RESULT_OK, so
            // callers must read the extra to tell a cancel from a confirm.
            case R.id.layoutback:
                Intent intent = new Intent();
                intent.putExtra("isselect", false);
                setResult(-1, intent);
                finish();
                break;
            case R.id.text_ok:
                // Stores the tree and the picks under the two keys that onCreate reads, so
                // reopening the screen restores both without a request.
                CacheSelectData.setMap("selsectkey", departmentBeanArrayList);
                CacheSelectData.setMap3("selsectuser", selectcontacList);
                Intent intent_ok = new Intent();
                if (departmentBeanArrayList != null && departmentBeanArrayList.size() > 0) {
                    // Only the first selected bean supplies the subject extras. When none is
                    // selected these extras are simply absent.
                    for (com.calvetro.app.selectperson.bean.DepartmentBean departmentBean : departmentBeanArrayList) {
                        if (departmentBean.isSelect()) {
                            intent_ok.putExtra("subjectid", departmentBean.getSubjectid());
                            intent_ok.putExtra("subjectiname", departmentBean.getSubjectname());
                            intent_ok.putExtra("gradenum", departmentBean.getGradenum());
                            break;
                        }
                    }
                }
                intent_ok.putExtra("isselect", true);
                setResult(-1, intent_ok);
                finish();


                break;
        }
    }

    /**
     * The most recent full tree, which a subject tap passes to makeNewData.
     */
    MultiLevelMenuBean workmultiLevelMenuBean;
    ArrayList<com.calvetro.app.selectperson.bean.DepartmentBean3> departmentBean3sSave = new ArrayList<>();
    /**
     * -1 means no subject has been chosen yet. It is compared against getSubjectid in several
     * places.
     */
    private int select_subjectId = -1;

    /**
     * Posts one background request per class to fetch its members. Each runnable keeps its own
     * index in groupID, because i changes as the loop goes on. Null responses are skipped and so
     * never counted in okNubs.
     */
    public void getAllParent() {

        for (int i = 0; i < departmentBeanArrayList.size(); i++) {
            final int finalI = i;
            Runnable mDataParentRunnable = new Runnable() {
                int groupID = finalI;

                @Override
                public void run() {
                    com.calvetro.app.selectperson.bean.DepartmentBean techerClassInfoEnty = departmentBeanArrayList.get(groupID);
                    String classid = techerClassInfoEnty.getDepartmentid();
                    String _buildRequest = buildParentRequest(classid);
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _result = loadNetParentData(_buildRequest);
                        Lite.logger.i("DataTask", "Net-Result: " + _result);
                        if (_result != null) {
                            parseParentResult(_result, true, _buildRequest, groupID);
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(context, "请检查网络");
                            }
                        });
                    }
                }
            };
            Lite.tasks.postRunnable(mDataParentRunnable);

        }

    }

    /**
     * Handles one class's member response on the worker thread. Code 0 is ignored. Code 1
     * increments okNubs, reads data.dataList, sorts the students by pinyin initial and turns them
     * into DepartmentBean3 entries whose superior is the class id. It then replaces that class's
     * member list in place. Any exception is only printed.
     */
    void parseParentResult(String _result, boolean saveDiskCace, String _buildRequest, int indexGroup) {
        Lite.logger.v(TAG, "RESYLT:" + _result);
        try {
            JSONObject jsonObject = new JSONObject(_result);
            if (jsonObject.optInt("code") == 0) {
            } else if (jsonObject.optInt("code") == 1) {
                okNubs++;
                String jsons = jsonObject.optString("data");
                JSONArray jsonObject1 = new JSONObject(jsons).optJSONArray("dataList");
                List<StudentEnty> them = (List) JsonOrEntyTools.getEntyList(jsonObject1.toString(), StudentEnty.class);
                Collections.sort(them, new UserStudentComparator());
                ArrayList<DepartmentBean3> departmentBean3ArrayList = new ArrayList<>();
                DepartmentBean departmentBean = departmentBeanArrayList.get(indexGroup);
                for (int i = 0; i < them.size(); i++) {
                    StudentEnty studentParentInfoEnty = them.get(i);
                    DepartmentBean3 departmentBean3 = new DepartmentBean3();
                    departmentBean3.setMobile(studentParentInfoEnty.getTelephone());
                    departmentBean3.setUserid(studentParentInfoEnty.getUserid());
                    departmentBean3.setUsername(studentParentInfoEnty.getUsername());
                    departmentBean3.setUseridphoto(studentParentInfoEnty.getImg());
                    departmentBean3.setSuperior(departmentBean.getDepartmentid());
                    departmentBean3ArrayList.add(departmentBean3);
                }
                // The existing member list is cleared and refilled rather than replaced, so
                // anything already holding that list sees the new members.
                departmentBeanArrayList.get(indexGroup).getDepmemberlist().clear();
                departmentBeanArrayList.get(indexGroup).getDepmemberlist().addAll(departmentBean3ArrayList);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tree is drawn only once, when every per-class request has answered
                        // with code 1 and nothing has drawn it yet. isInit is set before the rows
                        // are built, so these rows get isInit true. A class whose request fails,
                        // returns null or returns another code never counts toward okNubs, so the
                        // tree is then never drawn and the 15 s timeout closes the dialog.
                        if (departmentBeanArrayList.size() == okNubs && !isInit) {
                            isInit = true;
                            handler.removeMessages(TIME_OUT);
                            DialogUtils.getInstance().dismsiDialog();
                            for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                                final com.calvetro.app.selectperson.bean.DepartmentBean departmentBean = departmentBeanArrayList.get(i);
                                checkBoxArrayList.add(multiLevelMenu.addViewOne(multilevemenu_lout, null, i, departmentBean, departmentBeanArrayList, true, 1, false, oneOnClickListener, isInit));

                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the first page with a page size of 1000, so a class with more students than that
     * returns only the first 1000.
     */
    String buildParentRequest(String classid) {
        JSONObject params = new JSONObject();
        try {
            params.put("classid", classid);
            params.put("companycode", loginResult.getUserDetail().getSlid());
            params.put("pagesize", 1000);
            params.put("curpage", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Returns null when platfromItem is null; getAllParent then skips parsing for that class.
     */
    String loadNetParentData(String request) {
        String _url = null;
        String json = null;

        if (platfromItem != null) {
            _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER", "/school/getstudents");
            json = NetWorkHttpPost.sendData(request, _url);
        }


        return json;
    }


}
