/*
 * Shows one subjective exam question as a text box plus a grid of up to nine pictures, and turns
 * both into one answer string of the form text followed by [img]path[/img] tags. initExam builds
 * the views, and initAnswer later parses a stored answer back into the text box and the image
 * list. The image picker and image editor are separate activities whose results come back through
 * onActivityResult, which then refreshes the grid through notifygridview and refreshData. imgList
 * is shared with the grid adapter. mActivityResult marks that this view started the pending
 * activity. A self-score button opens a list of half-point scores and writes the chosen value into
 * the exam bean.
 */
package com.calvetro.traceclass.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.view.widget.LibGridView;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.traceclass_lib_exam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on members used here but not declared here: mActivity, mLayoutInflater, examBean,
 * isEditExam, onStartActivityListener and onViewChangeListener.
 */
public class ExamSubjective extends BaseExam {
    /**
     * button事件拍照的REQUESTTYPE
     */
    public static final int REQUEST_CODE_CAMERA = 1; //拍照得到图片
    public static final int REQUEST_CODE_LOCAL_IMAGE = 2; //本地图片（相册）
    public static final int REQUEST_CODE_BROWSER_IMG = 3; //图片浏览
    public static final int REQUEST_CODE_MODIFY_IMG = 4; //图片编辑
    /**
     * Request code passed by openImageSelector and checked before the switch in onActivityResult;
     * it is kept apart from the codes 1 to 4 that the switch handles.
     */
    public final static int REQUEST_IMAGE = 1000;
    public LibGridView gridviewImg;
    public ImageGridViewAdapter mAdapter;
    /**
     * Holds the real image paths plus at most one "/kdjfa" placeholder at the end, which the
     * adapter draws as the add-image tile; it is the same list instance the adapter was built
     * with.
     */
    ArrayList<String> imgList;
    private Button scoreBtn;
    /**
     * 文字编辑内容
     */
    private EditText inputText;
    /**
     * 拍照所在文件全路径地址
     */
    private String mPhotoPath;
    private Bitmap bitmap;
    /**
     * Set to true just before this view launches another activity and cleared once a result is
     * handled, so results meant for other questions are ignored.
     */
    private boolean mActivityResult = Boolean.FALSE;
    public ExamSubjective(Context context, BaseExamBean examBean, boolean isEdit) {
        super(context, examBean, isEdit);
    }


    /**
     * Must run before notifygridview, refreshData, getAnswerContent or initAnswer, since they all
     * use imgList, mAdapter, inputText or gridviewImg created here.
     */
    @Override
    public void initExam() {
        RelativeLayout view;
        // Both layouts must contain the inputText, gridviewImg and scoreBtn ids, because the
        // lookups below are shared.
        if (CommonTool.isTablet(mActivity)) {
            view = (RelativeLayout) mLayoutInflater.inflate(R.layout.item_subject_pad, null);
        } else {
            view = (RelativeLayout) mLayoutInflater.inflate(R.layout.item_subject, null);
        }
        imgList = new ArrayList<String>();
        // A fresh question starts with only the placeholder, so the grid shows just the add tile.
        imgList.add("/kdjfa");
        // The adapter wraps imgList itself, so later changes to the list appear after
        // notifyDataSetChanged without building a new adapter.
        mAdapter = new ImageGridViewAdapter(getContext(), imgList);
        inputText = (EditText) view.findViewById(R.id.inputText);
        gridviewImg = (LibGridView) view.findViewById(R.id.gridviewImg);
        gridviewImg.setHorizontalSpacing(20);
        gridviewImg.setAdapter(mAdapter);
        if (isEditExam) {
            gridviewImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In edit mode the add tile opens the picker, and any real picture opens the
                    // gallery at that position.
                    if (imgList.get(position).equals("/kdjfa")) {
                        pickPhoto();
                    } else {
                        if (onStartActivityListener != null) onStartActivityListener.onStartPicGrally(imgList, position);
                    }
                }
            });
        } else //激励图片编辑不是全部编辑
        {
            gridviewImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Outside edit mode only real pictures react, and the editor receives a copy
                    // without the placeholder; setting the flag first lets the
                    // REQUEST_CODE_MODIFY_IMG result through.
                    if (onStartActivityListener != null && !imgList.get(position).equals("/kdjfa")) {
                        mActivityResult = true;
                        ArrayList<String> _copy = new ArrayList<>(imgList);
                        _copy.remove("/kdjfa");
                        onStartActivityListener.onStartPicEdit(_copy);
                    }
                }
            });
        }

        scoreBtn = (Button) view.findViewById(R.id.scoreBtn);
        // The cached value is unboxed in the comparison below, so the cache must hold an Integer
        // under this key.
        Integer userType = (Integer) Lite.tableCache.readObject("occupation");
        //角色不大于8或处于编辑状态时隐藏自评按钮
        if (userType <= 8 || isEditExam) {
            scoreBtn.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden, so it only matters when the
        // button is visible.
        scoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String score = examBean.getQascore();
                // A null or empty qascore leaves the click with no effect; otherwise the string
                // must parse as a whole number.
                if (score != null && score.length() > 0) {
                    int scoreInt = Integer.parseInt(score);
                    // For qascore "3" the array has 7 slots: "0","0.5","1","1.5","2","2.5","3";
                    // there is no half step after the top score, so 2n+1 slots fit exactly.
                    final String chooses[] = new String[scoreInt * 2 + 1];
                    int index = -1; //-1代表无自评
                    for (int i = 0; i <= scoreInt; i++) {
                        chooses[i * 2] = String.valueOf(i);
                        if (i < scoreInt) chooses[i * 2 + 1] = String.valueOf(i + 0.5);
                        // For a self-score of 1.5, the loop reaches i = 1 and the half-step test
                        // matches, so index is 3 and the dialog preselects "1.5".
                        if (i == examBean.getSelfScore()) {
                            index = i * 2;
                        } else if (i + 0.5 == examBean.getSelfScore()) {
                            index = i * 2 + 1;
                        }
                    }
                    // With no matching self-score the middle entry is preselected; for 7 choices
                    // that is 7/2 = 3, which is "1.5".
                    if (index < 0) index = chooses.length / 2;
                    DialogBoxUtils.showAlert(getContext(), chooses, index, new DialogBoxUtils.DialogListCallback() {
                        @Override
                        public void callbackByList(int index) {
                            // The chosen label is parsed back to a float, so "2.5" is stored as
                            // 2.5.
                            examBean.setSelfScore(Float.parseFloat(chooses[index]));
                            examBean.setShowResult(true);
                            if (onViewChangeListener != null) onViewChangeListener.onViewChange(examBean);
                        }
                    });
                }
            }
        });

        this.addView(view);
    }

    //根据imgList信息为gridview绑定图片信息
    public void notifygridview(List<String> data) {
        // A null list keeps the current images, but refreshData still runs to restore the
        // placeholder and notify.
        if (data != null) {
            imgList.clear();
            imgList.addAll(data);
        }
        refreshData();
    }

    //刷新数据
    public void refreshData() {
        // remove(Object) drops only the first match, so keeping a single placeholder is what lets
        // it be removed and put back at the end; with 9 real images no add tile is shown.
        imgList.remove("/kdjfa");
        if (imgList.size() < 9) imgList.add("/kdjfa");
        if (mAdapter == null) {
            mAdapter = new ImageGridViewAdapter(getContext(), imgList);
            gridviewImg.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Any change to the images hides the shown result before the change listener is told.
        examBean.setShowResult(false);
        if (onViewChangeListener != null) onViewChangeListener.onViewChange(examBean);
    }

    /**
     * 点击拍照图标，打开图片选择
     */
    protected void pickPhoto() {
        openImageSelector();
    }

    protected void openImageSelector() {
        // The flag is set before the launch so the returned result passes the guard in
        // onActivityResult.
        mActivityResult = true;
        Intent intent = new Intent(getContext(), LibImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("show_preview", false);
        intent.putExtra("select_count_mode", 1);
        // Current pictures, minus the placeholder, go in as the default selection, and the
        // returned selection then replaces the whole list.
        ArrayList<String> _copy = new ArrayList<>(imgList);
        _copy.remove("/kdjfa");
        intent.putStringArrayListExtra("default_list", _copy);
        ((Activity) mActivity).startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * 图片回调返回
     */
    public void loadImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String getAnswerContent() {
        // The answer is the text first, then one tag per image; text "hi" with image /a.jpg gives
        // "hi[img]/a.jpg[/img]".
        StringBuffer sb = new StringBuffer();
        String text = inputText.getEditableText().toString();
        //先存文字
        if (text != null && text.length() > 0) sb.append(text);
        //再存图片
        for (String imgUrl : imgList) {
            // The placeholder is skipped so it never reaches the saved answer.
            if (imgUrl != null && !imgUrl.equals("/kdjfa")) {
                sb.append("[img]" + imgUrl + "[/img]");
            }
        }
        return sb.toString();
    }

    @Override
    public Boolean isCorrect() {
        return null;
    }

    @Override
    public void initAnswer(String answer) {
        Lite.logger.i("test", "加载答案：" + answer);
        // The list is rebuilt from the answer alone, so any earlier images and the placeholder are
        // dropped.
        imgList.clear();
        if (answer != null && answer.length() > 0) {
            // The text part ends at the first image tag.
            int index = answer.indexOf("[img]");
            // This reverses the order used by getAnswerContent: "hi[img]/a.jpg[/img]" puts "hi" in
            // the text box. A null or empty answer leaves the text box as it was.
            if (index >= 0) {
                inputText.setText(answer.substring(0, index));
            } else inputText.setText(answer);
        }
        // The reluctant group stops at the nearest closing tag, so each [img]…[/img] pair gives
        // one path, in order.
        String pat = "\\[img\\](.+?)\\[/img\\]";
        Pattern pattern = Pattern.compile(pat);
        if (pattern != null && answer != null) {
            Matcher mat = pattern.matcher(answer);
            while (mat.find()) {
                String imgPath = mat.group(1);
                Lite.printter.println(imgPath);
                imgList.add(imgPath);
            }
        }
        // The add tile is only put back in edit mode and below nine images, so a read-only grid
        // shows only pictures.
        if (isEditExam && imgList.size() < 9) imgList.add("/kdjfa");
        // Needs mAdapter, so initExam must already have run.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //先判断是否调起Activity,避免其他Exam 也接收到通知
        if (!mActivityResult) return;
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<String> path = data.getStringArrayListExtra("select_result");
                notifygridview(path);
            }
            // Cleared even when the picker was cancelled, so a later unrelated result is ignored.
            mActivityResult = false;
        } else {
            switch (requestCode) {
                case REQUEST_CODE_LOCAL_IMAGE: //本地图片
                    switch (resultCode) {
                        // Result code 200 under REQUEST_CODE_LOCAL_IMAGE is treated as a camera
                        // photo at mPhotoPath; any other result code is read as an album
                        // selection.
                        case 200: //相机返回图片
                            if (mPhotoPath != null) {
                                // String.replace changes every dot, so for /sdcard/p.jpg the
                                // temporary file is /sdcard/p_thumb.jpg.
                                String newFilePath = mPhotoPath.replace(".", "_thumb.");
                                int degree = ImageUtils.readPictureDegree(mPhotoPath);
                                boolean isOk = ImageUtils.saveAndCompressionImage(Bitmap.CompressFormat.JPEG, mPhotoPath, newFilePath, degree);
                                // The rotated and compressed copy overwrites the original only on
                                // success, and the list keeps the original path either way.
                                if (isOk) ImageUtils.copyFile(newFilePath, mPhotoPath);
                                imgList.add(mPhotoPath);
                            }
                            refreshData();
                            mActivityResult = false;
                            break;
                        default: //相册
                            if (data != null) {
                                data.getIntExtra("ImgCount", 0);
                                // This local imgList shadows the field and holds the list returned
                                // by the album; notifygridview copies it into the field.
                                List<String> imgList = data.getStringArrayListExtra("ImgList");
                                notifygridview(imgList);
                            }
                            mActivityResult = false;
                            break;
                    }
                    break;
                case REQUEST_CODE_MODIFY_IMG: //图片编辑后的回调
                    if (data != null) {
                        ArrayList<String> imgPathList;
                        // The "imgPathList2" extra is used when present; otherwise the code falls
                        // back to "imgPathList".
                        if (data.hasExtra("imgPathList2")) {
                            imgPathList = data.getStringArrayListExtra("imgPathList2");
                        } else {
                            imgPathList = data.getStringArrayListExtra("imgPathList");
                        }
                        if (imgPathList != null && imgPathList.size() > 0) {
                            StringBuffer sb = new StringBuffer();
                            // Loops over a snapshot while the matching entries in the field are
                            // replaced in place.
                            List<String> _copyImgList = new ArrayList<>(imgList);
                            for (String imgUrl : _copyImgList) {
                                if (!imgUrl.equals("/kdjfa")) {
                                    String localPath = CommonTool.getImageLoaclPath(imgUrl);
                                    String oldUrl = imgUrl;
                                    boolean update = false;
                                    // An image counts as edited when its local path, from
                                    // CommonTool.getImageLoaclPath, is in the returned list; it is
                                    // then swapped for that local path.
                                    if (imgPathList.contains(localPath)) {
                                        imgUrl = localPath;
                                        update = true;
                                    }
                                    // Every real image is written, edited or not, so the marks
                                    // list all pictures in grid order.
                                    sb.append("[img]" + imgUrl + "[/img]");
                                    if (update) {
                                        int _imgIndex = this.imgList.indexOf(oldUrl);
                                        if (_imgIndex >= 0) this.imgList.set(_imgIndex, imgUrl);
                                    }

                                }
                            }
                            // Only the teacher marks and the grid change; the answer text and the
                            // self-score stay as they were.
                            examBean.setTeacherMarks(sb.toString());
                            if (onViewChangeListener != null) onViewChangeListener.onViewChange(examBean);
                            if (mAdapter != null) mAdapter.notifyDataSetChanged();
                        }
                    }
                    // Cleared even when nothing came back, so the next result has to be started by
                    // this view again.
                    mActivityResult = false;
                    break;
            }
        }
    }


}
