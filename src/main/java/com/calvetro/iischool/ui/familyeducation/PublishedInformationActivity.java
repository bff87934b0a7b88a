/*
 * Shows a paged list of StudentNameBean entries fetched for the current user's uid, with
 * pull-to-refresh, load-more and a button that opens ParentsUploadActivity. postNetWork moves
 * curpageIndex forward and sends an asynchronous Retrofit call. upView then applies the reply on
 * the UI thread, taking the page number and hashNextPage from the server. OnRefresh resets paging
 * so the next reply becomes page 1. A RESULT_OK return from the upload screen triggers OnRefresh.
 */
package com.calvetro.iischool.ui.familyeducation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.api.circle.FamilyEducationRestlet;
import com.welridex.model.api.circle.PublishedInformationRequestBean;
import com.welridex.model.api.circle.PublishedInformationRequestDataBean;
import com.welridex.model.api.circle.StudentNameBean;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.retrofit.converter.FastJsonConverterFactory;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.im.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**已发布信息列表
 */
public class PublishedInformationActivity extends Activity implements View.OnClickListener, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener{
      String TAG = "PublishedInformationActivity";
    LinearLayout back_lout;
    TextView lib_month_tv;
    /**
     * 列表
     */
    protected RefreshListView circleListView;
    /**
     * 列表适配器
     */
    EvaluationSyatisticalAdapter evaluationSyatisticalAdapter;
    Retrofit mRetrofit = null;
    VCard mUserVCard;
    /**
     * 列表数据
     */
    ArrayList<StudentNameBean> submittedBeanArrayList = new ArrayList<>();
    /**
     * 请求结果
     */
    PublishedInformationRequestBean _result;

    /**
     * Stays empty when no user VCard is found, and that empty value is still sent as studentid.
     */
    String uuid = "";

    /**
     * postNetWork increments this before sending, so 0 asks for page 1. onFailure steps it back,
     * and upView overwrites it with the page the server reports.
     */
    int curpageIndex = 0;//当前页码
    /**
     * Passed negated to onLoadMoreComplete so the list knows whether more pages remain; OnRefresh
     * sets it back to true.
     */
    boolean hashNextPage = true;//是否有下一页


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_published_information);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions from the statistics call are caught and printed, so they do not
                    // end the posted task.
                    LiteChat.chatclient.activityStatistics("发布孩子学习界面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // initData must come before postNetWork so uuid is filled. initListVIew must too, because
        // postNetWork uses circleListView even on its early-return path.
        initData();
        initView();
        initListVIew();
        postNetWork();
    }

    private void initData(){
        mUserVCard = VCardCompat.userVCard();
        if (mUserVCard != null) uuid = mUserVCard.getUid();
        else Lite.logger.v(TAG,"用户信息获取失败");
    }
    private void initView(){
        lib_month_tv = findViewById(R.id.lib_month_tv);
        lib_month_tv.setOnClickListener(this);

        back_lout = findViewById(R.id.back_lout);
        back_lout.setOnClickListener(this);

    }
    void initListVIew(){
        circleListView = (RefreshListView) findViewById(R.id.friendCircleListView);
        //刷新监听
        circleListView.setOnRefreshListener(this);
        //加载更多监听
        circleListView.setOnLoadMoreListener(this);
        // The adapter wraps the same list object that upView later clears and appends to.
        evaluationSyatisticalAdapter = new EvaluationSyatisticalAdapter(PublishedInformationActivity.this,submittedBeanArrayList);
        circleListView.setAdapter(evaluationSyatisticalAdapter);
        evaluationSyatisticalAdapter.notifyDataSetChanged();
    }

    private void postNetWork(){
        // This dialog is dismissed in upView, in onFailure, or below when no platform item exists.
        DialogUtils.getInstance().lloading(PublishedInformationActivity.this,getString(R.string.dtloadingdata));
        String _http = "";
        PlatfromItem _item = PlatfromCompat.data();
        // Without a platform item no request is sent.
        if (_item == null) {
            DialogUtils.getInstance().dismsiDialog();
            circleListView.onRefreshComplete();
            circleListView.onLoadMoreComplete(!hashNextPage);
            return;
        }
        // The platform's Java interface URL, formatted with "/", becomes the Retrofit base URL.
        _http = StringCompat.formatURL(_item.getInterfaceurl_java(),"/");

        // Example: on first load 0 becomes 1; after page 1 arrives, a load-more sends curpage 2.
        curpageIndex++;
        Map map = new HashMap();
        map.put("studentid",uuid);
        map.put("curpage",curpageIndex);
        // pagesize is sent as the string "20" while curpage is an int.
        map.put("pagesize","20");

        createRetrofit(_http);
        FamilyEducationRestlet _chatRestlet = mRetrofit.create(FamilyEducationRestlet.class);
        Call<PublishedInformationRequestBean> _call = _chatRestlet.querybystudentid(map);
        _call.enqueue(new Callback<PublishedInformationRequestBean>() {
            @Override
            public void onResponse(Call<PublishedInformationRequestBean> call, Response<PublishedInformationRequestBean> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status; upView treats null
                // as an empty result.
                _result = response.body();
                if (_result != null) {
                    Lite.logger.i(TAG,"OK,RESULT:" + _result.toString());
                } else {
                    Lite.logger.i(TAG,"chatLogout--OK");
                }
                upView();
            }
            @Override
            public void onFailure(Call<PublishedInformationRequestBean> call, Throwable t) {
                Lite.logger.i(TAG,"chatLogout--ERROR");
                // The loading dialog is dismissed, the list indicators are completed and
                // curpageIndex is restored; the list is left as it was.
                PublishedInformationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        curpageIndex--;
                        circleListView.onRefreshComplete();
                        circleListView.onLoadMoreComplete(!hashNextPage);
                    }
                });
            }
        });
    }

    void upView() {
        // The update is posted to the UI thread because it touches views and the shared dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                circleListView.onRefreshComplete();
                if (_result != null) {
                    if(!_result.getCode().equals("0")){
                        PublishedInformationRequestDataBean _data = _result.getData();
                        curpageIndex = _data.getCurrentPage();
                        hashNextPage = _data.getHashNextPage();
                        // Page 1 replaces the list contents and later pages append. Example: after
                        // a refresh, the server reports page 1, the list is cleared and its 20
                        // items are added; a load-more then appends page 2 for 40 rows.
                        if (curpageIndex == 1) submittedBeanArrayList.clear();
                        ArrayList<StudentNameBean> temp = (ArrayList<StudentNameBean>) _data.getDataList();
                        submittedBeanArrayList.addAll(temp);
                        if(submittedBeanArrayList!=null){
                            // A new adapter over the same list is built and set again for every
                            // page received.
                            evaluationSyatisticalAdapter = new EvaluationSyatisticalAdapter(PublishedInformationActivity.this,submittedBeanArrayList);
                        }else {
                            submittedBeanArrayList = new ArrayList<>();
                            evaluationSyatisticalAdapter = new EvaluationSyatisticalAdapter(PublishedInformationActivity.this,submittedBeanArrayList);
                        }
                        circleListView.setAdapter(evaluationSyatisticalAdapter);
                        circleListView.onLoadMoreComplete(!hashNextPage);
                        evaluationSyatisticalAdapter.notifyDataSetChanged();
                    }
                } else {
                    // With no result the list field is swapped for a new empty list, and passing
                    // true marks load-more as finished.
                    submittedBeanArrayList = new ArrayList<>();
                    evaluationSyatisticalAdapter = new EvaluationSyatisticalAdapter(PublishedInformationActivity.this,submittedBeanArrayList);
                    circleListView.setAdapter(evaluationSyatisticalAdapter);
                    circleListView.onLoadMoreComplete(true);
                    evaluationSyatisticalAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Builds a Retrofit with the FastJson converter into mRetrofit when none exists or its
     * baseUrl() does not equal the given string.
     */
    void createRetrofit(String baseUrl) {
        if (mRetrofit == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .build();
            mRetrofit = retrofit;
        } else if (!mRetrofit.baseUrl().equals(baseUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .build();
            mRetrofit = retrofit;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void OnLoadMore() {
        // Paging is not reset here, so the request asks for curpageIndex plus one.
        postNetWork();
    }

    /**
     * 刷新
     */
    @Override
    public void OnRefresh() {
        // Resetting to 0 makes the next request ask for page 1, whose reply clears the list in
        // upView.
        curpageIndex = 0;
        hashNextPage = true;
        postNetWork();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_lout:
                finish();
                break;
            case R.id.lib_month_tv:
                Intent familyInten = new Intent(this, ParentsUploadActivity.class);
                // onActivityResult checks only resultCode, so the request code 100 is not compared
                // there.
                startActivityForResult(familyInten, 100);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){//发布成功
            OnRefresh();
        }

    }
}
