/*
 * Shows the members of one club in a list. The list is fetched as JSON from a server, or read from
 * a disk cache when there is no network. onCreate wires the views and adapter, opens the cache and
 * posts mDataRunnable to Lite.tasks. The runnable builds the request from clubid and
 * dataPageIndex, gets a response string and hands it to parseResult. parseResult decodes the
 * response with fastjson, advances dataPageIndex on success, writes good network responses back to
 * the cache and ends in makeNewData. makeNewData dismisses the loading dialog and swaps the
 * adapter's rows on the UI thread, and onDestroy closes the cache, so late saves check isClosed
 * first.
 */
package com.calvetro.iischool.ui.teachingresearchcirle;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.cirle.FriendCirleData;
import com.welridex.model.result.cirle.FriendCirleResult;
import com.welridex.model.result.cirle.PersonnelListContentBean;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.CirleCacheCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.ui.adapter.PersonnelListAdapter;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonnelListActivity extends ToolsBaseActivity implements View.OnClickListener {
    LinearLayout back_lout;
    TextView text_ok, title;
    /**
     * Backing list shared with personnelListAdapter; only makeNewData changes it, on the UI
     * thread, followed by notifyDataSetChanged.
     */
    List<PersonnelListContentBean> personnelListContentList = new ArrayList<PersonnelListContentBean>();
    PersonnelListAdapter personnelListAdapter = null;
    ListView listview;
    /**
     * Page sent as curpage; it starts at 1 and grows by one only after a reply with code 1, and it
     * also decides which cache key form is used.
     */
    int dataPageIndex = 1;
    String clubid, downPath;
    PlatfromItem platfromItem;

    private VCardManger mVCardManager;
    private VCard mUserVCard;
    private LoginResult loguser;
    CirleCacheCompat mCirleCacheCompatList;
    private int totalPage;
    private int totalRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // If the extra is absent this is null, and buildRequest then sends no clubid at all, since
        // org.json removes a key put with a null value.
        clubid = getIntent().getStringExtra("clubId");
        setContentView(R.layout.activity_personnel_list);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the statistics call is only printed, so it cannot stop
                    // the screen from opening.
                    LiteChat.chatclient.activityStatistics("教研圈人员列表页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        platfromItem = PlatfromCompat.data();
        downPath = platfromItem.getRes_download();
        initManager();
        initListView();
        initView();
        // The adapter must exist before any data arrives because makeNewData uses it, and the
        // cache must exist before mDataRunnable is posted because both of its branches use it.
        mCirleCacheCompatList = new CirleCacheCompat(this, "PERSONNELLIST");
        // The dialog stays up until makeNewData runs, which every outcome of parseResult reaches.
        DialogUtils.getInstance().lloading(this, "正在加载数据...");
        Lite.tasks.postRunnable(mDataRunnable);
    }

    private void initListView() {
        listview = (ListView) findViewById(R.id.listview);
        personnelListAdapter = new PersonnelListAdapter(this, personnelListContentList);
        listview.setAdapter(personnelListAdapter);
    }

    private void initManager() {
        mVCardManager = LiteChat.chatclient.getVCardManager();
        loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        if (mVCardManager != null && loguser != null) {
            mUserVCard = VCardCompat.userVCard();
        }
    }

    private void initView() {
        back_lout = (LinearLayout) findViewById(R.id.back_lout);
        back_lout.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        text_ok = (TextView) findViewById(R.id.text_ok);
        text_ok.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.title);
        title.setText("教研室成员列表");
    }

    /**
     * Runs one load; both branches feed parseResult, but only the network branch asks it to save,
     * so data read from the cache is never written back over itself.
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
                String _cacheKey = _buildRequest;
                // For page 1 the key is the request re-serialized through JSONObject, the same
                // form parseResult saves page 1 under after dropping timeoffset, which
                // buildRequest never adds; other pages use the raw request string on both sides,
                // and a parse error keeps the raw string.
                if (dataPageIndex == 1) {
                    try {
                        JSONObject _json = new JSONObject(_buildRequest);
                        _cacheKey = _json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // If the cache holds nothing usable, parseResult ends in its catch and shows an
                // empty list.
                String _result = mCirleCacheCompatList.readDiskCache(_cacheKey);
                Lite.logger.i("DataTask", "Local-Result: " + _result);
                parseResult(_result, false, _buildRequest);
            }
        }
    };

    void parseResult(String _result, boolean saveDiskCace, String _buildRequest) {
        // Captured before the success branch increments dataPageIndex, so the save uses the page
        // that was requested: on the first load dataPageIndex is 1, a code-1 reply bumps it to 2,
        // and the response is still saved under the page-1 key.
        int _currentPage = dataPageIndex;
        boolean _parsedOk = false;
        try {
            FriendCirleResult<FriendCirleData<PersonnelListContentBean>> _mFriendCirleResult = JSON.parseObject(_result, new TypeReference<FriendCirleResult<FriendCirleData<PersonnelListContentBean>>>() {
            }.getType());
            // Code 0, and any code other than 1, shows an empty list and leaves dataPageIndex and
            // the cache untouched.
            if (_mFriendCirleResult.getCode() == 0) {
                makeNewData(new ArrayList<PersonnelListContentBean>());
            } else if (_mFriendCirleResult.getCode() == 1) {
                FriendCirleData<PersonnelListContentBean> _data = _mFriendCirleResult.getData();
                String time = _data.getTime();
                String userid = mUserVCard.getUid();
                // Keeps the server's time string per user id in OperTimeCacheData.
                OperTimeCacheData.getInstance().setStringValue(this, userid, time);
                totalPage = _data.getTotalPage();
                totalRecord = _data.getTotalRecord();
                List<PersonnelListContentBean> ps = _data.getDataList();
                dataPageIndex++;
                makeNewData(ps);
                _parsedOk = true;
            } else {
                makeNewData(new ArrayList<PersonnelListContentBean>());
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
            makeNewData(new ArrayList<PersonnelListContentBean>());
        }

        if (saveDiskCace && _parsedOk) {
            if (_currentPage == 1) {
                try {
                    JSONObject params = new JSONObject(_buildRequest);
                    params.remove("timeoffset");
                    // onDestroy may have closed the cache while this load was running, and the
                    // save is then skipped.
                    if (!mCirleCacheCompatList.isClosed()) {
                        mCirleCacheCompatList.saveDiskCache(params.toString(), _result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (!mCirleCacheCompatList.isClosed()) {
                    mCirleCacheCompatList.saveDiskCache(_buildRequest, _result);
                }
            }
        }

    }

    /**
     * The page size is fixed at 100 and used is always 1; a failed put is only printed, and
     * whatever was put so far is still sent.
     */
    String buildRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("clubid", clubid);
            params.put("used", 1);
            params.put("curpage", dataPageIndex);
            params.put("pagesize", 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    String loadNetFriendCirleData(String request) {
        // The endpoint comes from StringCompat.toString over the platform's interface URL and two
        // fixed path parts; the JSON request is posted there and the reply string is returned as
        // is.
        String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_TEACH_SERVER", "/teachspace/findclubmembersbyname");
        return NetWorkHttpPost.sendData(request, _url);
    }

    /**
     * Replaces the shown rows rather than appending to them; a null list only dismisses the dialog
     * and keeps the current rows.
     */
    private void makeNewData(final List<PersonnelListContentBean> _newList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                if (_newList != null) {
                    personnelListContentList.clear();
                    personnelListContentList.addAll(_newList);
                    personnelListAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy; a load still running then finds isClosed true and skips
        // its save.
        mCirleCacheCompatList.colse();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The back layout and the back control both close the screen.
            case R.id.back_lout:
            case R.id.back:
                finish();
                break;
        }
    }
}
