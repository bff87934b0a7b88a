/*
 * Builds a vertical exam-question view. A constructor calls BaseExam, which stores the bean and
 * adds an optional title row. The title row carries a sound player taken from an
 * [Audio]...[/Audio] marker. BaseExam then adds a text view with the joined question bodies and
 * calls the subclass's initExam so it can append its own views. All text passes through a lazily
 * created ExamTextParser and Html.fromHtml with imageGetter, which turns base64 image sources into
 * scaled drawables. Subclasses supply answer loading, checking and serialization, and non-edit
 * mode disables every leaf view except the score button.
 */
package com.calvetro.worklibtrace.view;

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
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.exam.ExamAnswerChoose;
import com.calvetro.traceclass.exam.parser.ExamTextParser;
import com.calvetro.traceclass.exam.parser.TextParser;
import com.calvetro.video.LibSoundView;
import com.calvetro.worklibtrace.BaseExamBean_lib;
import com.calvetro.worklibtrace.model.Paqaitem;
import com.calvetro.worklibtrace.model.Qamain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseExam_lib extends LinearLayout implements Serializable{
    public final String VERSIOIN = "1.0.0";
    protected int examViewListIndex;
    public abstract void initExam() ;
    public abstract Boolean isCorrect();
    public abstract void initAnswer(String answerData);
    public abstract String getAnswerContent();
    protected Paqaitem paqaitem;
    /**
     * Twenty-six choice letters: index 0 is 'A' and index 25 is 'Z'.
     */
    protected char[] chooses = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
    protected ArrayList<ExamAnswerChoose> chooseList = new ArrayList<ExamAnswerChoose>();
    private TextParser mTextParser;
    protected LayoutInflater mLayoutInflater;
    protected BaseExamBean_lib examBean;
    protected OnStartActivityListener onStartActivityListener;
    protected OnViewChangeListener onViewChangeListener;
    private LibSoundView audio_tv;
    protected boolean isEditExam;
    protected Context mActivity;



    /**
     * Builds the ExamTextParser on the first call and returns the same instance on every later
     * call.
     */
    public  TextParser getTextParser(){
        if(mTextParser == null){
            mTextParser = new ExamTextParser();
        }
        return mTextParser;
    }

    /**
     * Returning false means this layout never takes touch events away from its children; the call
     * only logs.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev){
        Lite.logger.i("pdwy","ScrollContainer onInterceptTouchEvent");
        return false;
    }

    public void setExamViewListIndex(int examViewListIndex) {
        this.examViewListIndex = examViewListIndex;
    }

    public interface OnStartActivityListener{
        public void onStartExamAnswerCard();
        public void onStartPicGrally(ArrayList<String> imgList,int position,boolean isEdit);
        public void onStartPicEdit(ArrayList<String> imgList,int position);
    }

    public interface OnViewChangeListener{
        public void onViewChange(BaseExamBean_lib examBean);
        public void changeNextView(BaseExamBean_lib examBean);
    }

    public interface OnExamPageChangeListener{
        public void onExamPageChange(BaseExamBean_lib examBean);
    }

    /**
     * Empty hook that subclasses can override to get results from activities they start through
     * onStartActivityListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public void setOnStartActivityListener(OnStartActivityListener onStartActivityListener) {
        this.onStartActivityListener = onStartActivityListener;
    }

    /**
     * Disabling is one-way: passing true later only records the flag and doesn't re-enable views
     * that were already disabled.
     */
    public void setEditExam(boolean isEditExam) {
        this.isEditExam = isEditExam;
        if(!isEditExam){
            setAllViewCliableFalse(this);
        }
    }

    public void setOnViewChangeListener(OnViewChangeListener onViewChangeListener) {
        this.onViewChangeListener = onViewChangeListener;
    }

    public BaseExamBean_lib getExamBean(){
        return examBean;
    }


    /**
     * This constructor doesn't call BaseExam, so examBean, paqaitem and mLayoutInflater stay null
     * and no content is added.
     */
    public BaseExam_lib(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * The context is stored before BaseExam runs because BaseExam builds mLayoutInflater from
     * mActivity.
     */
    public BaseExam_lib(Context context, BaseExamBean_lib examBean) {
        super(context);
        this.mActivity = context;
        BaseExam(examBean);

    }
    public BaseExam_lib(Context context, BaseExamBean_lib examBean , boolean isEditExam) {
        super(context);
        // isEditExam is assigned before BaseExam() so initExam() can read it. Disabling comes
        // after, once the children exist.
        this.isEditExam = isEditExam;
        this.mActivity = context;
        BaseExam(examBean);
        setEditExam(isEditExam);

    }

    /**
     * Views are added in order: title row, then question body, then whatever initExam appends.
     * examBean and its getPaqaitem() must be non-null, since both are dereferenced.
     */
    public void BaseExam(BaseExamBean_lib examBean){
        setOrientation(LinearLayout.VERTICAL);
        this.examBean = examBean;
        this.paqaitem = examBean.getPaqaitem();
        mLayoutInflater = LayoutInflater.from(mActivity);
        //添加试题标题

        String mainTitle = examBean.getPaqamaintitle();
        // A null or empty title skips the whole row, so audio_tv stays null and the audio methods
        // do nothing.
        if(mainTitle != null && mainTitle.length()>0){
            View view = mLayoutInflater.inflate(R.layout.item_listening,null);
            TextView textView = (TextView) view.findViewById(R.id.txtTitle);
            audio_tv = (LibSoundView) view.findViewById(R.id.soundView);
            textView.setTextColor(getResources().getColor(R.color.view_textcolor));
            // With "Q1 [Audio]a.mp3[/Audio] listen", the path is "a.mp3" and the title becomes "Q1
            // listen". If the closing marker is missing or comes first, the path stays empty and
            // the markers stay in the title.
            if(mainTitle.contains("[Audio]")){
                int startIndex = mainTitle.indexOf("[Audio]");
                int endIndex = mainTitle.indexOf("[/Audio]");
                String stringAudio = "";
                if(endIndex > startIndex ){
                    stringAudio = mainTitle.substring(startIndex+"[Audio]".length(),endIndex);
                    mainTitle = mainTitle.substring(0,startIndex)+mainTitle.substring(endIndex+"[/Audio]".length());
                }
                if(stringAudio.length()>0){
                    // Turns an escaped "&amp;" in the path back into "&", for example
                    // "x?a=1&amp;b=2" becomes "x?a=1&b=2".
                    stringAudio = stringAudio.replaceAll("amp;","");
                    audio_tv.setSoundPath(stringAudio);
                    audio_tv.setVisibility(View.VISIBLE);
                    // Each tap toggles between playing and stopping the same sound.
                    audio_tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(audio_tv!=null){
                                if(audio_tv.isPlaying()){
                                    audio_tv.stopSound();
                                }else{
                                    audio_tv.playSound();
                                }
                            }
                        }
                    });
                }
                mainTitle = getTextParser().parserText(mainTitle);
            }else{
                mainTitle = getTextParser().parserText(mainTitle);
                audio_tv.setVisibility(GONE);
            }
            // Each img tag in the parsed HTML is resolved through imageGetter.
            textView.setText(Html.fromHtml(mainTitle, imageGetter,null));

            addView(view);
            ((LayoutParams)textView.getLayoutParams()).bottomMargin = 10;
        }
        //添加试题
        initExamTopic();//初始化试题

        initExam();

    }

    //将所有的View 禁止交互
    public void setAllViewCliableFalse(ViewGroup viewGroup){
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if(view instanceof ViewGroup){
                setAllViewCliableFalse((ViewGroup) view);
            }else{
                if(view.getId()!= R.id.scoreBtn){
                    view.setEnabled(false);
                    view.setClickable(false);
                }
            }
        }
    }


    /**
     * A null qamain list still adds an empty text view. Each entry is parsed on its own and then
     * joined to the others with no separator.
     */
    private void initExamTopic(){
        StringBuffer sb = new StringBuffer();
        List<Qamain> qamainList = paqaitem.getQamain();
        if(qamainList == null){
            qamainList = new ArrayList<Qamain>();
        }
        int qamainSize = qamainList.size();
        sb.delete(0,sb.length());
        for(int k = 0 ; k < qamainSize ; k++){
            String qaitemcont = qamainList.get(k).getQamaincont();
            qaitemcont = getTextParser().parserText(qaitemcont);
            sb.append(qaitemcont);
            sb.append("");
        }
        String content = sb.toString();
        TextView textView = (TextView) mLayoutInflater.inflate(R.layout.item_textview,null);
        textView.setTextColor(getResources().getColor(R.color.view_textcolor));
        textView.setText(Html.fromHtml(content, imageGetter,null));

        addView(textView);
    }

    /**
     * Turns escaped entities back into characters, for example "&lt;b&gt;" becomes "<b>", and
     * "&amp;nbsp;" becomes the libpwk_kong string.
     */
    protected String replaceHtmlTag(String content)
    {
        return content
                .replaceAll("&amp;nbsp;", this.getContext().getString(R.string.libpwk_kong))
                .replaceAll("&amp;nbsp;", "-")
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")

                .replaceAll("&quot;", "\"")
                .replaceAll("&qpos;", "'")
                ;
    }


    /**
     * 图片转换
     */
    protected final Html.ImageGetter imageGetter = new Html.ImageGetter() {


        // For "data:image/png;base64,XYZ" only "XYZ" is decoded. A source without the marker, or
        // with it at position 0, is decoded whole. A failed decode returns null.
        @Override
        public Drawable getDrawable(String source) {

            Lite.logger.i("test", "source:" + source);

            String sub = "base64,";
            Drawable drawPic = null;
            Bitmap bitmap = null;
            int index = source.indexOf(sub);
            String base64_params = null;
            if (index > 0) {
                base64_params = source.substring(index + sub.length());//BASE64数据
            } else {
                base64_params = source;
            }

            bitmap = ImageUtils.base64ToBitmap(base64_params);
            if (bitmap != null) {
                drawPic = zoomDrawable(bitmap);
                // Bounds equal to the intrinsic size make Html lay the image out at its scaled
                // pixel size.
                drawPic.setBounds(0, 0, drawPic.getIntrinsicWidth(), drawPic.getIntrinsicHeight());
            }
            return drawPic;

        }

    };


    /**
     * Scales by twice the screen density: at density 1.5, a 100x50 bitmap becomes 300x150. The
     * source is recycled only after the copy succeeds; on OutOfMemoryError the unscaled bitmap is
     * wrapped instead.
     */
    private Drawable zoomDrawable(Bitmap bmp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Matrix matrix = new Matrix();
        float scaleWidth = 2 * dm.density;
        float scaleHeight = 2 * dm.density;
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newbmp = bmp;
        try {
            newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        } catch (OutOfMemoryError out) {
            out.printStackTrace();
        }
        System.gc();
        return new BitmapDrawable(newbmp);
    }


    /**
     * 在图片资源上绘制文字
     *
     * @param resid
     * @param text
     * @param color
     * @return
     */
    protected Drawable createDrawable(int resid, String text, int color) {
        // Copies the resource image into a mutable ARGB bitmap, then draws the text in bold at
        // 20px. For a 60x60 image and text 20px wide, the text starts at x 20, with its baseline
        // at y 40.
        int bitmapResId = resid;
        Bitmap imgMarker = BitmapFactory.decodeResource(getResources(), bitmapResId);

        int w = imgMarker.getWidth();
        int h = imgMarker.getHeight();
        Bitmap imgTemp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imgTemp);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);

        Rect src = new Rect(0, 0, w, h);
        Rect dst = src;
        canvas.drawBitmap(imgMarker, src, dst, paint);

        Paint p = new Paint(Paint.DEV_KERN_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);

        p.setTextSize(20f);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setColor(color);
        int textLen = (int) p.measureText(text);
        canvas.drawText(text, w / 2 - textLen / 2, h / 2 + textLen / 2, p);
        return new BitmapDrawable(getResources(), imgTemp);
    }

    /**
     * Index from the previous onViewFocusChange call; -1 before the first call.
     */
    private int oldindex = -1;
    /**
     * Stops audio only when focus is lost and the index differs from the last call. After (2,
     * true), (3, false) stops it, but a second (3, false) doesn't.
     */
    public void onViewFocusChange(int currentIndex,boolean isFocus){
        if(currentIndex != oldindex){
            if(!isFocus){
                if(audio_tv !=null){
                    audio_tv.stopSound();
                }
            }
        }
        oldindex = currentIndex;
    }

    /**
     * Does nothing when there is no title audio or it isn't playing.
     */
    public void stopAudio(){
        if(audio_tv !=null){
            if(audio_tv.isPlaying()){
                audio_tv.stopSound();
            }
        }
    }

}
