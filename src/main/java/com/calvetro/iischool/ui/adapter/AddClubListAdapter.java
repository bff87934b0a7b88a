/*
 * Binds a list of hot-club beans to rows that show the club name, a line with member and share
 * counts, and a head image. getView reuses rows through a ViewHolder kept in the view tag. It
 * builds the image URL from the bean and the HttpService download base, then loads it with the
 * shared ImageLoader and the options from ImageLoaderCompat. A successful load is scaled with
 * ImageUtils.zoomImage before it is shown, and each failure is written to the error log by reason.
 */
package com.calvetro.iischool.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvetro.compat.FileCompat;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.iischool.R;
import com.calvetro.im.model.bean.S2CGetHotClubBean;
import com.calvetro.im.service.HttpService;
import com.calvetro.lib_tools.ImageUtils;

import java.util.List;

public class AddClubListAdapter extends SCAdapter {
	private List<S2CGetHotClubBean> listMsg;

	private Context context;
	private int screenWidth;
	private ImageLoader mImageLoader;
	ImageLoader imageLoaderutils;
	DisplayImageOptions options;
	
	public AddClubListAdapter(Activity activity, List<S2CGetHotClubBean> listMsg, int screenWidth) {
		// The superclass receives the size fixed at construction, while getCount reads listMsg
		// each time, so the row count follows later changes to the same list.
		super(activity, listMsg.size());
		this.listMsg = listMsg;
		this.mActivity = activity;

		this.context = activity;
		this.screenWidth = screenWidth;
		imageLoaderutils = ImageLoader.getInstance();
		options = ImageLoaderCompat.getOpt();
	}

	@Override
	public int getCount() {
		return listMsg == null ? 0 : listMsg.size();
	}

	@SuppressLint({ "SimpleDateFormat", "UseValueOf", "InlinedApi",
			"ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the row's layout params apply.
			// The holder caches the three views so recycled rows skip findViewById.
			convertView = mInflater.inflate(R.layout.item_addclub, parent, false);
			mHolder = new ViewHolder();

			mHolder.clubName = (TextView) convertView.findViewById(R.id.clubName);
			mHolder.clubInfo = (TextView) convertView.findViewById(R.id.clubInfo);
			mHolder.clubHeadBg = (ImageView) convertView.findViewById(R.id.clubHeadBg);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final S2CGetHotClubBean bean = listMsg.get(position);
		// Records which bean the possibly recycled row now shows.
		mHolder.currentBean = listMsg.get(position);

		mHolder.clubName.setText(bean.getClubname());
		// For 12 members and 3 shares this reads "12成员 | 3分享".
		mHolder.clubInfo.setText(bean.getMembernum()+"成员 | "+bean.getShardnum()+"分享");
		// 显示头像
		String filePathUrl = bean.getNewWorkPath(HttpService.getRes_download());
		
		// With a null or empty path no load is started; any pending load is cancelled and the
		// image is cleared.
		if (filePathUrl != null && filePathUrl.length() > 0) {
			String savePath=null;
			String fileName;
			if(filePathUrl.indexOf("http://")==0){
				fileName=filePathUrl.substring(filePathUrl.lastIndexOf("/")+1);
				savePath=Environment.getExternalStorageDirectory().getPath()+ "/iischool/"+fileName;
			}else{
				fileName=filePathUrl.substring(filePathUrl.lastIndexOf("/")+1);
			}
			// Final copy so the anonymous listener can reach this row's ImageView.
			final ViewHolder holder =mHolder;
			imageLoaderutils.displayImage(filePathUrl, mHolder.clubHeadBg, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					// Logs one line naming this adapter and the failure type; the view is not
					// changed here.
					switch (failReason.getType()) {
						case IO_ERROR:
							FileCompat.saveErrorLog("AddClubListAdapter: IO_ERROR");
							break;
						case DECODING_ERROR:
							FileCompat.saveErrorLog("AddClubListAdapter: DECODING_ERROR");
							break;
						case NETWORK_DENIED:
							FileCompat.saveErrorLog("AddClubListAdapter: NETWORK_DENIED");
							break;
						case OUT_OF_MEMORY:
							FileCompat.saveErrorLog("AddClubListAdapter: OUT_OF_MEMORY");
							break;
						case UNKNOWN:
							FileCompat.saveErrorLog("AddClubListAdapter: UNKNOWN");
							break;
					}
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					// Both dimensions are read in pixels and truncated to int. zoomImage receives
					// 0, the px120 dimension and the head width, and its result replaces the image
					// ImageLoader set.
					int headImagWidth=(int) AddClubListAdapter.this.context.getResources().getDimension(R.dimen.activty_msghistory_head);
					int headImageBorPadding=(int) AddClubListAdapter.this.context.getResources().getDimension(R.dimen.activty_px120);
					Bitmap roundBitmap = ImageUtils.zoomImage(bitmap,0,headImageBorPadding,headImagWidth);
					holder.clubHeadBg.setImageBitmap(roundBitmap);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		} else {
			imageLoaderutils.cancelDisplayTask(mHolder.clubHeadBg);
			mHolder.clubHeadBg.setImageDrawable(null);
		}



		return convertView;
	}
	
	/**
	 * Scales a bitmap using the friend image width for both size arguments and sets it as the head
	 * view's background rather than its image content.
	 */
	public void loadImage(boolean isAnimation, Bitmap bmp,
			ViewHolder mHolder) {
		int headImagWidth = (int) context
				.getResources()
				.getDimension(R.dimen.friend_img_width);
		Bitmap roundBitmap = ImageUtils.zoomImage(bmp, 0, headImagWidth,
				headImagWidth);

		mHolder.clubHeadBg.setBackgroundDrawable(new BitmapDrawable(roundBitmap));
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	String path="";
	/**
	 * Row views cached in the convertView tag, one instance per inflated row.
	 */
	public class ViewHolder {
		public S2CGetHotClubBean currentBean;
		TextView clubName,clubInfo;
		ImageView clubHeadBg;
	}

	/**
	 * Callback for reporting a message's new state by id and list index, optionally with the
	 * sender name.
	 */
	public interface OnModifyStateListener {
		public void modifyState(String msgid, int index);

		public void modifyState(String msgid, String sendUserName, int index);
	}

	public void setOnModifyState(OnModifyStateListener onModifyStateListener) {
	}

}
