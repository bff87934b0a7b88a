/*
 * Shows a screen where the user picks message recipients from a collapsible tree of groups and
 * people, and returns the choice to the caller as the activity result. onCreate reads intent
 * extras to pick a mode: noticeType, isNew and isNewGroupContact. It then either rebuilds the tree
 * from selections cached by an earlier visit, or starts a background request whose JSON reply
 * parseResult turns into DepartmentBean nodes holding DepartmentBean3 people. MultiLevelMenu draws
 * the rows, and each level's click listener builds the next level only the first time a row is
 * opened. The UpHumanInformation callbacks keep selectcontacList and the bottom avatar grid in
 * step, and the OK button writes the tree and the selection to CacheSelectData before finishing.
 */
package com.calvetro.iischool.ui.officesms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.calvetro.iischool.network.ContactsNetwork;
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
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the menu's UpHumanInformation callbacks so the menu can report checked and unchecked
 * people here, and View.OnClickListener for the back and OK buttons bound in initVew.
 */
public class SelectContactsActivity extends ToolsBaseActivity implements MultiLevelMenu.UpHumanInformation, View.OnClickListener {
    /**
     * 选择人员列表
     */
    LinearLayout multilevemenu_lout;
    /**
     * 底边选择人员列表
     */
    private GridView gridView;
    /**
     * Shows the number of selected people in parentheses, for example "(3)";
     * notifyDataSetChangedGridView rewrites it on every change to the selection.
     */
    private TextView textViewnum;
    /**
     * 关闭按钮
     */
    RelativeLayout layoutback;
    /**
     * 确定按钮
     */
    TextView text_ok;
    /**
     * 选择人员的适配器
     */
    SelectContactsAdapte selectContactsAdapte;
    /**
     * 上下文
     */
    Context context;
    /**
     * 多级菜单控件
     */
    MultiLevelMenu multiLevelMenu;
    LayoutInflater layoutInflater;
    String TAG = "SelectContactsActivity";
    /**
     * 图片加载工具
     */
    ImageLoader loader;
    /**
     * 图片加载类别
     */
    DisplayImageOptions opt;
    /**
     * 网络工具类
     */
    ContactsNetwork contactsNetwork;
    /**
     * 登陆的用户信息
     */
    LoginResult loginResult;
    /**
     * 适配器的数据源
     */
    ArrayList<DepartmentBean3> selectcontacList = new ArrayList<DepartmentBean3>();
    /**
     * 平台对象
     */
    PlatfromItem platfromItem;// 平台对象
    /**
     * 下载的前缀地址
     */
    String downPath;// 下载的前缀地址
    /**
     * Created on the first grid refresh and bound to selectcontacList itself, so later refreshes
     * only call notifyDataSetChanged on it.
     */
    private GridAdapter gridAdapter;
    private TextView titleTV;// 标题
    private int nubs;
    /**
     * Starts at 1 when the "flag" extra is true and 2 otherwise, then an explicit "noticeType"
     * extra replaces that default.
     */
    private int noticeType;// 当前选择人员的类别（通知模块用到）  1 为学校通知  2为获取所有学生的通知 3 为班级信息
    /**
     * Read from the "flag" extra; when isNew is false it alone decides between the department tree
     * and the student tree endpoints and parsers.
     */
    private Boolean isSchoolInFrom = false;

    /**
     * When true, the request body, URL and parser are all chosen by noticeType; when false, only
     * isSchoolInFrom is consulted.
     */
    Boolean isNew = false;
    /**
     * When set, postNetWork takes the branch that, for noticeType 3, asks ContactsNetwork for the
     * class group tree instead of running mDataRunnable.
     */
    boolean isNewGroupContact = false;
    /**
     * Decides whether single people can be picked: it shows or hides the avatar grid, enables or
     * clears the avatar tap listener, and is passed to addView5 for every member row.
     */
    boolean isRenSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android rejects window feature requests once
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_contacts);
        contactsNetwork = new ContactsNetwork();
        platfromItem = PlatfromCompat.data();//获取平台配置对象
        // Reports the screen visit on a background task; any exception is only printed, so a
        // failure here cannot stop the screen from opening.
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
        isSchoolInFrom = getIntent().getBooleanExtra("flag", false);
        if (isSchoolInFrom) {
            noticeType = 1;
        } else {
            noticeType = 2;
        }
        // The default taken from "flag" survives only when the caller passes no "noticeType"
        // extra; for example flag=true with noticeType=3 ends as 3, while flag=true alone ends as
        // 1.
        noticeType = getIntent().getIntExtra("noticeType", noticeType);
        // For these four platform prefixes, person picking is off only in mode 2; on any other
        // platform it is always on.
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

        layoutInflater = LayoutInflater.from(this);
        loader = ImageLoader.getInstance();
        downPath = platfromItem.getRes_download();
        opt = getOpt();
        // The cached login is read again by buildRequest and buildParentRequest for the company
        // code, so both depend on this entry being present.
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");// 登陆用户的信息
        context = this;
        // initVew must run before notifyDataSetChangedGridView below, because that method writes
        // to the grid and count views found there.
        initVew();
        // The activity is passed both as the context and as the receiver of the menu's selection
        // callbacks.
        multiLevelMenu = new MultiLevelMenu(this, this);
        // Restores a previous selection. Each cached person is keyed as "userid-superior", the
        // same pair addHumanInformation compares for duplicates, and the map is handed to the menu
        // before any row is drawn.
        if (CacheSelectData.getMap3("selsectuser") != null && CacheSelectData.getMap3("selsectuser").size() > 0) {
            List<DepartmentBean3> _array3 = CacheSelectData.getMap3("selsectuser");
            Map<String, DepartmentBean3> departmentBean3Map = new ConcurrentHashMap<String, DepartmentBean3>();
            for (int i = 0; i < _array3.size(); i++) {
                DepartmentBean3 value = _array3.get(i);
                departmentBean3Map.put(value.getUserid() + "-" + value.getSuperior(), value);
            }
            multiLevelMenu.departmentBean3Map = departmentBean3Map;
            selectcontacList.addAll(_array3);
            notifyDataSetChangedGridView();
        }
        // A tree saved by the OK button is redrawn without any network call; only when no tree is
        // cached does postNetWork fetch one.
        if (CacheSelectData.getMap("selsectkey") != null && CacheSelectData.getMap("selsectkey").size() > 0) {
            List<DepartmentBean> _array = CacheSelectData.getMap("selsectkey");
            for (int i = 0; i < _array.size(); i++) {
                // Each cached node is cloned into departmentBeanArrayList, which
                // oneOnClickListener later indexes by row position, so row i must match list entry
                // i.
                DepartmentBean departmentBean = (DepartmentBean) _array.get(i).clone();
                departmentBeanArrayList.add(departmentBean);
                // Restored level-1 rows take their stored clickable flag, whereas rows built from
                // a fresh reply always pass false here.
                multiLevelMenu.addView(multilevemenu_lout, null, i, departmentBean, _array, true, 1,
                        departmentBean.getClickAble(),
                        oneOnClickListener);
            }
        } else {
            postNetWork();
        }
    }

    /**
     * Binds the header buttons, the menu container, the grid and the count view, and sets the
     * title only when the "title" extra is non-empty.
     */
    void initVew() {
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        text_ok = (TextView) findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);
        multilevemenu_lout = (LinearLayout) findViewById(R.id.multilevemenu_lout);
        selectContactsAdapte = new SelectContactsAdapte(this, selectcontacList);

        gridView = (GridView) findViewById(R.id.horizontal_gridview);
        textViewnum = (TextView) findViewById(R.id.text_num);
        String title = getIntent().getStringExtra("title");
        titleTV = (TextView) findViewById(R.id.title);
        if (StringCompat.isNotNull(title))
            titleTV.setText(title);

        // isRenSelect is already set by onCreate before this runs, so the grid starts in the right
        // visibility even before anyone is selected.
        if (isRenSelect) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * 向后台请求人员数据
     */
    void postNetWork() {
        // Schedules the TIME_OUT message 15 s ahead. Any message this handler dispatches closes
        // the loading dialog, and only parseParentResult cancels it, so in every other path it
        // acts as a cap on how long the dialog stays up.
        handler.sendEmptyMessageDelayed(TIME_OUT, 15000);// 链接超时 进行处理

        DialogUtils.getInstance().lloading(this, getString(R.string.loadingdata));
        String iip = platfromItem.getIiprefix();
        // The ContactsNetwork class group tree is used only when noticeType is 3 and either
        // isNewGroupContact is set or the prefix is one of three listed values; every other case
        // runs mDataRunnable, which posts to the endpoint loadNetFriendCirleData picks.
        if (isNewGroupContact || iip.equals("198") || iip.equals("836") || iip.equals("9836")) {
            if (noticeType == 3) {
                contactsNetwork.getclassgroupuserstree(new OKCall() {
                    @Override
                    public void ok(Object o) {
                        // The callback result is cast straight to MultiLevelMenuBean; makeNewData
                        // turns null into a toast.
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
     * Closes the loading dialog and, on the UI thread, draws level-1 rows from the bean's
     * department list. A null bean, or a missing or empty list, shows a toast instead, worded for
     * class notices when noticeType is 3.
     */
    private void makeNewData(final MultiLevelMenuBean multiLevelMenuBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                if (multiLevelMenuBean != null) {
                    if (multiLevelMenuBean.getData().getDepartmentlist() != null && multiLevelMenuBean.getData().getDepartmentlist().size() != 0) {
                        // Replaces the list reference instead of appending to it, so
                        // oneOnClickListener later finds these server nodes by row index.
                        departmentBeanArrayList = (ArrayList) multiLevelMenuBean.getData().getDepartmentlist();
                        for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                            DepartmentBean departmentBean = departmentBeanArrayList.get(i);

                            // Freshly fetched level-1 rows always start with false for the
                            // clickable flag.
                            multiLevelMenu.addView(multilevemenu_lout, null, i, departmentBean, departmentBeanArrayList, true, 1,
                                    false,
                                    oneOnClickListener);
                        }
                    } else {
                        if (noticeType == 3) {
                            ToastUtils.showToast(context, "无班级信息,无法发送班级通知");
                        } else {
                            ToastUtils.showToast(context, "暂无数据");
                        }

                    }
                } else {
                    if (noticeType == 3) {
                        ToastUtils.showToast(context, "无班级信息,无法发送班级通知");
                    } else {
                        ToastUtils.showToast(context, "暂无数据");
                    }
                }
            }
        });
    }

    /**
     * 解析json数据  然后进行一级数据的添加
     */
    void parseResult(String _result, boolean saveDiskCace, String _buildRequest) {
        // The parser that runs matches the endpoint loadNetFriendCirleData chose: with isNew set,
        // noticeType 1 reads the department tree, 2 the student tree and 3 the teacher's class
        // list; without isNew, isSchoolInFrom picks between the first two.
        if (isNew) {
            if (noticeType == 1) {
                MultiLevelMenuBean multiLevelMenuBean = null;
                try {
                    // Code 1 means data. Code 0, any other code, or a parse failure (including a
                    // null result, whose getCode throws inside the try) all end in
                    // makeNewData(null) and its no-data toast.
                    multiLevelMenuBean = JSON.parseObject(_result, new TypeReference<MultiLevelMenuBean>() {}.getType());// 转化为json对象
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
                // A null result, or a code other than 1, shows the no-data toast through
                // makeNewData(null).
                JsonsRootBean jsonsRootBean = JSON.parseObject(_result, JsonsRootBean.class);
                if (jsonsRootBean == null || jsonsRootBean.getCode() != 1) {
                    makeNewData(null);
                } else {
                    final Data data = jsonsRootBean.getData();
                    // A missing data object returns without touching the UI, so the loading dialog
                    // stays open until the TIME_OUT message closes it.
                    if (data == null) {
                        return;
                    }
                    final List<Bean> array = data.getBean();
                    // Building the tree and calling addView both happen inside this runOnUiThread
                    // block, so departmentBeanArrayList is changed on the same thread that the
                    // click listeners read it from.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            // Turns the reply into four levels. Each Bean becomes a level-1 node,
                            // each Yearbean a level-2 node, each Classbean a level-3 node, and
                            // each Stubean a DepartmentBean3 member of its class node. Nodes are
                            // appended to departmentBeanArrayList, so anything already in it is
                            // kept.
                            for (Bean _bean : array) {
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
                                                // The second setDepartmentid call, with the class
                                                // bean's id, decides the node's stored id, while
                                                // each member below records getClassid as its
                                                // classid.
                                                _departmentBean03.setDepartmentid(_classbean.getId());
                                                List<Stubean> stubeenArray = _classbean.getStubean();
                                                if (stubeenArray != null && stubeenArray.size() > 0) {
                                                    for (Stubean stubean : stubeenArray) {
                                                        DepartmentBean3 departmentBean3 = new DepartmentBean3();
                                                        departmentBean3.setClassid(_classbean.getClassid());
                                                        departmentBean3.setUsername(stubean.getUsername());
                                                        departmentBean3.setUserid(stubean.getUserid());
                                                        departmentBean3.setUseridphoto(stubean.getUserimg());
                                                        departmentBean3.setSuperior(stubean.getSuperior());
                                                        // Members keep the superior value from the reply,
                                                        // which is half of the userid-superior key used for
                                                        // duplicate checks.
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
                            // Every node is drawn as a level-1 row whose index equals its position
                            // in departmentBeanArrayList; oneOnClickListener depends on this when
                            // it looks nodes up by index.
                            for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                                multiLevelMenu.addView(multilevemenu_lout, null, i, departmentBeanArrayList.get(i), departmentBeanArrayList, true, 1,
                                        false,
                                        oneOnClickListener);
                            }
                        }
                    });
                }

            } else if (noticeType == 3) {
                // Clears earlier level-1 nodes before this mode rebuilds the list from the
                // teacher's classes.
                departmentBeanArrayList.clear();
                Lite.logger.v(TAG, "RESYLT:" + _result);
                try {
                    JSONObject jsonObject = new JSONObject(_result);
                    // A reply whose code is not 1 is ignored here without a toast; the dialog is
                    // left to the TIME_OUT message.
                    if (jsonObject.optInt("code") == 1) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String jsons = jsonObject1.optString("classes");
                        List<TecherClassInfoEnty> them = (List) JsonOrEntyTools.getEntyList(jsons, TecherClassInfoEnty.class);
                        // With no classes at all, the screen shows a toast and closes at once,
                        // returning RESULT_OK with isNodataClas=false.
                        if (them == null || them.size() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(SelectContactsActivity.this, getString(R.string.no_selecter_class));
                                    Intent intent = new Intent();
                                    intent.putExtra("isNodataClas", false);
                                    SelectContactsActivity.this.setResult(RESULT_OK, intent);
                                    SelectContactsActivity.this.finish();

                                }
                            });
                            return;
                        }

                        // 同一班级合并为一项，角色依次拼接
                        HashMap<String, TecherClassInfoEnty> hashMap = new HashMap<String, TecherClassInfoEnty>();
                        // Merges repeated entries for the same class. Example: class A first
                        // arrives with isheader "0" and subjects Math and Art, giving role
                        // "Math,Art". A second entry with isheader "1" prefixes the head-teacher
                        // label, giving "班主任,Math,Art". The second entry's own subjects are not
                        // added.
                        for (TecherClassInfoEnty enty : them) {
                            TecherClassInfoEnty entymap = hashMap.get(enty.getClassid());
                            if (entymap == null) {
                                String roles = "";
                                // Any exception in this parse, for example from a missing isheader
                                // or subject list, reaches the catch below and shows the no-data
                                // toast.
                                if (enty.getIsheader().equals("1")) {
                                    roles = "班主任";
                                }
                                List<TecherSubjectEnty> teches = enty.getSubjects();
                                for (TecherSubjectEnty subjectEnty : teches) {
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
                        // The list is refilled from the map, so class order follows HashMap
                        // iteration and not the order of the reply.
                        them.clear();
                        Iterator<Map.Entry<String, TecherClassInfoEnty>> iter = hashMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            them.add(iter.next().getValue());
                        }
                        // Each class becomes a level-1 node that has only a name and an id;
                        // getAllParent then fetches the people of every class separately.
                        for (int i = 0; i < them.size(); i++) {
                            TecherClassInfoEnty enty = them.get(i);
                            DepartmentBean departmentBean = new DepartmentBean();
                            departmentBean.setDepartmentname(enty.getClassname());
                            departmentBean.setDepartmentid(enty.getClassid());
                            departmentBeanArrayList.add(departmentBean);
                        }
                        // No rows are drawn here; parseParentResult draws the menu once every
                        // class has answered with code 1.
                        getAllParent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    makeNewData(null);
                }

            }
        } else {
            // Without isNew, these two branches repeat the noticeType 1 and noticeType 2 parsers
            // above, chosen by isSchoolInFrom alone.
            if (isSchoolInFrom) {
                MultiLevelMenuBean multiLevelMenuBean = null;
                try {
                    multiLevelMenuBean = JSON.parseObject(_result, new TypeReference<MultiLevelMenuBean>() {}.getType());// 转化为json对象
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
                // The same four-level conversion as the noticeType 2 branch, with the same silent
                // return when data is missing.
                JsonsRootBean jsonsRootBean = JSON.parseObject(_result, JsonsRootBean.class);
                if (jsonsRootBean == null || jsonsRootBean.getCode() != 1) {
                    makeNewData(null);
                } else {
                    final Data data = jsonsRootBean.getData();
                    if (data == null) {
                        return;
                    }
                    final List<Bean> array = data.getBean();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            for (Bean _bean : array) {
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
                                multiLevelMenu.addView(multilevemenu_lout, null, i, departmentBeanArrayList.get(i), departmentBeanArrayList, true, 1,
                                        false,
                                        oneOnClickListener);
                            }

                        }
                    });
                }
            }
        }


    }

    /**
     * 构造网络请求的json
     */
    String buildRequest() {
        // Returns the JSON body as text. An empty object "{}" goes out when no branch applies, for
        // example when isNew is false, the user is neither from the school entry nor a teacher, or
        // loginResult is null.
        JSONObject params = new JSONObject();
        try {
            if (isNew) {
                if (noticeType == 1) {
                    params.put("companycode", loginResult.getUserDetail().getSlid());
                } else if (noticeType == 2) {
                    params.put("companycode", loginResult.getUserDetail().getSlid());
                } else if (noticeType == 3) {
                    // Mode 3 sends the user id from the VCard, falling back to the cached "_user"
                    // entry when that id is empty.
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
                    } else if (UserType.getInstance().isTeacher()) {
                        params.put("companycode", loginResult.getUserDetail().getSlid());
                        params.put("userid", loginResult.getSid());
                    }
                }
            }

        } catch (Exception e) {
            // An exception leaves whatever keys were already put, so the body can be partly
            // filled.
            e.printStackTrace();
        }

        return params.toString();
    }

    /**
     * 向后台提交的网络请求
     */
    String loadNetFriendCirleData(String request) {
        // Chooses the endpoint for the current mode and returns the reply of sendData directly, so
        // the call blocks until the post completes; mDataRunnable runs it on a background task.
        // With isNew set and noticeType outside 1 to 3, the URL stays empty.
        String _url = "";
        if (isNew) {
            if (noticeType == 1) {
                _url = StringCompat.toString(
                        platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER",
                        "/department/deptreedetail");
            } else if (noticeType == 2) {
                _url = StringCompat.toString(
                        platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER",
                        "/school/getstudentstree");
            } else if (noticeType == 3) {
                _url = StringCompat.toString(
                        platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_MOOC_SERVER",
                        "/notice/getsubjects");
            }
        } else {
            if (isSchoolInFrom) {
                _url = StringCompat.toString(
                        platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER",
                        "/department/deptreedetail");
            } else {
                _url = StringCompat.toString(
                        platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER",
                        "/school/getstudentstree");
            }
        }

        String json = NetWorkHttpPost.sendData(request, _url);

        return json;
    }



    /**
     * 创建二级数据的显示
     */
    View.OnClickListener oneOnClickListener = new View.OnClickListener() {
        // Toggles a level-1 row. Each row's tag is a MultiLevelMenuHodleView with isdow (open) and
        // isAdd (children already built). Children are created only on the first opening; later
        // openings just show the existing layout and refresh the menu's adapter for that
        // department.
        @Override
        public void onClick(View view) {
            final MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) view.getTag();
            if (bean.isdow) {// 判断是关着还是开着的
                bean.isdow = false;
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                bean.add_lout.setVisibility(View.GONE);
                Lite.logger.v(TAG, "第一级第" + bean.index + "个数据收起");
            } else {
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                // bean.index is the row's position in departmentBeanArrayList, so that list must
                // not be reordered or replaced after the rows are drawn.
                DepartmentBean deparymentBean = departmentBeanArrayList.get(bean.index);
                Lite.logger.v(TAG, "第一级第" + bean.index + "个数据展开");
                bean.isdow = true;
                if (bean.isAdd) {
                    bean.add_lout.setVisibility(View.VISIBLE);
                    multiLevelMenu.refreshAdapte(deparymentBean.getDepartmentid());
                } else {
                    bean.isAdd = true;
                    //当前层 第2级
                    if (deparymentBean.getDepartmentlist() != null && deparymentBean.getDepartmentlist().size() > 0) {
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean2 = deparymentBean.getDepartmentlist().get(i);
                            // Each child row receives the parent's checkbox and its current
                            // checked state, and is wired to twoOnClickListener.
                            multiLevelMenu.addView(bean.add_lout, bean.checkBox1, i, deparymentBean2, deparymentBean.getDepartmentlist(), true, 2,
                                    bean.checkBox1.isChecked(),
                                    twoOnClickListener);
                        }
                    }

                    //当前层 人员
                    if (deparymentBean.getDepmemberlist() != null && deparymentBean.getDepmemberlist().size() > 0) {
                        // At level 1, the node's people are added after its sub-departments in the
                        // same container; isRenSelect tells the menu whether single people can be
                        // picked.
                        multiLevelMenu.addView5(bean.add_lout, bean.checkBox1, deparymentBean.getDepmemberlist(),
                                false
                                , 2,
                                bean.checkBox1.isChecked(),
                                fiveOnClickListener,
                                deparymentBean.getDepartmentid()
                                , isRenSelect);
                    }
                }


            }
        }
    };

    /**
     * 创建3级数据的显示
     */
    View.OnClickListener twoOnClickListener = new View.OnClickListener() {
        // Handles level-2 rows. Unlike level 1, the node comes from the tag instead of
        // departmentBeanArrayList.
        @Override
        public void onClick(View view) {
            final MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) view.getTag();
            if (bean.isdow) {
                bean.isdow = false;
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                bean.add_lout.setVisibility(View.GONE);
                Lite.logger.v(TAG, "第2级第" + bean.index + "个数据收起");
            } else {
                Lite.logger.v(TAG, "第2级第" + bean.index + "个数据展开");
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                DepartmentBean deparymentBean2 = bean.deparymentBean;
                // Sub-departments take priority: people are drawn only when the node has no
                // sub-departments. A node with neither keeps isdow false, so the next tap tries to
                // open it again.
                if (deparymentBean2.getDepartmentlist() == null || deparymentBean2.getDepartmentlist().size() == 0) {
                    if (deparymentBean2.getDepmemberlist() == null || deparymentBean2.getDepmemberlist().size() == 0) {
                    } else {
                        //当前层 人员
                        if (bean.isAdd) {
                            bean.add_lout.setVisibility(View.VISIBLE);
                        } else {
                            bean.isAdd = true;
                            multiLevelMenu.addView5(bean.add_lout, bean.checkBox1, deparymentBean2.getDepmemberlist(),
                                    false,
                                    3,
                                    bean.checkBox1.isChecked(),
                                    fiveOnClickListener,
                                    deparymentBean2.getDepartmentid()
                                    , isRenSelect);
                        }
                        bean.isdow = true;
                    }
                } else {
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean2.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean3 = deparymentBean2.getDepartmentlist().get(i);
                            // Level-3 rows are wired to treeOnClickListener.
                            multiLevelMenu.addView(bean.add_lout, bean.checkBox1, i, deparymentBean3, deparymentBean2.getDepartmentlist(), true, 3,
                                    bean.checkBox1.isChecked(),
                                    treeOnClickListener);
                        }
                    }
                    bean.isdow = true;
                }
            }
        }

    };
    /**
     * Handles level-3 rows with the same rules as level 2: sub-departments win over people, and
     * both are drawn at level 4, with sub-departments wired to fourOnClickListener.
     */
    View.OnClickListener treeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) view.getTag();
            if (bean.isdow) {
                bean.isdow = false;
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
                Lite.logger.v(TAG, "第3级第" + bean.index + "个数据收起");
                bean.add_lout.setVisibility(View.GONE);
            } else {
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                Lite.logger.v(TAG, "第3级第" + bean.index + "个数据展开");
                DepartmentBean deparymentBean2 = bean.deparymentBean;
                if (deparymentBean2.getDepartmentlist() == null || deparymentBean2.getDepartmentlist().size() == 0) {
                    if (deparymentBean2.getDepmemberlist() == null || deparymentBean2.getDepmemberlist().size() == 0) {
                    } else {
                        Lite.logger.v(TAG, "第3级第" + bean.index + "个数据展开");
                        //当前层 人员
                        if (bean.isAdd) {
                            bean.add_lout.setVisibility(View.VISIBLE);
                        } else {
                            bean.isAdd = true;
                            multiLevelMenu.addView5(bean.add_lout, bean.checkBox1, deparymentBean2.getDepmemberlist(),
                                    false,
                                    4,
                                    bean.checkBox1.isChecked(),
                                    fiveOnClickListener,
                                    deparymentBean2.getDepartmentid()
                                    , isRenSelect);
                        }
                        bean.isdow = true;
                    }
                } else {
                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean2.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean3 = deparymentBean2.getDepartmentlist().get(i);
                            multiLevelMenu.addView(bean.add_lout, bean.checkBox1, i, deparymentBean3, deparymentBean2.getDepartmentlist(), true, 4,
                                    bean.checkBox1.isChecked(),
                                    fourOnClickListener);
                        }
                    }
                    bean.isdow = true;
                }
            }
        }
    };
    /**
     * Handles level-4 rows. Its child departments get false for the flag that the other levels
     * pass as true and are wired to fiveOnClickListener; its people also stay at level 4.
     */
    View.OnClickListener fourOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) view.getTag();
            if (bean.isdow) {
                bean.isdow = false;
                Lite.logger.v(TAG, "第4级第" + bean.index + "个数据收起");
                bean.add_lout.setVisibility(View.GONE);
                multiLevelMenu.setTextVIewImg(bean.textView, true, true);
            } else {
                multiLevelMenu.setTextVIewImg(bean.textView, false, true);
                DepartmentBean deparymentBean = bean.deparymentBean;
                if (deparymentBean.getDepartmentlist() == null || deparymentBean.getDepartmentlist().size() == 0) {
                    if (deparymentBean.getDepmemberlist() == null || deparymentBean.getDepmemberlist().size() == 0) {
                    } else {
                        Lite.logger.v(TAG, "第4级第" + bean.index + "个数据展开");
                        //当前层 人员
                        if (bean.isAdd) {
                            bean.add_lout.setVisibility(View.VISIBLE);
                        } else {
                            bean.isAdd = true;
                            multiLevelMenu.addView5(bean.add_lout, bean.checkBox1, deparymentBean.getDepmemberlist(), false, 4,
                                    bean.checkBox1.isChecked(),
                                    fiveOnClickListener,
                                    deparymentBean.getDepartmentid()
                                    , isRenSelect);
                        }
                        bean.isdow = true;
                    }

                } else {
                    Lite.logger.v(TAG, "第4级第" + bean.index + "个数据展开");

                    if (bean.isAdd) {
                        bean.add_lout.setVisibility(View.VISIBLE);
                    } else {
                        bean.isAdd = true;
                        for (int i = 0; i < deparymentBean.getDepartmentlist().size(); i++) {
                            DepartmentBean deparymentBean2 = deparymentBean.getDepartmentlist().get(i);
                            multiLevelMenu.addView(bean.add_lout, bean.checkBox1, i, deparymentBean2, deparymentBean.getDepartmentlist(), false, 4,
                                    bean.checkBox1.isChecked(),
                                    fiveOnClickListener);
                        }
                    }
                    bean.isdow = true;
                }
            }
        }

    };
    /**
     * Only logs the tapped person's name, read from the tag's departmentBean3; it changes no
     * selection state itself.
     */
    View.OnClickListener fiveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final MultiLevelMenuHodleView bean = (MultiLevelMenuHodleView) view.getTag();
            Lite.logger.v(TAG, "第5级第" + bean.index + "个数据收起-->最后一组只做选定" + bean.departmentBean3.getUsername());
        }

    };
    /**
     * Level-1 nodes in row order. onCreate fills it from the cache, makeNewData replaces it,
     * parseResult appends to it, and the OK button saves it to the cache.
     */
    ArrayList<DepartmentBean> departmentBeanArrayList = new ArrayList<DepartmentBean>();
    ArrayList<DepartmentBean3> departmentBean3sSave = new ArrayList<DepartmentBean3>();

    /**
     * 多层次接口回调 回传最下面一层的数据
     * 选择一个联系人
     */
    @Override
    public void addHumanInformation(DepartmentBean3 departmentBean3) {
        // Adds a person unless an entry with the same userid and superior is already selected,
        // then refreshes the grid. The same user under two different groups therefore counts as
        // two entries.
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
     * 多层次接口回调 回传最下面一层的数据
     * 去掉一个联系人
     */
    @Override
    public void removeHumanInformation(DepartmentBean3 departmentBean3) {
        Lite.logger.v(TAG, "去掉了：" + departmentBean3.getUsername());
        // Removes the entries whose userid and superior both match, then refreshes the grid and
        // count.
        for (int i = 0; i < selectcontacList.size(); i++) {
            DepartmentBean3 deptemp = selectcontacList.get(i);
            if (deptemp.getUserid().equals(departmentBean3.getUserid()) && deptemp.getSuperior().equals(departmentBean3.getSuperior())) {
                selectcontacList.remove(i);
            }
        }
        notifyDataSetChangedGridView();
    }

    /**
     * 多层次接口回调 回传最下面一层的数据
     * 选择多个联系人
     */
    @Override
    public void addHumanInformations(DepartmentBean3 departmentBean3) {

    }

    /**
     * 多层次接口回调 回传最下面一层的数据
     * 去掉多个联系人
     */
    @Override
    public void removeHumanInformations(DepartmentBean3 departmentBean3) {

    }

    /**
     * 多层次接口回调 回传最下面一层的数据
     * 将所有选择的人员回传回来
     */
    @Override
    public Map<String, DepartmentBean3> getHumanInformationAll(Map<String, DepartmentBean3> map) {
        // Replaces the whole selection with the map's values in the map's iteration order,
        // refreshes the grid, and always returns null.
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
     * 添加gridview选择人员
     */
    void notifyDataSetChangedGridView() {
        // Lays the grid out as one horizontal row: its width is count × 60 dp and its column count
        // equals the count. Example at density 2.0: dp2px(60) is 120 px, so five people give a
        // grid 600 px wide with five columns.
        int size = selectcontacList.size();
        textViewnum.setText("(" + size + ")");
        int length = dp2px(60);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = size * length;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(length);
        // NO_STRETCH keeps each column at exactly the 60 dp width set above, so the grid width and
        // the columns agree.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(selectcontacList.size());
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
     * Rounds to the nearest pixel by adding 0.5 before the cast. Example: 60 dp at density 2.625
     * is 157.5, plus 0.5 is 158.0, which truncates to 158.
     */
    protected int dp2px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    @Override
    public void onClick(View v) {
        // Back returns RESULT_OK with isselect=false and leaves the cache as it was. OK returns
        // isselect=true after saving. Both finish the screen.
        int id = v.getId();
        switch (id) {
            case R.id.layoutback: {
                Intent intent = new Intent();
                intent.putExtra("isselect", false);
                setResult(RESULT_OK, intent);
                finish();

            }
            break;
            case R.id.text_ok: {
                // These are the keys onCreate checks, so the next visit redraws this tree and
                // selection without a network call.
                CacheSelectData.setMap("selsectkey", departmentBeanArrayList);
                CacheSelectData.setMap3("selsectuser", selectcontacList);
                Intent intent_ok = new Intent();
                intent_ok.putExtra("isselect", true);
                setResult(RESULT_OK, intent_ok);
                finish();
            }
            break;
        }

    }

    /**
     * Shows each selected person as a round avatar with a name. When picking is enabled, tapping
     * an avatar unchecks that person in the menu and drops them from the selection.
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
            DepartmentBean3 departmentBean3 = getItem(position);
            if (convertView == null) {
                // Recycled views are reused as they are; LibViewHolder.get finds the child views
                // on every bind.
                convertView = inflater.inflate(resourceid, null);
            }

            CircularImage image = (CircularImage) LibViewHolder.get(convertView, R.id.headpic);
            MarqueeTextView tvname = (MarqueeTextView) LibViewHolder.get(convertView, R.id.text_name);
            // The tag carries the bean so that onClick knows which person was tapped.
            image.setTag(departmentBean3);
            // The listener is cleared when picking is off, because a recycled view could still
            // hold one from an earlier bind.
            if (isRenSelect) {
                image.setOnClickListener(this);
            } else {
                image.setOnClickListener(null);
            }
            tvname.setText(departmentBean3.getUsername());
            // The default icon is used only when the photo path is empty and platfromItem is set;
            // in every other case the path is joined to downPath.
            if (StringCompat.empty(departmentBean3.getUseridphoto()) && platfromItem != null) {
                loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), image, opt);//默认头像的
            } else {
                loader.displayImage(StringCompat.formatURL(downPath, departmentBean3.getUseridphoto()), image, opt);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Removes the bean from selectcontacList, which is this adapter's backing list, and
            // then redraws the adapter.
            if (isRenSelect) {
                DepartmentBean3 departmentBean3 = (DepartmentBean3) v.getTag();
                multiLevelMenu.setOnChecked(departmentBean3);
                selectcontacList.remove(departmentBean3);
                this.notifyDataSetChanged();
            }
        }
    }


    /**
     * Builds the options once and keeps them in opt. They cache on disk but not in memory, decode
     * as RGB_565, subsample by an integer factor, honour EXIF orientation, and show the default
     * icon when loading fails.
     */
    public DisplayImageOptions getOpt() {
        if (this.opt != null) {
            return this.opt;
        }
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(null);
        optbuilder.showImageOnFail(R.drawable.icon_default);
        optbuilder.cacheInMemory(false);
        optbuilder.cacheOnDisk(true);
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        optbuilder.considerExifParams(true);
        this.opt = optbuilder.build();
        return this.opt;
    }

    /**
     * Runs on a background task. It builds the body, checks connectivity, posts, and calls
     * parseResult on this worker thread, whose UI work goes through runOnUiThread. When offline,
     * only a toast appears and the loading dialog waits for the TIME_OUT message.
     */
    private Runnable mDataRunnable = new Runnable() {
        @Override
        public void run() {
            String _buildRequest = buildRequest();
            if (Lite.netWork.isNetworkAvailable()) {
                String _result = loadNetFriendCirleData(_buildRequest);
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
    /**
     * Message code used by postNetWork and removed once the class tree is drawn; the delay itself is
     * the 15000 ms given there.
     */
    int TIME_OUT = 1000;
    /**
     * 处理网络超时
     */
    Handler handler = new Handler() {
        // Created with no looper argument while the activity is constructed on the UI thread, so
        // its messages are dispatched on the main thread.
        @Override
        public void dispatchMessage(Message msg) {
            // Every dispatched message closes the loading dialog, whatever its code; the delayed
            // TIME_OUT from postNetWork is the only one sent.
            super.dispatchMessage(msg);
            DialogUtils.getInstance().dismsiDialog();
        }
    };
    /**
     * Counts the classes whose parent reply had code 1. It is compared with the number of classes
     * to decide when the menu is drawn, and it is never reset in this class.
     */
    int okNubs = 0;
    /**
     * Makes sure the level-1 rows are drawn only once, even if the count check passes on more than
     * one reply.
     */
    boolean isInit = false;

    /**
     * 获取所有班级家长
     */
    public void getAllParent() {
        // Posts one background request per class node. Example: three classes post three tasks
        // with groupID 0, 1 and 2, and each writes its people into the node at its own index.
        for (int i = 0; i < departmentBeanArrayList.size(); i++) {
            // finalI copies the loop index so that each task keeps its own class position.
            int finalI = i;
            Runnable mDataParentRunnable = new Runnable() {
                int groupID = finalI;

                @Override
                public void run() {
                    DepartmentBean techerClassInfoEnty = departmentBeanArrayList.get(groupID);
                    String classid = techerClassInfoEnty.getDepartmentid();
                    String _buildRequest = buildParentRequest(classid);
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _result = loadNetParentData(_buildRequest);
                        Lite.logger.i("DataTask", "Net-Result: " + _result);
                        // A null reply, for example when platfromItem is null, skips parsing, so
                        // that class never adds to okNubs.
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
     * 解析班级家长的数据，全部班级返回后显示一级数据
     */
    void parseParentResult(String _result, boolean saveDiskCace, String _buildRequest, int indexGroup) {
        // Parses one class's people, stores them in that class node, and on the UI thread draws
        // the whole menu once okNubs reaches the class count.
        Lite.logger.v(TAG, "RESYLT:" + _result);
        try {
            JSONObject jsonObject = new JSONObject(_result);
            if (jsonObject.optInt("code") == 1) {
                // okNubs rises before the list is parsed, so if a later step throws, this class
                // still counts, but no UI check is posted for it.
                okNubs++;
                String jsons = jsonObject.optString("data");
                JSONObject jsonObject2 = new JSONObject(jsons);
                JSONArray jsonObject1 = jsonObject2.optJSONArray("dataList");
                // People are sorted by UserStudentComparator before they are converted.
                List<StudentEnty> them = (List) JsonOrEntyTools.getEntyList(jsonObject1.toString(), StudentEnty.class);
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
                    // Each person's superior is the class id, which with userid forms the key used
                    // for duplicate checks and the restored selection map.
                    departmentBean3.setSuperior(departmentBean.getDepartmentid());
                    departmentBean3ArrayList.add(departmentBean3);
                }
                // The node's existing member list is cleared and refilled in place, so any holder
                // of that list object sees the new people.
                departmentBeanArrayList.get(indexGroup).getDepmemberlist().clear();
                departmentBeanArrayList.get(indexGroup).getDepmemberlist().addAll(departmentBean3ArrayList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // okNubs is raised on worker threads and read here on the UI thread. The
                        // rows appear only when every class has counted; a class that never
                        // answers with code 1 holds the menu back, and the timeout closes the dialog.
                        if (departmentBeanArrayList.size() == okNubs) {
                            if (!isInit) {
                                isInit = true;
                                // Cancelling TIME_OUT keeps the delayed message from reaching the
                                // handler after the tree is shown.
                                handler.removeMessages(TIME_OUT);
                                DialogUtils.getInstance().dismsiDialog();
                                for (int i = 0; i < departmentBeanArrayList.size(); i++) {
                                    DepartmentBean departmentBean = departmentBeanArrayList.get(i);
                                    multiLevelMenu.addView(multilevemenu_lout, null, i, departmentBean, departmentBeanArrayList, true, 1,
                                            false,
                                            oneOnClickListener);
                                }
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
     * Requests page 1 with a page size of 1000, so each class's people arrive in a single reply of
     * at most 1000 entries. If loginResult is null, the exception is caught after classid is put,
     * and only classid is sent.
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
     * Posts to the student list endpoint and returns the reply; with no platform item it returns
     * null, which getAllParent treats as no result.
     */
    String loadNetParentData(String request) {
        if (platfromItem != null) {
            String _url = StringCompat.toString(
                    platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER",
                    "/school/getstudents");
            return NetWorkHttpPost.sendData(request, _url);
        } else {
            return null;
        }

    }

    /**
     * 根据拼音进行名字的排序
     */
    class UserComparator implements Comparator<Object> {
        /**
         * Compares the strings PinYinCompat.converterToFirstSpell returns for the two usernames
         * with String.compareTo; both arguments must be DepartmentBean3, or the cast throws.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            DepartmentBean3 map2 = (DepartmentBean3) rhs;
            DepartmentBean3 map1 = (DepartmentBean3) lhs;
            return PinYinCompat.converterToFirstSpell(map1.getUsername()).compareTo(PinYinCompat.converterToFirstSpell(map2.getUsername()));
        }
    }

    /**
     * 根据拼音进行名字的排序
     */
    class UserStudentComparator implements Comparator<Object> {
        /**
         * Same ordering as UserComparator, but for StudentEnty; parseParentResult uses it to sort
         * each class's people before conversion.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            StudentEnty map2 = (StudentEnty) rhs;
            StudentEnty map1 = (StudentEnty) lhs;
            return PinYinCompat.converterToFirstSpell(map1.getUsername()).compareTo(PinYinCompat.converterToFirstSpell(map2.getUsername()));
        }
    }
}
