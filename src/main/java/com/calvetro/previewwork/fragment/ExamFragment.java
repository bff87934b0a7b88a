/*
 * Hosts an exam view that displays the paper and answers of a WorkModel and, the first time the
 * fragment is created, opens an answer-card activity automatically. toData must be called before
 * the view is created, because onCreateView and onActivityCreated read the model it stores and the
 * launch needs its context. The answer list travels to the card through WorkCache under
 * "examViewList". When the card returns result 200, the edited list and the chosen question are
 * read back from that cache into the view; result 201 closes the host activity. Picture edit and
 * gallery requests from the exam view start other activities, and a submit click is passed to the
 * hosting PreviewHomeWorkActivity.
 */
package com.calvetro.previewwork.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welridex.core.Lite;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.calvetro.UserType;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.activity.ExamWorkCardActivity;
import com.calvetro.previewwork.activity.PreviewHomeWorkActivity;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.model.WorkModel;
import com.calvetro.worklibtrace.BaseExamBean_lib;
import com.calvetro.worklibtrace.ExamView_lib;
import com.calvetro.worklibtrace.view.BaseExam_lib;

import java.util.ArrayList;

/**
 * 预览
 */
@SuppressLint("ValidFragment")
public class ExamFragment extends Fragment implements BaseExam_lib.OnStartActivityListener, BaseExam_lib.OnExamPageChangeListener,ExamView_lib.OnClickSubmitListener {
    /**
     * The fields below are static, so every instance shares the last model passed to toData and
     * the last inflated exam view while that view exists.
     */
    private String TAG = "ExamFragment";
    /**
     * Static, so a later toData call on any instance replaces the model that onCreateView and
     * onActivityCreated use. If it is still null when they run, the getStatus and getPaperbean
     * calls throw.
     */
    private static WorkModel workModel;
    private Context context;
    /**
     * Per instance and cleared after the first automatic launch, so the card opens at most once
     * for each fragment even if onActivityCreated runs again.
     */
    private boolean openCard=true;
    private static ExamView_lib examView;
    /**
     * onActivityResult handles results 200 and 201 for both codes the same way, except that this
     * code also checks that the cache instance is non-null.
     */
    final public static int REQUEST_OPENANSWERCARD      =20;
    final public static int REQUEST_OPENANSWERCARD_AUTO =21;

    /**
     * Only the exact string "no" turns off the automatic card; null or any other value leaves it
     * on.
     */
    private String isOpenCard;
    /**
     * The context kept here starts every Intent in this class and must be a
     * PreviewHomeWorkActivity for onSubclick to work.
     */
    public void toData(Context context, WorkModel mData,String isOpenCard){
        Lite.logger.i(TAG, "toData");
        this.context    =   context;
        workModel       =   mData;
        this.isOpenCard =   isOpenCard;
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lite.logger.i(TAG, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        Lite.logger.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Lite.logger.i(TAG, "onPause");
    }


    @Override
    public void onDestroyView() {
        View view=getView();
        // The static is cleared only when it still refers to this fragment's own view, so
        // destroying an older instance does not drop the view a newer instance has since inflated.
        if(view!=null&&examView==view.findViewById(R.id.fragment_examview)){
            examView=null;
        }
        super.onDestroyView();
        Lite.logger.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Lite.logger.i(TAG, "onDestroy");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Lite.logger.i(TAG, "onCreateView");
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        View view=inflater.inflate(R.layout.libpwk_fragment_examview, null);
        examView=(ExamView_lib)view.findViewById(R.id.fragment_examview);
        int occu=(Integer)Lite.tableCache.readObject("occupation");

        // Parents can never edit. Other users can edit only while the work status is 0, so status
        // 0 gives true and status 1 gives false.
        boolean iseditbool=false;
        if(UserType.getInstance().isParent()){
            iseditbool=false;
        }else{
            if(workModel.getStatus()==0){
                iseditbool=true;
            }else{
                iseditbool=false;
            }
        }

        examView.setOnStartActivityListener(this);
        examView.setOnClickSubmitListener(this);
        // Listeners are set before initExam, so callbacks raised while the exam is set up already
        // reach this fragment.
        examView.initExam(workModel.getPaperbean(),workModel.getAnswerbean(),iseditbool,false,workModel.getStatus());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Lite.logger.i(TAG, "onActivityCreated");
        // All three must hold: this is the first launch, the card was not turned off through
        // toData, and a context was supplied.
        if(openCard&&!"no".equals(isOpenCard)&&context!=null){
            Intent intent=new Intent();
            // Winter work opens its card by class-name string. It also gets "totime", the paper's
            // minutes in milliseconds: 45 minutes gives 45 × 60 × 1000 = 2,700,000. The L suffixes
            // keep that product in long arithmetic.
            if(workModel.getIsWinterWork()){//寒假作业
                intent.setClassName(context, "com.calvetro.winterworklibrary.activity.VacationWorkCardActivity");
                if(workModel.getPaperbean()!=null){
                    intent.putExtra("totime", workModel.getPaperbean().getPaminu() * 60L * 1000L);
                    intent.putExtra("isstarttime", false);
                }
            }else{
                intent.setClass(context, ExamWorkCardActivity.class);
            }
            // The current answers are cached before the launch, and result 200 reads back this
            // same key, so the card edits this list rather than a fresh one.
            WorkCache.getInstance(WorkCacheEntry.class).saveListBaseExamBean("examViewList",examView.getAnswerData(true));
            int occu=(Integer)Lite.tableCache.readObject("occupation");
            // Only parents add the child's name and sid to the extras.
            if(UserType.getInstance().isParent()){
                intent.putExtra("childName", workModel.getChildName());
                intent.putExtra("childSid", workModel.getChildSid());
            }
            intent.putExtra("title", workModel.getTitle());
            intent.putExtra("isEditExam", workModel.getIsEditExam());
            intent.putExtra("hasmarked", workModel.getHasmarked());
            intent.putExtra("workid", workModel.getWorkId());
            intent.putExtra("stuSid", workModel.getStuSid());
            // The paper uuid is added only when a paper bean exists; the other extras are copied
            // from the model without checks.
            if(workModel.getPaperbean()!=null) {
                intent.putExtra("uuid", workModel.getPaperbean().getPauuid());
            }
            intent.putExtra("paperid", workModel.getPaperid());
            intent.putExtra("depid", workModel.getDepid());
            intent.putExtra("isWinterWork",workModel.getIsWinterWork());
            intent.putExtra("answercount",workModel.getAnswercount());
            intent.putExtra("savecount", workModel.getSavecount());
            intent.putExtra("qucontent", workModel.getQucontent());
            intent.putExtra("comment", workModel.getComment());
            intent.putExtra("voicecomment", workModel.getVoicecomment());
            intent.putExtra("quanswer", workModel.getQuanswer());
            intent.putExtra("attachaddrlistSize", workModel.getAttachaddrlistSize());
            intent.putExtra("allsocre", workModel.getAllsocre());
            intent.putExtra("stuName", workModel.getStuName());
            intent.putExtra("pointname", workModel.getPointname());
            intent.putExtra("status",workModel.getStatus());
            intent.putExtra("andesignscore", workModel.getAndesignscore());
            String pascore=examView.getPascore();
            // "qascore" is added only for a non-empty score string, parsed to an int, so "100"
            // becomes 100.
            if(pascore!=null&&pascore.length()>0){
                intent.putExtra("qascore", Integer.parseInt(pascore));
            }
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult with code 21.
            startActivityForResult(intent, REQUEST_OPENANSWERCARD_AUTO);
            Lite.logger.i(TAG, "onActivityCreated="+openCard);
            // Cleared only after a successful start, which stops a later onActivityCreated call
            // from opening the card again.
            openCard=false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Lite.logger.i(TAG, "onActivityResult");
        // Codes 2, 1000 and 4 go unchanged to the exam view; 4 is the code that onStartPicEdit
        // uses.
        switch (requestCode) {
            case 2:
            case 1000:
                examView.onActivityResult(requestCode, resultCode, data);
                break;
            case 4://编辑
                examView.onActivityResult(requestCode, resultCode, data);
                break;
            case REQUEST_OPENANSWERCARD_AUTO:
                // The view's list is replaced with the cached copy the card saved. setIndex gets
                // paqaindex minus one, so a bean with paqaindex 3 selects index 2. With no cached
                // bean, the index is left alone.
                if(resultCode==200){
                    BaseExamBean_lib baseExamBean=(BaseExamBean_lib) WorkCache.getInstance(WorkCacheEntry.class).readObject("BaseExamBean_lib");
                    ArrayList<BaseExamBean_lib> examViewList=new ArrayList<BaseExamBean_lib>();
                    examViewList.addAll(WorkCache.getInstance(WorkCacheEntry.class).readListExamBean("examViewList"));
                    examView.setExamList(examViewList);
                    if(baseExamBean!=null)
                        examView.setIndex(baseExamBean.getPaqaindex()-1);
                }else if(resultCode==201){
                    // Result 201 finishes the host activity, but only while the fragment is still
                    // attached.
                    Lite.logger.i(TAG, "getActivity().finish()");
                    if(getActivity()!=null)
                        getActivity().finish();
                }
                break;
            case REQUEST_OPENANSWERCARD:
                switch (resultCode) {
                    case 200:
                        // Same restore as the automatic path, inside a check that the cache
                        // instance is non-null.
                        if(WorkCache.getInstance(WorkCacheEntry.class)!=null){
                            BaseExamBean_lib baseExamBean=(BaseExamBean_lib) WorkCache.getInstance(WorkCacheEntry.class).readObject("BaseExamBean_lib");
                            ArrayList<BaseExamBean_lib> examViewList=new ArrayList<BaseExamBean_lib>();
                            examViewList.addAll(WorkCache.getInstance(WorkCacheEntry.class).readListExamBean("examViewList"));
                            examView.setExamList(examViewList);
                            if(baseExamBean!=null)
                                examView.setIndex(baseExamBean.getPaqaindex()-1);
                        }

                        break;
                    case 201:
                        Lite.logger.i(TAG, "getActivity().finish()");
                        if(getActivity()!=null)
                            getActivity().finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onStartPicEdit(ArrayList<String> imglist, int index) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("imglist", imglist);
        intent.putExtra("index", index);
        // An explicit component in another package handles the edit; its result returns with code
        // 4 and goes to the exam view.
        ComponentName cn = new ComponentName("com.calvetro.iischool", "com.calvetro.iischool.ui.editimage.LibPicEditActivity");
        intent.setComponent(cn);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onStartPicGrally(ArrayList<String> imglist, int selectindex,boolean http) {
        Intent intent=new Intent(context, LibImagePreviewActivity.class);
        // Remote images use URI type 2 and show a save button; local images use type 1 with no
        // save button.
        if (http) {
            intent.putExtra("IMAGE_URI_TYPE", 2);
            intent.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
        } else {
            intent.putExtra("IMAGE_URI_TYPE", 1);
        }
        intent.putStringArrayListExtra("IMAGE_URI_LIST",imglist);
        intent.putExtra("IMAGE_SHOW_SELECT",selectindex);
        intent.putExtra("IMAGE_SHOW_URI", false);
        // Started without a request code, so no result comes back to this fragment.
        startActivity(intent);
    }

    @Override
    public void onStartExamAnswerCard() {
    }
    /**
     * This returns null while no view is inflated.
     */
    public ExamView_lib getExamview(){
        if(examView!=null){
            return examView;
        }
        return null;
    }

    /**
     * Does nothing while no exam view is held.
     */
    public void updateViews(){
        if(null != examView)
            examView.updateViewPagerState();
    }

    @Override
    public void onExamPageChange(BaseExamBean_lib examBean) {
    }


    /**
     * Casts the context stored by toData, so any other kind of context throws ClassCastException
     * here.
     */
    @Override
    public void onSubclick() {
        ((PreviewHomeWorkActivity)context).onStartExamAnswerCard();
    }
}
