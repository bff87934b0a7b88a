/*
 * Shows a full-screen popup where the user picks people from a tree of departments, classes or
 * students, then returns the picks through an OKCall. setData fixes the mode (noticeType, isNew
 * and the entry flags). postNetWork then picks an endpoint and posts the request to Lite.tasks,
 * and the reply is parsed into DepartmentBean nodes, with UI work sent back through runOnUiThread.
 * For noticeType 3 the class list starts one member request per class, and the menu is drawn only
 * after every class has answered. Tapping rows builds lower levels lazily through MultiLevelMenu,
 * whose callbacks change selectcontacList, the list behind the chosen-people grid; back, OK or the
 * count hands that list to the OKCall and dismisses.
 */
package com.calvetro.app.notice.selectcontactacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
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
 * Implements MultiLevelMenu.UpHumanInformation so the menu can report selection changes back here.
 * It also implements View.OnClickListener for the back, OK and count views that initVew registers.
 */
public class SelectContactsPopwindows extends PopupWindow implements MultiLevelMenu.UpHumanInformation, View.OnClickListener {
    String TAG = "SelectContactsPopwindows";
    RelativeLayout layoutback;
    LinearLayout multilevemenu_lout;
    MultiLevelMenu multiLevelMenu;
    TextView text_ok;
    /**
     * Set by calWidthAndHeight to the full display height in pixels and then used as the popup
     * height, so the popup covers the whole screen vertically.
     */
    int mHeight;
    int mWidth;

    /**
     * Current selection. The same list object is handed to SelectContactsAdapte and later to
     * GridAdapter, so it is cleared and refilled in place rather than replaced. Assigning a new
     * list would leave both adapters showing the old one.
     */
    ArrayList<DepartmentBean3> selectcontacList = new ArrayList<>();
    SelectContactsAdapte selectContactsAdapte;
    private GridView gridView;
    private boolean isSchoolInFrom = false;//是否学校入口进入
    Context context;
    OKCall okCall;
    private GridAdapter gridAdapter;
    private TextView textViewnum;


    /**
     * 网络数据
     */
    ContactsNetwork contactsNetwork;
    /**
     * Chooses between the newer endpoints, keyed by noticeType, and the older ones, keyed by
     * isSchoolInFrom. buildRequest, loadNetFriendCirleData and parseResult all branch on it the
     * same way.
     */
    Boolean isNew = false;//是否是新版
    /**
     * When true, postNetWork takes the group-contact branch even when the platform prefix does not
     * match one of the listed values.
     */
    boolean isNewGroupContact = false;
    private TextView titleTV;
    PlatfromItem platfromItem;
    LayoutInflater layoutInflater;
    ImageLoader loader;
    String downPath;
    DisplayImageOptions opt;
    LoginResult loginResult;

    private LayoutInflater inflater;
    /**
     * True for every noticeType except 2. It decides whether the selection grid is visible and
     * whether tapping an avatar in it deselects that person. It is also passed to addView5 for
     * member rows.
     */
    boolean isRenSelect = false;

    /**
     * First-level nodes of the tree. Each entry's position is the index MultiLevelMenu stores in
     * the row holder, and oneOnClickListener uses that index to look the node up again. The order
     * must therefore stay fixed once rows are added.
     */
    ArrayList<DepartmentBean> departmentBeanArrayList = new ArrayList<>();
    private int nubs;
    /**
     * Starts at 0. When isNew is true, the values 1, 2 and 3 select different endpoints and
     * parsers. setData clears the tree and the selection whenever this value changes.
     */
    private int noticeType;

    /**
     * Builds the popup from activity_select_contacts_pop on a white background. The context must
     * be an Activity, because several methods cast it to call runOnUiThread, finish or
     * getWindowManager.
     */
    public SelectContactsPopwindows(Context context, OKCall okCall) {
        super(context);
        this.context = context;
        this.okCall = okCall;
        inflater = LayoutInflater.from(context);
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.activity_select_contacts_pop, null);
        setContentView(contentView);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#ffffff"));
        setBackgroundDrawable(dw);
        contactsNetwork = new ContactsNetwork();
        platfromItem = PlatfromCompat.data();
        // Reports a screen visit through LiteChat on Lite.tasks. Any exception is printed and
        // ignored, so the report cannot stop the popup from opening.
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
        // Cached login data read under the "_user_login" key. buildRequest and buildParentRequest
        // take the company code and the user id from it.
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        // initVew runs before setData can be called, so isRenSelect is still false here and the
        // grid starts hidden. notifyDataSetChangedGridView shows it later if the mode allows.
        initVew(contentView);
        multiLevelMenu = new MultiLevelMenu(context, this);
        // mHeight must be measured before setHeight reads it. The width does not use the
        // measurement and simply fills the parent.
        calWidthAndHeight(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(mHeight);
        // Being focusable and outside-touchable lets a touch outside the popup, or the back key,
        // dismiss it. That way of closing goes through no onClick here, so okCall is not called.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Reads the default display's pixel size through WindowManager. On a 1080 by 2340 display,
     * mWidth becomes 1080 and mHeight becomes 2340.
     */
    private void calWidthAndHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = outMetrics.widthPixels;
        mHeight = outMetrics.heightPixels;
    }

    /**
     * Must be called before postNetWork, because buildRequest, the URL choice and all parsing read
     * the flags set here. Example: switching from noticeType 1 to 3 removes every menu row and
     * clears both the selection and the first-level list. Calling it again with the same type
     * keeps all of them.
     */
    public void setData(boolean isNewGroupContact, boolean isSchoolInFrom, boolean isNew, int noticeType) {
        this.isNewGroupContact = isNewGroupContact;
        this.isSchoolInFrom = isSchoolInFrom;
        if (this.noticeType != noticeType) {
            multilevemenu_lout.removeAllViews();
            selectcontacList.clear();
            departmentBeanArrayList.clear();
        }
        this.noticeType = noticeType;
        // Type 2 turns selection display off. Types 0, 1, 3 and any other value turn it on.
        if (noticeType == 2) {
            isRenSelect = false;
        } else {
            isRenSelect = true;
        }
        this.isNew = isNew;
    }

    /**
     * Finds the header, grid and count views and wires the three clickable ones to onClick. The
     * GridAdapter is not created here but on the first selection change.
     */
    void initVew(View parentView) {

        layoutback = (RelativeLayout) parentView.findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);

        text_ok = (TextView) parentView.findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);

        multilevemenu_lout = (LinearLayout) parentView.findViewById(R.id.multilevemenu_lout);

        // This adapter shares selectcontacList. The cast means the context must be an Activity.
        selectContactsAdapte = new SelectContactsAdapte((Activity) context, selectcontacList);
        gridView = (GridView) parentView.findViewById(R.id.horizontal_gridview);

        textViewnum = (TextView) parentView.findViewById(R.id.text_num);

        textViewnum.setOnClickListener(this);

        titleTV = (TextView) parentView.findViewById(R.id.title);

        // At construction time isRenSelect is still false, so this hides the grid;
        // notifyDataSetChangedGridView evaluates the flag again later.
        if (isRenSelect) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Schedules the TIME_OUT message and shows the loading dialog before any request starts. The
     * handler can then close the dialog even on reply paths that never dismiss it.
     */
    public void postNetWork() {
        // TIME_OUT is delivered after 15000 ms. Only the per-class task in getAllParent removes
        // it; in every other mode the handler receives it after 15 s.
        handler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        DialogUtils.getInstance().lloading(context, context.getString(R.string.loadingdata));
        String iip = platfromItem.getIiprefix();
        // The group-contact service is used only when noticeType is 3 and either isNewGroupContact
        // is set or the platform prefix is one of the three listed. Every other combination runs
        // mDataRunnable, which posts to the endpoint chosen in loadNetFriendCirleData.
        if (isNewGroupContact||iip.equals("198") || iip.equals("836") || iip.equals("9836")) {
            // getclassgroupuserstree hands back a ready-built MultiLevelMenuBean, which goes
            // straight to makeNewData without passing through parseResult.
            if (noticeType == 3) {
                contactsNetwork.getclassgroupuserstree(new OKCall() {
                    @Override
                    public void ok(Object JsonData) {
                        makeNewData((MultiLevelMenuBean) JsonData);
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
     * Shows a tree that already has the DepartmentBean shape, or shows a toast when data is null
     * or its department list is null or empty. The parsers pass null here to report a failed or
     * empty reply. The work runs on the UI thread and closes the loading dialog first.
     */
    private void makeNewData(MultiLevelMenuBean data) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                // data is null-checked first, so the later getData calls are never made on a null
                // bean.
                if (data == null || data.getData().getDepartmentlist() == null || data.getData().getDepartmentlist().size() == 0) {

                    // For noticeType 3 the toast says there is no class, so no class notice can be
                    // sent. Other types get a general no-data toast.
                    if (noticeType == 3) {
                        Toast.makeText(context, "无班级信息,无法发送班级通知", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Replaces the field with the reply's own list instead of copying into it, so
                    // later lookups by row index read this list.
                    departmentBeanArrayList = (ArrayList) data.getData().getDepartmentlist();
                    for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                        DepartmentBean departmentBean = departmentBeanArrayList.get(i);
                        // Adds each first-level row at its index and wires it to
                        // oneOnClickListener. The level argument 1 marks the top of the tree.
                        multiLevelMenu.addView(multilevemenu_lout, null, i, departmentBean, departmentBeanArrayList, true, 1, false, oneOnClickListener);
                    }
                }
            }
        });
    }

    /**
     * 解析并显示网络数据
     *
     * @param _result
     * @param saveDiskCace
     */
    void parseResult(String _result, boolean saveDiskCace, String _buildRequest) {
        // Splits first by isNew, then by noticeType for the new endpoints or by isSchoolInFrom for
        // the old ones. Each branch either draws rows, calls makeNewData(null) to show a toast,
        // or, for noticeType 3, starts the per-class member requests.
        if (isNew) {
            if (noticeType == 1) {
                try {
                    // Code 1 means success and passes the bean on. Code 0, any other code and any
                    // parse exception all end in makeNewData(null), which shows the no-data toast.
                    MultiLevelMenuBean menuBean = JSON.parseObject(_result, new TypeReference<MultiLevelMenuBean>() {
                    }.getType());
                    if (menuBean.getCode() == 0) {
                        makeNewData(null);
                    } else if (menuBean.getCode() == 1) {
                        makeNewData(menuBean);
                    } else {
                        makeNewData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    makeNewData(null);
                }
            } else if (noticeType == 2) {
                JsonsRootBean jsonsRootBean = JSON.parseObject(_result, JsonsRootBean.class);
                // Only code 1 with a non-null body draws anything. If getData() is null, no toast
                // is shown and the loading dialog stays open until the TIME_OUT message closes it.
                if (jsonsRootBean != null && jsonsRootBean.getCode() == 1) {
                    Data data = jsonsRootBean.getData();
                    if (data != null) {
                        // Parsing happens on the task thread, but the tree is built and drawn
                        // inside runOnUiThread. In this branch, departmentBeanArrayList is
                        // therefore appended to only on the UI thread.
                        final List<Bean> array = data.getBean();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();

                                // Converts the reply's nesting into DepartmentBeans: each Bean
                                // becomes a first-level node, each Yearbean a second-level node,
                                // and each Classbean a third-level node holding members. Each
                                // Stubean becomes a DepartmentBean3 member. A null or empty child
                                // list leaves that node with an empty list rather than null.
                                for (Bean _bean : array) {
                                    DepartmentBean _departmentBean01 = new DepartmentBean();
                                    _departmentBean01.setSuperior(data.getId());
                                    _departmentBean01.setDepartmentname(_bean.getTypename());
                                    List<DepartmentBean> _list01 = new ArrayList<>();
                                    _departmentBean01.setDepartmentlist(_list01);
                                    _departmentBean01.setDepartmentid(_bean.getId());
                                    List<Yearbean> _arrayYearBean = _bean.getYearbean();
                                    if (_arrayYearBean != null && _arrayYearBean.size() > 0) {
                                        for (Yearbean yearbean : _arrayYearBean) {
                                            DepartmentBean _departmentBean02 = new DepartmentBean();
                                            _departmentBean02.setDepartmentname(yearbean.getYearname());
                                            List<DepartmentBean> _list02 = new ArrayList<>();
                                            _departmentBean02.setDepartmentlist(_list02);
                                            _departmentBean02.setSuperior(yearbean.getSuperior());
                                            _departmentBean02.setDepartmentid(yearbean.getId());
                                            List<Classbean> _classbeenarray = yearbean.getClassbean();
                                            if (_classbeenarray != null && _classbeenarray.size() > 0) {
                                                for (Classbean _classbean : _classbeenarray) {
                                                    DepartmentBean _departmentBean03 = new DepartmentBean();
                                                    _departmentBean03.setDepartmentname(_classbean.getClassname());
                                                    // The id set here is replaced by the setDepartmentid
                                                    // call a few lines down, so the node's id ends up as
                                                    // getId. Each member still records getClassid in its
                                                    // own classid field.
                                                    _departmentBean03.setDepartmentid(_classbean.getClassid());
                                                    List<DepartmentBean3> _list03 = new ArrayList<>();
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
                                                            departmentBean3.setImg(stubean.getUserimg());// 学生头像
                                                            // A member's superior comes from the student record.
                                                            // addHumanInformation and removeHumanInformation
                                                            // identify a person by userid together with
                                                            // superior.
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
                                    // Appends to departmentBeanArrayList; nothing in this branch
                                    // empties the list first. Clearing it here relies on setData,
                                    // which clears it when noticeType changes.
                                    departmentBeanArrayList.add(_departmentBean01);
                                }
                                // Rows are added only after the whole tree is built, so each row's
                                // index matches its position in departmentBeanArrayList.
                                for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                                    multiLevelMenu.addView(multilevemenu_lout, null, i, departmentBeanArrayList.get(i), departmentBeanArrayList, true, 1, false, oneOnClickListener);
                                }

                            }
                        });
                    }
                } else {
                    // A null reply, or any code other than 1, ends in the no-data toast.
                    makeNewData(null);
                }
            } else if (noticeType == 3) {
                // Resets the fan-out state before new class requests start. onParentReply compares
                // okNubs with departmentBeanArrayList.size(), so a leftover count or list would
                // make the menu draw at the wrong moment.
                this.departmentBeanArrayList.clear();
                okNubs = 0;
                isInit = false;
                Lite.logger.v(TAG, "RESYLT:" + _result);
                try {
                    JSONObject jsonObject = new JSONObject(_result);
                    // Code 0 does nothing here, and the loading dialog is then closed only by the
                    // TIME_OUT message.
                    if (jsonObject.optInt("code") == 0) {
                    } else if (jsonObject.optInt("code") == 1) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // "classes" is read as a string, and JsonOrEntyTools turns it into
                        // TecherClassInfoEnty objects.
                        String jsons = jsonObject1.optString("classes");
                        List<TecherClassInfoEnty> them = (List) JsonOrEntyTools.getEntyList(jsons, TecherClassInfoEnty.class);
                        // With no classes there is nothing to pick, so a toast is shown and the
                        // activity result is set to RESULT_OK with isNodataClas false. The host
                        // activity then finishes.
                        if (them == null || them.size() == 0) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, ((Activity) context).getString(R.string.no_selecter_class), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    intent.putExtra("isNodataClas", false);
                                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                    ((Activity) context).finish();
                                }
                            });
                        } else {
                            // 同一班级只保留一条，合并教师在该班的角色
                            HashMap<String, TecherClassInfoEnty> hashMap = new HashMap<String, TecherClassInfoEnty>();
                            // Example: two rows, (class A, header 0, Math and Art) then (class A,
                            // header 1, Music), give one class A with role "head-teacher
                            // label,Math,Art". Only the first row's subjects are joined; a later
                            // row for the same class can add only the head-teacher label.
                            for (TecherClassInfoEnty enty : them) {
                                TecherClassInfoEnty entymap = hashMap.get(enty.getClassid());
                                if (entymap == null) {
                                    String roles = "";
                                    // getIsheader must be non-null, because equals is called on
                                    // it. The value "1" puts the head-teacher label first in the
                                    // role text.
                                    if (enty.getIsheader().equals("1")) {
                                        roles = "班主任";
                                    }
                                    // Subjects are joined with commas. StringCompat.isNull decides
                                    // whether a comma is needed, so when there is no head-teacher
                                    // label the first subject has none.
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
                                    // A repeated row for the same class changes the stored entry
                                    // only when its header flag is "1". The put stores the same
                                    // object again.
                                    String roles = entymap.getRole();
                                    if (enty.getIsheader().equals("1")) {
                                        roles = "班主任," + roles;
                                        entymap.setRole(roles);
                                    }
                                    hashMap.put(enty.getClassid(), entymap);
                                }
                            }
                            // Refills the same list from the map. HashMap iteration does not
                            // follow insertion order, so the classes can appear in a different
                            // order than the server sent them.
                            them.clear();
                            for (Iterator<Map.Entry<String, TecherClassInfoEnty>> iter = hashMap.entrySet().iterator(); iter.hasNext(); ) {
                                Map.Entry<String, TecherClassInfoEnty> entry = iter.next();
                                TecherClassInfoEnty enty = entry.getValue();
                                them.add(enty);
                            }

                            // Each class becomes a first-level node whose id is the class id.
                            // getAllParent later uses that id to fetch the members and the node's
                            // index to write them back.
                            for (int i = 0; i < them.size(); i++) {
                                TecherClassInfoEnty enty = them.get(i);
                                DepartmentBean departmentBean = new DepartmentBean();
                                departmentBean.setDepartmentname(enty.getClassname());
                                departmentBean.setDepartmentid(enty.getClassid());
                                departmentBeanArrayList.add(departmentBean);
                            }
                            // getAllParent starts the per-class requests. onParentReply draws the
                            // menu after the last one answers.
                            getAllParent();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing "data" object or malformed class JSON,
                    // falls back to the no-data toast.
                    e.printStackTrace();
                    makeNewData(null);
                }
            }
        } else {
            // The old endpoints start from an empty first-level list on every reply.
            departmentBeanArrayList.clear();
            // A school entry uses the department-tree endpoint, which answers in the
            // MultiLevelMenuBean shape. Otherwise the student-tree endpoint answers in the
            // JsonsRootBean shape and is converted the same way as the noticeType 2 branch.
            if (isSchoolInFrom) {
                try {
                    MultiLevelMenuBean menuBean = JSON.parseObject(_result, new TypeReference<MultiLevelMenuBean>() {
                    }.getType());
                    if (menuBean.getCode() == 0) {
                        makeNewData(null);
                    } else if (menuBean.getCode() == 1) {
                        makeNewData(menuBean);
                    } else {
                        makeNewData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    makeNewData(null);
                }
            } else {

                JsonsRootBean jsonsRootBean = JSON.parseObject(_result, JsonsRootBean.class);
                if (jsonsRootBean != null && jsonsRootBean.getCode() == 1) {
                    Data data = jsonsRootBean.getData();
                    if (data != null) {
                        final List<Bean> array = data.getBean();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();

                                // Same nested conversion as the noticeType 2 branch, so any change
                                // to the tree shape must be made in both places.
                                for (Bean _bean : array) {

                                    DepartmentBean _departmentBean01 = new DepartmentBean();
                                    _departmentBean01.setSuperior(data.getId());
                                    _departmentBean01.setDepartmentname(_bean.getTypename());
                                    List<DepartmentBean> _list01 = new ArrayList<>();
                                    _departmentBean01.setDepartmentlist(_list01);
                                    _departmentBean01.setDepartmentid(_bean.getId());
                                    List<Yearbean> _arrayYearBean = _bean.getYearbean();
                                    if (_arrayYearBean != null && _arrayYearBean.size() > 0) {
                                        for (Yearbean yearbean : _arrayYearBean) {
                                            DepartmentBean _departmentBean02 = new DepartmentBean();
                                            _departmentBean02.setDepartmentname(yearbean.getYearname());
                                            List<DepartmentBean> _list02 = new ArrayList<>();
                                            _departmentBean02.setDepartmentlist(_list02);
                                            _departmentBean02.setSuperior(yearbean.getSuperior());
                                            _departmentBean02.setDepartmentid(yearbean.getId());
                                            List<Classbean> _classbeenarray = yearbean.getClassbean();
                                            if (_classbeenarray != null && _classbeenarray.size() > 0) {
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
                                                        for (Stubean stubean : stubeenArray) {
                                                            DepartmentBean3 departmentBean3 = new DepartmentBean3();
                                                            departmentBean3.setClassid(_classbean.getClassid());
                                                            departmentBean3.setUsername(stubean.getUsername());
                                                            departmentBean3.setUserid(stubean.getUserid());
                                                            departmentBean3.setUseridphoto(stubean.getUserimg());
                                                            departmentBean3.setImg(stubean.getUserimg());// 学生头像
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
                                }
                                for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                                    multiLevelMenu.addView(multilevemenu_lout, null, i, departmentBeanArrayList.get(i), departmentBeanArrayList, true, 1, false, oneOnClickListener);
                                }

                            }
                        });
                    }
                } else {
                    // A null bean, or any code other than 1, ends in the no-data toast.
                    makeNewData(null);
                }
            }
        }
    }

    /**
     * Builds the JSON body for the main request from the same flags that choose the URL. Example:
     * old mode, not a school entry, and a user who is not a teacher gives "{}". Any exception is
     * printed, and whatever params were gathered so far are still returned.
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
                    // noticeType 3 sends only the user id. It is taken from the user's VCard, or
                    // from the cached "_user" value when the VCard id is empty.
                    VCard vacad = VCardCompat.userVCard();
                    String _userId = vacad.getUid();
                    if (StringCompat.isNull(_userId)) {
                        _userId = (String) Lite.tableCache.readObject("_user");
                    }
                    params.put("userid", _userId);
                }
            } else {
                // In old mode, a null loginResult produces an empty object as the body.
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
     * Runs on Lite.tasks: builds the body, checks connectivity, makes the blocking request and
     * passes the text to parseResult. parseResult moves its own UI work onto the UI thread.
     */
    private Runnable mDataRunnable = new Runnable() {

        @Override
        public void run() {
            String _buildRequest = buildRequest();

            // Without a network a toast is shown and nothing is parsed. The loading dialog stays
            // open until TIME_OUT closes it.
            if (Lite.netWork.isNetworkAvailable()) {
                // The result is null when the request throws or returns no bytes.
                String _result = loadNetFriendCirleData(_buildRequest);
                Lite.logger.i("DataTask", "Net-Result: " + _result);
                // 解析网络数据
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
     * Chooses the service path from the same branches as buildRequest. The department tree is used
     * for noticeType 1 or a school entry, and the student tree for noticeType 2 or an old
     * non-school entry. noticeType 3 uses the subjects path on the other server; with isNew and
     * any other noticeType, _url stays empty and is still passed on.
     */
    String loadNetFriendCirleData(String _buildRequest) {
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
        return sendData(_buildRequest, _url);
    }

    /**
     * Posts the JSON with Lite.http.postJSON2 and decodes the returned bytes as UTF-8. It returns
     * null when no bytes come back, when the call throws or when decoding fails, so callers must
     * treat null as a failed request.
     */
    String sendData(String params, String _url) {
        String res = null;
        byte[] _result = null;
        try {
            // Returning early on null skips decoding. An exception also leaves _result null and
            // reaches the same null return.
            _result = Lite.http.postJSON2(_url, params);
            if (_result == null)
                return res;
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
     * Created while the fields are initialised, so the no-argument Handler is bound to the looper
     * of the thread running the constructor. Every dispatched message closes the loading dialog
     * after normal handling; the only message shown being sent is TIME_OUT.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            DialogUtils.getInstance().dismsiDialog();
        }
    };

    /**
     * Sends one member request per first-level class, each as its own task on Lite.tasks. A parsed
     * reply, a null reply and a missing network each end in one onParentReply call, so the count
     * can reach the class count. Example: 3 classes with one offline gives okNubs 1, 2, 3, and the
     * menu is drawn on the third.
     */
    public void getAllParent() {
        for (int i = 0; i < departmentBeanArrayList.size(); i++) {
            // Each runnable keeps its own copy of the index in groupID, so it fetches and writes
            // back only its own class.
            final int finalI = i;
            Runnable mDataParentRunnable = new Runnable() {
                int groupID = finalI;

                @Override
                public void run() {
                    DepartmentBean techerClassInfoEnty = departmentBeanArrayList.get(groupID);

                    String classid = techerClassInfoEnty.getDepartmentid();
                    String _buildRequest = buildParentRequest(classid);
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _result = loadNetParentData(_buildRequest);
                        // The pending TIME_OUT is dropped once any class replies. From then on the
                        // loading dialog is closed by onParentReply after the last class.
                        handler.removeMessages(TIME_OUT);
                        Lite.logger.i("DataTask", "Net-Result: " + _result);
                        // A null reply skips parsing but still counts as answered.
                        if (_result != null) {
                            parseParentResult(_result, true, _buildRequest, groupID);
                        } else {
                            onParentReply();
                        }
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // A class that could not be requested still counts as answered. Otherwise
                        // okNubs could not reach the class count and the menu would never be
                        // drawn.
                        onParentReply();
                    }
                }
            };
            // Requests are posted together, and their replies may arrive in any order; indexGroup
            // is what ties each reply back to its class.
            Lite.tasks.postRunnable(mDataParentRunnable);

        }
    }

    /**
     * TIME_OUT is only a message code. okNubs counts finished class requests, and isInit marks
     * that the first-level rows were built.
     */
    int TIME_OUT = 1000;
    int okNubs = 0;
    boolean isInit = false;

    /**
     * Handles one class's member reply. Only code 1 fills members; every reply counts toward
     * okNubs. The menu is built once every class has replied.
     */
    void parseParentResult(String _result, boolean saveDiskCace, String _buildRequest, int indexGroup) {
        Lite.logger.v(TAG, "RESYLT:" + _result);
        try {
            JSONObject jsonObject = new JSONObject(_result);
            if (jsonObject.optInt("code") == 0) {
            } else if (jsonObject.optInt("code") == 1) {
                // "data" is read as a string and parsed again as an object that holds "dataList".
                String jsons = jsonObject.optString("data");
                JSONObject jsonObject1 = new JSONObject(jsons);
                JSONArray jsonObject2 = jsonObject1.optJSONArray("dataList");
                List<StudentEnty> them = (List) JsonOrEntyTools.getEntyList(jsonObject2.toString(), StudentEnty.class);
                // Sorts the members by the strings PinYinCompat.converterToFirstSpell returns for
                // their usernames before turning them into rows.
                Collections.sort(them, new UserStudentComparator());
                ArrayList<DepartmentBean3> departmentBean3ArrayList = new ArrayList<>();
                // Looked up before the loop so that every member's superior is this class's id,
                // which is how selections are matched within a class.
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
                // Replaces the member list's contents in place, so getDepmemberlist must return a
                // list here. This runs on the task thread before onParentReply is posted, so the
                // rows drawn later see the filled list.
                departmentBeanArrayList.get(indexGroup).getDepmemberlist().clear();
                departmentBeanArrayList.get(indexGroup).getDepmemberlist().addAll(departmentBean3ArrayList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // In finally so that a parse failure still counts toward okNubs.
            onParentReply();
        }
    }

    /**
     * Counts one finished class request on the UI thread and builds the menu once every class
     * has replied.
     */
    private void onParentReply() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // okNubs is incremented only here, on the UI thread, so replies from different
                // tasks are counted one at a time.
                okNubs++;
                // 所有班级的成员都加载完后才显示列表
                if (departmentBeanArrayList.size() == okNubs) {
                    // isInit limits the drawing to once per parseResult run.
                    if (!isInit) {
                        isInit = true;
                        DialogUtils.getInstance().dismsiDialog();
                        for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                            DepartmentBean departmentBean = departmentBeanArrayList.get(i);
                            multiLevelMenu.addView(multilevemenu_lout, null, i, departmentBean, departmentBeanArrayList, true, 1, false, oneOnClickListener);
                        }
                    }
                }
            }
        });
    }

    String buildParentRequest(String classid) {
        JSONObject params = new JSONObject();
        try {
            params.put("classid", classid);
            params.put("companycode", loginResult.getUserDetail().getSlid());
            // Asks for page 1 with a page size of 1000 for this class.
            params.put("pagesize", 1000);
            params.put("curpage", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Returns null without making a request when platfromItem is null; getAllParent counts that as
     * an answered class.
     */
    String loadNetParentData(String _buildRequest) {

        String json = null;
        if (platfromItem != null) {
            String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER", "/school/getstudents");
            json = sendData(_buildRequest, _url);
        }
        return json;
    }

    /**
     * Adds a person unless an entry with the same userid and superior is already selected.
     * Example: one student picked under two classes has two superiors and is listed twice, but
     * picked twice under one class is listed once. The listed entries must have non-null userid
     * and superior.
     */
    @Override
    public void addHumanInformation(DepartmentBean3 departmentBean3) {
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
     * Removes the entries whose userid and superior match, then refreshes the grid and the count.
     */
    @Override
    public void removeHumanInformation(DepartmentBean3 departmentBean3) {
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
     * Replaces the selection with the map's values, in key-iteration order. The list is cleared in
     * place so the adapters keep a valid reference. It returns null.
     */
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
     * GridView数据适配器
     *
     */
    class GridAdapter extends ArrayAdapter<DepartmentBean3> implements View.OnClickListener {
        private LayoutInflater inflater;
        private int resourceid;

        /**
         * Inflates rows through the system inflater from the item layout that
         * notifyDataSetChangedGridView passes in.
         */
        public GridAdapter(Context context, int resource, List<DepartmentBean3> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resourceid = resource;
        }

        /**
         * Reuses convertView when it is given. Each avatar carries its DepartmentBean3 as its tag,
         * so onClick knows whom to deselect. The click is wired only while isRenSelect is true and
         * cleared otherwise, because a recycled view keeps its old listener.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DepartmentBean3 departmentBean3 = getItem(position);
            View view;
            if (convertView == null) {
                view = inflater.inflate(resourceid, null);
            } else {
                view = convertView;
            }
            CircularImage image = (CircularImage) LibViewHolder.get(view, R.id.headpic);
            TextView tvname = (TextView) view.findViewById(R.id.text_name);
            image.setTag(departmentBean3);
            if (isRenSelect) {
                image.setOnClickListener(this);
            } else {
                image.setOnClickListener(null);
            }

            tvname.setText(departmentBean3.getUsername());

            // An empty image path shows the bundled default icon when platfromItem is set.
            // Otherwise the path is joined to downPath, the resource download prefix from the
            // platform item.
            if (StringCompat.empty(departmentBean3.getImg()) && platfromItem != null) {
                loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), image, opt);
            } else {
                loader.displayImage(StringCompat.formatURL(downPath, departmentBean3.getImg()), image, opt);
            }

            return view;
        }

        /**
         * Unchecks the person in the tree through multiLevelMenu.setOnChecked, then removes that
         * same object from selectcontacList and refreshes this adapter. It does nothing when
         * isRenSelect is false.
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

    /**
     * 设置GridView的数据
     */
    void notifyDataSetChangedGridView() {

        //动态设置Gridview的长度
        int size = selectcontacList.size();
        // The count appears in parentheses, for example "(3)".
        textViewnum.setText("(" + size + ")");

        // Each column is 60 dp. At density 2.0, dp2px gives 60 × 2 + 0.5 = 120.5, truncated to 120
        // px.
        int length = dp2px(60);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // The grid is exactly as wide as one row of columns. With 3 selected at 120 px it is 360
        // px wide; with none selected it is 0.
        int gridviewWidth = (size) * (length);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);

        gridView.setColumnWidth(length);

        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per selected person keeps everyone in a single row. NO_STRETCH holds each
        // column at the width set above.
        gridView.setNumColumns(selectcontacList.size()); // 设置列数量

        // The adapter is created on the first call and wraps selectcontacList directly. Later
        // calls only notify it of changes.
        if (gridAdapter == null) {
            gridAdapter = new GridAdapter((Activity) context, R.layout.selectcontacts_item, selectcontacList);
            gridView.setAdapter(gridAdapter);
        } else {
            gridAdapter.notifyDataSetChanged();
        }
        // Visibility is checked again here because initVew ran before setData decided isRenSelect.
        if (isRenSelect) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to pixels, adding 0.5 so the cast rounds to the nearest pixel. Example: 60 dp at
     * density 1.5 gives 90.5, cast to 90.
     */
    protected int dp2px(float dp) {
        float scale = ((Activity) context).getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Handles taps on first-level rows. The holder in the view's tag carries the row's state:
     * isdow marks it expanded and isAdd marks its children as built. It also holds index, the
     * position in departmentBeanArrayList, and add_lout, the child container.
     */
    View.OnClickListener oneOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            // Collapsing only hides add_lout and flips the arrow. The children already built stay
            // in place for the next expansion.
            if (bean.isdow) {//已经展开就是收起来
                bean.isdow = false;
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                bean.add_lout.setVisibility(View.GONE);
                Lite.logger.v(TAG, "第一级第" + bean.index + "个数据收起");
            } else {//没有展开向下展开
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                DepartmentBean deparymentBean = departmentBeanArrayList.get(bean.index);
                Lite.logger.v(TAG, "第一级第" + bean.index + "个数据展开");
                bean.isdow = true;
                // After the first expansion, children are only shown again, and refreshAdapte is
                // called with this department's id.
                if (bean.isAdd) {
                    bean.add_lout.setVisibility(View.VISIBLE);
                    multiLevelMenu.refreshAdapte(deparymentBean.getDepartmentid());
                } else {
                    // isAdd is set before building, so a row's children are added only once.
                    // Sub-departments come first, at level 2 with twoOnClickListener, followed by
                    // the row's members through addView5. Both take the row checkbox's current
                    // checked state.
                    bean.isAdd = true;
                    if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() > 0) {
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean2 = deparymentBean.getDepartmentlist().get(i);
                            multiLevelMenu.addView(bean.add_lout, bean.checkBox1, i, deparymentBean2, deparymentBean.getDepartmentlist(), true, 2, bean.checkBox1.isChecked(), twoOnClickListener);
                        }
                    }

                    if (deparymentBean.getDepmemberlist() != null && deparymentBean.getDepmemberlist().size() > 0) {
                        multiLevelMenu.addView5(bean.add_lout, bean.checkBox1, deparymentBean.getDepmemberlist(), false, 2, bean.checkBox1.isChecked(), fiveOnClickListener, deparymentBean.getDepartmentid(), isRenSelect);
                    }
                }

            }
        }
    };

    /**
     * Second-level rows read bean.deparymentBean instead of looking up an index. Sub-departments
     * take precedence over members. When a node has neither, nothing is built and isdow stays
     * false, so the next tap tries to expand it again.
     */
    View.OnClickListener twoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            if (bean.isdow) {//已经展开就是收起来
                bean.isdow = false;
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                bean.add_lout.setVisibility(View.GONE);
                Lite.logger.v(TAG, "第2级第" + bean.index + "个数据收起");
            } else {//没有展开向下展开
                Lite.logger.v(TAG, "第2级第" + bean.index + "个数据展开");
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                DepartmentBean deparymentBean = bean.deparymentBean;
                if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() != 0) {
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean2 = deparymentBean.getDepartmentlist().get(i);
                            multiLevelMenu.addView(bean.add_lout, bean.checkBox1, i, deparymentBean2, deparymentBean.getDepartmentlist(), true, 3, bean.checkBox1.isChecked(), treeOnClickListener);
                        }
                    }
                    bean.isdow = true;
                } else if (deparymentBean.getDepmemberlist() != null && deparymentBean.getDepmemberlist().size() != 0) {
                    if (bean.isAdd) {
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
     * Works like level 2, one step lower. Sub-departments become level-4 rows handled by
     * fourOnClickListener, and members go through addView5 at level 4.
     */
    View.OnClickListener treeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            if (bean.isdow) {//已经展开就是收起来
                bean.isdow = false;
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                Lite.logger.v(TAG, "第3级第" + bean.index + "个数据收起");
                bean.add_lout.setVisibility(View.GONE);
            } else {//没有展开向下展开
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                Lite.logger.v(TAG, "第3级第" + bean.index + "个数据展开");
                DepartmentBean deparymentBean = bean.deparymentBean;
                if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() != 0) {
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean2 = deparymentBean.getDepartmentlist().get(i);
                            multiLevelMenu.addView(bean.add_lout, bean.checkBox1, i, deparymentBean2, deparymentBean.getDepartmentlist(), true, 4, bean.checkBox1.isChecked(), fourOnClickListener);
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
     * Level 4 is the deepest level that expands. Its sub-departments are added at level 4 again,
     * with false where higher levels pass true. Their taps go to fiveOnClickListener, which only
     * logs, so nothing below them opens.
     */
    View.OnClickListener fourOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            if (bean.isdow) {//已经展开就是收起来
                bean.isdow = false;
                Lite.logger.v(TAG, "第4级第" + bean.index + "个数据收起");
                bean.add_lout.setVisibility(View.GONE);
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);

            } else {//没有展开向下展开
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                DepartmentBean deparymentBean = bean.deparymentBean;

                if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() != 0) {
                    Lite.logger.v(TAG, "第4级第" + bean.index + "个数据展开");
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean2 = deparymentBean.getDepartmentlist().get(i);
                            multiLevelMenu.addView(bean.add_lout, bean.checkBox1, i, deparymentBean2, deparymentBean.getDepartmentlist(), false, 4, bean.checkBox1.isChecked(), fiveOnClickListener);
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
     * Member rows only log the tap here. This listener does not change the selection.
     */
    View.OnClickListener fiveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) v.getTag();
            Lite.logger.v(TAG, "第5级第" + bean.index + "个数据收起" + "-->最后一组只做选定" + bean.departmentBean3.getUsername());
        }
    };
    ArrayList<DepartmentBean3> departmentBean3sSave = new ArrayList<>();

    /**
     * Back, OK and the count all pass the current selectcontacList to okCall and then dismiss, so
     * leaving through the back area keeps the picks too. The list object itself is passed.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutback) {
            okCall.ok(selectcontacList);
            dismiss();
        } else if (id == R.id.text_ok || id == R.id.text_num) {
            okCall.ok(selectcontacList);
            dismiss();
        }
    }

    /**
     * Builds the image options once and reuses them: disk cache on, memory cache off, RGB_565
     * bitmaps, and the default icon on failure. The constructor calls this while opt is still
     * null.
     */
    public DisplayImageOptions getOpt() {
        if (opt != null) {
            return opt;
        } else {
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
    }

    /**
     * Orders DepartmentBean3 people by the strings PinYinCompat.converterToFirstSpell returns for
     * their usernames. Any other object type throws ClassCastException.
     */
    class UserComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            DepartmentBean3 map2 = (DepartmentBean3) rhs;
            DepartmentBean3 map1 = (DepartmentBean3) lhs;
            return PinYinCompat.converterToFirstSpell(map1.getUsername()).compareTo(
                    PinYinCompat.converterToFirstSpell(map2.getUsername()));

        }
    }

    /**
     * Applies the same ordering to StudentEnty. parseParentResult uses it to sort each class's
     * members.
     */
    class UserStudentComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            StudentEnty map2 = (StudentEnty) rhs;
            StudentEnty map1 = (StudentEnty) lhs;
            return PinYinCompat.converterToFirstSpell(map1.getUsername()).compareTo(
                    PinYinCompat.converterToFirstSpell(map2.getUsername()));

        }
    }
}
