/*
 * Presents a full-screen rating popup with a star bar whose whole-number value picks a fixed
 * caption, a toggle view, a confirm button and a close icon. The constructor inflates the layout
 * and wires every listener. Confirming with a nonzero rating passes the truncated star count and
 * the toggle state to the PopWindosInterface. Both confirm and close reset the bar, caption and
 * toggle before dismissing, so the next showing starts blank.
 */
package com.calvetro.lib_tools.popwindows;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.calvetro.app.notice.interfaces.PopWindosInterface;
import com.calvetro.lib_tools.R;

public class EvaluatePopWindows extends PopupWindow implements View.OnClickListener {
    String TAG="EvaluatePopWindows";
    private Context mContext;
    private LinearLayout contentView;
    TextView text, text_ok, selsect_layout;
    ImageView cancel_img;
    RatingBar ratingbar;
    private LayoutInflater inflater;
    /**
     * Must not be null, since confirm calls it without a check.
     */
    public final PopWindosInterface okCall;

    public EvaluatePopWindows(Context context, PopWindosInterface okCall) {
        super(context);
        this.okCall = okCall;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        contentView = (LinearLayout) inflater.inflate(R.layout.evaluate_pop_windows_lout, null);
        setContentView(contentView);

        text = (TextView) contentView.findViewById(R.id.text);
        selsect_layout = (TextView) contentView.findViewById(R.id.selsect_layout);
        // The selected flag is the toggle's only state; onClick reads it when submitting.
        selsect_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selsect_layout.isSelected()) {
                    selsect_layout.setSelected(false);
                } else {
                    selsect_layout.setSelected(true);
                }
            }
        });
        ratingbar = (RatingBar) contentView.findViewById(R.id.ratingbar);
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Lite.logger.d(TAG,"rating:" + rating);
                // The float rating is compared to exact whole numbers, so 0 or half-star values
                // such as 2.5 leave the caption unchanged.
                if (rating == 1) {
                    text.setText("很差，作业不合格");
                } else if (rating == 2) {
                    text.setText("不认真，作业不合格");
                } else if (rating == 3) {
                    text.setText("作业基本合格");
                } else if (rating == 4) {
                    text.setText("比较不错，还需努力");
                } else if (rating == 5) {
                    text.setText("完成的非常棒！");
                }
            }
        });
        text_ok = (TextView) contentView.findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);
        cancel_img = (ImageView) contentView.findViewById(R.id.cancel_img);
        cancel_img.setOnClickListener(this);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#90C4C4C4"));
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    /**
     * Sets the bar from code and updates the caption with the same 1 to 5 mapping as the listener;
     * any other value keeps the current caption.
     */
    public void setRatingBar(float rating) {
        ratingbar.setRating(rating);
        if (rating == 1) {
            text.setText("很差，作业不合格");
        } else if (rating == 2) {
            text.setText("不认真，作业不合格");
        } else if (rating == 3) {
            text.setText("作业基本合格");
        } else if (rating == 4) {
            text.setText("比较不错，还需努力");
        } else if (rating == 5) {
            text.setText("完成的非常棒！");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_img) {
            // setRating(0) fires the listener with 0, which matches no caption branch, so the
            // caption is cleared explicitly on the next line.
            ratingbar.setRating(0);
            text.setText("");
            selsect_layout.setSelected(false);
            dismiss();

        } else if (v.getId() == R.id.text_ok) { //提交
            // The cast truncates, so 3.5 stars submits 3, while 0.5 becomes 0 and is rejected with
            // the toast.
            int nubs = (int) ratingbar.getRating();
            if (nubs == 0) {
                Toast.makeText(mContext, "请输入评分", Toast.LENGTH_SHORT).show();
            } else {
                if (selsect_layout.isSelected()) {
                    okCall.okCall(nubs, true);
                } else {
                    okCall.okCall(nubs, false);
                }
                text.setText("");
                ratingbar.setRating(0);
                selsect_layout.setSelected(false);
                dismiss();
            }
        }
    }

    //显示的方法
    public void showViewUp(View v) {
        // Gravity.TOP with zero offsets places the popup at the top of the window; v only supplies
        // that window.
        this.showAtLocation(v, Gravity.TOP, 0, 0);
    }
}
