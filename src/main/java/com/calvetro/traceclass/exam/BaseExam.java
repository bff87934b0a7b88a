/*
 * Builds a vertical layout for one exam item from a BaseExamBean. Construction through a bean goes
 * through init, which shows an optional main title and pulls any [Audio]...[/Audio] span out of it
 * into a sound player. init then adds a topic text view built from the "qamain" entries of the
 * bean's item map, and last calls the subclass's initExam. HTML text is rendered with an
 * ImageGetter that decodes base64 image sources and enlarges them by the screen density.
 * Subclasses supply answer loading, answer text and correctness. Turning editing off disables leaf
 * views, and focus or page changes stop the title audio.
 */
package com.calvetro.traceclass.exam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.traceclass.exam.parser.ExamTextParser;
import com.calvetro.traceclass.exam.parser.TextParser;
import com.calvetro.traceclass_lib_exam.R;
import com.calvetro.video.LibSoundView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseExam extends LinearLayout implements Serializable {

    public final String VERSIOIN = "1.0.0";

    protected final Html.ImageGetter imageGetter;
    /**
     * The 26 letters A to Z in order, so a zero-based option index maps to its letter, e.g.
     * chooses[2] is 'C'.
     */
    protected char[] chooses = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G',
            'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
            'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    /**
     * Page index from the previous onViewFocusChange call, -1 before the first call, used to tell
     * a real page change from a repeated report.
     */
    private int oldindex = -1;
    /**
     * Raw item map taken from the bean; initExamTopic reads its "qamain" list, whose entries are
     * maps holding a "qamaincont" string.
     */
    protected HashMap paqaitem;
    protected BaseExamBean examBean;
    protected Context mActivity;
    protected LayoutInflater mLayoutInflater;
    protected ArrayList<ExamAnswerChoose> chooseList = new ArrayList<>();
    protected OnViewChangeListener onViewChangeListener;
    protected OnStartActivityListener onStartActivityListener;
    protected int examViewListIndex;
    protected boolean isEditExam;
    private TextParser mTextParser;

    /**
     * Creates an ExamTextParser on the first call and returns that same instance on later calls.
     */
    public TextParser getTextParser(){
        if(mTextParser == null){
            mTextParser = new ExamTextParser();
        }

        return mTextParser;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Lite.logger.i("pdwy", "ScrollContainer onInterceptTouchEvent");
        return false;
    }

    /**
     * Unlike the other constructors this one does not call init, so examBean, paqaitem and
     * mLayoutInflater stay null and no question views are added.
     */
    public BaseExam(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Html.fromHtml calls this for each image source. When "base64," appears after position 0,
        // e.g. in a "data:image/png;base64,..." URI, only the text after it is decoded. Bounds are
        // set to the scaled bitmap's own size. When decoding yields no bitmap it returns null.
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Lite.logger.i("test", "source:" + source);
                String flagStr = "base64,";
                int flagIndex = source.indexOf(flagStr);
                if (flagIndex > 0) {
                    source = source.substring(flagIndex + flagStr.length());
                }
                Drawable drawable = null;
                Bitmap bitMap = ImageUtils.base64ToBitmap(source);
                if (bitMap != null) {
                    drawable = zoomDrawable(bitMap);
                    drawable.setBounds(0, 0,
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                }

                return drawable;
            }
        };
    }

    public void setExamViewListIndex(int pageIndex) {
        this.examViewListIndex = pageIndex;
    }

    public void setOnStartActivityListener(OnStartActivityListener listener) {
        this.onStartActivityListener = listener;
    }

    /**
     * Passing true only records the flag; views already disabled by an earlier false call are not
     * enabled again.
     */
    public void setEditExam(boolean isEdit) {
        this.isEditExam = isEdit;

        if (!isEditExam) {
            //如果不编辑,则不能对view点击
            setAllViewCliableFalse(this);
        }
    }

    public void setOnViewChangeListener(OnViewChangeListener viewChangeListener) {
        this.onViewChangeListener = viewChangeListener;
    }

    public BaseExamBean getExamBean() {
        return this.examBean;
    }

    private LibSoundView audio_tv;

    public BaseExam(Context context, BaseExamBean mBaseExamBean) {
        super(context);
        // The image getter must exist before init runs, because init renders HTML through it.
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Lite.logger.i("test", "source:" + source);
                String flagStr = "base64,";
                int flagIndex = source.indexOf(flagStr);
                if (flagIndex > 0) {
                    source = source.substring(flagIndex + flagStr.length());
                }
                Drawable drawable = null;
                Bitmap bitMap = ImageUtils.base64ToBitmap(source);
                if (bitMap != null) {
                    drawable = zoomDrawable(bitMap);
                    drawable.setBounds(0, 0,
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                }

                return drawable;
            }
        };
        init(context, mBaseExamBean);
    }

    /**
     * @param context
     * @param mBaseExamBean
     * @param isEdit  如果为true, 可编辑; false则反之
     */
    public BaseExam(Context context, BaseExamBean mBaseExamBean, boolean isEdit) {
        super(context);
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Lite.logger.i("test", "source:" + source);
                String flagStr = "base64,";
                int flagIndex = source.indexOf(flagStr);
                if (flagIndex > 0) {
                    source = source.substring(flagIndex + flagStr.length());
                }
                Drawable drawable = null;
                Bitmap bitMap = ImageUtils.base64ToBitmap(source);
                if (bitMap != null) {
                    drawable = zoomDrawable(bitMap);
                    drawable.setBounds(0, 0,
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                }

                return drawable;
            }
        };
        // The flag is stored before init so the subclass's initExam can read it. setEditExam runs
        // after init so the disabling pass reaches the views init added.
        this.isEditExam = isEdit;
        init(context, mBaseExamBean);
        setEditExam(isEdit);
    }

    private void init(Context context, BaseExamBean mBaseExamBean) {
        mActivity = context;
        setOrientation(LinearLayout.VERTICAL);
        examBean = mBaseExamBean;
        // The bean must be non-null, and initExamTopic later calls get on this map, so the bean
        // needs an item map.
        paqaitem = mBaseExamBean.getPaqaitem();
        mLayoutInflater = LayoutInflater.from(context);

        String maintitlecontStr = mBaseExamBean.getPaqamaintitle();
        if (maintitlecontStr != null && maintitlecontStr.length() > 0) {
            maintitlecontStr = replaceHtmlTag(maintitlecontStr);
            View mView;
            // Tablets get their own title layout; both layouts must contain txtTitle and
            // soundView.
            if (CommonTool.isTablet(mActivity)) {
                mView = mLayoutInflater.inflate(
                        R.layout.item_listening_pad, null);
            } else {
                mView = mLayoutInflater.inflate(
                        R.layout.item_listening, null);
            }
            TextView maintitle_tv = (TextView) mView.findViewById(R.id.txtTitle);
            audio_tv = (LibSoundView) mView.findViewById(R.id.soundView);
            maintitle_tv.setTextColor(getResources()
                    .getColor(R.color.view_textcolor));
            // "[Audio]" is 7 characters and "[/Audio]" is 8. For "Q1[Audio]a.mp3[/Audio]text",
            // begin is 2 and end is 14, so the path is "a.mp3" and the title becomes "Q1text".
            // With no closing tag after the opening one the path stays empty, the tags stay in the
            // text, and the player's visibility is left as the layout sets it.
            if (maintitlecontStr.contains("[Audio]")) {
                int begin = maintitlecontStr.indexOf("[Audio]");
                int end = maintitlecontStr.indexOf("[/Audio]");
                String soundPaht = "";
                if (end > begin) {
                    soundPaht = maintitlecontStr.substring(begin + 7, end);
                    maintitlecontStr = maintitlecontStr.substring(0, begin)
                            + maintitlecontStr.substring(end + 8);
                }
                if (soundPaht.length() > 0) {
                    // Drops "amp;" so an escaped "&amp;" in the path becomes "&".
                    soundPaht = soundPaht.replaceAll("amp;","");
                    audio_tv.setSoundPath(soundPaht);
                    audio_tv.setVisibility(View.VISIBLE);
                    // Each click toggles between stopping and starting playback, based on the
                    // player's current state.
                    audio_tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (audio_tv != null) {
                                if (audio_tv.isPlaying()) {
                                    audio_tv.stopSound();
                                } else {
                                    audio_tv.playSound();
                                }
                            }
                        }
                    });
                }
                // Parsing runs after the audio span has been removed, so the parser never sees the
                // audio tags.
                maintitlecontStr = getTextParser().parserText(maintitlecontStr);
            } else {
                maintitlecontStr = getTextParser().parserText(maintitlecontStr);
                audio_tv.setVisibility(View.GONE);
            }
            maintitle_tv.setText(Html.fromHtml(maintitlecontStr, imageGetter, null));
            addView(mView);
            ((LinearLayout.LayoutParams)maintitle_tv.getLayoutParams()).bottomMargin = 10;
        }
        // The topic view goes in first so it sits above the views the subclass adds in initExam.
        initExamTopic();
        initExam();
    }

    //递归设置所有view不可点击
    public void setAllViewCliableFalse(ViewGroup view) {
        // Descends depth first and disables only leaf views; the ViewGroups themselves stay
        // enabled. Any leaf with the id scoreBtn is skipped so it remains usable.
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = view.getChildAt(i);
            if (child instanceof ViewGroup) {
                setAllViewCliableFalse((ViewGroup) child);
            } else {
                if (child.getId() != R.id.scoreBtn) {
                    child.setEnabled(false);
                    child.setClickable(false);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void initExamTopic() {
        StringBuffer sbContent = new StringBuffer();

        // A missing "qamain" list gives empty topic text, but the topic view is still added.
        ArrayList qamainList = (ArrayList) paqaitem.get("qamain");
        if (qamainList == null) {
            qamainList = new ArrayList();
        }
        int qamainNum = qamainList.size();
        sbContent.delete(0, sbContent.length());
        for (int j = 0; j < qamainNum; j++) {
            // Each entry goes through the parser on its own and the results are joined. The joined
            // text then goes through replaceHtmlTag, the reverse of the order used for the main
            // title.
            String qaccc = (String) ((HashMap) qamainList.get(j)).get("qamaincont");
            qaccc =getTextParser().parserText(qaccc);
            sbContent.append(qaccc);
            sbContent.append("");
        }

        String titlecontStr = sbContent.toString();
        titlecontStr = replaceHtmlTag(titlecontStr);
        TextView title_tv;
        if (CommonTool.isTablet(mActivity)) {
            title_tv = (TextView) mLayoutInflater.inflate(
                    R.layout.item_textview_pad, null);
        } else {
            title_tv = (TextView) mLayoutInflater.inflate(
                    R.layout.item_textview, null);
        }
        title_tv.setTextColor(getResources().getColor(R.color.view_textcolor));
        title_tv.setText(Html.fromHtml(titlecontStr, imageGetter, null));
        addView(title_tv);
    }

    /**
     * init calls this from the BaseExam constructor, so subclass field initializers have not run
     * yet when it executes.
     */
    public abstract void initExam();
    public abstract void initAnswer(String key);
    public abstract String getAnswerContent();
    public abstract Boolean isCorrect();

    /**
     * Entity and bold-tag matches are removed outright rather than replaced, so "&nbsp;" leaves no
     * space behind.
     */
    protected String replaceHtmlTag(String htmlTag) {
        // The order matters. Escaped br and b tags are removed before "&lt;" and "&gt;" are
        // unescaped, so "&lt;br&gt;" disappears while "&lt;p&gt;" becomes "<p>".
        return htmlTag.replaceAll("&nbsp;", "").
                replaceAll("&lt;br&gt;", "").replaceAll("&lt;/b&gt;", "").
                replaceAll("&amp;nbsp;", "").replaceAll("&lt;b&gt;", "").
                replaceAll("&lt;", "<").replaceAll("&gt;", ">");
    }

    /**
     * The scale factor is 1.2 times density; at density 2.0 it is 2.4, so a 100x50 bitmap becomes
     * 240x120. After a successful copy the source bitmap is recycled. If the copy throws
     * OutOfMemoryError, the unscaled source is returned instead.
     */
    private Drawable zoomDrawable(Bitmap bmpOld) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        Matrix matrix = new Matrix();
        float scaleWidth = 1.2f * dm.density;
        float scaleHeight = 1.2f * dm.density;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bmpNew = bmpOld;
        try {
            bmpNew = Bitmap.createBitmap(bmpOld, 0, 0, bmpOld.getWidth(), bmpOld.getHeight(), matrix, true);
            if (bmpOld != null) {
                if (!bmpOld.isRecycled())
                    bmpOld.recycle();
            }
        } catch (OutOfMemoryError out) {
            out.printStackTrace();
        }

        System.gc();
        return new BitmapDrawable(bmpNew);
    }

    /**
     * Copies the resource image into a new ARGB_8888 bitmap of the same size, then draws sText on
     * it in bold 20-pixel text of the given color. Both offsets use the measured text width, with
     * integer division. For a 60x60 image and text 12 wide, the text starts at x 24 with its
     * baseline at y 36. If measuring throws, the width stays 0.
     */
    protected Drawable createDrawable(int resid, String sText, int color) {
        Bitmap imgMarker = BitmapFactory.decodeResource(getResources(), resid);
        int imgMWidth = imgMarker.getWidth();
        int imgMHeight = imgMarker.getHeight();
        Bitmap imgTemp = Bitmap.createBitmap(imgMWidth, imgMHeight, Bitmap.Config.ARGB_8888);
        Canvas canvase = new Canvas(imgTemp);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, imgMWidth, imgMHeight);
        canvase.drawBitmap(imgMarker, src, src, paint);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(20);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(color);
        int textLen = 0;
        try{
            textLen = (int) textPaint.measureText(sText);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }


        try {
            canvase.drawText(sText,
                    (imgMWidth / 2 - textLen / 2), imgMHeight / 2 + textLen / 2, textPaint);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return new BitmapDrawable(getResources(), imgTemp);
    }

    /**
     * Does nothing here; subclasses override it to handle results forwarded to them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent backData) {}

    /**
     *
     * @param currentIndex 当前考试页的序号
     * @param isFocus 当前考试页是否获得焦点
     */
    public void onViewFocusChange(int currentIndex, boolean isFocus) {
        if (currentIndex != oldindex && !isFocus && audio_tv != null) {
            audio_tv.stopSound();
        }
        oldindex = currentIndex;
    }

    /**
     * Safe to call when there is no audio title, since a missing player or one that is not playing
     * is left alone.
     */
    public void stopAudio() {
        if (audio_tv != null && audio_tv.isPlaying()) {
            audio_tv.stopSound();
        }
    }

    /**
     * 视图滑动切换监听
     */
    public interface OnViewChangeListener {
        void onViewChange(BaseExamBean baseExamBean);
        void changeNextView(BaseExamBean baseExamBean);
    }

    /**
     * Hands navigation requests to the host, such as showing the answer card, editing pictures, or
     * browsing pictures from a start position.
     */
    public interface OnStartActivityListener {
        void onStartExamAnswerCard();
        void onStartPicEdit(ArrayList<String> pathList);
        void onStartPicGrally(ArrayList<String> pathList, int current);
    }

    public interface OnExamPageChangeListener {
        void onExamPageChange(BaseExamBean data);
    }
}
