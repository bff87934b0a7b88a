/*
 * Draws a student's head picture with small status icons placed around it on an arc. The
 * constructor creates the picture and icon views once. Each setStatus call stores the flags, takes
 * the icons off and calls init. init adds back only the icons whose flags are set, in the fixed
 * order preview, lock, cut screen, select, answer. Shown icons take consecutive slots from getXY,
 * starting at slot 1. init also picks the picture: the student's file when online, a converted
 * copy when offline, or a bundled drawable when no file exists.
 */
package com.calvetro.traceclass.view;

import com.calvetro.im.util.CircularImage;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calvetro.compat.FileCompat;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.application.TraceBookInfo;
import com.calvetro.traceclass.fragment.teacherfragment.ViewPageFragment;

import java.io.File;

public class StudentHeadView extends AbsoluteLayout {
	/**
	 * 是否截屏
	 */
	private boolean isCutScreen;
	/**
	 * 是否锁定
	 */
	private boolean isLock;
	/**
	 * 是否预览
	 */
	private boolean isPreview;
	/**
	 * 是否提交
	 */
	private boolean isSelect;
	/**
	 * 是否登录 
	 */
	private boolean isLogin;
	/**
	 * 是否闪烁
	 */
	private boolean isAnswer;
	/**
	 * 截屏按钮
	 */
	private ImageView cutscreenImageView;
	/**
	 * 锁定按钮
	 */
	private ImageView lockImageView;
	/**
	 * 预览按钮
	 */
	private ImageView previewImageView;
	/**
	 * 提交或选择按钮
	 */
	private ImageView selectImageView;
	/**
	 * 闪烁按钮
	 */
	private ImageView answerImageView;
	/**
	 * // x^2+y^2=r^2 任意圆上点的坐标表示
	 */
	private int	 center_x;
	private int	 center_y;
	private int	 radius;
	
	/**
	 * 相邻状态图标之间的角度间隔
	 */
	private int  interval  =   25 ;
	/**
	 * 点赞
	 */
	private TextView praiseText;
	/**
	 * 点赞个数
	 */
	private int praiseCount;
	/**
	 * A shared loader instance; the constructor initialises it with defaults only if it is not yet
	 * initialised.
	 */
	ImageLoader imageLoader=ImageLoader.getInstance();

	private CircularImage headimgView;

	private int isJurisdiction;//权限
	
	private boolean isbbtresult;
	/**
	 * The only constructor takes an AttributeSet, so this view is built by inflation from a
	 * layout.
	 */
	public StudentHeadView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		if(!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		Log.i("StudentHeadView", "new StudentHeadView()");
		cutscreenImageView   =  new ImageView(context);
		lockImageView  =   new ImageView(context);
		previewImageView = new   ImageView(context);
		selectImageView=new ImageView(context);
		answerImageView=new ImageView(context);
		praiseText=new TextView(context);
		// The picture is 96 by 96 at the top-left corner, and the icons circle a centre at (38,
		// 38) with radius 65, which is 38 plus 27.
		center_x=38;
		center_y=38;
		radius=center_x+27;
		cutscreenImageView.setImageResource(R.drawable.cut_screen_small);
		lockImageView.setImageResource(R.drawable.lock);
		previewImageView.setImageResource(R.drawable.preview_smail);
		selectImageView.setImageResource(R.drawable.select);
		answerImageView.setImageResource(R.drawable.select);
		praiseText.setBackgroundResource(R.drawable.praise_background);
		headimgView = new CircularImage(getContext());
		headimgView.setId(R.id.studentHeadBg);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(96,96,0,0);
		addView(headimgView,lp);
		init();
		
	}

	/**
	 * 点
	 */
	public PointBean getXY(int i) {
		PointBean bean = new PointBean();
		// The angle in degrees is 300 + 25*i, turned to radians with 3.14 and cast to int.
		// Example, i=1: 325 degrees gives cos about 0.82 and sin about -0.58, so x is about 38 +
		// 53 = 91 and y is about 38 - 37.5, truncated to 0. Since screen y points down, the slots
		// move clockwise.
		bean.x = (int)(center_x + radius * Math.cos(((interval * i +300)* 3.14)/ 180)) ;      
		bean.y =  (int)(center_y + radius * Math.sin(((interval * i +300)* 3.14)/ 180)) ;
		return bean;
	}
	/**
	 * 学生头像，状态图片初始化
	 * isCutScreen
	 *             截屏
	 * isLock
	 * 			      锁屏
	 * isPreview
	 * 			     预览
	 * isLogin
	 * 			     是否在线
	 */
	public void setStatus(boolean isCutScreen, boolean isLock,
			boolean isPreview, boolean isSelect, int praiseCount,boolean isLogin,boolean isAnswer,
			String studentid,int examinestates,boolean isbbtresult) {
		this.isCutScreen = isCutScreen;
		this.isLock = isLock;
		this.isPreview = isPreview;

		this.isSelect = isSelect;
		this.isbbtresult=isbbtresult;

		this.praiseCount = praiseCount;
		this.isLogin=isLogin;
		this.isAnswer=isAnswer;
		this.studentid = studentid;
		this.examinestates = examinestates;
		// Icons are removed before init adds them again, because adding a view that already has a
		// parent throws; removing a view that is not a child does nothing.
		removeView(praiseText);
		removeView(cutscreenImageView);
		removeView(lockImageView);
		removeView(previewImageView);
		removeView(selectImageView);
		removeView(answerImageView );
		init();
	}
	/**
	 * 不带学生编号和考试状态的状态设置
	 */
	public void setStatus(boolean isCutScreen, boolean isLock,
						  boolean isPreview, boolean isSelect, int praiseCount,boolean isLogin,boolean isAnswer) {
		// This overload leaves studentid, examinestates and isbbtresult as the last ten-argument
		// call set them, so the select icon and the picture file still follow those values.
		this.isCutScreen = isCutScreen;
		this.isLock = isLock;
		this.isPreview = isPreview;
		this.isSelect = isSelect;
		this.praiseCount = praiseCount;
		this.isLogin=isLogin;
		this.isAnswer=isAnswer;
		removeView(praiseText);
		removeView(cutscreenImageView);
		removeView(lockImageView);
		removeView(previewImageView);
		removeView(selectImageView);
		removeView(answerImageView );
		init();
	}
	String studentid;
	int examinestates;
	

	@SuppressLint("ResourceAsColor")
	private void init() {
		// Slot counter: it starts at 1 and advances only after an icon is placed, so hidden icons
		// leave no gap.
		int i  =  1 ;
		
		 if (isPreview) { 
			 /**
	           	 * 图片1
	           	 */
	            PointBean bean = getXY(i);
	            AbsoluteLayout.LayoutParams imglp = new AbsoluteLayout.LayoutParams(20,20,
	                    bean.x,bean.y);
	            
	            addView(previewImageView, imglp);
	            i ++ ;
		 }
		 if (isLock) { 
			 /**
	           	 * 图片2
	           	 */
	            PointBean bean = getXY(i);
	            AbsoluteLayout.LayoutParams imglp = new AbsoluteLayout.LayoutParams(20,20,
	                    bean.x,bean.y);
	            
	            addView(lockImageView, imglp);
	            i ++ ;
		 }
		 if (isCutScreen) { 
			 /**
	           	 * 图片3
	           	 */
	            PointBean bean = getXY(i);
	            AbsoluteLayout.LayoutParams imglp = new AbsoluteLayout.LayoutParams(20,20,
	                    bean.x,bean.y);
	            
	            addView(cutscreenImageView, imglp);
	            i ++ ;
		 }
		/**
		 * 显示选择图片
		 */
		if(ViewPageFragment.classversion==null||!ViewPageFragment.classversion.equals("0")){
			if(isSelect||examinestates==1||examinestates==2||isbbtresult) {
			/**
			 * 图片5
			 */
			PointBean bean = getXY(i);
			AbsoluteLayout.LayoutParams imglp = new AbsoluteLayout.LayoutParams(20, 20,
					bean.x, bean.y);

			addView(selectImageView, imglp);
			i ++ ;
		}
		}
		if(isAnswer){
			PointBean bean = getXY(i);
			AbsoluteLayout.LayoutParams imglp = new AbsoluteLayout.LayoutParams(20,20,
					bean.x,bean.y);
			addView(answerImageView, imglp);
			i++;
		}
		//学生头像名称
		if(!isLogin){
			//离线显示
			File file=new File(TraceBookInfo.STUDENT+studentid+".jpg");
			if(file.exists()){
				File offlineFile=new File(TraceBookInfo.STUDENT+studentid+"_1.jpg");
				if(!offlineFile.exists()){
					//读取图片并转换为离线图片
					Bitmap bitmap0= BitmapFactory.decodeFile(file.getPath());
					Bitmap bitmap=ImageUtils.toGrayscale(bitmap0);
					// If decoding or conversion gives null, nothing is saved and the offline
					// drawable is shown, so the next init tries the conversion again.
					if(bitmap!=null){
						FileCompat.saveBitmap(offlineFile.getPath(), bitmap);
						headimgView.setImageBitmap(bitmap);
					}else{
						imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.offline),
								headimgView);
					}
				}else {
					//读取离线图片
					imageLoader.displayImage(UriForamt.foramtUriFile(offlineFile.getPath()), headimgView);
				}
			}else{
				imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.offline),
						headimgView);
			}
		}else{
			//在线显示
			File file=new File(TraceBookInfo.STUDENT+studentid+".jpg");
			if (file.exists()) { // 存在则显示
				imageLoader.displayImage(UriForamt.foramtUriFile(file.getPath()),
						headimgView);
			} else { // 用资源文件代替显示
				imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.head_default),
						headimgView);
			}
		}

	}
	class PointBean {
		public int x;
		public int y;
	}  
}
