/*
 * A full-screen popup that lets the user pick contacts from a tree loaded from the server, shows
 * the picks as a horizontal strip of avatars, and hands the picked list to the OKCall when the
 * user confirms. The caller constructs it, calls setData to set the mode flags, then calls
 * postNetWork. postNetWork either asks ContactsNetwork_Work for subjects and classes (noticeType
 * 3) or runs mDataRunnable, which goes through buildRequest, loadNetFriendCirleData, sendData and
 * parseResult. The parsers fill departmentBeanArrayList and have MultiLevelMenu draw the
 * first-level rows, and the level click listeners expand rows on demand. MultiLevelMenu reports
 * checks back through addHumanInformation and removeHumanInformation, which keep selectcontacList;
 * notifyDataSetChangedGridView then redraws the strip.
 */
package com.calvetro.app.notice.selectcontactacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.util.UriForamt;
import com.welridex.view.widget.LibGridView;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.contact.TecherClassInfoEnty;
import com.welridex.model.contact.TecherSubjectEnty;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calvetro.UserType;
import com.calvetro.app.notice.enty.StudentEnty;
import com.calvetro.app.selectperson.bean.DepartmentBean;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.iischool.ui.officesms.model.Stubean;
import com.calvetro.app.selectperson.bean.MultiLevelMenuHodleView;
import com.calvetro.app.selectperson.view.CircularImage;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.im.widgets.MarqueeTextView;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.lib_tools.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择联系人弹窗
 */
public class SelectContactsWorkPopWindos extends PopupWindow implements MultiLevelMenu.UpHumanInformation, View.OnClickListener {
    /**
     * Log tag passed to Lite.logger in the parsers and click listeners.
     */
    String TAG = "SelectContactsActivity";
    int mWidth;// 屏幕的宽度
    int mHeight;// 屏幕的高度
    Context context;
    /**
     * Used only on the noticeType 3 path of postNetWork; after its callback, its _arrayDep holds
     * the subject entries shown in the subject grid.
     */
    ContactsNetwork_Work contactsNetwork;
    /**
     * The contacts picked so far. GridAdapter wraps this same list object, so changing it and then
     * notifying the adapter redraws the strip. Two entries count as the same contact when both
     * userid and superior match.
     */
    ArrayList<DepartmentBean3> selectcontacList = new ArrayList<DepartmentBean3>();
    LayoutInflater layoutInflater;
    private GridAdapter gridAdapter;
    private GridView gridView;
    ImageLoader loader;
    DisplayImageOptions opt;
    /**
     * Base address that GridAdapter joins with each contact's img through StringCompat.formatURL
     * to build avatar URLs.
     */
    String downPath;
    RelativeLayout layoutback;
    /**
     * Read once in the constructor; gives the platform prefix tested in setData and postNetWork,
     * and the interface base URL used to build every request URL.
     */
    PlatfromItem platfromItem;
    /**
     * Read from the table cache under "_user_login" and may be null. Only the non-new branch of
     * buildRequest checks for null before reading slid and sid.
     */
    LoginResult loginResult;
    /**
     * 多级菜单
     */
    MultiLevelMenu multiLevelMenu;
    /**
     * Container for the first-level rows; makeNewData and the student-tree parsers empty it before
     * drawing new rows.
     */
    LinearLayout multilevemenu_lout;
    private TextView textViewnum;
    private TextView titleTV;
    /**
     * Together with isNew and noticeType, chooses the request body in buildRequest, the endpoint
     * in loadNetFriendCirleData and the parser branch in parseResult.
     */
    private Boolean isSchoolInFrom = false;//是否是学校进入
    Boolean isNew = false;
    /**
     * 是否 是 新版 群组通知 联系人
     */
    boolean isNewGroupContact = false;
    /**
     * When true, the selected-contact strip is visible and tapping an avatar in it removes that
     * contact. setData computes it from the platform prefix and noticeType.
     */
    boolean isRenSelect = false;
    TextView text_ok;
    /**
     * Every CheckBox returned by MultiLevelMenu.addViewOne is appended here, so that a subject
     * switch in SubjectAdapter can uncheck all of them at once before rebuilding the rows.
     */
    ArrayList<CheckBox> checkBoxArrayList = new ArrayList<CheckBox>();
    //选择老师科目gridview
    LibGridView work_gridview_subject;
    SubjectAdapter subjectAdapter;
    /**
     * Subject entries copied from contactsNetwork._arrayDep, with duplicates removed by subjectid.
     * SubjectAdapter wraps this same list instance.
     */
    List<DepartmentBean> _array = new ArrayList<DepartmentBean>();
    /**
     * The tree from the noticeType 3 callback, kept so that switching subjects can redraw the rows
     * through makeNewData without a new request.
     */
    MultiLevelMenuBean workmultiLevelMenuBean;//保存网络数据
    private int nubs;
    /**
     * 第一级的集合
     */
    ArrayList<DepartmentBean> departmentBeanArrayList = new ArrayList<DepartmentBean>();

    /**
     * 网络请求任务
     */
    private Runnable mDataRunnable = new Runnable() {
        @Override
        public void run() {
            String _buildRequest = buildRequest();
            if (Lite.netWork.isNetworkAvailable()) {
                String _result = loadNetFriendCirleData(_buildRequest);
                Lite.logger.i("DataTask", "Net-Result: " + _result);
                // parseResult is called on this worker thread, so each of its branches posts its
                // view changes to the UI thread through runOnUiThread.
                parseResult(_result, true, _buildRequest);
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };
    /**
     * Used as the message code, not as a duration: postNetWork sends it with a 15 * 1000 ms delay,
     * and getAllParent removes it by this code.
     */
    int TIME_OUT = 1000;
    /**
     * Any message it dispatches closes the loading dialog. This is the fallback that closes the
     * dialog 15 seconds after postNetWork when no parser has closed it. A Handler built with no
     * arguments uses the looper of the thread that creates the popup.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            DialogUtils.getInstance().dismsiDialog();
        }
    };

    /**
     * 选择完成后的回调
     */
    OKCall okCall;
    // 联系人集合
    ArrayList<DepartmentBean3> departmentBean3sSave = new ArrayList<DepartmentBean3>();
    /**
     * The subject whose first-level nodes makeNewData draws. It is set to the first subject after
     * de-duplication, changed by a subject tap, and also rewritten by SubjectAdapter.getView
     * whenever it draws the selected subject.
     */
    private int select_subjectId = -1;

    /**
     * Fills mWidth and mHeight in pixels from the default display metrics. The constructor calls
     * it before setWidth and setHeight read them.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    ;
    /**
     * Counts class-student responses with code 1. When it reaches the size of
     * departmentBeanArrayList, parseParentResult draws the whole menu.
     */
    int okNubs = 0;
    /**
     * Set the first time parseParentResult draws the full menu, so that later responses do not
     * draw it again. A subject tap also sets it. Every addViewOne call receives its current value.
     */
    boolean isInit = false;

    /**
     * Builds the popup in a set order: the content view is inflated and the size set from the
     * screen, then the platform, image options and cached login are read, initVew binds the views,
     * and only then is MultiLevelMenu created with this popup as its listener. context must be an
     * Activity, because later code casts it to get the window manager and the UI thread.
     */
    public SelectContactsWorkPopWindos(Context context, OKCall okCall) {
        super(context);
        this.context = context;
        this.okCall = okCall;
        inflater = LayoutInflater.from(context);
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.activity_select_contacts_work, null);
        setContentView(contentView);
        calWidthAndHeight(context);

        // The popup is sized a few pixels wider and taller than the screen metrics. For a 1080 x
        // 1920 display it becomes 1084 x 1926.
        setWidth(mWidth + 4);
        setHeight(mHeight + 6);
        // PopupWindow needs a background drawable for setOutsideTouchable to dismiss it on older
        // Android versions; here that drawable is plain white.
        ColorDrawable cd = new ColorDrawable(Color.parseColor("#ffffff"));
        this.setBackgroundDrawable(cd);
        contactsNetwork = new ContactsNetwork_Work();
        platfromItem = PlatfromCompat.data();
        // The screen-visit statistic is sent on a worker thread, and any exception is printed and
        // ignored, so a failure there never stops the popup from opening.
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
        layoutInflater = LayoutInflater.from(context);
        loader = ImageLoader.getInstance();
        downPath = platfromItem.getRes_download();
        // The first call builds the options; later calls return the same object.
        opt = getOpt();
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        this.context = context;
        initVew(contentView);
        // MultiLevelMenu gets this popup as its UpHumanInformation, so checking or unchecking
        // contacts in the rows calls back into addHumanInformation, removeHumanInformation and
        // getHumanInformationAll here.
        multiLevelMenu = new MultiLevelMenu(context, this);
        // Focusable and outside-touchable together let a touch outside the window or the back key
        // close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * 通知类型
     */
    private int noticeType;

    /**
     * 联系人传入参数
     *
     * @param isNewGroupContact 是否是新群组联系人
     * @param noticeType        通知类型
     */
    public void setData(boolean isNewGroupContact, boolean isSchoolInFrom, boolean isNew, int noticeType) {
        // Must be called before postNetWork. When noticeType differs from the last value, the
        // drawn rows, the picks and the first-level list are cleared; a repeated call with the
        // same type keeps them. For example, calling with 3 after 1 resets everything, while
        // calling with 3 again keeps the earlier picks.
        this.isNewGroupContact = isNewGroupContact;
        this.isSchoolInFrom = isSchoolInFrom;
        if (this.noticeType != noticeType) {
            multilevemenu_lout.removeAllViews();
            selectcontacList.clear();
            departmentBeanArrayList.clear();
        }
        this.noticeType = noticeType;
        /**
         * 根据平台前缀和通知类型判断是否显示已选联系人
         */
        if (platfromItem.getIiprefix().equals("836")
                || platfromItem.getIiprefix().equals("9836")
                || platfromItem.getIiprefix().equals("25")
                || platfromItem.getIiprefix().equals("925")) {
            if (noticeType == 2) {
                isRenSelect = false;
            } else {
                isRenSelect = true;
            }
        } else {
            isRenSelect = true;
        }
        this.isNew = isNew;
    }

    /**
     * 初始化子 view
     */
    void initVew(View view) {
        // Called from the constructor before any setData call, so isRenSelect is still false here
        // and the strip starts hidden; notifyDataSetChangedGridView applies the flag again later.
        layoutback = (RelativeLayout) view.findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        text_ok = (TextView) view.findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);
        multilevemenu_lout = (LinearLayout) view.findViewById(R.id.multilevemenu_lout);
        selectContactsAdapte = new SelectContactsAdapte(context, selectcontacList);
        gridView = (GridView) view.findViewById(R.id.horizontal_gridview);
        textViewnum = (TextView) view.findViewById(R.id.text_num);
        String title = "选择联系人";
        titleTV = (TextView) view.findViewById(R.id.title);
        if (StringCompat.isNotNull(title))
            titleTV.setText(title);
        if (isRenSelect) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }
        // Reads the screen width through the Activity's window manager and splits it into three
        // equal subject columns; on a 1080-pixel-wide screen each column is 360 pixels.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        work_gridview_subject = (LibGridView) view.findViewById(R.id.work_gridview_subject);
        work_gridview_subject.setColumnWidth(screenWidth / 3);
        work_gridview_subject.setNumColumns(3);
        // The adapter wraps _array itself, so the clear and addAll in postNetWork followed by
        // notifyDataSetChanged are enough to show the fetched subjects.
        subjectAdapter = new SubjectAdapter(context, _array.size(), _array);
        work_gridview_subject.setAdapter(subjectAdapter);
    }

    /**
     * 发起 网络请求
     */
    public void postNetWork() {
        // Queues the 15-second TIME_OUT message before the loading dialog opens, so the dialog is
        // closed even if no response arrives. setData must already have been called, because
        // noticeType and the flags pick the route.
        handler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
        DialogUtils.getInstance().lloading(context, context.getString(R.string.loadingdata));
        String iip = platfromItem.getIiprefix();
        boolean isSendWork = true;
        // isSendWork is set to true just above, so this condition always passes; noticeType alone
        // decides between the ContactsNetwork_Work call (type 3) and mDataRunnable (any other
        // type).
        if (isSendWork || isNewGroupContact || iip.equals("198")
                || iip.equals("836") || iip.equals("9836") || iip.equals("3")) {
            if (noticeType == 3) {
                // The callback receives the tree as a MultiLevelMenuBean; the subjects are read
                // from contactsNetwork._arrayDep rather than from the argument.
                contactsNetwork.getclassgroupuserstree(new OKCall() {
                    @Override
                    public void ok(Object o) {
                        if (contactsNetwork._arrayDep != null) {
                            if (contactsNetwork._arrayDep.size() > 0) {
                                _array.clear();
                                _array.addAll(contactsNetwork._arrayDep);
                                //去重
                                for (int i = 0; i < _array.size(); i++) {
                                    for (int j = _array.size() - 1; j > i; j--) {
                                        if (_array.get(i).getSubjectid() == _array.get(j).getSubjectid()) {
                                            _array.remove(j);
                                        }
                                    }
                                }
                                // The first subject is marked and stored before makeNewData runs,
                                // because makeNewData draws only the nodes whose subjectid equals
                                // select_subjectId.
                                _array.get(0).setSelect(true);
                                select_subjectId = _array.get(0).getSubjectid();
                                workmultiLevelMenuBean = (MultiLevelMenuBean) o;
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (subjectAdapter != null) {
                                            subjectAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }
                        // Runs even when _arrayDep is null or empty; select_subjectId then keeps
                        // its previous value and the filter in makeNewData uses that.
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
     * 更新新的数据class School student
     *
     * @param multiLevelMenuBean
     */
    private void makeNewData(final MultiLevelMenuBean multiLevelMenuBean) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                if (multiLevelMenuBean == null
                        || multiLevelMenuBean.getData().getDepartmentlist() == null
                        || multiLevelMenuBean.getData().getDepartmentlist().size() == 0) {
                    if (noticeType == 3) {
                        Toast.makeText(context, "无班级信息,无法发送作业", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // departmentBeanArrayList now refers to the bean's own list, so the click
                // listeners and later subject switches read the same nodes that are drawn here.
                departmentBeanArrayList = (ArrayList) multiLevelMenuBean.getData().getDepartmentlist();
                multilevemenu_lout.removeAllViews();
                for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                    DepartmentBean departmentBean = departmentBeanArrayList.get(i);
                    // The index i passed below is the node's position in the full list, not among
                    // the drawn rows. oneOnClickListener depends on this: with subjects [5,7,5]
                    // and subject 5 selected, rows 0 and 2 are drawn and each still finds its own
                    // node.
                    if (departmentBean.getSubjectid() == select_subjectId) {
                        checkBoxArrayList.add(multiLevelMenu.addViewOne(multilevemenu_lout, null, i, departmentBean, departmentBeanArrayList, true, 1, false, oneOnClickListener, isInit));
                    }

                }
            }
        });

    }

    /**
     * Chooses the parser by mode: with isNew, noticeType 1, 2 or 3; otherwise the isSchoolInFrom
     * tree or the default student tree. It runs on a worker thread. Any response that is not a
     * success goes to makeNewData(null), which shows the no-data toast and closes the dialog.
     */
    void parseResult(String _result, boolean saveDiskCace, String _buildRequest) {
        if (isNew) {
            if (noticeType == 1) {
                try {
                    // Parsed with fastjson. Code 1 draws the tree, and code 0, any other code or a
                    // parse exception all end in makeNewData(null).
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
            }

            /**
             * 学校学生树
             */
            else if (noticeType == 2) {
                // If the code is 1 but data is null, nothing is posted, and the loading dialog
                // stays until the TIME_OUT message closes it.
                JsonsRootBean jsonsRootBean = JSON.parseObject(_result, JsonsRootBean.class);
                if (jsonsRootBean != null && jsonsRootBean.getCode() == 1) {
                    final Data data = jsonsRootBean.getData();
                    if (data != null) {
                        final List<Bean> array = data.getBean();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                                departmentBeanArrayList.clear();
                                multilevemenu_lout.removeAllViews();
                                int _i = 0;
                                for (final Bean _bean : array) {
                                    DepartmentBean _departmentBean01 = new DepartmentBean();
                                    _departmentBean01.setSuperior(data.getId());
                                    _departmentBean01.setDepartmentname(_bean.getTypename());
                                    List<DepartmentBean> _list01 = new ArrayList<DepartmentBean>();
                                    _departmentBean01.setDepartmentlist(_list01);
                                    _departmentBean01.setDepartmentid(_bean.getId());
                                    List<Yearbean> _arrayYearBean = _bean.getYearbean();
                                    if (_arrayYearBean != null && _arrayYearBean.size() > 0) {
                                        for (Yearbean yearbean : _arrayYearBean) {
                                            DepartmentBean _departmentBean02 = new DepartmentBean();
                                            _departmentBean02.setDepartmentname(yearbean.getYearname());
                                            List<DepartmentBean> _list02 = new ArrayList<DepartmentBean>();
                                            _departmentBean02.setDepartmentlist(_list02);
                                            _departmentBean02.setSuperior(yearbean.getSuperior());
                                            _departmentBean02.setDepartmentid(yearbean.getId());
                                            List<Classbean> _classbeenarray = yearbean.getClassbean();
                                            if (_classbeenarray != null && _classbeenarray.size() > 0) {
                                                for (Classbean _classbean : _classbeenarray) {
                                                    DepartmentBean _departmentBean03 = new DepartmentBean();
                                                    _departmentBean03.setDepartmentname(_classbean.getClassname());
                                                    _departmentBean03.setDepartmentid(_classbean.getClassid());
                                                    List<DepartmentBean3> _list03 = new ArrayList<DepartmentBean3>();
                                                    _departmentBean03.setDepmemberlist(_list03);
                                                    _departmentBean03.setSuperior(_classbean.getSuperior());
                                                    // This second setDepartmentid call replaces the
                                                    // classid set a few lines above, so the class node
                                                    // ends up identified by getId, while each student
                                                    // built below still records the classid.
                                                    _departmentBean03.setDepartmentid(_classbean.getId());
                                                    List<Stubean> stubeenArray = _classbean.getStubean();
                                                    if (stubeenArray != null && stubeenArray.size() > 0) {
                                                        for (Stubean stubean : stubeenArray) {
                                                            DepartmentBean3 departmentBean3 = new DepartmentBean3();
                                                            departmentBean3.setClassid(_classbean.getClassid());
                                                            departmentBean3.setUsername(stubean.getUsername());
                                                            departmentBean3.setUserid(stubean.getUserid());
                                                            departmentBean3.setUseridphoto(stubean.getUserimg());
                                                            departmentBean3.setImg(stubean.getUserimg());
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
                                    // Appended to the first-level list, which this branch
                                    // cleared above together with the drawn rows.
                                    departmentBeanArrayList.add(_departmentBean01);//第一级
                                    _i++;
                                }
                                // Drawn with addViewOne at level 1 and oneOnClickListener, and
                                // each returned CheckBox is kept for subject switching.
                                for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                                    checkBoxArrayList.add(multiLevelMenu.addViewOne(multilevemenu_lout, null, i, departmentBeanArrayList.get(i), departmentBeanArrayList, true, 1, false, oneOnClickListener, isInit));
                                }
                            }
                        });
                    }

                } else {
                    makeNewData(null);
                }
            }
            /**
             * 新版群组学生
             */
            else if (noticeType == 3) {
                // Class list for a teacher. A code other than 1 does nothing, a parse error leads
                // to makeNewData(null), and an empty class list shows a toast and closes the
                // popup.
                departmentBeanArrayList.clear();
                Lite.logger.v(TAG, "RESYLT:" + _result);
                try {
                    JSONObject jsonObject = new JSONObject(_result);
                    if (jsonObject.optInt("code") != 0) {
                        if (jsonObject.optInt("code") == 1) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            String jsons = jsonObject1.optString("classes");
                            List<TecherClassInfoEnty> them = (List) JsonOrEntyTools.getEntyList(jsons, TecherClassInfoEnty.class);
                            /**
                             * 去除 重复的 班级 如果
                             * 英语 语文 是相同的班 那么就 增加 role 个 投多个role
                             *
                             */
                            if (them == null || them.size() == 0) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, context.getString(R.string.no_selecter_class), Toast.LENGTH_SHORT).show();
                                        dismiss();
                                    }
                                });
                                return;
                            }
                            // Merges entries that share a classid. The first entry's role is the
                            // head-teacher label when isheader is "1", followed by its subject
                            // names joined with commas. A later entry for the same class only puts
                            // the head-teacher label in front when it has isheader "1". Example:
                            // an entry for class A with subject English and isheader "0", followed
                            // by one with isheader "1", gives the head-teacher label then English.
                            HashMap<String, TecherClassInfoEnty> hashMap = new HashMap<String, TecherClassInfoEnty>();
                            for (TecherClassInfoEnty enty : them) {
                                TecherClassInfoEnty entymap = hashMap.get(enty.getClassid());
                                if (entymap == null) {
                                    String roles = "";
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
                                    String roles = entymap.getRole();
                                    if (enty.getIsheader().equals("1")) {
                                        entymap.setRole("班主任," + roles);
                                    }
                                    hashMap.put(enty.getClassid(), entymap);
                                }
                            }
                            // The list is refilled from the HashMap values, so the classes come
                            // out in map order, not in response order.
                            them.clear();
                            for (Map.Entry<String, TecherClassInfoEnty> iter : hashMap.entrySet()) {
                                them.add(iter.getValue());
                            }
                            // One first-level node per class, holding only its name and id; the
                            // students are added by getAllParent and parseParentResult.
                            for (int i = 0; i < them.size(); i++) {
                                TecherClassInfoEnty enty = them.get(i);
                                DepartmentBean departmentBean = new DepartmentBean();
                                departmentBean.setDepartmentname(enty.getClassname());
                                departmentBean.setDepartmentid(enty.getClassid());
                                departmentBeanArrayList.add(departmentBean);
                            }
                            getAllParent();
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
            // Builds the same four-level student tree as noticeType 2, but draws the rows with
            // addView instead of addViewOne, so their checkboxes are not added to
            // checkBoxArrayList.
            JsonsRootBean jsonsRootBean = JSON.parseObject(_result, JsonsRootBean.class);
            if (jsonsRootBean != null && jsonsRootBean.getCode() == 1) {
                final Data data = jsonsRootBean.getData();

                if (data != null) {
                    final List<Bean> array = data.getBean();

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            departmentBeanArrayList.clear();
                            multilevemenu_lout.removeAllViews();

                            int _i = 0;
                            for (final Bean _bean : array) {
                                DepartmentBean _departmentBean01 = new DepartmentBean();
                                _departmentBean01.setSuperior(data.getId());
                                _departmentBean01.setDepartmentname(_bean.getTypename());
                                List<DepartmentBean> _list01 = new ArrayList<DepartmentBean>();
                                _departmentBean01.setDepartmentlist(_list01);
                                _departmentBean01.setDepartmentid(_bean.getId());
                                List<Yearbean> _arrayYearBean = _bean.getYearbean();
                                if (_arrayYearBean != null && _arrayYearBean.size() > 0) {
                                    for (Yearbean yearbean : _arrayYearBean) {
                                        DepartmentBean _departmentBean02 = new DepartmentBean();
                                        _departmentBean02.setDepartmentname(yearbean.getYearname());
                                        List<DepartmentBean> _list02 = new ArrayList<DepartmentBean>();
                                        _departmentBean02.setDepartmentlist(_list02);
                                        _departmentBean02.setSuperior(yearbean.getSuperior());
                                        _departmentBean02.setDepartmentid(yearbean.getId());
                                        List<Classbean> _classbeenarray = yearbean.getClassbean();
                                        if (_classbeenarray != null && _classbeenarray.size() > 0) {
                                            for (Classbean _classbean : _classbeenarray) {
                                                DepartmentBean _departmentBean03 = new DepartmentBean();
                                                _departmentBean03.setDepartmentname(_classbean.getClassname());
                                                _departmentBean03.setDepartmentid(_classbean.getClassid());
                                                List<DepartmentBean3> _list03 = new ArrayList<DepartmentBean3>();
                                                _departmentBean03.setDepmemberlist(_list03);
                                                _departmentBean03.setSuperior(_classbean.getSuperior());
                                                _departmentBean03.setDepartmentid(_classbean.getId());
                                                List<Stubean> stubeenArray = _classbean.getStubean();
                                                if (stubeenArray != null && stubeenArray.size() > 0) {
                                                    for (Stubean stubean : stubeenArray) {
                                                        DepartmentBean3 departmentBean3 = new DepartmentBean3();
                                                        departmentBean3.setClassid(_classbean.getClassid());
                                                        departmentBean3.setUsername(stubean.getUsername());
                                                        departmentBean3.setUserid(stubean.getUserid());
                                                        departmentBean3.setUseridphoto(stubean.getUserimg());
                                                        departmentBean3.setImg(stubean.getUserimg());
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
                                departmentBeanArrayList.add(_departmentBean01);//第一级
                                _i++;
                            }
                            for (int i = 0; i < departmentBeanArrayList.size(); i++) {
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
     * 组织网络传参json
     *
     * @return
     */
    String buildRequest() {
        // Builds the JSON body for the main request. With isNew, types 1 and 2 send companycode,
        // and type 3 sends userid from the VCard, falling back to the cached "_user" value when
        // the uid is empty. Without isNew it sends nothing when loginResult is null, companycode
        // for a school entry, and companycode plus userid for a teacher. If a put throws, the keys
        // added before the failure are still sent.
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
     * 网络连接组织数据
     *
     * @param request
     * @return
     */
    String loadNetFriendCirleData(String request) {
        // The URL is the platform base, a server path and an endpoint. With isNew and a noticeType
        // other than 1, 2 or 3, it stays empty and is still passed to sendData.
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
        return sendData(request, _url);
    }

    /**
     * 发送数据
     *
     * @param params
     * @param _url
     * @return
     */
    String sendData(String params, String _url) {
        // Posts the JSON body and decodes the reply as UTF-8. A null reply or any exception,
        // whether from the call or from decoding, results in null. The body itself is not checked
        // here.
        byte[] _result = null;
        String res = null;
        try {
            _result = Lite.http.postJSON2(_url, params);
            if (_result == null) {
                return res;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (_result != null) {
            res = null;
            try {
                res = new String(_result, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * 获取每个班级的学生信息
     */
    public void getAllParent() {
        // Sends one request per class, each as its own task on Lite.tasks, so responses can arrive
        // in any order. Each task keeps only the class index and reads the node when it runs, so
        // departmentBeanArrayList must not be rebuilt while requests are in flight.
        for (int i = 0; i < departmentBeanArrayList.size(); i++) {
            final int finalI = i;
            //循环请求
            Runnable mDataParentRunnable = new Runnable() {
                int groupID = finalI;

                @Override
                public void run() {
                    DepartmentBean techerClassInfoEnty = departmentBeanArrayList.get(groupID);
                    String classid = techerClassInfoEnty.getDepartmentid();
                    String _buildRequest = buildParentRequest(classid);
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _result = loadNetParentData(_buildRequest);
                        // Every response, even a null one, cancels the 15-second TIME_OUT message;
                        // after that the dialog is closed only when parseParentResult finishes the
                        // menu.
                        handler.removeMessages(TIME_OUT);
                        Lite.logger.i("DataTask", "Net-Result: " + _result);
                        // A null result is skipped without being parsed, so it does not count
                        // toward okNubs.
                        if (_result != null) {
                            parseParentResult(_result, true, _buildRequest, groupID);
                        }
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            };
            Lite.tasks.postRunnable(mDataParentRunnable);
        }
    }

    /**
     * 解析班级学生数据
     *
     * @param _result
     * @param saveDiskCace
     * @param _buildRequest
     * @param indexGroup
     */
    void parseParentResult(String _result, boolean saveDiskCace, String _buildRequest, final int indexGroup) {
        // For a code 1 reply, reads data as a JSON string, takes dataList, sorts the students by
        // pinyin initials and turns each into a DepartmentBean3 whose superior is the class id. It
        // then replaces that class's member list in place. Example with three classes: the menu is
        // drawn only when the third successful reply makes okNubs 3.
        Lite.logger.v(TAG, "RESYLT:" + _result);
        try {
            JSONObject jsonObject = new JSONObject(_result);
            // Only code 1 counts toward okNubs; any other code leaves the class empty and the
            // count short.
            if (jsonObject.optInt("code") != 0) {
                if (jsonObject.optInt("code") == 1) {
                    okNubs++;
                    String jsons = jsonObject.optString("data");
                    JSONObject jsonObject1 = new JSONObject(jsons);
                    JSONArray jsonObject2 = jsonObject1.optJSONArray("dataList");
                    List<StudentEnty> them = (List) JsonOrEntyTools.getEntyList(jsonObject2.toString(), StudentEnty.class);
                    Collections.sort(them, new UserStudentComparator());
                    ArrayList<DepartmentBean3> departmentBean3ArrayList = new ArrayList<DepartmentBean3>();
                    DepartmentBean departmentBean = departmentBeanArrayList.get(indexGroup);
                    for (int i = 0; i < them.size(); i++) {
                        StudentEnty studentParentInfoEnty = them.get(i);
                        DepartmentBean3 departmentBean3 = new DepartmentBean3();
                        departmentBean3.setMobile(studentParentInfoEnty.getTelephone());
                        departmentBean3.setUserid(studentParentInfoEnty.getUserid());
                        departmentBean3.setUsername(studentParentInfoEnty.getUsername());
                        departmentBean3.setUseridphoto(studentParentInfoEnty.getImg());
                        departmentBean3.setImg(studentParentInfoEnty.getImg());
                        departmentBean3.setSuperior(departmentBean.getDepartmentid());
                        departmentBean3ArrayList.add(departmentBean3);
                    }
                    departmentBeanArrayList.get(indexGroup).getDepmemberlist().clear();
                    departmentBeanArrayList.get(indexGroup).getDepmemberlist().addAll(departmentBean3ArrayList);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The count is checked on the UI thread when each response arrives,
                            // and isInit makes sure the rows are drawn only once.
                            if (departmentBeanArrayList.size() == okNubs) {
                                if (!isInit) {
                                    isInit = true;
                                    DialogUtils.getInstance().dismsiDialog();
                                    for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                                        DepartmentBean departmentBean = departmentBeanArrayList.get(i);
                                        checkBoxArrayList.add(multiLevelMenu.addViewOne(multilevemenu_lout, null, i, departmentBean, departmentBeanArrayList, true, 1, false, oneOnClickListener, isInit));
                                    }
                                }
                            }
                        }
                    });

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取班级学生的请求参数 传值 classid
     *
     * @return
     */
    String buildParentRequest(String classid) {
        // Asks for the first page with a page size of 1000, so one request returns up to 1000
        // students of the given class.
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
     * 网络连接组织数据
     *
     * @param request
     * @return
     */
    String loadNetParentData(String request) {
        // Returns null without a request when platfromItem is null; getAllParent then skips
        // parsing.
        String json = null;
        if (platfromItem != null) {
            String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER", "/school/getstudents");
            json = sendData(request, _url);
        }
        return json;
    }

    /**
     * Handles taps on first-level rows. The tag holds the row state: isdow means the row is open,
     * and isAdd means its children have already been built. The first opening builds the children,
     * and later openings only show them again. Nodes with departmentlist get level-2 rows, and
     * nodes with only depmemberlist get a member grid from addView5. If a node has neither, only
     * the arrow image changes and isdow stays false.
     */
    View.OnClickListener oneOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            //如果已经展开了
            if (bean.isdow) {
                bean.isdow = false;
                //设置图片
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                //收起布局
                bean.add_lout.setVisibility(View.GONE);
                Lite.logger.v(TAG, "第一级第" + bean.index + "个数据收起");
            } else {
                //设置图片
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                //没有展开
                DepartmentBean deparymentBean = departmentBeanArrayList.get(bean.index);
                if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() != 0) {
                    //展开二级
                    Lite.logger.v(TAG, "第一级第" + bean.index + "个数据展开");
                    if (bean.isAdd) {
                        //展开布局
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean2 = deparymentBean.getDepartmentlist().get(i);
                            // When the parent node is selected, the children already built from an
                            // earlier holder are marked clickable before new rows are added.
                            if (deparymentBean.isSelect()) {
                                if (deparymentBean2 != null && deparymentBean2.getBtn() != null && deparymentBean2.getBtn().getTag() != null) {
                                    MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) deparymentBean2.getBtn().getTag();
                                    if (multiLevelMenuHodleView != null)
                                        multiLevelMenuHodleView.isClickAble = true;
                                }
                            }
                            // Each child row starts with the parent checkbox's current state and
                            // is wired to twoOnClickListener for the next level.
                            checkBoxArrayList.add(multiLevelMenu.addViewOne(bean.add_lout, bean.checkBox1, i, deparymentBean2, deparymentBean.getDepartmentlist(), true, 2, bean.checkBox1.isChecked(), twoOnClickListener, isInit));
                        }
                    }
                    bean.isdow = true;
                } else if (deparymentBean.getDepmemberlist() != null && deparymentBean.getDepmemberlist().size() != 0) {
                    Lite.logger.v(TAG, "第一级第" + bean.index + "个数据展开");
                    if (bean.isAdd) {
                        //展开布局
                        bean.add_lout.setVisibility(View.VISIBLE);
                        /**
                         * 刷新 adapter
                         */
                        multiLevelMenu.refreshAdapte(deparymentBean.getDepartmentid());
                    } else {
                        bean.isAdd = true;
                        multiLevelMenu.addView5(bean.add_lout, bean.checkBox1, deparymentBean.getDepmemberlist(), false, 2, bean.checkBox1.isChecked(), fiveOnClickListener, deparymentBean.getDepartmentid(), isRenSelect);
                    }
                    bean.isdow = true;
                }
            }
        }
    };
    /**
     * Same open and close logic for level-2 rows, but the node is read from the holder's
     * deparymentBean instead of by index. Child department rows are drawn at level 3 with
     * treeOnClickListener, and member grids at level 3.
     */
    View.OnClickListener twoOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            //如果已经展开了
            if (bean.isdow) {
                bean.isdow = false;
                //设置图片
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                //收起布局
                bean.add_lout.setVisibility(View.GONE);
                Lite.logger.v(TAG, "第2级第" + bean.index + "个数据收起");

            } else {
                Lite.logger.v(TAG, "第2级第" + bean.index + "个数据展开");

                //设置图片
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                //没有展开
                DepartmentBean deparymentBean = bean.deparymentBean;
                if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() != 0) {
                    if (bean.isAdd) {
                        //展开布局
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean2 = deparymentBean.getDepartmentlist().get(i);
                            checkBoxArrayList.add(multiLevelMenu.addViewOne(bean.add_lout, bean.checkBox1, i, deparymentBean2, deparymentBean.getDepartmentlist(), true, 3, bean.checkBox1.isChecked(), treeOnClickListener, isInit));
                        }
                    }
                    bean.isdow = true;
                } else if (deparymentBean.getDepmemberlist() != null && deparymentBean.getDepmemberlist().size() != 0) {
                    if (bean.isAdd) {
                        //展开布局
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        multiLevelMenu.addView5(bean.add_lout, bean.checkBox1, deparymentBean.getDepmemberlist(), false, 3, bean.checkBox1.isChecked(), fiveOnClickListener, deparymentBean.getDepartmentid(), isRenSelect);
                    }
                    bean.isdow = true;
                }
            }
        }
    };

    /**
     * Level-3 rows: child departments are drawn at level 4 with fourOnClickListener, and member
     * lists through addView5 at level 4.
     */
    View.OnClickListener treeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            //如果已经展开了
            if (bean.isdow) {
                bean.isdow = false;
                //设置图片
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                Lite.logger.v(TAG, "第3级第" + bean.index + "个数据收起");
                //收起布局
                bean.add_lout.setVisibility(View.GONE);

            } else {
                //设置图片
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                Lite.logger.v(TAG, "第3级第" + bean.index + "个数据展开");
                //没有展开
                DepartmentBean deparymentBean = bean.deparymentBean;
                if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() != 0) {
                    if (bean.isAdd) {
                        //展开布局
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean2 = deparymentBean.getDepartmentlist().get(i);

                            checkBoxArrayList.add(multiLevelMenu.addViewOne(bean.add_lout, bean.checkBox1, i, deparymentBean2, deparymentBean.getDepartmentlist(), true, 4, bean.checkBox1.isChecked(), fourOnClickListener, isInit));
                        }
                    }
                    bean.isdow = true;
                } else if (deparymentBean.getDepmemberlist() != null && deparymentBean.getDepmemberlist().size() != 0) {
                    Lite.logger.v(TAG, "第3级第" + bean.index + "个数据展开");
                    if (bean.isAdd) {
                        //展开布局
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
     * Level-4 rows. Deeper departments are still drawn at level 4, but with fiveOnClickListener
     * and false for the flag that the other levels pass as true, so taps on those rows only log
     * and open nothing.
     */
    View.OnClickListener fourOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            //如果已经展开了
            if (bean.isdow) {
                bean.isdow = false;
                Lite.logger.v(TAG, "第4级第" + bean.index + "个数据收起");
                //收起布局
                bean.add_lout.setVisibility(View.GONE);
                //设置图片
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
            } else {
                //设置图片
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                //没有展开
                DepartmentBean deparymentBean = bean.deparymentBean;
                if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() != 0) {
                    Lite.logger.v(TAG, "第4级第" + bean.index + "个数据展开");
                    if (bean.isAdd) {
                        //展开布局
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean2 = deparymentBean.getDepartmentlist().get(i);
                            checkBoxArrayList.add(multiLevelMenu.addViewOne(bean.add_lout, bean.checkBox1, i, deparymentBean2, deparymentBean.getDepartmentlist(), false, 4, bean.checkBox1.isChecked(), fiveOnClickListener, isInit));
                        }
                    }
                    bean.isdow = true;
                } else if (deparymentBean.getDepmemberlist() != null && deparymentBean.getDepmemberlist().size() != 0) {
                    Lite.logger.v(TAG, "第4级第" + bean.index + "个数据展开");
                    if (bean.isAdd) {
                        //展开布局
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
     * Only logs; checking and unchecking is done by MultiLevelMenu, which reports back through the
     * UpHumanInformation methods below.
     */
    View.OnClickListener fiveOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            Lite.logger.v(TAG, "第5级第" + bean.index + "个数据收起" + "-->最后一组只做选定" + bean.departmentBean3.getUsername());
        }
    };

    /**
     * 选择了联系人
     */
    @Override
    public void addHumanInformation(DepartmentBean3 departmentBean3) {
        // Ignores a contact already present with the same userid and superior. The same student
        // reached from two classes has two superiors, so both entries are kept and the strip shows
        // them twice.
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

    /**
     * 去掉了联系人
     */
    @Override
    public void removeHumanInformation(DepartmentBean3 departmentBean3) {
        // Removes entries that match on both userid and superior, then resizes and redraws the
        // strip.
        Lite.logger.v(TAG, "去掉了：" + departmentBean3.getUsername());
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

    /**
     * 选择全部联系人
     */
    @Override
    public Map<String, DepartmentBean3> getHumanInformationAll(Map<String, DepartmentBean3> map) {
        // Replaces the whole selection with the map's values in the map's iteration order, redraws
        // the strip, and always returns null.
        selectcontacList.clear();
        for (String key : map.keySet()) {
            DepartmentBean3 value = map.get(key);
            selectcontacList.add(value);
        }
        Lite.logger.v(TAG, "  MAP一共:" + map.size() + "  人");
        notifyDataSetChangedGridView();
        return null;
    }

    //初始化adpter 和 gridView 设置数值
    void notifyDataSetChangedGridView() {
        // Lays the strip out as one row. Its width is the count times 60 dp, and it has one column
        // per contact and no stretching. Example: at density 3 with 4 contacts, each item is 180
        // px and the grid is 720 px wide. The count text shows "(4)".
        int size = selectcontacList.size();
        textViewnum.setText("(" + size + ")");
        int length = 60;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = size * (dp2px(length));
        int itemWidth = dp2px(length);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(itemWidth); // 设置列表项宽
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(selectcontacList.size()); // 设置列数量=列表集合数

        // The adapter is created on the first call around selectcontacList itself; later calls
        // only notify it.
        if (gridAdapter == null) {
            gridAdapter = new GridAdapter(context,
                    R.layout.selectcontacts_item, selectcontacList);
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
     * 获取dp转px，此方法为dp单位转像素系单位
     * dp 需转成px像素的dp参数
     */
    protected int dp2px(float dp) {
        // Converts dp to pixels with the display density and rounds by adding 0.5 before
        // truncating. 60 dp at density 2.75 gives 165.5, which becomes 165.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    SelectContactsAdapte selectContactsAdapte;
    private LayoutInflater inflater;

    /**
     * Gridview适配器
     */
    class GridAdapter extends ArrayAdapter<DepartmentBean3> implements View.OnClickListener {

        private LayoutInflater inflater;
        private int resourceid;

        /**
         * Adapter for the avatar strip; resourceid is the item layout inflated for each new cell.
         */
        public GridAdapter(Context context, int resource,
                           List<DepartmentBean3> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resourceid = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DepartmentBean3 departmentBean3 = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(resourceid, null);
            }
            CircularImage image = (CircularImage) LibViewHolder.get(convertView, R.id.headpic);
            MarqueeTextView tvname = (MarqueeTextView) LibViewHolder.get(convertView, R.id.text_name);
            // The contact is stored on the avatar view so onClick can find which contact was
            // tapped.
            image.setTag(departmentBean3);
            if (isRenSelect) {
                image.setOnClickListener(this);
            } else {
                image.setOnClickListener(null);
            }
            tvname.setText(departmentBean3.getUsername());
            // A contact with an empty img shows the default drawable when a platform is loaded;
            // otherwise its image path is joined to downPath.
            if (StringCompat.empty(departmentBean3.getImg()) && platfromItem != null) {
                loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), image, opt);
            } else {
                loader.displayImage(StringCompat.formatURL(downPath, departmentBean3.getImg()), image, opt);
            }
            return convertView;

        }

        /**
         * Works only when isRenSelect is true. It asks MultiLevelMenu to uncheck the contact,
         * removes the object from the shared list and refreshes this adapter. The count text and
         * strip width are not recomputed here, because this method does not call
         * notifyDataSetChangedGridView.
         */
        @Override
        public void onClick(View v) {
            if (isRenSelect) {
                DepartmentBean3 departmentBean3 = (DepartmentBean3) v.getTag();
                multiLevelMenu.setOnChecked(departmentBean3);
                selectcontacList.remove(departmentBean3);
                notifyDataSetChanged();
            }

        }
    }

    ;

    /**
     * 按照名字排序
     */
    class UserComparator implements Comparator<Object> {
        @Override
        public int compare(Object obj1, Object obj2) {
            DepartmentBean3 map2 = (DepartmentBean3) obj2;
            DepartmentBean3 map1 = (DepartmentBean3) obj1;
            return PinYinCompat.converterToFirstSpell(map1.getUsername()).compareTo(PinYinCompat.converterToFirstSpell(map2.getUsername()));
        }
    }

    /**
     * The same initials ordering for StudentEnty; parseParentResult sorts each class's students
     * with it before building the contact rows.
     */
    class UserStudentComparator implements Comparator<Object> {
        @Override
        public int compare(Object obj1, Object obj2) {
            StudentEnty map2 = (StudentEnty) obj2;
            StudentEnty map1 = (StudentEnty) obj1;
            return PinYinCompat.converterToFirstSpell(map1.getUsername()).compareTo(PinYinCompat.converterToFirstSpell(map2.getUsername()));
        }
    }


    /**
     * Back closes the popup without a result. OK passes the selectcontacList object itself to the
     * OKCall and then closes the popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutback) {
            dismiss();
        } else if (id == R.id.text_ok) {
            okCall.ok(selectcontacList);
            dismiss();
        }
    }

    /**
     * Built on the first call and returned on every later call. RGB_565 stores two bytes per pixel
     * instead of the four used by ARGB_8888, and images are cached on disk but not in memory.
     */
    public DisplayImageOptions getOpt() {
        if (opt != null) {
            return opt;
        }

        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(null);// 不让显示默认的图片
        optbuilder.showImageOnFail(R.drawable.icon_default);// 加载失败显示默认图片
        optbuilder.cacheInMemory(false); // 内存中是否缓存
        optbuilder.cacheOnDisk(true); // 磁盘中是否缓存
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        optbuilder.considerExifParams(true);// 是否考虑JPEG图像EXIF参数；
        opt = optbuilder.build();
        return opt;
    }

    /**
     * Grid of subjects; _list is the same list as _array, so selection flags set here are seen by
     * postNetWork's data and the reverse.
     */
    class SubjectAdapter extends ArrayAdapter<DepartmentBean> {
        private LayoutInflater inflater;

        List<DepartmentBean> _list;

        public SubjectAdapter(Context context, int resource,
                              List<DepartmentBean> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _list = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DepartmentBean teachermebers = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.libpwk_newwork_gridview_item, null);
            }

            final TextView textView = (TextView) LibViewHolder.get(convertView, R.id.select_class_tv);
            textView.setText(teachermebers.getSubjectname());
            // Drawing the selected subject also writes its id to select_subjectId, so the field
            // follows the isSelect flags whenever the grid is redrawn.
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
                    // A tap on the subject already selected does nothing. A different subject
                    // unchecks and forgets every tracked checkbox, moves the selection flags,
                    // redraws the rows from the saved tree without a network request, refreshes
                    // this grid, and then empties the picks and the strip. The rows are rebuilt
                    // before the picks are cleared, so the strip ends up empty for the new
                    // subject.
                    if (select_subjectId != teachermebers.getSubjectid()) {
                        if (checkBoxArrayList != null && checkBoxArrayList.size() > 0) {
                            for (CheckBox checkBox : checkBoxArrayList) {
                                (checkBox).setChecked(false);
                            }
                            checkBoxArrayList.clear();
                        }
                        isInit = true;
                        select_subjectId = teachermebers.getSubjectid();
                        for (DepartmentBean seleterItem : _list) {
                            if (seleterItem.getSubjectid() == select_subjectId) {
                                seleterItem.setSelect(true);
                            } else {
                                seleterItem.setSelect(false);
                            }
                        }
                        //重新刷新数据
                        makeNewData(workmultiLevelMenuBean);
                        SubjectAdapter.this.notifyDataSetChanged();
                        //重新刷新已经选择的联系人
                        if (selectcontacList != null) {
                            selectcontacList.clear();
                        }
                        notifyDataSetChangedGridView();
                    }
                }
            });
            return convertView;
        }


    }

}
