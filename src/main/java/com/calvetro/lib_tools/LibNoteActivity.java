/*
 * A note screen whose list holds text, voice and image entries. Typed text, a press-and-hold
 * recording, a camera photo or images picked in the selector each become a NoteBean that is
 * appended to the shared list, shown through the adapter and saved with NotebeanManager. The
 * attachtype values set here are 3 for text, 2 for audio and 4 for images. Camera and picker
 * results return through onActivityResult, which reads mPhotoPath set before the camera opened. A
 * touch outside the focused EditText hides the soft keyboard.
 */
package com.calvetro.lib_tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welridex.imageselector.LibImageSelectorActivity;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.NoteBean;
import com.calvetro.manager.NotebeanManager;
import com.calvetro.noteadapter.NoteBeanAdapter;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.calvetro.video.NoteLibGifMovieView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 记事本
 */
public class LibNoteActivity extends ToolsBaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell camera results from picker results.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int CHOOSE_PIC = 2;
    /**
     * Target file of the last camera request; onActivityResult reads it back, so it must be set
     * before toCamera starts the camera.
     */
    private String mPhotoPath;
    private NoteLibGifMovieView libGifMovieView;

    /**
     * Shared by the adapter and every add path; entries are appended in place and the adapter is
     * notified after each add.
     */
    private List<NoteBean> noteBeanList = new ArrayList<>();
    private NoteBeanAdapter noteBeanAdapter;
    /**
     * Set by the text watcher to whether the input currently holds text.
     */
    boolean isSend = false;
    private ListView libNoteListView;
    private ImageView back;
    private Button libNoteVoiceBtn;
    private Button libNoteAddBtn;
    private Button libNoteTakePicBtn;
    private Button libNoteStartSayBtn;
    private Button libnoteSendBtn;
    private Button libNoteSelectPicBtn;
    private EditText libNoteEdit;
    private RelativeLayout libNoteimageLayout;

    /**
     * Path and length of the latest recording, filled when the talk button is released.
     */
    private String soundPath;
    private long length;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_note_activity);
        // initView must run first, because the later steps read the views it finds and attach
        // listeners to them.
        initView();
        initData();
        chatEditChange();
        startSay();
    }

    public void initView() {
        back = (ImageView) findViewById(R.id.back);
        libNoteListView = (ListView) findViewById(R.id.lib_note_listView);
        libNoteVoiceBtn = (Button) findViewById(R.id.lib_note_voiceBtn);
        libNoteStartSayBtn = (Button) findViewById(R.id.lib_note_startToSay);
        libNoteAddBtn = (Button) findViewById(R.id.lib_note_addButton);
        libNoteTakePicBtn = (Button) findViewById(R.id.lib_note_takePic);
        libNoteSelectPicBtn = (Button) findViewById(R.id.lib_note_choosePic);
        libNoteEdit = (EditText) findViewById(R.id.lib_note_edit_chat);
        libNoteimageLayout = (RelativeLayout) findViewById(R.id.lib_note_img_ll);
		libGifMovieView = (NoteLibGifMovieView) findViewById(R.id.lib_note_start_sound_ms);
		// The animation view is handed to startRecording in startSay and hidden again on release.
		libGifMovieView.setMovieResource(R.drawable.start_sound);
        libnoteSendBtn = (Button) findViewById(R.id.lib_note_sendBtn);

        // The talk button is left out here; its press and release go to the touch listener set in
        // startSay.
        libNoteVoiceBtn.setOnClickListener(this);
        libNoteAddBtn.setOnClickListener(this);
        libNoteTakePicBtn.setOnClickListener(this);
        libNoteSelectPicBtn.setOnClickListener(this);
        libnoteSendBtn.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initData() {
        // ReadNotebean gets the current list and its return value replaces the field, so the
        // adapter below is bound to whatever list it returns.
        noteBeanList = NotebeanManager.getNotebeanManager().ReadNotebean(this, noteBeanList);
        // The adapter is made only once; on later calls it keeps the list it was first given.
        if (noteBeanAdapter == null) {
            noteBeanAdapter = new NoteBeanAdapter(this, noteBeanList);
        }
        libNoteListView.setAdapter(noteBeanAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (noteBeanAdapter != null) {
            // Stops any voice entry the adapter is playing so sound does not go on after the
            // screen closes.
            noteBeanAdapter.stopPlaySound();
        }
    }

    public void chatEditChange() {
        // 监听文字edt改变
        libNoteEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With any text, even spaces, the send button shows and the panel toggle hides;
                // when the text is cleared the reverse happens. The visibility checks skip
                // redundant calls.
                if (libNoteEdit.getText().toString().length() > 0) {
                    isSend = true;
                    if (libNoteAddBtn.getVisibility() != View.GONE) {
                        libNoteAddBtn.setVisibility(View.GONE);
                    }
                    if (libnoteSendBtn.getVisibility() != View.VISIBLE) {
                        libnoteSendBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    isSend = false;
                    if (libnoteSendBtn.getVisibility() != View.GONE) {
                        libnoteSendBtn.setVisibility(View.GONE);
                    }
                    if (libNoteAddBtn.getVisibility() != View.VISIBLE) {
                        libNoteAddBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Toggles between the text field and the hold-to-talk button.
        if (view.getId() == R.id.lib_note_voiceBtn) {
            if ((libNoteEdit).isShown()) {
                (libNoteEdit).setVisibility(View.GONE);
                libNoteStartSayBtn.setVisibility(View.VISIBLE);
            } else {
                (libNoteEdit).setVisibility(View.VISIBLE);
                libNoteStartSayBtn.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.lib_note_addButton) {
            // Opens or closes the panel holding the photo buttons.
            if((libNoteimageLayout).isShown()){
                (libNoteimageLayout).setVisibility(View.GONE);
            }else{
                (libNoteimageLayout).setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.lib_note_choosePic) {
            //选择图片
            mPhotoPath = CommonTool.getCameraImagePath();
            // Opens the image selector only when CommonTool returns a camera path.
            if (mPhotoPath != null) {
                handleImage();
            }
        } else if (view.getId() == R.id.lib_note_takePic) {
            //拍照
            mPhotoPath = CommonTool.getCameraImagePath();
            // The camera starts only with a path, which onActivityResult later reads from
            // mPhotoPath.
            if (mPhotoPath != null) {
                toCamera(mPhotoPath);
            }
        } else if(view.getId() == R.id.lib_note_sendBtn){
            // 发送文本
            String textContent = libNoteEdit.getText().toString().trim();
            // Empty or whitespace-only text is ignored, so no blank notes are saved.
            if(!StringCompat.isNotNull(textContent)){
                return;
            }
            if (libNoteEdit.getText().toString().trim().equals("")) {
                return;
            }
            // The note is added to the list and view, the input is cleared, which makes the
            // watcher swap back to the add button, and then the note is saved.
            NoteBean noteBean  = new NoteBean();
            noteBean.setAttachtype(3);
            noteBean.setName(textContent);
            //发送尾部加入一个时间戳
            SimpleDateFormat sdfs   =   new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            // The timestamp is the device's current local time in the pattern above.
            String endTime=sdfs.format(new Date());
            noteBean.setTime(endTime);
            noteBeanList.add(noteBean);
            noteBeanAdapter.notifyDataSetChanged();
            // Scrolls to the end of the list so the new note is in view.
            libNoteListView.setSelection(noteBeanList.size());
            libNoteEdit.setText("");
            NotebeanManager.getNotebeanManager().SaveNotbean(this,noteBean);
        }
    }


    //判断是否点击editText外
    public boolean isClickEt(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // rectangle; the comparisons are strict, so a touch on the edge counts as outside. A null
        // or non-EditText focus returns false.
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            // location gets the view's top-left corner in the window; adding width and height
            // gives the rest, e.g. a 300 by 100 view at (20, 400) spans x 20 to 320 and y 400 to
            // 500.
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    //隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        // Only the initial press is checked for hiding the keyboard; the event is still dispatched
        // normally afterwards so the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isClickEt(v, ev)) {
                InputMethodManager im = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            flag = super.dispatchTouchEvent(ev);
        } else {
            // Other events go to the window first and, if no view consumes them, to onTouchEvent,
            // the same order as Activity's default dispatch.
            flag = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return flag;
    }

    //开始录音
    public void startSay() {
        libNoteStartSayBtn.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press starts recording unless one is running; a release stops it and saves a
                // note when the recorded time exceeds 500.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The recorder is fetched through onCreate with this activity on each
                        // event; the release path reads the time through getInstance.
                        if (!LibSoundPlayerUtils.onCreate(LibNoteActivity.this).isRecording()) {
                            LibSoundPlayerUtils.onCreate(LibNoteActivity.this).startRecording(libGifMovieView);
                            libNoteStartSayBtn.setText("松开结束");
                            libNoteStartSayBtn.setTextColor(Color.WHITE);
                            libNoteStartSayBtn.setBackgroundResource(R.drawable.lib_note_send_btn_style);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release always stops the recorder and restores the idle button look,
                        // even when the recording is too short to keep.
                        soundPath = LibSoundPlayerUtils.onCreate(LibNoteActivity.this).stopRecording();
                        length = LibSoundPlayerUtils.getInstance().getRecordTime();
                        libNoteStartSayBtn.setText("按住说话");
                        libNoteStartSayBtn.setTextColor(Color.parseColor("#444444"));
                        libNoteStartSayBtn.setBackgroundResource(R.drawable.lt_note_et_bg);
                        libGifMovieView.setVisibility(View.GONE);
                        //录音后发送
                        if (length >500) {
                            // A recording long enough to keep closes the attachment panel and
                            // becomes an audio note.
                            if((libNoteimageLayout).isShown()){
                                (libNoteimageLayout).setVisibility(View.GONE);
                            }
                            NoteBean noteBean = new NoteBean();
                            noteBean.setLocalrespath(soundPath);
                            noteBean.setAttachtype(2);
                            noteBean.setLocalrespath(soundPath);
                            noteBean.setAudioLength(length);
                            // lastIndexOf("/") + 1 keeps the file name, e.g. "/rec/a.amr" gives
                            // "a.amr"; with no slash, -1 + 1 is 0 and the whole path is kept.
                            noteBean.setName(soundPath.substring(soundPath.lastIndexOf("/") + 1));
                            SimpleDateFormat sdfs   =   new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                            String endTime=sdfs.format(new Date());
                            noteBean.setTime(endTime);
                            noteBeanList.add(noteBean);
                            noteBeanAdapter.notifyDataSetChanged();
                            libNoteListView.setSelection(noteBeanList.size());
                            NotebeanManager.getNotebeanManager().SaveNotbean(LibNoteActivity.this, noteBean);
                        }
                        break;
                }
                // Returning true consumes every touch on the button, so it gets no click events.
                return true;
            }
        });
    }

    public void toCamera(String fileName) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File mPhotoFile = new File(fileName);
            // The output file is created first so the camera app writes into an existing file at
            // the known path.
            if (!mPhotoFile.exists()) {
                mPhotoFile.createNewFile();
            }
            intent.putExtra("outputFormat", "JPEG");
            intent.putExtra("android.intent.extra.videoQuality", 1);
            // The photo goes to this file URI; the result carries no path, so onActivityResult
            // uses mPhotoPath.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (Exception e) {
            // If the file cannot be created or no app handles the intent, the error is only
            // printed and no request starts.
            e.printStackTrace();
        }
    }

    public void handleImage() { // 处理图片
        // Opens the image selector for up to 9 images with camera and preview options; chosen
        // paths come back under "select_result".
        Intent intent = new Intent(this, LibImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 9);
        intent.putExtra("show_preview", true);
        // 图片选择模式（多选，单选）
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, CHOOSE_PIC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The attachment panel is hidden for every returned result.
        super.onActivityResult(requestCode, resultCode, data);
        (libNoteimageLayout).setVisibility(View.GONE);
        switch (requestCode) {
            case TAKE_PHOTO:
                // A camera result is used only when the photo was confirmed; on cancel the created
                // file stays unused.
                if (resultCode == RESULT_OK) {
                    operatorImg(mPhotoPath);
                }
                break;
            case CHOOSE_PIC:
                // Picker data is read whenever it is present, whatever resultCode is, and each
                // returned path becomes its own image note in list order.
                if (data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    if (pathList != null) {
                        for (String path : pathList) {
                            operatorImg(path);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void operatorImg(String path) {
        // Builds an image note named after the text following the last "/" of the path, appends
        // it, scrolls to it and saves it.
        NoteBean noteBean = new NoteBean();
        noteBean.setAttachtype(4);
        noteBean.setLocalrespath(path);
        noteBean.setName(path.substring(path.lastIndexOf("/") + 1));
        SimpleDateFormat sdfs   =   new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String endTime=sdfs.format(new Date());
        noteBean.setTime(endTime);
        noteBeanList.add(noteBean);
        noteBeanAdapter.notifyDataSetChanged();
        libNoteListView.setSelection(noteBeanList.size());
        NotebeanManager.getNotebeanManager().SaveNotbean(this, noteBean);
    }

}
