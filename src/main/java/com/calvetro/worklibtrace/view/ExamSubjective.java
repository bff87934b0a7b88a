/*
 * Renders a subjective question as a text input plus an image grid. The answer is stored as the
 * typed text followed by one [img]path[/img] tag per image. imgList backs the grid adapter and,
 * when present, ends with the marker entry "/kdjfa". A click on the marker starts image picking,
 * and the marker is left out whenever paths are serialized or passed to another screen. Grid
 * clicks branch on user type and examBean status to open the image selector, a gallery or the
 * teacher's image editor. Results return through onActivityResult, which refreshes the grid and
 * pushes the answer or the teacher marks into examBean and onViewChangeListener.
 */
package com.calvetro.worklibtrace.view;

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
import com.calvetro.UserType;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.previewwork.R;
import com.calvetro.worklibtrace.BaseExamBean_lib;
import com.calvetro.worklibtrace.ImageGridViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamSubjective extends BaseExam_lib {
	public LibGridView gridviewImg;

	/**
	 * The adapter wraps imgList itself, so any change to the list needs notifyDataSetChanged
	 * before the grid shows it.
	 */
	public ImageGridViewAdapter mAdapter;
	private EditText inputText;
	private Button scoreBtn;

	/** 从相机获取 */
	public static final int REQUEST_CODE_CAMERA = 1;
	/** 从相册获取 */
	public static final int REQUEST_CODE_LOCAL_IMAGE = 2;
	/** 浏览图片 */
	public static final int REQUEST_CODE_BROWSER_IMG = 3;
	/**修改图片*/
	public static final int REQUEST_CODE_MODIFY_IMG = 4;

	private Bitmap bitmap;
	private String mPhotoPath;

	/**
	 * onActivityResult ignores every result while this is false. It is set when the image selector
	 * or the teacher editor is started and cleared after a result is handled.
	 */
	private boolean mActivityResult = Boolean.FALSE;

	ArrayList<String> imgList;

	public static final int REQUEST_IMAGE = 1000;

	public ExamSubjective(Context context, final BaseExamBean_lib examBean,
			boolean isEdit) {
		super(context, examBean, isEdit);
	}

	@Override
	public void initExam() {
		RelativeLayout view = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.item_subject, null);

		// The list starts with only the marker, so a new grid shows just the add cell until
		// initAnswer or a selection fills it.
		imgList = new ArrayList<String>();
		// GridView显示图片
		imgList.add("/kdjfa");
		mAdapter = new ImageGridViewAdapter(getContext(), imgList);
		inputText = (EditText) view.findViewById(R.id.inputText);
		gridviewImg = (LibGridView) view.findViewById(R.id.gridviewImg);
		gridviewImg.setHorizontalSpacing(20);
		gridviewImg.setAdapter(mAdapter);
		
		// The status is captured once for the click handler. Per the branch comments, 0 is a new
		// question, 1 is submitted and 2 is graded.
		final int status=examBean.getStatus();
		((Integer) Lite.tableCache.readObject("occupation")).intValue();

		gridviewImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// GridView点击事件
				if(UserType.getInstance().isParent())
				{//家长身份
					// Outside the new-question case, the marker is dropped from the live list
					// before the gallery opens. The marker is always kept last, so the click
					// position still points at the same image.
					imgList.remove("/kdjfa");
					if (onStartActivityListener != null && imgList.size() > 0)
					{
						 onStartActivityListener.onStartPicGrally(imgList,position, true);
					}
				}else{
					// For a new question the marker opens the selector. An image opens the gallery
					// on a marker-free copy, so the add cell stays in the grid.
					if (status == 0) {
						// 新作业
						if (imgList.get(position).equals("/kdjfa")) {
							pickPhoto();
						} else {
							//查看图片
							
							//直接读取 position得到的是已经删掉+号的位置，因此无法正确判断使删除操作
	                        if (onStartActivityListener != null) {
	                        	final ArrayList<String> _copy=new ArrayList<String>(imgList);
	                        	_copy.remove("/kdjfa");
	                        	onStartActivityListener.onStartPicGrally(_copy, position,false);
							}
						}
					} else if (status == 1) {
						// 已提交
						if(UserType.getInstance().isTeacher())
						{
							if (onStartActivityListener != null) {
								// A teacher clicking an image of a submitted answer opens the
								// editor, and mActivityResult is armed so that onActivityResult
								// accepts the REQUEST_CODE_MODIFY_IMG result. A click on the
								// marker does nothing.
								if(!imgList.get(position).equals("/kdjfa"))
								{
									mActivityResult=true;
									ArrayList<String> _copy=new ArrayList<String>(imgList);
		                        	_copy.remove("/kdjfa");
									onStartActivityListener.onStartPicEdit(_copy,position);
								}
							}
						}else{
							imgList.remove("/kdjfa");
							if (onStartActivityListener != null && imgList.size() > 0)
							{
								 onStartActivityListener.onStartPicGrally(imgList,position, true);
							}
						}
					} else if (status == 2) {
						// 已批改
						imgList.remove("/kdjfa");
						if (onStartActivityListener != null && imgList.size() > 0) {
							onStartActivityListener.onStartPicGrally(imgList,
									position, true);
						}
					} else {
						imgList.remove("/kdjfa");
						if (onStartActivityListener != null && imgList.size() > 0) {
							onStartActivityListener.onStartPicGrally(imgList,
									position, true);
						}
						}
					}
			}
		});

		scoreBtn = (Button) view.findViewById(R.id.scoreBtn);

		((Integer) Lite.tableCache.readObject("occupation")).intValue();
		// Only a teacher viewing a question that is not in edit mode and not yet graded sees the
		// score button.
		if (UserType.getInstance().isStudent() || isEditExam
				|| examBean.getStatus() == 2
				|| UserType.getInstance().isParent()) {
			scoreBtn.setVisibility(View.GONE);
		}
		scoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String score = examBean.getQascore();
				if (score != null && score.length() > 0) {

					int scoreInt = (int) Float.parseFloat(score);

					// Scores are offered in 0.5 steps from 0 to qascore. For "3" this gives 7
					// entries: 0, 0.5, 1, 1.5, 2, 2.5, 3. A decimal qascore is truncated to a
					// whole number.
					final String[] chooses = new String[scoreInt * 2 + 1];
					int index = -1;
					for (int i = 0; i <= scoreInt; i++) {
						chooses[i * 2] = String.valueOf(i);
						if (i < scoreInt)
							chooses[i * 2 + 1] = String.valueOf(i + 0.5);

						// The entry equal to the current selfScore is preselected. If none
						// matches, the middle entry is used; for qascore 3 that is index 7/2 = 3,
						// the value "1.5".
						if (i == examBean.getSelfScore()) {
							index = i * 2;
						} else if (i + 0.5 == examBean.getSelfScore()) {
							index = i * 2 + 1;
						}
					}
					if (index < 0)
						index = chooses.length / 2;
					DialogBoxUtils.showAlert(getContext(), chooses, index,
							new DialogBoxUtils.DialogListCallback() {
								@Override
								public void callbackByList(int index) {
									// A score picked by the teacher sets showResult to true, while
									// answer changes reset it to false.
									examBean.setSelfScore(Float
											.parseFloat(chooses[index]));
									examBean.setShowResult(true);
									if (onViewChangeListener != null) {
										onViewChangeListener
												.onViewChange(examBean);
									}
								}
							});

				}
			}
		});

		addView(view);
	}
	
	public void notifygridview(List<String> data) {
		// Null data keeps the current list but still refreshes the grid and the stored answer.
		if (data != null) {
			imgList.clear();
			imgList.addAll(data);
		}
		refreshData();
	}
	
	public void refreshData() {
			// The marker is moved to the end and kept only while fewer than 9 images remain,
			// matching the selector's limit of 9. With 9 images the grid has no add cell.
			imgList.remove("/kdjfa");
			if(imgList.size()<9){
			imgList.add("/kdjfa");
			}
			if(mAdapter == null){
				mAdapter = new ImageGridViewAdapter(getContext(), imgList);
				gridviewImg.setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}
			
		// The answer is rebuilt from the text and the images so that examBean follows every grid
		// change.
		examBean.setShowResult(false);
		examBean.setAnswerData(getAnswerContent());
		examBean.setIsCorrect(isCorrect());
		if (isCorrect() != null && isCorrect()) {

			if (examBean.getQascore() != null) {
				examBean.setSelfScore(Float
						.parseFloat(examBean.getQascore()));
			}
		}
		if (this.onViewChangeListener != null) {
			this.onViewChangeListener.onViewChange(examBean);
		}
	}
	/**
	 * 选择图片
	 */
	protected void pickPhoto() {
		openImageSelector();
	}
	
	/**
	 * 打开图片选择器
	 */
	protected void openImageSelector() {
		// The current images, minus the marker, are sent as the default selection. The selector's
		// result then replaces the whole list through notifygridview.
		mActivityResult = true;
		Intent intent = new Intent(getContext(), LibImageSelectorActivity.class);
		// 是否显示拍摄图片
		intent.putExtra("show_camera", true);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", 9);
		// 是否显示预览按钮
		intent.putExtra("show_preview", true);
		// 选择模式
		intent.putExtra("select_count_mode", 1);

		// 默认选择
		final ArrayList<String> _copy=new ArrayList<String>(imgList);
        _copy.remove("/kdjfa");
		intent.putStringArrayListExtra("default_list", _copy);

		((Activity) mActivity).startActivityForResult(intent, REQUEST_IMAGE);
	}

	public void loadImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public String getAnswerContent() {
		 // Reads inputText, so initExam must have run. For example, text "abc" with images a.jpg
		 // and b.jpg gives "abc[img]a.jpg[/img][img]b.jpg[/img]", and the marker is skipped.
		 StringBuffer sb=new StringBuffer();
		 if(imgList==null)
			 imgList=new ArrayList<String>();
		 
		 String text=this.inputText.getEditableText().toString();
		 if(text!=null&&text.length()>0){
			 sb.append(text);
		 }
		 for(String imgUrl:imgList)
		 {
			 if(imgUrl!=null&&!imgUrl.equals("/kdjfa"))
			 sb.append("[img]"+imgUrl+"[/img]");
		 }
		return sb.toString();
	}

	@Override
	public Boolean isCorrect() {
		// Subjective answers are not graded automatically, so correctness stays unknown.
		return null;
	}

	@Override
	public void initAnswer(String answer) {
		Lite.logger.i("test","加载答案：" + answer);
		// The list is cleared; the marker is re-added after the images for a new (status 0) question.
		if(imgList==null)
			imgList=new ArrayList<String>();
		else
			imgList.clear();
		
		 if(answer!=null&&answer.length()>0&&inputText!=null)
		 {
			 // Only the text before the first image tag goes back into the input. Images come only
			 // from the [img] tags.
			 int index=answer.indexOf("[img]");
			 if(index>=0){
				 this.inputText.setText(answer.substring(0,index));
			 }else{
				 this.inputText.setText(answer);
			 }
			 
		 }
		 
		// 设定特殊表达式
		final String pat = "\\[img\\](.+?)\\[/img\\]";
		// 根据传入的表达式得到一个模式对象
		final Pattern pattern = Pattern.compile(pat);
		// The non-greedy group keeps adjacent tags apart: "[img]a[/img][img]b[/img]" yields a and
		// b, not one path spanning both.
		if (pattern != null && answer != null && answer.length() > 0) {
			// 根据模式对象得到一个“配比器”
			final Matcher mat = pattern.matcher(answer);
			while (mat.find()) {
				final String imgPath = mat.group(1);
				Lite.printter.println(imgPath);
				imgList.add(imgPath);
			}
		}
		if (examBean.getStatus() == 0 && imgList.size() < 9) {
			imgList.add("/kdjfa");
		}
		// mAdapter is created in initExam, which must therefore run before initAnswer.
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the selector's REQUEST_IMAGE and the two other request codes below are handled. Any
		// result that arrives while mActivityResult is false is dropped.
		if (!mActivityResult){
			return;
		}else if(requestCode == REQUEST_IMAGE){
			// On success the selected paths replace imgList. A cancel leaves the list as it was
			// but still clears the flag.
			if (resultCode == Activity.RESULT_OK && null != data) {
				List<String> path = data.getStringArrayListExtra("select_result");
				notifygridview(path);
			}
			mActivityResult = false;
		}else{
			requestSwitch:
			switch (requestCode) {
			case REQUEST_CODE_LOCAL_IMAGE:
				switch(resultCode)
				{
				// A result code of 200 compresses mPhotoPath into a file named like "/a/b.jpg" ->
				// "/a/b_thumb.jpg", rotated by the photo's stored degree. The file is copied back
				// over the original only when saving succeeded. The original path is appended and
				// refreshData then moves the marker behind it.
				case 200:// 成功
					if (mPhotoPath != null) {
						String newFilePath = mPhotoPath.replace(".", "_thumb.");
						int degree = ImageUtils.readPictureDegree(mPhotoPath);
						boolean isOk = ImageUtils.saveAndCompressionImage(
								Bitmap.CompressFormat.JPEG, mPhotoPath,
								newFilePath, degree);
						if (isOk) {
							ImageUtils.copyFile(newFilePath, mPhotoPath);
						}
						this.imgList.add(mPhotoPath);
					}
					refreshData();
					
				
					mActivityResult = false;
					break;
				default:
					// Other result codes replace the list with the "ImgList" extra, when data is
					// present.
					if (data != null) {
						data.getIntExtra("ImgCount", 0);
						List<String> imgList = data
								.getStringArrayListExtra("ImgList");
						notifygridview(imgList);
					}
					mActivityResult = false;
					break;
				}
				break;
			case REQUEST_CODE_MODIFY_IMG:
				if(data!=null)
				{
						ArrayList<String> imgPathList;
						// "imgPathList2" is preferred over "imgPathList" when both extras are
						// present.
						if (data.hasExtra("imgPathList2")) {
							imgPathList = data.getStringArrayListExtra("imgPathList2");
						} else {
							imgPathList = data.getStringArrayListExtra("imgPathList");
						}
						if (imgPathList!=null&&imgPathList.size() > 0) {

							StringBuffer sb = new StringBuffer();
							// The loop walks a copy, and imgList.set never changes the list's
							// size, so index i addresses the same entry in both lists.
							List<String> _copyImgList = new ArrayList<String>(
									imgList);
							for (int i = 0; i < _copyImgList.size(); i++) {
								String imgUrl = _copyImgList.get(i);
								// The labeled break leaves the whole switch. setTeacherMarks and
								// the listener are skipped, and mActivityResult also stays true.
								if(StringCompat.isNull(imgUrl)){
									// 遇到空地址时不保存批注，直接结束处理
									break requestSwitch;
								}
								
								if(!imgUrl.equals("/kdjfa"))
								{
									// An image whose local path is among the edited paths is
									// replaced by that local path, both in the teacher marks and
									// in imgList. The teacher marks hold only image tags, with no
									// text.
									String  localPath=CommonTool.getImageLoaclPath(imgUrl);
									boolean update=false;
									if(imgPathList.contains(localPath))
									{
										imgUrl=localPath;
										update=true;
										
									}
									sb.append("[img]"+imgUrl+"[/img]");
									if(update){
										 imgList.set(i, imgUrl);
									}
								}
							
							}
							examBean.setTeacherMarks(sb.toString());

							if (onViewChangeListener != null) {
								onViewChangeListener.onViewChange(examBean);
							}
							if (mAdapter != null) {
								mAdapter.clearchche();
								mAdapter.notifyDataSetChanged();
							}

						}
					}
				mActivityResult = false;
				break;
			default:
				break;
			}
		}
	}
}
