/*
 * Hosts a WebView-based homework screen that runs in one of four modes, chosen by which Intent
 * extra is present: "json", "work", "play_work" or "read_work". onCreate loads the matching page
 * from wwwNewWork, and the page then calls back into public methods here (notifyToData,
 * setWorkResult, setTitle, and others) to receive its data and hand back results. Native buttons
 * drive the page by calling named JavaScript functions through appView.loadUrl. Every dynamic
 * value is first escaped with toJsString or toJsJson. Work, answers, comments and scores pass
 * between screens through fixed keys in Lite.diskCache. The voice bar records audio through
 * LibSoundPlayerUtils, uploads it on a background task, and posts the returned URL to the page.
 */
package com.calvetro.phonegap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.view.LibGifMovieView;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.traceclass.tool.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Activity whose content is the Cordova appView inside body_container, plus a native title bar and
 * a bottom text/voice input bar.
 */
public class NewWorkSelectWorkActivity extends BaseCordovaActivity {
    /**
     * Centre title text; changed by mode, by back navigation, and by setTitle and setClickTitle.
     */
    private TextView tvTitle;
    /**
     * Length of the last recording in milliseconds, read from LibSoundPlayerUtils after each stop.
     */
    private long length;
    private TextView addtesttv;
    /**
     * Right-hand title button; its tag (NEXT or SAVE) decides what a click does.
     */
    private TextView title_to;
    Button startToSay;
    private LibGifMovieView start_sound_ms;
    /**
     * File path of the last stopped recording, which the upload task reads.
     */
    private String soundPath;
    /**
     * True while the text field is shown; false while the hold-to-talk button is shown.
     */
    boolean isEdit = true;
    boolean isComment;
    /**
     * Set by the one-minute auto-stop so the later ACTION_UP does not stop and upload the same
     * recording a second time.
     */
    boolean isEndSay = false;
    private LinearLayout linearLayout;
    EditText editText;
    /**
     * Tag values for title_to: SAVE means the click saves or submits, NEXT means it asks the page
     * for the exam paper.
     */
    public static final String SAVE = "SAVE";
    public static final String NEXT = "next";
    private RelativeLayout bottom_layout;
    /**
     * Static handle to the latest created instance; the back-button paths finish the screen
     * through it.
     */
    public static NewWorkSelectWorkActivity Instance;
    /**
     * Current chat login user, kept between notifyToData calls; it stays null when
     * LiteChat.chatclient is null.
     */
    LoginResult userDetail;

    private static final String TAG = "NewWorkSelectWorkActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature request follows super.onCreate but comes before setContentView, since
        // Android rejects feature requests after content is added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Instance = this;

        View view = getLayoutInflater().inflate(R.layout.activity_selectworkr, null);
        setContentView(view);
        tvTitle = (TextView) view.findViewById(R.id.title_tv);
        title_to = (TextView) view.findViewById(R.id.title_to);
        // Starts in NEXT mode; mode branches further down may switch it to SAVE.
        title_to.setTag(NEXT);
        bottom_layout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        bottom_layout.setVisibility(View.GONE);
        startToSay = (Button) view.findViewById(R.id.startToSay);
        start_sound_ms = (LibGifMovieView) view.findViewById(R.id.libpwk_start_sound_ms);
        start_sound_ms.setMovieResource(R.drawable.start_sound);
        // The text field and send button are looked up on the activity rather than on view; both
        // work because view is already the content view.
        editText = (EditText) findViewById(R.id.edit_chat);
        Button sendButton = (Button) findViewById(R.id.sendButton);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button appears only while StringCompat.isNotNull accepts the current
                // text, so empty input cannot be sent.
                if (StringCompat.isNotNull(s.toString())) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button and clears the field after sending; the TextWatcher fires again
                // on the cleared text and keeps the button hidden.
                sendButton.setVisibility(View.GONE);
                String edit = editText.getText().toString();
                // The typed text is escaped by toJsString, so quotes or line breaks in it cannot
                // break out of the addtext call.
                appView.loadUrl("javascript:addtext(" + toJsString(edit) + ")");
                editText.setText(null);
            }
        });

        // The praise button only forwards to the page's adddelgood function; all state for it
        // lives in the page.
        findViewById(R.id.praise_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appView.loadUrl("javascript:adddelgood()");
            }
        });
        findViewById(R.id.voiceBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickSay(v);
            }
        });
        // The bottom input bar is shown only to a teacher with "stats" equal to 1; any other
        // combination, including missing extras (defaults false and 0), hides it.
        boolean isteacher = getIntent().getBooleanExtra("isteacher", false);
        if (isteacher && getIntent().getIntExtra("stats", 0) == 1) {
            bottom_layout.setVisibility(View.VISIBLE);
        } else {
            bottom_layout.setVisibility(View.GONE);
        }
        // A "stats" of 2 hides the title button; read_work mode below may override this visibility
        // again.
        if (getIntent().getIntExtra("stats", 0) == 2) {
            title_to.setVisibility(View.GONE);
        } else {
            title_to.setVisibility(View.VISIBLE);
        }
        // Back first walks the WebView history; only on the first page does it leave the screen,
        // asking for confirmation in play_work mode and in read_work mode for a teacher with stats
        // 1.
        view.findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appView.canGoBack()) {
                    appView.backHistory();
                    // Going back in history returns to the paper-setting page, so the title button
                    // is reset to NEXT and both labels are restored.
                    title_to.setTag(NEXT);
                    tvTitle.setText("章节出题");
                    title_to.setText("下一步");
                } else {
                    // Hides the soft keyboard before any dialog or finish so it does not stay open
                    // over the next screen.
                    if (editText != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    // Here the "stats" default is -1, unlike the default of 0 used for the
                    // visibility checks above.
                    int stats = getIntent().getIntExtra("stats", -1);
                    boolean _isteacher = getIntent().getBooleanExtra("isteacher", false);
                    if (getIntent().hasExtra("play_work")) {
                        DialogBoxUtils.showAlert(NewWorkSelectWorkActivity.this, "提示", "作业未保存,确定退出?", new DialogBoxUtils.DialogCallback() {
                            @Override
                            public void callback(boolean isOK) {
                                if (isOK) {
                                    Instance.finish();
                                    setResult(RESULT_CANCELED);
                                }
                            }
                        });
                    } else if (getIntent().hasExtra("read_work") && stats == 1 && _isteacher) {
                        DialogBoxUtils.showAlert(NewWorkSelectWorkActivity.this, "提示", "当前试卷批阅内容未提交，确定退出？", new DialogBoxUtils.DialogCallback() {
                            @Override
                            public void callback(boolean isOK) {
                                if (isOK) {
                                    Instance.finish();
                                    setResult(RESULT_CANCELED);
                                }
                            }
                        });
                    } else {
                        Instance.finish();
                        setResult(RESULT_CANCELED);
                    }
                }
            }
        });
        // Creates the Cordova view only once; when init runs, appView's view is added to
        // body_container, and every later step uses appView without a null check.
        if (appView == null) {
            init();
            linearLayout = (LinearLayout) view.findViewById(R.id.body_container);
            linearLayout.addView(appView.getView());
        }
        // Title button: in NEXT mode it asks the page for the exam paper; in SAVE mode it submits
        // the review, saves the answer after confirmation, or fetches the exam JSON, depending on
        // the mode extra.
        title_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is always set in onCreate before any click can reach this listener, so
                // getTag is not null here.
                if (v.getTag().equals(NEXT)) {
                    appView.loadUrl("javascript:getexampaper()");
                } else {
                    if (editText != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    // The mode checks run in the order read_work, play_work, then the rest, so
                    // read_work wins if both extras are present.
                    if (getIntent().hasExtra("read_work")) {
                        appView.loadUrl("javascript:postpiyue()");
                    } else if (getIntent().hasExtra("play_work")) {
                        DialogBoxUtils.showAlert(NewWorkSelectWorkActivity.this, "提示", "确定保存当前作答内容?", new DialogBoxUtils.DialogCallback() {
                            @Override
                            public void callback(boolean isOK) {
                                if (isOK) {
                                    appView.loadUrl("javascript:getexamjson()");
                                }
                            }
                        });
                    } else {
                        appView.loadUrl("javascript:getexamjson()");
                    }
                }
            }
        });
        // The mode extras are checked one after another, not as else-if, so each extra that is
        // present loads its page; the later loadUrl call runs last.
        Intent intent = getIntent();
        // "work" opens the preview page in SAVE mode; the work JSON itself is sent later, when the
        // page calls notifyToData.
        if (intent.hasExtra("work")) {
            String url = "file:///android_asset/wwwNewWork/dohomework.html";
            loadUrl(url);
            title_to.setTag(SAVE);
            title_to.setText("保存");
            tvTitle.setText("试卷预览");
        }
        // In "json" mode only the index page is loaded here; notifyToData later sends the JSON to
        // getjson.
        if (intent.hasExtra("json")) {
            try {
                intent.getStringExtra("json");
                String url = "file:///android_asset/wwwNewWork/index.html";
                loadUrl(url);
            } catch (Exception ed) {
                ed.printStackTrace();
            }
        }
        // play_work passes the answer ids in the query string, and only aname is URL-encoded as
        // UTF-8.
        if (intent.hasExtra("play_work")) {
            try {
                // URLEncoder.encode throws on a null aname; the catch then skips loading the page
                // and the title changes.
                String aname = URLEncoder.encode(getIntent().getStringExtra("aname"), "UTF-8");
                String anuuid = getIntent().getStringExtra("anuuid");
                String anstuid = getIntent().getStringExtra("anstuid");
                String url = "file:///android_asset/wwwNewWork/dohomework_play.html?anstuid=" + anstuid + "&aname=" + aname + "&anuuid=" + anuuid;
                loadUrl(url);
                title_to.setTag(SAVE);
                title_to.setText("保存");
                String paper_name = getIntent().getStringExtra("paper_name");
                tvTitle.setText(paper_name);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Review mode: only a teacher with stats 1 gets a visible SAVE button; everyone else sees
        // the review page read-only.
        if (intent.hasExtra("read_work")) {
            int stats = getIntent().getIntExtra("stats", -1);
            boolean _isteacher = getIntent().getBooleanExtra("isteacher", false);
            if (stats == 1 && _isteacher) {
                title_to.setVisibility(View.VISIBLE);
                title_to.setTag(SAVE);
                title_to.setText("保存");
            } else {
                title_to.setVisibility(View.GONE);
            }
            String paper_name = getIntent().getStringExtra("paper_name");
            tvTitle.setText(paper_name);
            String url = "file:///android_asset/wwwNewWork/comment_homework.html";
            loadUrl(url);
        }
        // Installs the touch handler on the hold-to-talk button; startToSay must already be bound,
        // which happens above.
        startSay();
    }

    /**
     * Can be called from any thread; the text update is posted to the UI thread.
     */
    public void setTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvTitle != null) {
                    tvTitle.setText(title);
                }
            }
        });

    }

    /**
     * Switches the title button to SAVE mode with the given label; the centre title changes only
     * when centTitle is non-empty.
     */
    public void setClickTitle(final String title, final String centTitle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (title_to != null) {
                    title_to.setText(title);
                }
                title_to.setTag(SAVE);
                if (StringCompat.isNotNull(centTitle))
                    tvTitle.setText(centTitle);
            }
        });
    }

    /**
     * Receives the finished work from the page, stores it in disk cache under "NEWWORK" (and the
     * comment under "commentres"), sets the activity result and closes. In read_work mode it asks
     * for confirmation first.
     */
    public void setWorkResult(final String result, final String commentres) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The read_work and non-read_work branches build the same result, except that
                // read_work also returns "depid" in the "index" case.
                if (getIntent().hasExtra("read_work")) {
                    DialogBoxUtils.showAlert(NewWorkSelectWorkActivity.this, "提示", "确定保存当前批阅内容?", new DialogBoxUtils.DialogCallback() {
                        @Override
                        public void callback(boolean isOK) {
                            if (isOK) {
                                // Saving happens only after the user confirms; cancelling leaves
                                // the cache and the activity unchanged.
                                Lite.diskCache.saveString("NEWWORK", result);
                                if (StringCompat.isNotNull(commentres)) {
                                    Lite.diskCache.saveString("commentres", commentres);
                                }
                                // Result shape: "index" returns the paper details, "work" returns
                                // push_index (-1 when absent), otherwise only RESULT_OK.
                                if (getIntent().hasExtra("index")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("paper_name", getIntent().getStringExtra("paper_name"));
                                    intent.putExtra("paper_num", getIntent().getStringExtra("paper_num"));
                                    intent.putExtra("subject_name", getIntent().getStringExtra("subject_name"));
                                    intent.putExtra("anuuid", getIntent().getStringExtra("anuuid"));
                                    intent.putExtra("depid", getIntent().getStringExtra("depid"));
                                    setResult(RESULT_OK, intent);
                                } else if (getIntent().hasExtra("work")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("push_index", getIntent().getIntExtra("push_index", -1));
                                    setResult(RESULT_OK, intent);
                                } else {
                                    setResult(RESULT_OK);
                                }
                                Lite.logger.d("NewWorkSelectWorkActivity", result.toString());
                                finish();
                            }
                        }
                    });
                } else {
                    // Outside read_work mode the result is stored and returned with no
                    // confirmation.
                    Lite.diskCache.saveString("NEWWORK", result);
                    if (StringCompat.isNotNull(commentres)) {
                        Lite.diskCache.saveString("commentres", commentres);
                    }
                    if (getIntent().hasExtra("index")) {
                        Intent intent = new Intent();
                        intent.putExtra("paper_name", getIntent().getStringExtra("paper_name"));
                        intent.putExtra("paper_num", getIntent().getStringExtra("paper_num"));
                        intent.putExtra("subject_name", getIntent().getStringExtra("subject_name"));
                        intent.putExtra("anuuid", getIntent().getStringExtra("anuuid"));
                        setResult(RESULT_OK, intent);
                    } else if (getIntent().hasExtra("work")) {
                        Intent intent = new Intent();
                        intent.putExtra("push_index", getIntent().getIntExtra("push_index", -1));
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_OK);
                    }
                    // result.toString() throws on a null result, so this path expects the page to
                    // always pass a value.
                    Lite.logger.d("NewWorkSelectWorkActivity", result.toString());
                    finish();
                }
            }
        });
    }

    /**
     * Opens the image preview at imageIndex; a null or empty list does nothing.
     */
    public void showImage(final int imageIndex, final ArrayList<String> imageUrlArray) {
        if (imageUrlArray != null && imageUrlArray.size() > 0) {
            Intent view = new Intent(NewWorkSelectWorkActivity.this, LibImagePreviewActivity.class);
            view.putExtra("IMAGE_SHOW_SELECT", imageIndex);
            view.putExtra("IMAGE_URI_TYPE", 2);
            view.putStringArrayListExtra("IMAGE_URI_LIST", imageUrlArray);
            view.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
            view.putExtra("IMAGE_SHOW_URI", false);
            startActivity(view);
        }
    }

    /**
     * Shows the bottom input bar only when stats is 1, the same rule onCreate applies, and runs on
     * the UI thread.
     */
    public void showOfvisible(final int stats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (stats == 1) {
                    bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    bottom_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only shows a toast; it does not close the activity.
     */
    public void close() {
        ToastUtils.showToast(NewWorkSelectWorkActivity.this, "back");
    }

    /**
     * Called by the page once it is ready; sends the data for the current mode, checking the
     * extras in the order json, work, play_work, read_work.
     */
    public void notifyToData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // JSON extras go through toJsJson, so a value that is not valid JSON reaches the
                // page as null instead of as broken script.
                if (getIntent().hasExtra("json")) {
                    String json = getIntent().getStringExtra("json");
                    appView.loadUrl("javascript:getjson(" + toJsJson(json) + ")");
                } else if (getIntent().hasExtra("work")) {
                    String jsonWork = getIntent().getStringExtra("work");
                    appView.loadUrl("javascript:dohomework(" + toJsJson(jsonWork) + ")");
                    if (title_to != null) {
                        title_to.setText("保存");
                        title_to.setTag(SAVE);
                    }
                } else if (getIntent().hasExtra("play_work")) {
                    // play_work sends the cached work, the upload endpoint and the saved answers;
                    // both branches make the same dohomeworkanswer call.
                    String answer = Lite.diskCache.readString("ANSWERWORK");
                    String jsonWork = Lite.diskCache.readString("NEWWORK");
                    PlatfromItem platfromItem = PlatfromCompat.data();
                    // A missing platform item is replaced by an empty one so getRes_upload can
                    // still be called; toJsString then quotes whatever it returns, including null
                    // as the text 'null'.
                    if (platfromItem == null)
                        platfromItem = new PlatfromItem();
                    if (getIntent().hasExtra("isstart")) {
                        appView.loadUrl("javascript:dohomeworkanswer(" + toJsJson(jsonWork) + "," + toJsString(platfromItem.getRes_upload()) + ", " + toJsJson(answer) + ")");
                    } else {
                        appView.loadUrl("javascript:dohomeworkanswer(" + toJsJson(jsonWork) + "," + toJsString(platfromItem.getRes_upload()) + ", " + toJsJson(answer) + ")");
                    }
                } else if (getIntent().hasExtra("read_work")) {
                    // read_work needs answers, work, comments and scores from disk cache, plus the
                    // role, the stats, the package id and the user id from the intent and the
                    // login.
                    String answer = Lite.diskCache.readString("ANSWERWORK");
                    String jsonWork = Lite.diskCache.readString("NEWWORK");
                    String comment = Lite.diskCache.readString("commentres");
                    boolean isteacher = getIntent().getBooleanExtra("isteacher", false);
                    String workPackgetId = getIntent().getStringExtra("WorkPackget");
                    int stats = getIntent().getIntExtra("stats", -1);
                    // A stats of 3 is sent to the page as 0.
                    if (stats == 3) stats = 0;
                    // With a chat client, userDetail is always non-null afterwards; only when
                    // there is no client does the tableCache "userid" fallback below apply.
                    if (null != LiteChat.chatclient) {
                        userDetail = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
                        if (userDetail == null) {
                            userDetail = new LoginResult();
                        }
                    }
                    // Role and stats are spliced in without toJsString; the role is one of two
                    // fixed words and stats is an int, so neither contains quotes.
                    String teacher = "";
                    if (isteacher) {
                        teacher = "teacher";
                    } else {
                        teacher = "student";
                    }
                    String depid = getIntent().getStringExtra("depid");
                    String scorejson = Lite.diskCache.readString("scorejson");
                    if (userDetail == null) {
                        String userid = Lite.tableCache.readString("userid");
                        // Argument order the page expects: answer, work, depid, role, stats,
                        // package id, comment, user id, score JSON.
                        appView.loadUrl("javascript:dohomeworkanswer(" + toJsJson(answer) + "," + toJsJson(jsonWork) + "," + toJsString(depid) + ",'" + teacher + "','" + stats + "'," + toJsString(workPackgetId) + "," + toJsJson(comment) + "," + toJsString(userid) + "," + toJsJson(scorejson) + ")");
                    } else {
                        String userid = userDetail.getSid();
                        appView.loadUrl("javascript:dohomeworkanswer(" + toJsJson(answer) + "," + toJsJson(jsonWork) + "," + toJsString(depid) + ",'" + teacher + "','" + stats + "'," + toJsString(workPackgetId) + "," + toJsJson(comment) + "," + toJsString(userid) + "," + toJsJson(scorejson) + ")");
                    }
                }
            }
        });
    }

    /**
     * Cordova view setup hook: fixed view id 100, full-size layout, an optional background colour,
     * and focus from touch so the page receives input.
     */
    @Override
    protected void createViews() {
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The colour is applied only when the preference exists; Color.BLACK is just the
        // getInteger default.
        if (this.preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }

    /**
     * Switches between text input and hold-to-talk: each call flips isEdit, swaps which control is
     * visible, and swaps the button icon to point at the other mode.
     */
    public void OnClickSay(View view) {
        if (isEdit) {
            startToSay.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            isEdit = false;
            view.setBackgroundResource(com.calvetro.previewwork.R.drawable.im_chat_keyboard);
        } else {
            startToSay.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            isEdit = true;
            view.setBackgroundResource(com.calvetro.previewwork.R.drawable.chat_voice_bg);
        }

    }

    /**
     * Hold-to-talk: press starts recording and a one-minute auto-stop, release stops and uploads
     * clips of one second or more, and cancel stops without uploading.
     */
    public void startSay() {
        startToSay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event keeps this view as the touch target, so ACTION_UP
                // and ACTION_CANCEL reach this listener after ACTION_DOWN.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A second press while already recording is ignored; a new recording
                        // clears isEndSay so its release is handled again.
                        if (!LibSoundPlayerUtils.onCreate(NewWorkSelectWorkActivity.this).isRecording()) {
                            isEndSay = false;
                            LibSoundPlayerUtils.onCreate(NewWorkSelectWorkActivity.this).startRecording(start_sound_ms);
                            startToSay.setText(getString(com.calvetro.previewwork.R.string.libpwk_loosen_end));
                            startToSay.setTextColor(Color.WHITE);
                            // stop the recording automatically after one minute
                            handler.sendEmptyMessageDelayed(236, 1000 * 60);
                        }
                        break;
                    // If the timer already stopped and uploaded this recording, isEndSay is true
                    // and the release does nothing.
                    case MotionEvent.ACTION_UP:
                        if (!isEndSay) {
                            // Removes the pending auto-stop so it cannot fire on a later
                            // recording.
                            handler.removeMessages(236);
                            soundPath = LibSoundPlayerUtils.onCreate(NewWorkSelectWorkActivity.this).stopRecording();
                            length = LibSoundPlayerUtils.getInstance().getRecordTime();
                            startToSay.setText(getString(com.calvetro.previewwork.R.string.libpwk_print_say));
                            startToSay.setTextColor(Color.parseColor("#444444"));
                            startToSay.setBackgroundResource(com.calvetro.previewwork.R.drawable.im_chat_sound);
                            start_sound_ms.setVisibility(View.GONE);
                            // Clips under 1000 ms are discarded without upload; e.g. 2500 ms
                            // passes and later reaches the page as 2 seconds.
                            if (length >= 1000) {
                                if (start_sound_ms.getVisibility() == View.VISIBLE) {
                                    start_sound_ms.setVisibility(View.GONE);
                                }
                                if (addtesttv != null) {
                                    addtesttv.setVisibility(View.GONE);
                                }
                                // Shows a loading dialog; it is dismissed on the UI thread once
                                // the upload returns, whether or not it succeeded.
                                DialogUtils.getInstance().lloading(NewWorkSelectWorkActivity.this, "正在上传录音");
                                // The upload runs on Lite.tasks, off the UI thread, and only its
                                // result is posted back with runOnUiThread.
                                Lite.tasks.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        final String url = uploadfile(NewWorkSelectWorkActivity.this, soundPath);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.getInstance().dismsiDialog();
                                                // uploadfile returns an empty string on failure;
                                                // no voice entry is added then.
                                                if (!StringCompat.isNotNull(url)) {
                                                    ToastUtils.showToast(NewWorkSelectWorkActivity.this, "录音上传失败，请稍后重试");
                                                    return;
                                                }
                                                // Integer division truncates to whole seconds: 2500
                                                // ms becomes 2, 59999 ms becomes 59.
                                                int _length = (int) (length / 1000);
                                                appView.loadUrl("javascript:addvoice(" + toJsString(url) + "," + _length + ")");
                                            }
                                        });
                                    }
                                });
                            }
                        }
                        break;
                    // A cancelled gesture stops any active recording and resets the button, but
                    // never uploads.
                    case MotionEvent.ACTION_CANCEL:
                        // Cancels the pending auto-stop so it cannot fire after the gesture has
                        // ended.
                        handler.removeMessages(236);
                        if (LibSoundPlayerUtils.onCreate(NewWorkSelectWorkActivity.this).isRecording()) {
                            soundPath = LibSoundPlayerUtils.onCreate(NewWorkSelectWorkActivity.this).stopRecording();
                        }
                        length = LibSoundPlayerUtils.getInstance().getRecordTime();
                        startToSay.setText(getString(com.calvetro.previewwork.R.string.libpwk_print_say));
                        startToSay.setTextColor(Color.parseColor("#444444"));
                        startToSay.setBackgroundResource(com.calvetro.previewwork.R.drawable.im_chat_sound);
                        start_sound_ms.setVisibility(View.GONE);
                        if (start_sound_ms.getVisibility() == View.VISIBLE) {
                            start_sound_ms.setVisibility(View.GONE);
                        }
                        if (addtesttv != null) {
                            addtesttv.setVisibility(View.GONE);
                        }
                        break;
                }
                return true;
            }

        });
    }

    /**
     * Main-thread handler: message 236 is the one-minute auto-stop posted on ACTION_DOWN, and any
     * other message only dismisses the loading dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 236:
                    {
                        // Marks the recording as ended so the user's later ACTION_UP skips its
                        // stop-and-upload path.
                        isEndSay = true;
                        ToastUtils.showToast(NewWorkSelectWorkActivity.this, "录制时间已到一分钟");
                        // Unlike ACTION_UP, this path has no 1000 ms minimum check before
                        // uploading.
                        soundPath = LibSoundPlayerUtils.onCreate(NewWorkSelectWorkActivity.this).stopRecording();
                        length = LibSoundPlayerUtils.getInstance().getRecordTime();

                        startToSay.setText(getString(com.calvetro.previewwork.R.string.libpwk_print_say));
                        startToSay.setTextColor(Color.parseColor("#444444"));
                        startToSay.setBackgroundResource(com.calvetro.previewwork.R.drawable.im_chat_sound);
                        start_sound_ms.setVisibility(View.GONE);
                        if (start_sound_ms.getVisibility() == View.VISIBLE) {
                            start_sound_ms.setVisibility(View.GONE);
                        }
                        if (addtesttv != null) {
                            addtesttv.setVisibility(View.GONE);
                        }
                        DialogUtils.getInstance().lloading(NewWorkSelectWorkActivity.this, "正在上传录音");
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Same upload-and-post sequence as the ACTION_UP path: an empty
                                // URL shows a failure toast, and a non-empty one adds the voice
                                // entry.
                                final String url = uploadfile(NewWorkSelectWorkActivity.this, soundPath);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.getInstance().dismsiDialog();
                                        if (!StringCompat.isNotNull(url)) {
                                            ToastUtils.showToast(NewWorkSelectWorkActivity.this, "录音上传失败，请稍后重试");
                                            return;
                                        }
                                        // A full one-minute clip gives about 60000 ms, sent to the
                                        // page as 60.
                                        int _length = (int) (length / 1000);
                                        appView.loadUrl("javascript:addvoice(" + toJsString(url) + "," + _length + ")");
                                    }
                                });
                            }
                        });
                    }
                    break;
                default:
                    DialogUtils.getInstance().dismsiDialog();
                    break;
            }
        }
    };

    /**
     * Uploads fileSrc to the platform's res_upload endpoint and returns the file URL; it returns
     * an empty string when the response is empty, has a code other than 1, lacks both fields, or
     * anything throws.
     */
    public String uploadfile(Context context, String fileSrc) {
        // Starts empty so every failure path returns "" instead of null, which callers test with
        // StringCompat.isNotNull.
        String fileId = "";
        try {
            PlatfromItem _item = PlatfromCompat.data();
            // If PlatfromCompat.data() is null this throws, and the catch below turns it into an
            // empty result.
            String _http = _item.getRes_upload();
            String JsonStr = UriValue.uploadfile2(context, _http, fileSrc);
            if (StringCompat.isNotNull(JsonStr)) {
                Lite.logger.d("UploadIMG", JsonStr + "=========fileSrc=" + fileSrc);

                JSONObject jsonObject = new JSONObject(JsonStr);
                // Only a code of 1 counts as success; getInt throws on a missing code, which also
                // ends in an empty result.
                if (jsonObject.getInt("code") == 1) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // "url" takes precedence over "pic_src" when the data object has both.
                    if (dataObject.has("url")) {
                        fileId = dataObject.getString("url");
                    } else if (dataObject.has("pic_src")) {
                        fileId = dataObject.getString("pic_src");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileId;
    }

    private static String toJsString(String value) {
        // String.valueOf turns null into the text "null", so a null value reaches the page as the
        // string 'null'.
        String text = String.valueOf(value);
        // Capacity covers the two quotes; escaped chars grow the builder past that as needed.
        StringBuilder builder = new StringBuilder(text.length() + 2);
        builder.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Escaping everything outside this small set means quotes, backslashes, percent signs,
            // spaces and line breaks never appear raw in the javascript: URL.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.' || c == ':' || c == '/') {
                builder.append(c);
            } else {
                builder.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        builder.append('\'');
        return builder.toString();
    }

    /**
     * Turns a JSON text into a JavaScript expression: objects, arrays, numbers, booleans and JSON
     * null are emitted as literals, strings go through toJsString, and null or unparsable input
     * becomes null.
     */
    private static String toJsJson(String value) {
        if (value == null) {
            return "null";
        }
        Object parsed;
        try {
            // nextValue reads only the first value, so any text after it is ignored; a bare word
            // that the tokener does not recognise comes back as a String.
            parsed = new JSONTokener(value).nextValue();
        } catch (JSONException e) {
            return "null";
        }
        // Only these types have a toString that is valid JavaScript as it stands.
        if (parsed instanceof JSONObject || parsed instanceof JSONArray || parsed instanceof Number
                || parsed instanceof Boolean || parsed == JSONObject.NULL) {
            // Percent signs are escaped so the javascript: URL given to loadUrl contains no raw %,
            // and U+2028/U+2029 are escaped because older JavaScript engines treat them as line
            // breaks inside string literals, although JSON allows them there.
            return parsed.toString().replace("%", "\\u0025")
                    .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        }
        // A top-level JSON string such as "\"abc\"" arrives here as abc and is emitted as 'abc'.
        return toJsString(String.valueOf(parsed));
    }

}
