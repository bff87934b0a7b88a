/*
 * Shows one organization notice: it marks the notice read on the server, fetches its details, and
 * fills the header, body, attachment list and the current user's reply panel. onCreate must run
 * initTile, initView and initData before postNetWork, since the fetch callback writes into views
 * and adapters built there and uses the network helper made in initData. The fetched data arrives
 * through okCall, which switches to the UI thread, closes the loading dialog and hands the entity
 * to setdataView. Leaving by the back button or back key returns RESULT_OK only once the
 * read-status update succeeded, and a successful reply screen triggers a refetch.
 */
package com.calvetro.app.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kizna.html.HTMLParser;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.util.UriForamt;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.app.notice.adapter.AttachAdapter;
import com.calvetro.app.notice.enty.AttachItemEnty;
import com.calvetro.app.notice.enty.MechanismInfoEnty;
import com.calvetro.app.notice.enty.ReplyEnty;
import com.calvetro.app.notice.net.NoticeNetWork;
import com.calvetro.app.notice.util.ListViewForScrollView;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 机构通知详情
 * */
public class MechanismInfoActivity extends NewNoticeBaseActivity {

    TextView mechanismName, mechanismSender, mechanismtitle, mechanismContent, mechanismNamereply, enclosure_imag, enclosure_time, enclosure_timereply, reply_content;
    ListViewForScrollView attyList, attyListreply;
    LinearLayout replyLout, my_replyLout;
    /**
     * Holds the last successfully fetched notice; it stays null until okCall gets a non-null
     * result.
     */
    MechanismInfoEnty mechanismInfoEnty = null;
    AttachAdapter attachAdapter, attachAdapterReply;
    /**
     * Backs attachAdapter; setdataView refills this same instance in place because the adapter
     * keeps the reference.
     */
    List<AttachItemEnty> attachlist = new ArrayList<AttachItemEnty>();
    NoticeNetWork noticeNetWork;
    String noticeid;
    String TAG = MechanismInfoActivity.class.getSimpleName();
    LoginResult loginResult;
    /**
     * Session id from the cached login; a reply whose replyid equals it is treated as this user's
     * own reply.
     */
    String sid;
    /**
     * Request code for ReplyActivity, matched in onActivityResult to trigger a refetch.
     */
    final int REPLY_CODE = 1;
    TextView replyTextView;
    ImageView userHead, userHeadreply;

    /**
     * Starts the detail screen for a result, passing the notice id under the "noticeid" extra that
     * onCreate reads back.
     */
    public static void openMechanismInfoActivity(Activity activity, String noticeid, int requesCode) {
        Intent intent = new Intent(activity, MechanismInfoActivity.class);
        intent.putExtra("noticeid", noticeid);
        activity.startActivityForResult(intent, requesCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mechanism_info);
        noticeid = getIntent().getStringExtra("noticeid");
        // Reads the login result cached under "_user_login"; sid comes from it and is needed
        // before any reply can be matched.
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        sid = loginResult.getSid();
        // initTile binds the base title views, so it has to run before title.setText.
        initTile();
        title.setText("通知");
        initView();
        // initData creates noticeNetWork, which postNetWork then reuses, so this order matters.
        initData();
        postNetWork();
    }

    @Override
    public void initData() {
        /**
         * 修该通知的阅读状态
         * */
        noticeNetWork = new NoticeNetWork();
        // Marks the notice read; a null callback result counts as failure and leaves updatestatus
        // false, so the caller is not told to refresh.
        noticeNetWork.updatestatus(noticeid, new OKCall() {
            @Override
            public void ok(Object o) {
                if (o == null) {
                    Lite.logger.v(TAG, "");
                } else {
                    updatestatus = true;
                    Lite.logger.v(TAG, "修改阅读成功");
                }
            }
        });
    }

    private void postNetWork() {
        // The loading dialog shown here is dismissed in okCall whether or not data came back.
        DialogUtils.getInstance().lloading(this, getString(R.string.loading));
        noticeNetWork.getMechanismNoticeInfo(noticeid, okCall);
    }

    @Override
    public void initView() {
        my_replyLout = (LinearLayout) findViewById(R.id.my_replyLout);
        my_replyLout.setVisibility(View.GONE);

        userHeadreply = (ImageView) findViewById(R.id.userHeadreply);
        mechanismNamereply = (TextView) findViewById(R.id.mechanismNamereply);
        enclosure_timereply = (TextView) findViewById(R.id.enclosure_timereply);
        reply_content = (TextView) findViewById(R.id.reply_content);
        attyListreply = (ListViewForScrollView) findViewById(R.id.attyListreply);
        // attachlistReply is a field initialized at construction, so it is already non-null when
        // handed to the adapter here.
        attachAdapterReply = new AttachAdapter(this, attachlistReply);
        attyListreply.setAdapter(attachAdapterReply);


        replyLout = (LinearLayout) findViewById(R.id.replyLout);
        replyLout.setOnClickListener(this);
        // Both the reply button and the reply panel start hidden; setdataView decides which one to
        // show once data arrives.
        replyLout.setVisibility(View.GONE);

        replyTextView = (TextView) findViewById(R.id.replyTextView);
        replyTextView.setOnClickListener(this);

        /**
         * 头像
         * */
        userHead = (ImageView) findViewById(R.id.userHead);
        mechanismName = (TextView) findViewById(R.id.mechanismName);
        mechanismSender = (TextView) findViewById(R.id.mechanismSender);
        enclosure_imag = (TextView) findViewById(R.id.enclosure_imag);
        enclosure_time = (TextView) findViewById(R.id.enclosure_time);

        mechanismtitle = (TextView) findViewById(R.id.mechanismtitle);
        mechanismContent = (TextView) findViewById(R.id.mechanismContent);
        attyList = (ListViewForScrollView) findViewById(R.id.attyList);
        attachAdapter = new AttachAdapter(this, attachlist);
        attyList.setAdapter(attachAdapter);
    }

    private void setdataView(MechanismInfoEnty enty) {
        // Clears and refills the list the adapter already holds rather than replacing it, then
        // notifies so the ListView redraws.
        attachlist.clear();
        attachlist.addAll(enty.getAttachlist());
        attachAdapter.notifyDataSetChanged();

        ImageLoader imageLoader=ImageLoader.getInstance();
        DisplayImageOptions displayImageOptions= ImageLoaderCompat.getAvatorOptions();
        // An empty image field falls back to the bundled default avatar; otherwise the value is
        // formatted as an http URI.
        if (StringCompat.isNull(enty.getImg())){
            imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), userHead, displayImageOptions);
        }else{
            imageLoader.displayImage(UriForamt.formatUriHttp(enty.getImg()), userHead, displayImageOptions);
        }
        mechanismName.setText(enty.getOrgname());
        mechanismSender.setText(enty.getName());
        enclosure_imag.setText("附件 " + enty.getAttachlist().size());
        String tim = enty.getSendtime();
        // Drops the last two characters of the send time; a string shorter than two characters,
        // such as "5", makes substring(0, -1) throw and the label becomes empty.
        try{
            tim = tim.substring(0, tim.length() - 2);
        }catch (IndexOutOfBoundsException e){
            tim = "";
        }
        enclosure_time.setText(tim);

        mechanismtitle.setText(enty.getTitle());
        mechanismContent.setText(getContentString(enty.getContent()));

        // With no reply from this user, offer the reply button; otherwise show the reply panel instead.
        if(enty.getReplylist()==null||enty.getReplylist().size()==0){
            replyLout.setVisibility(View.VISIBLE);
            my_replyLout.setVisibility(View.GONE);
        }else{
            my_replyLout.setVisibility(View.VISIBLE);
            replyLout.setVisibility(View.GONE);
            List<ReplyEnty> mreplyLis = enty.getReplylist();
            // If no reply's id matches sid, lists stays null and the reply button is offered.
            ReplyEnty lists = null;
            // Takes the first reply whose replyid equals sid and stops there, so later matches are
            // ignored.
            for (ReplyEnty list : mreplyLis) {
                if (list.getReplyid().equals(sid)) {
                    lists = list;
                    break;
                }
            }
            if (lists!=null) {
                // Refills the reply attachment list in place, the same way as the notice
                // attachments above.
                attachlistReply.clear();
                attachlistReply.addAll(lists.getReplyattachlist());
                attachAdapterReply.notifyDataSetChanged();
                mechanismNamereply.setText(lists.getReplyname());
                // The reply time is only trimmed and shown when non-empty; otherwise the label
                // keeps its previous text.
                if (StringCompat.isNotNull(lists.getReplytime())) {
                    enclosure_timereply.setText(lists.getReplytime().substring(0, lists.getReplytime().length() - 2));
                }
                reply_content.setText(lists.getReplycontent());
                // The reply avatar reuses the notice's own image field, with the same default
                // fallback as the header avatar.
                if (StringCompat.isNull(enty.getImg())){
                    imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), userHeadreply, displayImageOptions);
                }else{
                    imageLoader.displayImage(UriForamt.formatUriHttp(enty.getImg()), userHeadreply, displayImageOptions);
                }
            } else {
                replyLout.setVisibility(View.VISIBLE);
                my_replyLout.setVisibility(View.GONE);
            }
        }
    }
    List<AttachItemEnty> attachlistReply= new ArrayList<AttachItemEnty>();
    /**
     * 处理收到资讯
     */
    OKCall okCall = new OKCall() {
        @Override
        public void ok(final Object obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                    // A null result is treated as a network failure and only shows a toast,
                    // leaving any previously shown data in place.
                    if (obj == null) {
                        Toast.makeText(MechanismInfoActivity.this, "连接超时,请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        mechanismInfoEnty = (MechanismInfoEnty) obj;
                        setdataView(mechanismInfoEnty);
                    }
                }
            });
        }
    };

    /**
     * Content starting with "<div" or "<p" is parsed, reduced to its body text and passed through
     * StringCompat.getStringNoLins; content wrapped in escaped paragraph tags has them stripped,
     * so "&lt;p&gt;Hi&lt;/p&gt;" becomes "Hi"; anything else, including null, is returned
     * unchanged.
     */
    public String getContentString(String content) {
        if (content != null && content.length() > 0 && (content.startsWith("<div") || content.startsWith("<p"))) {
            HTMLParser parser = new HTMLParser(content, true);
            return StringCompat.getStringNoLins(HtmlCompat.parserHtmlBody(parser).toString());
        } else if (content != null && content.startsWith("<p")) {
            return Html.fromHtml(content).toString();
        } else if (content != null && content.startsWith("&lt;p&gt;") && content.endsWith("&lt;/p&gt;")) {
            return content.replaceAll("&lt;p&gt;", "").replaceAll("&lt;/p&gt;", "");
        }
        return content;
    }

    /**
     * Overrides the base click handler without calling it, so back handling here can also report
     * RESULT_OK when the read status was updated.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back || id == R.id.layoutback) {
            if (updatestatus) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (id == R.id.replyTextView || id == R.id.replyLout) {
            // Opens the reply screen; its RESULT_OK comes back through onActivityResult.
            ReplyActivity.openReplyActivity(this, noticeid, REPLY_CODE);
        }
    }

    /**
     * Set true only by a successful read-status update; read when leaving to decide whether to
     * return RESULT_OK.
     */
    boolean updatestatus = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful reply, refetches the notice so the user's new reply takes the place
        // of the reply button.
        if (REPLY_CODE == requestCode && resultCode == RESULT_OK) {
            postNetWork();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // The hardware back key mirrors the back button and is consumed by returning true;
            // other keys go to the default handling.
            case KeyEvent.KEYCODE_BACK:
                if (updatestatus) {
                    setResult(RESULT_OK);
                }
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
