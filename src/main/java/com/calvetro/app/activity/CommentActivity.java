/*
 * Collects a comment and hands it back to the launching activity as a result. onCreate wires the
 * send button, which starts disabled, to a MaxLengthWatcher capped at 150 characters. It also
 * listens for growth in the layout's height and closes the screen on it. onClick returns the text
 * under the "content" extra with RESULT_OK, while back or a later height growth finishes with no
 * result set. MyLengthFilter is an InputFilter that enforces a maximum and restyles the send
 * button on each edit.
 */
package com.calvetro.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.app.notice.util.MaxLengthWatcher;
import com.calvetro.lib_tools.R;
import com.calvetro.view.CustomRelativeLayout;

public class CommentActivity extends ToolsBaseActivity implements View.OnClickListener{

    EditText commentText;
    Button commentbtn;
    CustomRelativeLayout view;
    String TAG = "CommentActivity";
    /**
     * Counts height increases of the custom layout; the first one is only logged and any later one
     * closes the screen.
     */
    int nub = 0;
    /**启动评论，*/
    public static void openCommentActivity(Activity context,int reqCode){
        // The request goes through getParent(), so the caller must be a child activity hosted in a
        // parent, and that parent receives the result for reqCode.
        Intent intent = new Intent(context, CommentActivity.class);
        context.getParent().startActivityForResult(intent, reqCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment);
        commentbtn = (Button) this.findViewById(R.id.commentbtn);
        commentbtn.setOnClickListener(this);
        // The button starts disabled, with the same grey-on-white colors MyLengthFilter uses when
        // the field is empty.
        commentbtn.setEnabled(false);
        commentbtn.setMaxLines(150);
        commentbtn.setTextColor(Color.parseColor("#C9CDD4"));
        commentbtn.setBackgroundColor(Color.parseColor("#FFFFFF"));
        commentText = (EditText) this.findViewById(R.id.commentText);
        MaxLengthWatcher lengthWatcher = new MaxLengthWatcher(this,150,commentText);
        lengthWatcher.setSendBt(commentbtn);
        commentText.addTextChangedListener(lengthWatcher);
        view = (CustomRelativeLayout) findViewById(R.id.custom);
        view.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
               //软件盘消失的时候，隐藏键盘覆盖层
                if (oldh < h) {
                    // Trace: the first time h exceeds oldh, nub goes from 0 to 1 and only a log
                    // line is written; the next increase finishes the activity.
                    if(nub>0){
                        finish();
                    }else{
                        nub++;
                        Lite.logger.v(TAG, "输入法隐藏");
                    }
                }
            };
        });
    }

    @Override
    public void onClick(View v) {
        String  commenttxt = commentText.getText().toString();
        // Whitespace-only input such as "   " is rejected with a toast and the screen stays open.
        if(commenttxt.equals("") || commenttxt.trim().length() == 0){
            Toast.makeText(CommentActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
        }else{
            Intent in=new Intent();
            in.putExtra("content", commenttxt);
            setResult(Activity.RESULT_OK, in);
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes; held-key repeats fall through to the superclass. No
        // result is set, so the caller gets the activity default of RESULT_CANCELED.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Length filter for at most mMax characters that also toggles the send button on each edit;
     * the Context is used only for its toasts.
     */
    class MyLengthFilter implements InputFilter {

        private final int mMax;

        private Context context;

        public MyLengthFilter(int max,Context context) {
            mMax = max;
            this.context = context;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced range is removed. Example: with mMax 150,
            // dest length 148 and a pure insertion (dstart equals dend), keep is 2.
            int keep = mMax - (dest.length() - (dend - dstart));
            // keep equal to mMax means all current text is being replaced, and end 0 means nothing
            // is inserted, so the field becomes empty and the button is disabled; any other edit
            // enables it.
            if(keep == mMax && end ==0){
                commentbtn.setEnabled(false);
                commentbtn.setTextColor(Color.parseColor("#C9CDD4"));
                commentbtn.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else{
                commentbtn.setEnabled(true);
                commentbtn.setTextColor(Color.parseColor("#ffffff"));
                commentbtn.setBackgroundColor(Color.parseColor("#f9b64a"));
            }
            // An empty string drops the whole insertion when no room is left.
            if (keep <= 0) {
                Toast.makeText(context, "字数不能超过" + mMax, Toast.LENGTH_SHORT).show();
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // Example: keep 2 while inserting "abc" with start 0 and end 3 reaches here, shows
                // the toast and still returns null, so the insertion is accepted as typed.
                if(keep<=end)
                {
                    Toast.makeText(context, "字数不能超过" + mMax, Toast.LENGTH_SHORT).show();
                    return null;
                }else{
                    // keep becomes an end index into source. If the last kept char is a high
                    // surrogate it is dropped so a surrogate pair is never split, and an empty
                    // string is returned when that leaves nothing.
                    keep += start;
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keep);
                }

            }
        }

        public int getMax() {
            return mMax;
        }
    }
}
