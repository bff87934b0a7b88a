/*
 * Shows a teacher's wrong-question page: a Cordova web view loads a bundled HTML page, and a
 * native title bar and class picker sit around it. When the view is built, a posted task fetches
 * the teacher's classes and fills a shared list. On the UI thread it then preselects the first
 * class and loads the page with the API host, class id and subject code in the query string.
 * Picking another class in the drop-down panel calls the page's getworklist script. The fragment
 * acts as its own CordovaInterface: it holds the plugin thread pool and passes activity results on
 * to the plugin that started the activity.
 */
package com.calvetro.phonegap.likework.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.phonegap.R;
import com.calvetro.phonegap.likework.WorkTabActivity;
import com.calvetro.previewwork.LitePreview;
import com.calvetro.tearchsendwork.manager.SendWorkManagerIpm;
import com.calvetro.tearchsendwork.model.Teachermebers;
import com.calvetro.traceclass.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class ErrorFragment_teacher extends Fragment implements CordovaInterface, View.OnClickListener {
 private CordovaWebView webView = null;
 /**
  * State code for the title bar, "4" by default and replaced by setTitle. In states "4" and "5" a
  * back press finishes the activity. In any other state it steps back through the web view's
  * history.
  */
 private String titlestate="4";
    private final int PUBLISH_REQUEST_CODE = 2;
    /*系统相关的回调*/
    protected CordovaPlugin activityResultCallback = null;
    /**
     * Holds the keepRunning value saved when a plugin starts an activity for a result.
     */
    protected boolean activityResultKeepRunning;
    /**
     * Cleared once a plugin starts an activity for a result.
     */
    protected boolean keepRunning = true;
    TextView title_jilu;
    TextView layoutback;
    TextView title_tv;
    TextView title_right;
    /**
     * Returned to plugins by getThreadPool. A cached pool makes threads on demand and reuses idle
     * ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public ErrorFragment_teacher() {

    }
    RelativeLayout stats_layout;
    RelativeLayout title_btn_layout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater.getContext();
        // Inflates through a CordovaContext so that every view built here, the SystemWebView
        // included, gets a context that is also a CordovaInterface passing its calls to this
        // fragment.
        inflater = inflater.cloneInContext(new CordovaContext(getActivity(),this));
        View view = inflater.inflate( R.layout.fragment_html,container, false);
        layoutback = (TextView)view.findViewById(R.id.layoutback);
        View layoutback_re = view.findViewById(R.id.layoutback_re);
        layoutback_re.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown: states "4" and "5" leave the screen, other states go
                // back one page in the web view.
                if("4".equals(titlestate)||"5".equals(titlestate)){
                    getActivity().finish();
                }else {
                    webView.backHistory();
                }
            }
        });
         title_tv = (TextView)view.findViewById(R.id.title_tv);
        title_tv.setText("错题本");
        title_right = (TextView)view.findViewById(R.id.title_right);
        // Both title buttons stay hidden until setTitle picks a state. onClick casts their tag to
        // int, and setTitle assigns those tags.
        title_right.setVisibility(View.GONE);
        title_right.setOnClickListener(this);
        title_jilu = (TextView)view.findViewById(R.id.title_jilu);
        title_jilu.setOnClickListener(this);
        title_jilu.setVisibility(View.GONE);
        initListView(view);
        SystemWebView mWebView = (SystemWebView) view.findViewById(R.id.systemWebView);
        // ConfigXmlParser reads the app's Cordova config.xml. Its plugin entries and preferences
        // are passed to webView.init with this fragment as the CordovaInterface.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
         webView = new CordovaWebViewImpl(new SystemWebViewEngine(mWebView));
        Config.init(getActivity());
        webView.init(this, parser.getPluginEntries(), parser.getPreferences());
        return view;
    }
    ListView listview_selectclass;
    /**
     * Wires up the class-picker panel and starts loading the class list, if the network is up.
     * Nothing is loaded otherwise, and the page stays blank.
     */
    private void initListView(View view){
        stats_layout = (RelativeLayout)view.findViewById(R.id.stats_layout);
        RelativeLayout back_layout_bottm =  (RelativeLayout)view.findViewById(R.id.back_layout_bottm);
        back_layout_bottm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom back area closes the class panel the same way as picking a class.
                setStats_layoutVisibilty();
            }
        });
         title_btn_layout = (RelativeLayout) view.findViewById(R.id.title_btn_layout);

        listview_selectclass = (ListView)view.findViewById(R.id.listview_selectclass);
        // The adapter and the load callback share this one list, so addAll followed by
        // notifyDataSetChanged is enough to show the rows.
        final List<Teachermebers> array = new ArrayList<Teachermebers>();
        final MyAdapter myadapter = new MyAdapter(getContext(), 1, array);
        listview_selectclass.setAdapter(myadapter);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Stores a fresh manager in the static LitePreview field on each run before
                // loading the classes.
                LitePreview.sendWorkManager = new SendWorkManagerIpm();
                final List<Teachermebers> _array = LitePreview.sendWorkManager.loaderNetClassInfoNew();
                // getActivity() is null if the fragment was detached while the load ran; the
                // result is then dropped.
                if(getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result leaves the list empty, the title unchanged
                            // and the web view without a page.
                            if (_array != null && _array.size() > 0) {
                                array.addAll(_array);
                                // The first class starts out selected. The title joins grade,
                                // class and course with no separator, so "Grade 3", "Class 2" and
                                // "Math" become "Grade 3Class 2(Math)".
                                array.get(0).setSelect(true);
                                title_tv.setText(array.get(0).getGradename()+array.get(0). getClassname()+"(" +array.get(0).getKcname()+")");
                                // With fewer than four classes the list wraps its content. From
                                // four up it keeps the size set in the layout XML.
                                if(array.size()<4){
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listview_selectclass.getLayoutParams();
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                    listview_selectclass.setLayoutParams(layoutParams);
                                }
                                // The arrow and the title click are added only when there is more
                                // than one class to pick from. The tag 897 is needed because
                                // onClick casts the tag of every clicked view to int before it
                                // checks the id.
                                if(array.size()>1) {
                                    final Drawable btnshare_Dra = getResources().getDrawable(R.drawable.icon_work_jiantou_bom);
                                    btnshare_Dra.setBounds(0, 0, btnshare_Dra.getMinimumWidth(), btnshare_Dra.getMinimumHeight());
                                    title_tv.setCompoundDrawables(null, null, btnshare_Dra, null);
                                    title_tv.setOnClickListener(ErrorFragment_teacher.this);
                                    title_tv.setTag(897);
                                }
                                PlatfromItem item = PlatfromCompat.data();
                                String urlapi = "";
                                if(item!=null) {
                                     urlapi = item.getInterfaceurl_java();
                                }
                                if(StringCompat.isNotNull(urlapi)&& urlapi.contains("http://")){
                                    urlapi = urlapi.replace("http://","");
                                }
                                // The page opens on the first class. Its class id and subject code
                                // go into the classidk and subjectid parameters.
                                webView.loadUrl("file:///android_asset/ErrorWork/detail-teacher.html?urlapik="+urlapi+"&classidk=" + array.get(0).getClassid() + "&subjectid=" + array.get(0).getKccode());
                                myadapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        };
        // The load is posted only when Lite reports a network; otherwise a network-error toast is
        // shown.
        if(Lite.netWork.isNetworkAvailable()) { //判断是否有网络
            Lite.tasks.postRunnable(runnable);
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.network_error));
        }

    }
    /**
     * Draws each class as one row in the picker and handles the tap that switches class. The
     * resource id given to super is not used for drawing, because getView inflates item_error
     * itself.
     */
    class   MyAdapter extends ArrayAdapter<Teachermebers> {
        private Context context;
        private LayoutInflater inflater;
        private List<Teachermebers> array = null;
        public MyAdapter(@NonNull Context context, int resource, @NonNull List<Teachermebers> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.array = objects;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = convertView;
            // Reuses the recycled row view when the list offers one, and inflates a new one only
            // when it doesn't.
            if (view==null)
                view = inflater.inflate(R.layout.item_error,null);
            Teachermebers item = getItem(position);
            TextView textView = (TextView) LibViewHolder.get(view, R.id.work_zero);
            // The row's TextView carries its Teachermebers item so the click listener can find
            // which class was tapped.
            textView.setTag(item);
            textView.setText(item.getGradename()+item.getClassname()+"("+item.getKcname()+")");
            // The selected class is shown in orange, all others in grey.
            if(item.isSelect()) {
                textView.setTextColor(Color.parseColor("#FDAF2B"));
            }else {
                textView.setTextColor(Color.parseColor("#666666"));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Teachermebers tag = (Teachermebers)view.getTag();
                    // Tapping the class already selected does nothing. Otherwise the loop clears
                    // every flag, so exactly one item stays selected. Then the panel closes, the
                    // rows redraw and the page is told to reload. For class id 12 and course code
                    // 3 the script is "javascript:getworklist(12,3,1,10)", with the values
                    // inserted unquoted.
                    if(!tag.isSelect()){
                        for (Teachermebers bean : array) {
                            bean.setSelect(false);
                        }
                        tag.setSelect(true);
                        setStats_layoutVisibilty();
                        notifyDataSetChanged();
                        webView.loadUrl("javascript:getworklist("+tag.getClassid()+","+tag.getKccode()+",1,10)");
                    }
                }
            });
            return view;
        }
    }
    /**
     * A context wrapper that also implements CordovaInterface by passing each call to the wrapped
     * instance, which here is the fragment.
     */
    private class CordovaContext extends ContextWrapper implements CordovaInterface {
        CordovaInterface cordova;

        public CordovaContext(Context base,CordovaInterface _cordova) {
            super(base);
            cordova=_cordova;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            cordova.startActivityForResult(command,intent,requestCode);
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
            cordova.setActivityResultCallback(plugin);
        }

        @Override
        public Activity getActivity() {
            return cordova.getActivity();
        }

        @Override
        public Object onMessage(String id, Object data) {
            return cordova.onMessage(id,data);
        }

        @Override
        public ExecutorService getThreadPool() {
            return cordova.getThreadPool();
        }
    }

    /**
     * Returns the activity given to its constructor from getActivity.
     */
    private static class MyCordovaInterfaceImpl extends CordovaInterfaceImpl {
        private Activity mActivity=null;
        public MyCordovaInterfaceImpl(Activity activity) {
            super(activity);
            mActivity=activity;
        }

        @Override
        public Activity getActivity(){
            return mActivity;
        }
    }
    /**
     * Called when a key is pressed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode== KeyEvent.KEYCODE_BACK) {
            if("4".equals(titlestate)||"5".equals(titlestate)){
                getActivity().finish();
            }else {
                // webView is still null until onCreateView has run.
                if(webView != null)
                    webView.backHistory();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every view routed here must carry an Integer tag, or the unboxing cast fails.
        int tag = (int) v.getTag();
        if(v.getId()==R.id.title_jilu){
            // Tags come from setTitle: 1 opens the training records, 2 and 3 show the answer card.
            if(1 == tag){  //训练记录
                 webView.loadUrl("javascript:gowrongpage()");

            }else if(2==tag||3==tag){
                 webView.loadUrl("javascript:examengine.showcart()");

            }else if(88==tag){//错题本记录、错题上传
                if(UserType.getInstance().isStudent()//学生登录角色
                        && UserType.getInstance().getUserFunctionType(14) != 4
                        && UserType.getInstance().getUserFunctionType(14) != 5
                        && UserType.getInstance().getUserFunctionType(14) == 6){
                    // 暂无操作
                }
            }

        }else if(v.getId()==R.id.title_right){
             // The right button asks the page for its answers through getAnswerbin.
             webView.loadUrl("javascript:getAnswerbin()");

        }else if(v.getId()==R.id.title_tv){//切换班级
            // The title toggles the class panel. Opening it flips the arrow up, shows the
            // activity's bottom back area and hides the title buttons.
            if(stats_layout.getVisibility()== View.VISIBLE){
                setStats_layoutVisibilty();
            }else {
                stats_layout.setVisibility(View.VISIBLE);
                final Drawable btnshare_Dra = getResources().getDrawable(R.drawable.icon_work_jiantou_top);
                btnshare_Dra.setBounds(0, 0, btnshare_Dra.getMinimumWidth(), btnshare_Dra.getMinimumHeight());
                title_tv.setCompoundDrawables(null,null,btnshare_Dra,null);
                // The host must be a WorkTabActivity, or this cast throws.
                WorkTabActivity parent = (WorkTabActivity)getActivity();
                parent.setBack_layout_bottmVis(View.VISIBLE);
                title_btn_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the class panel and undoes what opening it did: arrow down, the activity's bottom
     * back area hidden, title buttons shown again.
     */
    public void setStats_layoutVisibilty(){
        stats_layout.setVisibility(View.GONE);
        final Drawable btnshare_Dra = getResources().getDrawable(R.drawable.icon_work_jiantou_bom);
        btnshare_Dra.setBounds(0, 0, btnshare_Dra.getMinimumWidth(), btnshare_Dra.getMinimumHeight());
        title_tv.setCompoundDrawables(null,null,btnshare_Dra,null);
        WorkTabActivity parent = (WorkTabActivity)getActivity();
        parent.setBack_layout_bottmVis(View.GONE);
        title_btn_layout.setVisibility(View.VISIBLE);
    }
    /**
     * paramString1 is the title text and paramString2 the state code. The state is stored at once
     * so back handling sees it right away. The view changes are posted to the UI thread, so this
     * can be called from any thread while the fragment is attached.
     */
    public void setTitle(final String paramString1,final String paramString2){
        titlestate=paramString2;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    title_tv.setText(paramString1);
                    layoutback.setBackgroundResource(R.drawable.icon_back);
                    // Both buttons first go back to wrap-content size, so a 25dp size left by
                    // state "4" or "5" does not carry over.
                    final RelativeLayout.LayoutParams title_right_layoutParams = (RelativeLayout.LayoutParams) title_right.getLayoutParams();
                    title_right_layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    title_right_layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    title_right.setLayoutParams(title_right_layoutParams);
                    final RelativeLayout.LayoutParams title_jilu_layoutParams = (RelativeLayout.LayoutParams) title_jilu.getLayoutParams();
                    title_jilu_layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    title_jilu_layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    title_jilu.setLayoutParams(title_jilu_layoutParams);
                    // "99" hides both buttons and tags them 0; no other branch matches.
                    if("99".equals(paramString2)){
                        title_jilu.setVisibility(View.GONE);
                        title_right.setVisibility(View.GONE);
                        title_jilu.setTag(0);
                        title_right.setTag(0);
                    }
                    // States "1" to "3" set tags equal to the state, which onClick uses. "1" shows
                    // a text button, "2" an answer-card icon, "3" the answer-card icon plus the
                    // push icon on the right.
                    if("1".equals(paramString2)){
                        title_jilu.setVisibility(View.VISIBLE);
                        title_jilu.setBackgroundResource(0);
                        title_jilu.setText("训练记录");
                        title_jilu.setTag(1);
                        title_right.setTag(1);
                        title_right.setVisibility(View.GONE);
                    }else if("2".equals(paramString2)){
                        title_jilu.setVisibility(View.VISIBLE);
                        title_jilu.setText("");
                        title_jilu.setBackgroundResource(R.drawable.workcard);
                        title_jilu.setTag(2);
                        title_right.setTag(2);
                        title_right.setVisibility(View.GONE);
                    }else if("3".equals(paramString2)){
                        title_right.setVisibility(View.VISIBLE);
                        title_jilu.setVisibility(View.VISIBLE);
                        title_right.setBackgroundResource(R.drawable.icon_workpush);
                        title_jilu.setBackgroundResource(R.drawable.workcard);
                        title_jilu.setText("");
                        title_right.setText("");
                        title_jilu.setTag(3);
                        title_right.setTag(3);
                    }if("4".equals(paramString2)){
                        // An "error" extra on the launching intent picks the back icon; without it
                        // the home icon is shown.
                        if(getActivity().getIntent().getBooleanExtra("error",false)){
                            layoutback.setBackgroundResource(R.drawable.icon_back);
                        }else {
                            layoutback.setBackgroundResource(R.drawable.icon_work_home);
                        }
                        title_tv.setText(paramString1);
                        title_jilu.setText("错题上传");
                        title_right.setText(null);
                        title_right.setBackgroundResource(R.drawable.icon_work_selectchild);
                        title_jilu.setTag(88);
                        title_right.setTag(66);
                        // The right button becomes a 25dp square, for example 50px at density 2.0.
                        title_right_layoutParams.width = dp2px(25);
                        title_right_layoutParams.height = dp2px(25);
                        title_right.setLayoutParams(title_right_layoutParams);
                        title_jilu_layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        title_jilu_layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        title_jilu.setLayoutParams(title_jilu_layoutParams);
                        title_jilu.setVisibility(View.VISIBLE);
                        title_right.setVisibility(View.VISIBLE);
                    }if("5".equals(paramString2)){
                        if(getActivity().getIntent().getBooleanExtra("error",false)){
                            layoutback.setBackgroundResource(R.drawable.icon_back);
                        }else {
                            layoutback.setBackgroundResource(R.drawable.icon_work_home);
                        }
                        title_tv.setText(paramString1);
                        title_jilu.setText("错题上传");
                        title_right.setText(null);
                        title_right.setBackgroundResource(R.drawable.icon_work_selectchild);
                        title_jilu.setTag(88);
                        title_right.setTag(66);
                        title_right_layoutParams.width = dp2px(25);
                        title_right_layoutParams.height = dp2px(25);
                        title_right.setLayoutParams(title_right_layoutParams);
                        title_jilu_layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        title_jilu_layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        title_jilu.setLayoutParams(title_jilu_layoutParams);
                        title_jilu.setVisibility(View.VISIBLE);
                        // State "5" is the same as "4" except that the right button stays hidden.
                        title_right.setVisibility(View.GONE);
                    }
            }
        });
    }
    /**
     * Rounds to the nearest pixel: 25dp at density 1.5 gives 25 × 1.5 + 0.5 = 38.0, which becomes
     * 38.
     */
    protected int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    @Override
    public Object onMessage(String id, Object data) {
        // Messages from the Cordova side get no handling here; null is returned.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroy to the plugins. webView must have been created by onCreateView before
        // this runs.
        if (webView.getPluginManager() != null) {
            webView.getPluginManager().onDestroy();
        }
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultCallback = plugin;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Remembers which plugin should get the result, and saves keepRunning before turning it
        // off.
        activityResultCallback = command;
        activityResultKeepRunning = keepRunning;

        // If multitasking turned on, then disable it for activities that return results
        if (command != null) {
            keepRunning = false;
        }
        // Start activity
        super.startActivityForResult(intent, requestCode);
    }


    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode
     *            The request code originally supplied to startActivityForResult(),
     *            allowing you to identify who this result came from.
     * @param resultCode
     *            The integer result code returned by the child activity through its
     *            setResult().
     * @param intent
     *            An Intent, which can return result data to the caller (various data can be
     *            attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result goes to the plugin stored when the activity was started, along with the
        // request code.
        CordovaPlugin callback = activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }


}
