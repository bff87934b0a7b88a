/*
 * A full-screen PopupWindow that loads a class or department tree from the server, lets the user
 * tick contacts in it and returns the ticked contacts through an OKCall. The caller configures it
 * with setData and then calls postNetWork. For noticeType 3 the tree and a deduplicated subject
 * list come from ContactsNetwork_Work_AllSubject; otherwise mDataRunnable builds a JSON request
 * off the UI thread and parseResult turns the reply into DepartmentBean nodes. First-level rows
 * are added through MultiLevelMenu, and the expand listeners build deeper rows lazily.
 * MultiLevelMenu reports ticks through the UpHumanInformation callbacks, which keep
 * selectcontacList; that list backs the horizontal grid and the count label, and the header
 * buttons hand it to the OKCall.
 */
package com.calvetro.app.notice.selectcontactacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.lib_tools.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述: 选择联系人弹窗(按科目筛选)
 */
public class SelectContacts_Work_AllSubjectPopWindos extends PopupWindow implements MultiLevelMenu.UpHumanInformation, View.OnClickListener {
    String TAG = "SelectContactsActivity";
    Context context;
    LinearLayout multilevemenu_lout;

    /**
     * Contacts the user has ticked. The same list object backs GridAdapter, drives the count label
     * and is passed to okCall when the popup closes. addHumanInformation keeps entries unique per
     * userid plus superior pair.
     */
    ArrayList<DepartmentBean3> selectcontacList = new ArrayList<>();
    SelectContactsAdapte selectContactsAdapte;

    private GridAdapter gridAdapter;
    private MultileveGridView gridView;

    private TextView textViewnum;
    private TextView titleTV;
    /**
     * When isNew is true, noticeType picks the endpoint, the request body and the reply parser;
     * the value 3 also routes postNetWork through contactsNetwork. setData clears the rendered
     * tree and the selection whenever noticeType changes.
     */
    private int nubs, noticeType;
    /**
     * Read only when isNew is false: true loads the department tree, false loads the student tree.
     */
    private Boolean isSchoolInFrom = false;
    Boolean isNew = false;//是否涉及全新接口

    /**
     * Read only by the routing test in postNetWork.
     */
    boolean isNewGroupContact = false;
    /**
     * Set by setData from the platform prefix and noticeType. It shows or hides the
     * selected-contacts grid, decides whether avatars in that grid can be tapped to deselect, and
     * is passed to MultiLevelMenu.addView5 for member rows.
     */
    boolean isRenSelect = false;
    TextView text_ok;
    RelativeLayout layoutback;
    OKCall okCall;
    /**
     * Full display size in pixels, filled by calWidthAndHeight and used once to size the popup.
     */
    int mWidth;
    int mHeight;
    PlatfromItem platfromItem;
    /**
     * For noticeType 3, supplies the subject list in _arrayDep and the tree handed to its
     * callback.
     */
    ContactsNetwork_Work_AllSubject contactsNetwork;
    LayoutInflater layoutInflater, inflater;
    /**
     * Avatar loading for GridAdapter: image names resolve against downPath and use the options
     * built by getOpt.
     */
    ImageLoader loader;
    String downPath;
    DisplayImageOptions opt;
    /**
     * Read from the table cache in the constructor and may be null; both request builders call
     * getUserDetail on it.
     */
    LoginResult loginResult;
    /**
     * Builds tree rows inside the layouts passed to it and calls back this popup through
     * UpHumanInformation.
     */
    MultiLevelMenu multiLevelMenu;
    /**
     * First-level checkboxes returned by addViewOne; a subject change unticks all of them and then
     * forgets them. Rows added with addView in the old student-tree branch are not recorded here.
     */
    ArrayList<CheckBox> checkBoxArrayList = new ArrayList<>();
    MultileveGridView work_gridview_subject;
    /**
     * Subject chips shown by subjectAdapter. The adapter holds this same list, so filling it and
     * calling notifyDataSetChanged redraws the chips. After postNetWork dedupes it, each subject
     * name appears once.
     */
    List<DepartmentBean> _array = new ArrayList<>();
    SubjectAdapter subjectAdapter;
    /**
     * First-level tree nodes. The expand listener looks rows up here by index, so the order must
     * match the order in which rows were added to multilevemenu_lout.
     */
    ArrayList<DepartmentBean> departmentBeanArrayList = new ArrayList<>();
    /**
     * The last tree received from contactsNetwork. It is kept so a subject chip tap can re-render
     * it through makeNewData without another request.
     */
    MultiLevelMenuBean workmultiLevelMenuBean;
    ArrayList<DepartmentBean3> departmentBean3sSave = new ArrayList<>();
    /**
     * Holds the selected subject's name, which is compared against getSubjectname, not an id; it
     * is empty until subjects load.
     */
    private String select_subjectId = "";

    /**
     * Inflates pop_select_contacts_work, sizes the popup to the screen and prepares image loading
     * and login data; nothing is fetched until postNetWork. context must be an Activity, because
     * initVew and later UI callbacks cast it.
     */
    public SelectContacts_Work_AllSubjectPopWindos(Context context, OKCall okCall) {
        super(context);
        this.context = context;
        this.okCall = okCall;
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.pop_select_contacts_work, null);
        this.setContentView(contentView);
        calWidthAndHeight(context);
        // The popup is made 4 pixels wider and 6 pixels taller than the display metrics, so on a
        // 1080 x 1920 screen it is 1084 x 1926.
        this.setWidth(mWidth + 4);
        this.setHeight(mHeight + 6);
        // A background drawable is always set, because PopupWindow on older Android versions needs
        // one before outside touches or the back key can dismiss it.
        ColorDrawable background = new ColorDrawable(Color.parseColor("#ffffff"));
        this.setBackgroundDrawable(background);
        // platfromItem must be non-null from here on: setData and postNetWork call getIiprefix on
        // it without a check.
        platfromItem = PlatfromCompat.data();
        contactsNetwork = new ContactsNetwork_Work_AllSubject();
        // The screen-visit statistic is sent from a background task, and any exception it throws
        // is only printed.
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
        opt = getOpt();
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        // setData has not run yet, so isRenSelect is still false and initVew hides the
        // selected-contacts grid. notifyDataSetChangedGridView sets the visibility again on the
        // first selection change.
        initVew(contentView);
        multiLevelMenu = new MultiLevelMenu(context, this);
        // Focusable plus outside-touchable lets the back key and taps outside the popup dismiss
        // it; that kind of dismissal does not call okCall.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    /**
     * Reads the default display's metrics into mWidth and mHeight, in pixels.
     */
    private void calWidthAndHeight(Context mContext) {
        //获得WindowManager对象
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        //获得屏幕参数：主要是分辨率，像素等。
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    /**
     * Must be called before postNetWork. When noticeType differs from the stored value, the
     * rendered rows, the selection and the top-level nodes are cleared. The first call compares
     * against the default 0, so any nonzero type clears.
     */
    public void setData(boolean isNewGroupContact, boolean isSchoolInFrom, boolean isNew, int noticeType) {
        this.isNewGroupContact = isNewGroupContact;
        this.isSchoolInFrom = isSchoolInFrom;
        //通知类型变化时需要刷新界面
        if (this.noticeType != noticeType) {
            multilevemenu_lout.removeAllViews();
            selectcontacList.clear();
            departmentBeanArrayList.clear();
        }
        this.noticeType = noticeType;

        // isRenSelect is false only when one of the prefixes 836, 9836, 25 or 925 is combined with
        // noticeType 2. For example, prefix 25 with noticeType 3 gives true, and prefix 198 gives
        // true for every type.
        if (!(platfromItem.getIiprefix().equals("836")) && !(platfromItem.getIiprefix().equals("9836")) && !platfromItem.getIiprefix().equals("25") && !platfromItem.getIiprefix().equals("925")) {
            isRenSelect = true;
        } else {
            if (noticeType == 2) {
                isRenSelect = false;
            } else {
                isRenSelect = true;
            }
        }
        this.isNew = isNew;
    }

    /**
     * Looks up the views and wires the click handlers. It is called once from the constructor
     * before setData, so the isRenSelect branch below always sees false.
     */
    void initVew(View view) {
        layoutback = (RelativeLayout) view.findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        text_ok = (TextView) view.findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);
        multilevemenu_lout = (LinearLayout) view.findViewById(R.id.multilevemenu_lout);
        selectContactsAdapte = new SelectContactsAdapte(context, selectcontacList);
        gridView = (MultileveGridView) view.findViewById(R.id.horizontal_gridview);
        textViewnum = (TextView) view.findViewById(R.id.text_num);
        // The count label starts at "(0)" and is rewritten by notifyDataSetChangedGridView and
        // GridAdapter.
        textViewnum.setText("(0)");
        textViewnum.setOnClickListener(this);
        String title = "选择联系人";
        titleTV = (TextView) view.findViewById(R.id.title);
        if (StringCompat.isNotNull(title)) {
            titleTV.setText(title);
        }
        if (isRenSelect) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }
        // Requires context to be an Activity; a plain Context makes this cast throw
        // ClassCastException.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        work_gridview_subject = (MultileveGridView) view.findViewById(R.id.work_gridview_subject);
        // Three subject columns, each a third of the screen width; on a 1080-pixel screen each
        // column is 360 pixels.
        work_gridview_subject.setColumnWidth(screenWidth / 3);
        work_gridview_subject.setNumColumns(3);
        // subjectAdapter shares _array, which is empty now and is filled later by postNetWork.
        subjectAdapter = new SubjectAdapter(context, _array.size(), _array);
        work_gridview_subject.setAdapter(subjectAdapter);
    }

    /**
     * Starts the load. It shows a loading dialog and schedules the timeout, then fetches through
     * contactsNetwork for noticeType 3 or runs mDataRunnable on a background task for any other
     * type.
     */
    public void postNetWork() {
        // After 15000 ms the handler receives TIME_OUT and dismisses the loading dialog, so the
        // dialog closes even if no reply arrives. getAllParent removes this message when a class
        // reply comes back.
        handler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        DialogUtils.getInstance().lloading(context, context.getString(R.string.loadingdata));
        String iip = platfromItem.getIiprefix();
        boolean isSendWork = true;
        // isSendWork is fixed at true, so this test always passes and only noticeType decides the
        // path.
        if (isSendWork || isNewGroupContact || iip.equals("198") || iip.equals("836") || iip.equals("9836") || iip.equals("3")) {
            if (noticeType == 3) {
                // The callback hands over the tree as o, which is cast to MultiLevelMenuBean; the
                // subjects are read from contactsNetwork._arrayDep.
                contactsNetwork.getclassgroupuserstree(new OKCall() {
                    @Override
                    public void ok(Object o) {
                        if (contactsNetwork._arrayDep != null && contactsNetwork._arrayDep.size() > 0) {
                            _array.clear();
                            _array.addAll(contactsNetwork._arrayDep);
                            //去除重复的科目内容
                            for (int i = 0; i < _array.size(); i++) {
                                for (int j = _array.size() - 1; j > i; j--) {
                                    if (_array.get(i).getSubjectname().equals(_array.get(j).getSubjectname())) {
                                        _array.remove(j);
                                    }
                                }
                            }
                            // The first subject starts selected, and its name is stored before
                            // makeNewData runs, so the first render is already filtered by it.
                            _array.get(0).setSelect(true);
                            select_subjectId = _array.get(0).getSubjectname();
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
                        // Runs even when no subjects came back. select_subjectId then keeps its
                        // previous value, initially empty, and makeNewData filters by that value.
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
     * Renders a tree reply on the UI thread and dismisses the loading dialog. A non-empty
     * department list replaces departmentBeanArrayList and rebuilds the first-level rows. A null
     * bean or an empty list shows a toast instead, with a class-specific message for noticeType 3.
     */
    private void makeNewData(MultiLevelMenuBean multiLevelMenuBean) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                // A non-null bean is assumed to return a non-null getData().
                if (multiLevelMenuBean != null && multiLevelMenuBean.getData().getDepartmentlist() != null && multiLevelMenuBean.getData().getDepartmentlist().size() != 0) {
                    // departmentBeanArrayList is reassigned to the list the bean returns. The
                    // index i passed to addViewOne below is a position in this list, and the
                    // expand listener relies on that.
                    departmentBeanArrayList = (ArrayList<DepartmentBean>) multiLevelMenuBean.getData().getDepartmentlist();
                    multilevemenu_lout.removeAllViews();
                    //只加载第一级数据到布局
                    for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                        DepartmentBean departmentBean = departmentBeanArrayList.get(i);
                        //选中当前的科目进行添加布局
                        if (select_subjectId.equals(departmentBean.getSubjectname())) {
                            // The returned first-level checkbox is recorded so a later subject
                            // change can untick it; isInit is passed through to addViewOne.
                            checkBoxArrayList.add(multiLevelMenu.addViewOne(multilevemenu_lout, null, i, departmentBean, departmentBeanArrayList, true, 1, false, oneOnClickListener, isInit));//添加第一级view
                        } else {
                            if (1 == departmentBean.getIsheader()) {
                                List<String> subject = departmentBean.getSubjectArray();
                                if (subject != null && subject.size() > 0 && subject.contains(String.valueOf(select_subjectId))) {
                                    checkBoxArrayList.add(multiLevelMenu.addViewOne(multilevemenu_lout, null, i, departmentBean, departmentBeanArrayList, true, 1, false, oneOnClickListener, isInit));//添加第一级view
                                }
                            }
                        }
                    }
                } else {
                    if (noticeType == 3) {
                        Toast.makeText(context, "无班级信息,无法发送作业", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //解析结果
    void parseResult(String _result, boolean saveDiskCace, String _buildRequest) {
        // Runs on the background thread from mDataRunnable. It picks a parser by isNew, then by
        // noticeType or isSchoolInFrom. Type 1 and the department branch render through
        // makeNewData; type 2 and the student branch build a tree from JsonsRootBean; type 3
        // builds class nodes and fetches each class's students through getAllParent.
        if (isNew) {
            if (noticeType == 1) {
                try {
                    MultiLevelMenuBean multiLevelMenuBean = JSON.parseObject(_result,
                            new TypeReference<MultiLevelMenuBean>() {
                            }.getType());
                    // Only code 1 renders the tree. Code 0, any other code and a parse exception
                    // all reach makeNewData(null), which shows the no-data toast.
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
                // The reply nests Bean, then Yearbean, then Classbean, then Stubean. It becomes
                // three DepartmentBean levels, with the Stubean entries as members of the third
                // level.
                JsonsRootBean jsonsRootBean = JSON.parseObject(_result, JsonsRootBean.class);
                if (jsonsRootBean != null && jsonsRootBean.getCode() == 1) {
                    Data data = jsonsRootBean.getData();
                    if (data != null) {
                        final List<Bean> array = data.getBean();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                                //1级
                                int _i = 0;
                                for (Bean _bean : array) {
                                    DepartmentBean _departmentBean01 = new DepartmentBean();
                                    // Each first-level node takes its superior from the enclosing
                                    // data id and its own id from the Bean.
                                    _departmentBean01.setSuperior(data.getId());
                                    _departmentBean01.setDepartmentname(_bean.getTypename());
                                    List<DepartmentBean> _list01 = new ArrayList<>();
                                    _departmentBean01.setDepartmentlist(_list01);
                                    _departmentBean01.setDepartmentid(_bean.getId());
                                    List<Yearbean> _arrayYearBean = _bean.getYearbean();
                                    if (_arrayYearBean != null && _arrayYearBean.size() > 0) {
                                        //2级
                                        for (Yearbean yearbean : _arrayYearBean) {
                                            DepartmentBean _departmentBean02 = new DepartmentBean();
                                            _departmentBean02.setDepartmentname(yearbean.getYearname());
                                            List<DepartmentBean> _list02 = new ArrayList<>();
                                            _departmentBean02.setDepartmentlist(_list02);
                                            _departmentBean02.setSuperior(yearbean.getSuperior());
                                            _departmentBean02.setDepartmentid(yearbean.getId());
                                            List<Classbean> _classbeenarray = yearbean.getClassbean();
                                            if (_classbeenarray != null && _classbeenarray.size() > 0) {
                                                //3级
                                                for (Classbean _classbean : _classbeenarray) {
                                                    DepartmentBean _departmentBean03 = new DepartmentBean();
                                                    _departmentBean03.setDepartmentname(_classbean.getClassname());
                                                    // This class id is overwritten two lines below by
                                                    // getId. The node is therefore keyed by getId, while
                                                    // its members keep getClassid in their classid
                                                    // field.
                                                    _departmentBean03.setDepartmentid(_classbean.getClassid());
                                                    List<DepartmentBean3> _list03 = new ArrayList<>();
                                                    _departmentBean03.setDepmemberlist(_list03);
                                                    _departmentBean03.setSuperior(_classbean.getSuperior());
                                                    _departmentBean03.setDepartmentid(_classbean.getId());
                                                    List<Stubean> stubeenArray = _classbean.getStubean();
                                                    if (stubeenArray != null && stubeenArray.size() > 0) {
                                                        //3级的成员
                                                        for (Stubean stubean : stubeenArray) {
                                                            DepartmentBean3 departmentBean3 = new DepartmentBean3();
                                                            departmentBean3.setClassid(_classbean.getClassid());
                                                            departmentBean3.setUsername(stubean.getUsername());
                                                            departmentBean3.setUserid(stubean.getUserid());
                                                            departmentBean3.setUseridphoto(stubean.getUserimg());
                                                            departmentBean3.setImg(stubean.getUserimg());
                                                            // Members are added in reply order, with no sorting.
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
                                    // Nodes are appended. departmentBeanArrayList is emptied only
                                    // by setData on a noticeType change, or replaced by
                                    // makeNewData.
                                    departmentBeanArrayList.add(_departmentBean01);
                                    _i++;
                                }
                                // Every first-level node is shown here without subject filtering,
                                // and each returned checkbox is recorded.
                                for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                                    checkBoxArrayList.add(multiLevelMenu.addViewOne(multilevemenu_lout, null, i, departmentBeanArrayList.get(i), departmentBeanArrayList, true, 1, false, oneOnClickListener, isInit));//添加第一级view
                                }
                            }
                        });
                    }
                } else {
                    // A null reply object, or a code other than 1, ends in the no-data toast.
                    makeNewData(null);
                }
            } else if (noticeType == 3) {
                // Emptied first because the class nodes below are appended.
                departmentBeanArrayList.clear();
                Lite.logger.v(TAG, "RESYLT:" + _result);
                try {
                    JSONObject jsonObject = new JSONObject(_result);
                    // Code 0 does nothing here, so the loading dialog is left for the 15-second
                    // timeout to close.
                    if (jsonObject.optInt("code") == 0) {
                        //返回失败
                    } else if (jsonObject.optInt("code") == 1) {
                        //返回成功
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // Classes are read from data.classes. A missing data object throws, and
                        // the catch turns that into makeNewData(null).
                        String jsons = jsonObject1.optString("classes");
                        List<TecherClassInfoEnty> them = (List) JsonOrEntyTools.getEntyList(jsons, TecherClassInfoEnty.class);
                        // With no classes the popup shows a toast and closes itself without
                        // calling okCall.
                        if (them == null || them.size() == 0) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, context.getString(R.string.no_selecter_class), Toast.LENGTH_SHORT).show();
                                    dismiss();
                                }
                            });
                        } else {
                            // Merges entries that share a classid and builds a role label. The
                            // first entry for a class gets 班主任 when isheader is "1", followed by
                            // its subject names joined with commas. A later entry only prepends
                            // 班主任 when its isheader is "1", and its subjects are ignored. A class
                            // listed first with isheader "0" and subjects Math, Art, then again
                            // with isheader "1", ends up as 班主任,Math,Art.
                            HashMap<String, TecherClassInfoEnty> hashMap = new HashMap<>();
                            for (TecherClassInfoEnty enty : them) {
                                TecherClassInfoEnty entymap = hashMap.get(enty.getClassid());
                                if (entymap == null) {
                                    String roles = "";
                                    //班主任身份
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
                            // The same list is refilled from the map, so each class appears once
                            // and the class order follows HashMap iteration, not the reply.
                            them.clear();

                            Iterator<Map.Entry<String, TecherClassInfoEnty>> iter = hashMap.entrySet().iterator();
                            while (iter.hasNext()) {
                                them.add(iter.next().getValue());
                            }
                            // Each class becomes a first-level node with only a name and a
                            // classid; its members arrive later through parseParentResult.
                            for (int i = 0; i < them.size(); i++) {
                                TecherClassInfoEnty enty = them.get(i);
                                DepartmentBean departmentBean = new DepartmentBean();
                                departmentBean.setDepartmentname(enty.getClassname());
                                departmentBean.setDepartmentid(enty.getClassid());
                                departmentBeanArrayList.add(departmentBean);
                            }
                            // Posts one student request per class; rows are drawn only after every
                            // class has replied.
                            getAllParent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    makeNewData(null);
                }
            }
        } else {
            // The old interface reuses the two parsers above: isSchoolInFrom selects the
            // department tree, otherwise the student tree is built.
            if (isSchoolInFrom) {
                try {
                    MultiLevelMenuBean multiLevelMenuBean = JSON.parseObject(_result,
                            new TypeReference<MultiLevelMenuBean>() {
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
                // Builds the same tree as the type 2 branch; only the way the rows are added at
                // the end differs.
                JsonsRootBean jsonsRootBean = JSON.parseObject(_result, JsonsRootBean.class);
                if (jsonsRootBean != null && jsonsRootBean.getCode() == 1) {
                    Data data = jsonsRootBean.getData();
                    if (data != null) {
                        final List<Bean> array = data.getBean();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                                //1级
                                int _i = 0;
                                for (Bean _bean : array) {
                                    DepartmentBean _departmentBean01 = new DepartmentBean();
                                    _departmentBean01.setSuperior(data.getId());
                                    _departmentBean01.setDepartmentname(_bean.getTypename());
                                    List<DepartmentBean> _list01 = new ArrayList<>();
                                    _departmentBean01.setDepartmentlist(_list01);
                                    _departmentBean01.setDepartmentid(_bean.getId());
                                    List<Yearbean> _arrayYearBean = _bean.getYearbean();
                                    if (_arrayYearBean != null && _arrayYearBean.size() > 0) {
                                        //2级
                                        for (Yearbean yearbean : _arrayYearBean) {
                                            DepartmentBean _departmentBean02 = new DepartmentBean();
                                            _departmentBean02.setDepartmentname(yearbean.getYearname());
                                            List<DepartmentBean> _list02 = new ArrayList<>();
                                            _departmentBean02.setDepartmentlist(_list02);
                                            _departmentBean02.setSuperior(yearbean.getSuperior());
                                            _departmentBean02.setDepartmentid(yearbean.getId());
                                            List<Classbean> _classbeenarray = yearbean.getClassbean();
                                            if (_classbeenarray != null && _classbeenarray.size() > 0) {
                                                //3级
                                                for (Classbean _classbean : _classbeenarray) {
                                                    DepartmentBean _departmentBean03 = new DepartmentBean();
                                                    _departmentBean03.setDepartmentname(_classbean.getClassname());
                                                    _departmentBean03.setDepartmentid(_classbean.getClassid());
                                                    List<DepartmentBean3> _list03 = new ArrayList<>();
                                                    _departmentBean03.setDepmemberlist(_list03);
                                                    _departmentBean03.setSuperior(_classbean.getSuperior());
                                                    _departmentBean03.setDepartmentid(_classbean.getId());
                                                    List<Stubean> stubeenArray = _classbean.getStubean();
                                                    if (stubeenArray != null && stubeenArray.size() > 0) {
                                                        //3级的成员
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
                                    departmentBeanArrayList.add(_departmentBean01);
                                    _i++;
                                }
                                //只加载第一级数据到布局
                                for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                                    // Unlike the new-interface branch, this uses addView, and no
                                    // checkbox is recorded in checkBoxArrayList.
                                    multiLevelMenu.addView(multilevemenu_lout, null, i, departmentBeanArrayList.get(i), departmentBeanArrayList, true, 1, false, oneOnClickListener);//添加第一级view
                                }
                            }
                        });
                    }
                } else {
                    makeNewData(null);
                }
            }
        }
    }

    /**
     * 构建Json请求包
     *
     * @return
     */
    String buildRequest() {
        // Builds the JSON body for mDataRunnable. New interface: types 1 and 2 send companycode
        // from the login's slid; type 3 sends userid from the user VCard, falling back to the
        // cached "_user" value. Old interface: the department tree sends companycode, and the
        // student tree sends companycode and userid only for teachers. A null loginResult or a
        // non-teacher gives "{}".
        JSONObject params = new JSONObject();
        try {
            if (isNew) {
                //涉及新接口进行逻辑区分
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
                //旧接口变化处理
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
            // An exception, such as a null loginResult in the new-interface branch, is only
            // printed; whatever fields were already put are still returned.
            e.printStackTrace();
        }
        return params.toString();
    }

    //正常进行业务请求
    String loadNetFriendCirleData(String request) {
        // The URL joins interfaceurl_java, a service path and an endpoint. With isNew set and a
        // noticeType other than 1, 2 or 3, the URL stays empty and is still passed to sendData.
        String _url = "";
        if (isNew) {
            //涉及新接口进行逻辑区分
            if (noticeType == 1) {
                _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/" + "TSB_ISCHOOL_SMS_SERVER", "/department/deptreedetail");
            } else if (noticeType == 2) {
                _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/" + "TSB_ISCHOOL_SMS_SERVER", "/school/getstudentstree");
            } else if (noticeType == 3) {
                _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/" + "TSB_ISCHOOL_MOOC_SERVER", "/notice/getsubjects");
            }
        } else {
            //旧接口变化处理
            if (isSchoolInFrom) {
                _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/" + "TSB_ISCHOOL_SMS_SERVER", "/department/deptreedetail");
            } else {
                _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/" + "TSB_ISCHOOL_SMS_SERVER", "/school/getstudentstree");
            }
        }
        // sendData returns null when the request fails or yields no body, and parseResult receives
        // that null.
        return sendData(request, _url);
    }

    private Runnable mDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a Lite.tasks background thread, so the blocking post and the parsing stay
            // off the UI thread; parseResult posts its own UI work.
            String _buildRequest = buildRequest();
            if (Lite.netWork.isNetworkAvailable()) {
                String _result = loadNetFriendCirleData(_buildRequest);
                Lite.logger.i("DataTask", "Net-Result: " + _result);
                parseResult(_result, true, _buildRequest);
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a network, only this toast is shown; the loading dialog stays
                        // until the timeout message closes it.
                        Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }
    };
    /**
     * Used as the message code for the delayed timeout, not as a delay; the 15000 ms delay is set
     * in postNetWork.
     */
    int TIME_OUT = 1000;
    /**
     * Bound to the Looper of the thread that constructs the popup. Every message it dispatches,
     * whatever its code, dismisses the loading dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            DialogUtils.getInstance().dismsiDialog();
        }
    };

    /**
     * 重新获取所有的人员信息
     */
    public void getAllParent() {
        // Posts one background task per first-level node. Each task fetches that class's students
        // and hands the reply to parseParentResult with the node's index.
        for (int i = 0; i < departmentBeanArrayList.size(); i++) {
            final int finalI = i;
            Runnable mDataParentRunnable = new Runnable() {
                // The loop index is copied into the task, so each task keeps its own class
                // position.
                int groupID = finalI;

                @Override
                public void run() {
                    DepartmentBean techerClassInfoEnty = departmentBeanArrayList.get(groupID);
                    String classid = techerClassInfoEnty.getDepartmentid();
                    String _buildRequest = buildParentRequest(classid);
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _result = loadNetParentData(_buildRequest);
                        // The first reply cancels the pending timeout. From then on the dialog is
                        // closed only by parseParentResult, once every class has replied.
                        handler.removeMessages(TIME_OUT);
                        Lite.logger.i("DataTask", "Net-Result: " + _result);
                        // A null reply is skipped, and that class never counts toward okNubs.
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
     * Number of class replies with code 1. parseParentResult draws the rows once this equals the
     * number of first-level nodes.
     */
    int okNubs = 0;
    /**
     * Becomes true when those rows are first drawn or when a subject chip is changed. It stops the
     * rows from being drawn twice and is passed to addViewOne.
     */
    boolean isInit = false;

    //解析成员数据
    void parseParentResult(String _result, boolean saveDiskCace, String _buildRequest, int indexGroup) {

        // Turns one class's student reply into member entries for the node at indexGroup. Code 0
        // is ignored; code 1 increments okNubs even if later parsing throws.
        Lite.logger.v(TAG, "RESYLT:" + _result);
        try {
            JSONObject jsonObject = new JSONObject(_result);
            if (jsonObject.optInt("code") == 0) {

            } else if (jsonObject.optInt("code") == 1) {
                //返回成功
                okNubs++;
                // data arrives as a JSON string and is parsed a second time. A missing dataList
                // makes toString throw, and the catch only prints it.
                String jsons = jsonObject.optString("data");
                JSONObject jsonObject1 = new JSONObject(jsons);
                JSONArray jsonObject22 = jsonObject1.optJSONArray("dataList");
                List<StudentEnty> them = (List) JsonOrEntyTools.getEntyList(jsonObject22.toString(), StudentEnty.class);

                // Students are ordered by the pinyin first letters of their names.
                // Collections.sort is stable, so equal keys keep the reply order.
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
                    departmentBean3.setImg(studentParentInfoEnty.getImg());
                    // Each member's superior is the class node id; addHumanInformation uses it
                    // together with userid to tell entries apart.
                    departmentBean3.setSuperior(departmentBean.getDepartmentid());
                    departmentBean3ArrayList.add(departmentBean3);
                }
                // The node's member list is replaced rather than extended, so a repeated reply
                // does not duplicate members; getDepmemberlist must already return a list.
                departmentBeanArrayList.get(indexGroup).getDepmemberlist().clear();
                departmentBeanArrayList.get(indexGroup).getDepmemberlist().addAll(departmentBean3ArrayList);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs on the UI thread after each reply, and only the reply
                        // that brings okNubs up to the node count draws the rows. With three
                        // classes, the first two replies leave the layout empty and the third
                        // draws all three rows.
                        if (departmentBeanArrayList.size() == okNubs && !isInit) {
                            // isInit is set before the loop, so addViewOne receives true here.
                            isInit = true;
                            DialogUtils.getInstance().dismsiDialog();
                            for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                                DepartmentBean departmentBean = departmentBeanArrayList.get(i);
                                checkBoxArrayList.add(multiLevelMenu.addViewOne(multilevemenu_lout, null, i, departmentBean, departmentBeanArrayList, true, 1, false, oneOnClickListener, isInit));//添加第一级view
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
     * 构建家长Json请求包
     *
     * @return
     */
    String buildParentRequest(String classid) {
        JSONObject params = new JSONObject();
        try {
            // Requests the first page of up to 1000 students in the class; no later page is
            // requested.
            params.put("classid", classid);
            params.put("companycode", loginResult.getUserDetail().getSlid());
            params.put("pagesize", 1000);
            params.put("curpage", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    //正常获取家长进行业务请求
    String loadNetParentData(String request) {
        String _url = "";
        String json = null;
        // Returns null when platfromItem is null, and getAllParent then skips the class.
        if (platfromItem != null) {
            _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/" + "TSB_ISCHOOL_SMS_SERVER", "/school/getstudents");
            json = sendData(request, _url);
        }
        return json;
    }

    //发送
    String sendData(String params, String _url) {
        // Posts params as JSON to _url through Lite.http.postJSON2 and decodes the returned bytes
        // as UTF-8. A null body or any exception gives null, so callers must handle a null result.
        String res = null;
        byte[] _result = null;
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
            try {
                res = new String(_result, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    @Override
    public void addHumanInformations(DepartmentBean3 departmentBean3) {

    }

    @Override
    public void removeHumanInformations(DepartmentBean3 departmentBean3) {

    }

    @Override
    public void addHumanInformation(DepartmentBean3 departmentBean3) {
        Lite.logger.v(TAG, "选择了：" + departmentBean3.getUsername());
        // An entry counts as a duplicate only when both userid and superior match, so a person
        // listed under two classes can be selected twice. For userid 7 under classes A and B both
        // entries are kept, while ticking 7 under A again returns with no change.
        if (selectcontacList.size() > 0) {
            for (int i = 0; i < selectcontacList.size(); i++) {
                DepartmentBean3 deptemp = selectcontacList.get(i);
                if (deptemp.getUserid().equals(departmentBean3.getUserid()) && deptemp.getSuperior().equals(departmentBean3.getSuperior())) {
                    return;
                }
            }
        }
        selectcontacList.add(departmentBean3);
        // Refreshes the grid width, the columns and the count label.
        notifyDataSetChangedGridView();
    }

    @Override
    public void removeHumanInformation(DepartmentBean3 departmentBean3) {
        Lite.logger.v(TAG, "去掉了：" + departmentBean3.getUsername());
        // Removes the entries whose userid and superior both match the given contact, then
        // refreshes the grid.
        for (int i = 0; i < selectcontacList.size(); i++) {
            DepartmentBean3 deptemp = selectcontacList.get(i);
            if (deptemp.getUserid().equals(departmentBean3.getUserid()) && deptemp.getSuperior().equals(departmentBean3.getSuperior())) {
                selectcontacList.remove(i);
            }
        }
        notifyDataSetChangedGridView();
    }

    @Override
    public Map<String, DepartmentBean3> getHumanInformationAll(Map<String, DepartmentBean3> map) {
        // Replaces the whole selection with the map's values, in key-iteration order;
        // MultiLevelMenu receives the null return.
        selectcontacList.clear();
        for (String key : map.keySet()) {
            DepartmentBean3 value = map.get(key);
            selectcontacList.add(value);
        }
        Lite.logger.v(TAG, "  MAP一共:" + map.size() + "  人");
        notifyDataSetChangedGridView();
        return null;
    }

    void notifyDataSetChangedGridView() {
        // Lays the selected contacts out as one horizontal row: one 60 dp column per contact, in a
        // grid exactly that wide. At density 3 with four contacts selected, each column is 180
        // pixels and the grid is 720 pixels wide.
        int size = selectcontacList.size();
        textViewnum.setText("(" + size + ")");
        int itemWidth = dp2px(60);
        // 获取GridView初始化需要的参数
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = size * itemWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(selectcontacList.size());
        // The adapter is created once on selectcontacList; after that the list is changed in place
        // and the adapter is only notified.
        if (gridAdapter == null) {
            gridAdapter = new GridAdapter(context, R.layout.selectcontacts_item, selectcontacList);
            gridView.setAdapter(gridAdapter);
        } else {
            gridAdapter.notifyDataSetChanged();
        }
        // isRenSelect is applied again here because initVew ran before setData.
        if (isRenSelect) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    protected int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 60 dp at density 2.75 gives
        // 165.5, which is stored as 165.
        float scale = ((Activity) context).getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // The back area, the confirm text and the count label all do the same thing: pass the live
        // selectcontacList, not a copy, to okCall and dismiss. A later setData with a new
        // noticeType clears that same list.
        int id = v.getId();
        if (id == R.id.layoutback) {
            okCall.ok(selectcontacList);
            dismiss();
        } else if (id == R.id.text_ok) {
            okCall.ok(selectcontacList);
            dismiss();
        } else if (id == R.id.text_num) {
            okCall.ok(selectcontacList);
            dismiss();
        }
    }

    //头相关
    public DisplayImageOptions getOpt() {
        // Built once and reused. Avatars are cached on disk but not in memory, decoded as RGB_565,
        // and replaced by icon_default when loading fails.
        if (opt != null) {
            return opt;
        } else {
            DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
            optbuilder.showImageForEmptyUri(null); // resource or drawable
            optbuilder.showImageOnFail(R.drawable.icon_default); // resource or drawable
            optbuilder.cacheInMemory(false);
            optbuilder.cacheOnDisk(true);
            optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
            optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            optbuilder.considerExifParams(true);
            opt = optbuilder.build();
            return opt;
        }
    }

    // 展开收起监听
    View.OnClickListener oneOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //第一级的item布局点击事件
            DepartmentBean deparymentBean;
            // Each row's tag is its MultiLevelMenuHodleView, which holds the expanded flag isdow
            // and the built-once flag isAdd.
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            // Collapsing only hides the child layout; the child rows stay built for the next
            // expand.
            if (bean.isdow) {
                bean.isdow = false;
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                bean.add_lout.setVisibility(View.GONE);
                Lite.logger.v(TAG, "第一级第" + bean.index + "个数据收起");
            } else {
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                // bean.index is the row's position in departmentBeanArrayList, set when the row
                // was added.
                deparymentBean = departmentBeanArrayList.get(bean.index);
                Lite.logger.v(TAG, "第一级第" + bean.index + "个数据展开");
                bean.isdow = true;
                // On a repeat expand, the existing children are shown again and refreshAdapte is
                // called with the node id.
                if (bean.isAdd) {
                    bean.add_lout.setVisibility(View.VISIBLE);
                    multiLevelMenu.refreshAdapte(deparymentBean.getDepartmentid());
                } else {
                    // On the first expand, sub-nodes become level 2 rows handled by
                    // twoOnClickListener, and members are added after them. Both take the parent
                    // checkbox state at the moment they are created.
                    bean.isAdd = true;
                    //二级数据
                    if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() > 0) {
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean21 = deparymentBean.getDepartmentlist().get(i);
                            multiLevelMenu.addView(bean.add_lout, bean.checkBox1, i, deparymentBean21, deparymentBean.getDepartmentlist(), true, 2, bean.checkBox1.isChecked(), twoOnClickListener);
                        }
                    }
                    //成员数据
                    if (deparymentBean.getDepmemberlist() != null && deparymentBean.getDepmemberlist().size() > 0) {
                        multiLevelMenu.addView5(bean.add_lout, bean.checkBox1, deparymentBean.getDepmemberlist(), false, 2, bean.checkBox1.isChecked(), fiveOnClickListener, deparymentBean.getDepartmentid(), isRenSelect);
                    }
                }
            }
        }
    };
    //第二级数据的展开收起
    View.OnClickListener twoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sub-nodes take priority over members, so a node with both shows only its sub-nodes.
            // The arrow is switched to open before the checks; a node with neither keeps isdow
            // false, and its next tap runs this branch again.
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            if (bean.isdow) {
                bean.isdow = false;
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                bean.add_lout.setVisibility(View.GONE);
                Lite.logger.v(TAG, "第2级第" + bean.index + "个数据收起");
            } else {
                Lite.logger.v(TAG, "第2级第" + bean.index + "个数据展开");
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                // Rows at level 2 and below carry their node in the tag instead of an index.
                DepartmentBean deparymentBean21 = bean.deparymentBean;
                if (deparymentBean21.getDepartmentlist() != null && deparymentBean21.getDepartmentlist().size() != 0) {
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        //第三级
                        for (int i = 0; i < deparymentBean21.getDepartmentlist().size(); i++) {
                            DepartmentBean departmentBean = deparymentBean21.getDepartmentlist().get(i);
                            multiLevelMenu.addView(bean.add_lout, bean.checkBox1, i, departmentBean, deparymentBean21.getDepartmentlist(), true, 3, bean.checkBox1.isChecked(), treeOnClickListener);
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
    //第三级数据的展开收起
    View.OnClickListener treeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern one level down: sub-nodes become level 4 rows handled by
            // fourOnClickListener, and members are added at level 4.
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            if (bean.isdow) {
                bean.isdow = false;
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                Lite.logger.v(TAG, "第3级第" + bean.index + "个数据收起");
                bean.add_lout.setVisibility(View.GONE);
            } else {
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                Lite.logger.v(TAG, "第3级第" + bean.index + "个数据展开");
                //当前view信息类
                DepartmentBean deparymentBean = bean.deparymentBean;
                if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() != 0) {
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        //第四级数据
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean21 = deparymentBean.getDepartmentlist().get(i);
                            multiLevelMenu.addView(bean.add_lout, bean.checkBox1, i, deparymentBean21, deparymentBean.getDepartmentlist(), true, 4, bean.checkBox1.isChecked(), fourOnClickListener);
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
    //第四级数据的展开收起
    View.OnClickListener fourOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Deepest expandable level. Its sub-nodes are added with expansion turned off and with
            // fiveOnClickListener, so they cannot be opened further.
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            if (bean.isdow) {
                bean.isdow = false;
                Lite.logger.v(TAG, "第4级第" + bean.index + "个数据收起");
                bean.add_lout.setVisibility(View.GONE);
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
            } else {
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                //当前view信息类
                DepartmentBean deparymentBean = bean.deparymentBean;
                if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() != 0) {
                    Lite.logger.v(TAG, "第4级第" + bean.index + "个数据展开");
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        //第五级数据
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean21 = deparymentBean.getDepartmentlist().get(i);
                            // The level argument stays 4 for these children as well.
                            multiLevelMenu.addView(bean.add_lout, bean.checkBox1, i, deparymentBean21, deparymentBean.getDepartmentlist(), false, 4, bean.checkBox1.isChecked(), fiveOnClickListener);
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
    //第五级成员的点击
    View.OnClickListener fiveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps on members and on the deepest nodes are only logged here.
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            Lite.logger.v(TAG, "第5级第" + bean.index + "个数据收起-->最后一组只做选定" + bean.departmentBean3.getUsername());
        }
    };

    /**
     * Shows each selected contact as an avatar and a name in the horizontal grid. When isRenSelect
     * is true, tapping an avatar deselects that contact.
     */
    class GridAdapter extends ArrayAdapter<DepartmentBean3> implements View.OnClickListener {
        private LayoutInflater inflater;
        private int resourceid;

        public GridAdapter(Context context, int resource, List<DepartmentBean3> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resourceid = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DepartmentBean3 departmentBean3 = getItem(position);
            if (null == convertView) {
                convertView = inflater.inflate(resourceid, null);
            }
            CircularImage image = LibViewHolder.get(convertView, R.id.headpic);
            TextView tvname = LibViewHolder.get(convertView, R.id.text_name);
            // The contact is stored on the avatar, so onClick can find it without a position.
            image.setTag(departmentBean3);
            if (isRenSelect) {
                // The listener is set or cleared on every bind because recycled views keep the
                // previous listener.
                image.setOnClickListener(this);
            } else {
                image.setOnClickListener(null);
            }
            tvname.setText(departmentBean3.getUsername());
            // With an empty image name and a platform item, the default icon is loaded; otherwise
            // the image name is joined to downPath.
            if (StringCompat.empty(departmentBean3.getImg()) && platfromItem != null) {
                loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), image, opt);
            } else {
                loader.displayImage(StringCompat.formatURL(downPath, departmentBean3.getImg()), image, opt);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            if (isRenSelect) {
                DepartmentBean3 departmentBean3 = (DepartmentBean3) v.getTag();
                // multiLevelMenu.setOnChecked receives the contact before it is removed from the
                // list by equals; the adapter and the count label are then refreshed.
                multiLevelMenu.setOnChecked(departmentBean3);
                selectcontacList.remove(departmentBean3);
                notifyDataSetChanged();
                textViewnum.setText("(" + selectcontacList.size() + ")");
            }
        }
    }

    /**
     * Orders StudentEnty values by the pinyin first letters of their usernames, compared as plain
     * strings; both arguments must be StudentEnty.
     */
    class UserStudentComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            StudentEnty map2 = (StudentEnty) rhs;
            StudentEnty map1 = (StudentEnty) lhs;
            String str1 = PinYinCompat.converterToFirstSpell(map1.getUsername());
            String str2 = PinYinCompat.converterToFirstSpell(map2.getUsername());
            return str1.compareTo(str2);
        }
    }

    /**
     * The same ordering, applied to DepartmentBean3 entries.
     */
    class UserComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            DepartmentBean3 map2 = (DepartmentBean3) rhs;
            DepartmentBean3 map1 = (DepartmentBean3) lhs;
            String str1 = PinYinCompat.converterToFirstSpell(map1.getUsername());
            String str2 = PinYinCompat.converterToFirstSpell(map2.getUsername());
            return str1.compareTo(str2);
        }
    }


    /**
     * Draws the subject chips from _list, which is the same list as _array.
     */
    class SubjectAdapter extends ArrayAdapter<DepartmentBean> {
        private LayoutInflater inflater;
        List<DepartmentBean> _list;

        public SubjectAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<DepartmentBean> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _list = objects;
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final DepartmentBean teachermebers = getItem(position);
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.libpwk_newwork_gridview_item, null);
            }
            TextView textView = LibViewHolder.get(convertView, R.id.select_class_tv);
            textView.setText(teachermebers.getSubjectname());
            // Binding a selected chip also writes its name into select_subjectId, so the drawn
            // selection and the filter stay in step.
            if (teachermebers.isSelect()) {
                select_subjectId = teachermebers.getSubjectname();
                textView.setBackgroundResource(R.drawable.libpwk_btn_point_blue);
                textView.setTextColor(Color.parseColor("#2591eb"));
            } else {
                textView.setBackgroundResource(R.drawable.libpwk_btn_grad);
                textView.setTextColor(textView.getResources().getColor(R.color.black));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a tap on a subject other than the current one does anything.
                    if (select_subjectId != teachermebers.getSubjectname()) {
                        //清空之前的
                        if (checkBoxArrayList != null && checkBoxArrayList.size() > 0) {
                            for (CheckBox checkBox : checkBoxArrayList) {
                                checkBox.setChecked(false);
                            }
                            checkBoxArrayList.clear();
                        }
                        // isInit is now true and is passed to addViewOne for the rebuilt rows.
                        isInit = true;
                        select_subjectId = teachermebers.getSubjectname();
                        // Exactly the chips with the tapped name are marked selected; after
                        // deduping that is one chip.
                        for (DepartmentBean seleterItem : _list) {
                            if (seleterItem.getSubjectname().equals(select_subjectId)) {
                                seleterItem.setSelect(true);
                            } else {
                                seleterItem.setSelect(false);
                            }
                        }
                        // Re-renders the stored tree filtered by the new subject. makeNewData
                        // clears multilevemenu_lout on the UI thread before adding rows.
                        makeNewData(workmultiLevelMenuBean);
                        notifyDataSetChanged();
                        // The selection is emptied and the grid and count are refreshed, so
                        // contacts picked under the previous subject are not returned.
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
