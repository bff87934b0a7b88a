/*
 * Shows the attachments of a work item in a list, one row per WorkAttachBean, as a video
 * thumbnail, an audio player, an image, a text block or a test-paper card. getView picks the row
 * layout, binds the shared delete buttons, and then branches on attachtype and, for audio and
 * images, on file suffix. The audio rows share the two tracked LibSoundView fields, so stopAudio
 * and the click listener can stop one clip before another starts. Image taps open a preview of
 * every image in the list. Paper taps either reuse JSON cached on the bean or fetch it on a
 * background task before opening a selection screen for a result.
 */
package com.calvetro.newwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.app.LiteVideoActivity;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.newwork.CopyText;
import com.calvetro.newwork.LibPlayVideoWebViewActivity;
import com.calvetro.newwork_navigation.NewTearchSendWorkActivity_Nav;
import com.calvetro.newwork_navigation.NewTearchSendWorkclassActivity_Nav;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.utils.DownloadWorkMedia;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.video.LibSoundView;

import java.util.ArrayList;
import java.util.List;

public class ShowImgAndSoundAdapter extends ArrayAdapter<WorkAttachBean> {
	/**
	 * After construction this holds the same list object passed to super, so removing from it
	 * changes the adapter's own backing data.
	 */
	private List<WorkAttachBean> listMsg = new ArrayList<>();
	private Activity context;
	private LayoutInflater inflater;
	DisplayImageOptions options;
	ImageLoader imageLoaderutils;
	/**
	 * The sound view clicked most recently; stopAudio also stops it if it is still playing.
	 */
	LibSoundView libSoundView;
	/**
	 * The sound view treated as the active clip, compared by identity in MyOnClickListener to
	 * decide between toggling the clip and switching clips.
	 */
	LibSoundView oldsoundView;
	/**
	 * Written on the background task after a paper fetch and read inside the UI-thread runnable
	 * posted right after, so the result crosses threads through this field.
	 */
	private boolean isNetWorkOk;

	public ShowImgAndSoundAdapter(Activity context, int textViewResourceId,
			List<WorkAttachBean> objects, boolean isDelete) {
		super(context, textViewResourceId, objects);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.listMsg = objects;
		imageLoaderutils = ImageLoader.getInstance();
		options = ImageLoaderCompat.getWorkOpt();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Tablets get their own row layout. Recycled rows keep whichever layout they were first
		// inflated with.
		if (convertView == null) {
			if (CommonTool.isTablet(context)) {
				try {
					convertView = inflater.inflate(R.layout.libpwk_show_imgandsound_item_pad, null);
				} catch (InflateException e) {
					e.printStackTrace();
				}
			} else {
				convertView = inflater.inflate(R.layout.libpwk_show_imgandsound_item, null);
			}
		}
		ImageView imagePic = LibViewHolder.get(convertView, R.id.libpwk_image);
		final LibSoundView soundView = LibViewHolder.get(convertView,R.id.libpwk_SoundView);
		RelativeLayout libSoundLayout = LibViewHolder.get(convertView,R.id.libpwk_soundLayout);
		TextView delete_tv = LibViewHolder.get(convertView,R.id.delete_tv);
		RelativeLayout video_layout = LibViewHolder.get(convertView,R.id.video_layout);
		ImageView video_imageView = LibViewHolder.get(convertView,R.id.libpwk_video_image);
		final TextView tv_context = LibViewHolder.get(convertView,R.id.tvcontext);
		// A long press copies the row's text. Returning false leaves the event unconsumed.
		tv_context.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View paramView) {
				CopyText.getInstance().copy(context,
						String.valueOf(tv_context.getText()));
				return false;
			}
		});
		// Lets long text scroll inside the row instead of being cut off.
		tv_context.setMovementMethod(ScrollingMovementMethod.getInstance());
		RelativeLayout item_work_layout = LibViewHolder.get(convertView,R.id.item_work_layout);
		TextView work_subject = LibViewHolder.get(convertView,R.id.work_subject);
		TextView work_name = LibViewHolder.get(convertView,R.id.work_name);
		TextView work_num_tv = LibViewHolder.get(convertView,R.id.work_num_tv);
		TextView sound_delete_tv = LibViewHolder.get(convertView,R.id.sound_delete_tv);

		// Visibility is set on every bind because rows are recycled and the audio branch hides
		// this button.
		delete_tv.setVisibility(View.VISIBLE);
		delete_tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the item at the position captured when the row was bound.
						// notifyDataSetChanged then rebinds the rows, so later taps use fresh
						// positions. When the last item goes, the host activity is told to show
						// its empty image, but only if it is one of the two known activities.
						if (listMsg != null && listMsg.size() > 0) {
							listMsg.remove(position);
							Toast.makeText(context, R.string.libpwk_delete_data,
									Toast.LENGTH_SHORT).show();
							notifyDataSetChanged();
							if (listMsg .size()==0){
								try {
									if (context instanceof NewTearchSendWorkActivity_Nav) {
										((NewTearchSendWorkActivity_Nav)context).showNoPublishResourceImage();
									}
									if (context instanceof NewTearchSendWorkclassActivity_Nav) {
										((NewTearchSendWorkclassActivity_Nav)context).showNoPublishResourceImage();
									}
								} catch (Exception e) {
									e.printStackTrace();
						      }
						   }
						 }
					}
				});

			// Taken after the delete listener is set. The branches below capture it in their own
			// listeners.
			final WorkAttachBean bean = listMsg.get(position);

			//展示不同类型视图
			showView(bean, libSoundLayout, imagePic,
					video_layout, tv_context,item_work_layout);

			video_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String videoPath = "";
					if (StringCompat.isNotNull(bean.getVideoId())) {
						videoPath = bean.getVideoId();
					} else {
						videoPath = bean.getVideoPath();
					}
					if (StringCompat.isNotNull(videoPath)) {
						if (videoPath.startsWith("http://") || videoPath.startsWith("https://")){
							LibPlayVideoWebViewActivity.toIntentVideoUrl(context, videoPath, bean.getName());
						}else {
							LiteVideoActivity.runVideoFileIntent(context,
									videoPath, bean.getName());
						}
					}
				}
			});

			// 如果类型为音频
			if (2 == bean.getAttachtype() || "mp3".equals(bean.getAttachsuffix()) || "amr".equals(bean.getAttachsuffix())) {
				/**
				 * 播放音频
				 */
				soundView.setTag(bean);
				// Audio rows delete through sound_delete_tv, which runs the same remove-and-notify
				// steps as delete_tv.
				delete_tv.setVisibility(View.GONE);
				sound_delete_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listMsg != null && listMsg.size() > 0) {
							listMsg.remove(position);
							Toast.makeText(context, R.string.libpwk_delete_data, Toast.LENGTH_SHORT).show();
							notifyDataSetChanged();
							if (listMsg .size()==0){
							  try {
								   if (context instanceof NewTearchSendWorkActivity_Nav) {
									   ((NewTearchSendWorkActivity_Nav)context).showNoPublishResourceImage();
								   }
								   if (context instanceof NewTearchSendWorkclassActivity_Nav) {
									   ((NewTearchSendWorkclassActivity_Nav)context).showNoPublishResourceImage();
								   }
							   } catch (Exception e) {
							       e.printStackTrace();
							   }
							}
						}
					}
				});
				// Prefers the local copy and falls back to the absolute path. If both are empty,
				// the first value is passed on as it is.
				String voiceUrl = bean.getLocalrespath();
				if (StringCompat.isNull(voiceUrl)) {
					if (StringCompat.isNotNull(bean.getAttachresabsolutepath())) {
						voiceUrl = bean.getAttachresabsolutepath();
					}
				}
				soundView.setSoundPath(voiceUrl);
				// 获取音乐长度
				int soundLength = (int) (bean.getAudioLength() / 1000);
				// audioLength is in milliseconds, e.g. 4500 / 1000 = 4 seconds. Clips under a
				// second give 0, and the view's size is left unset.
				if (soundLength > 0) {
					soundView.setSoundSize(soundLength);
				}
				// The listener carries the row position, so startPlaying can look the bean up
				// again when tapped.
				soundView.setOnClickListener(new MyOnClickListener(soundView,position));
			} else if (3 == bean.getAttachtype() || "jpg".equals(bean.getAttachsuffix())) {
				/**
				 * 加载图片
				 */
				String attpath = bean.getLocalrespath();
				// Same local-then-absolute choice as audio, but an empty string replaces a missing
				// path so the startsWith checks below can run.
				if (StringCompat.isNull(attpath)) {
					if (StringCompat.isNotNull(bean.getAttachresabsolutepath())) {
						attpath = bean.getAttachresabsolutepath();
					} else {
						attpath = "";
					}
				}
				final String attthumbPath = attpath;
				if (attthumbPath.startsWith("http://") || attthumbPath.startsWith("https://")) {
					imageLoaderutils.displayImage(attthumbPath, imagePic, options);
				} else {
					imageLoaderutils.displayImage("file://" + attthumbPath, imagePic, options);
				}

				imagePic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stops any clip before leaving for the preview screen.
						stopAudio();
						// The list follows listMsg order, so indexOf on this row's path gives the
						// preview's starting page. A path not in the list gives -1.
						ArrayList<String> _imageUrs = toImageListUri();
						Intent intent = new Intent(context, LibImagePreviewActivity.class);
						String imageUrl = bean.getLocalrespath();
						// 判断文件是不是本地文件，如果是本地文件直接显示
						if (StringCompat.isNull(imageUrl)) {
							// No local copy: remote mode (type 2) with a save button. If the
							// absolute path is also empty, no list or index extras are added.
							if (StringCompat.isNotNull(bean.getAttachresabsolutepath())) {
								imageUrl = bean.getAttachresabsolutepath();
								int imageIndex = _imageUrs.indexOf(imageUrl);
								intent.putExtra("IMAGE_SHOW_SELECT", imageIndex);
								intent.putExtra("IMAGE_URI_TYPE", 2);
								intent.putStringArrayListExtra("IMAGE_URI_LIST", _imageUrs);
								intent.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
							}
						} else {
							// A local file exists, so the preview runs in type 1 mode with no save
							// button.
							int imageIndex = _imageUrs.indexOf(imageUrl);
							intent.putExtra("IMAGE_SHOW_SELECT", imageIndex);
							intent.putExtra("IMAGE_URI_TYPE", 1);
							intent.putStringArrayListExtra("IMAGE_URI_LIST", _imageUrs);
						}
						intent.putExtra("IMAGE_SHOW_URI",false);
						context.startActivity(intent);
					}
				});
			} else if (bean.getAttachtype() == 1) {
				/**
				 * 显示视频缩略图
				 */
				String attpath = bean.getVideoImgPath();
				// A missing thumbnail falls back to a bundled drawable, formatted as a URI string.
				if (StringCompat.isNull(attpath)) {
					attpath = UriForamt.formatUriDrawable(R.drawable.identification_bg);
				} else {
					attpath = bean.getVideoImgPath();
				}
				String attthumbPath = attpath;
				if (attthumbPath.startsWith("http://") || attthumbPath.startsWith("https://")) {
					imageLoaderutils.displayImage(attthumbPath, video_imageView, options);
				} else {
					imageLoaderutils.displayImage("file://" + attthumbPath, video_imageView, options);
				}
			} else if (4 == bean.getAttachtype()) {
				/**
				 * 显示为文本
				 */
				tv_context.setText(bean.getLocalrespath());
			} else if (5 == bean.getAttachtype()) {
				// Type 5 rows show paper subject, name and count, and a tap opens the paper
				// selection screen for a result.
				work_subject.setText(bean.getTest_paper_subject());
				work_name.setText(bean.getTest_paper_name());
				work_num_tv.setText(bean.getTest_paper_num());
					item_work_layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						Intent intent=new Intent();
							// JSON cached on the bean opens the screen at once with request code
							// 8005. Otherwise the paper is fetched first.
							if (bean.getPaperjsonObject()!=null){
							intent.putExtra("work", bean.getPaperjsonObject().toJSONString());
							intent.putExtra("push_index",position);
							intent.setClassName(context, "com.calvetro.phonegap.NewWorkSelectWorkActivity");
							context.startActivityForResult(intent, 8005);
							}else{
								// With no network, a toast is shown and no dialog or task is
								// started.
								if (!Lite.netWork.isNetworkAvailable()) {
									LibToastUtils.showToast(getContext(),"无网络连接，请检查网络");
								}else{
									// Each outcome of the task below dismisses this dialog,
									// through showPaperFail or the success runnable.
									DialogUtils.getInstance().lloading(context, "正在获取试卷");
									Lite.tasks.postRunnable(new Runnable() {
										@Override
										public void run() {
											// The request body is {"paperid": workId}.
											JSONObject  jsonObject=new JSONObject();
											jsonObject.put("paperid", bean.getWorkId());
											PlatfromItem mPlatfromItem = PlatfromCompat.data();
											try {
												if (mPlatfromItem!=null){
													// The endpoint is the current platform's Java
													// interface base URL plus a fixed path. With no
													// platform data, the fetch fails right away.
													byte[] bytes=Lite.http.postJSON2(
															StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/getpaperdetail"),
															jsonObject.toString()
													);
													if (bytes == null) {
														showPaperFail();
														return;
													}
													final String strResult = new String(bytes, "utf-8");
													if (strResult == null) {
														showPaperFail();
														return;
													}
													final JSONObject jsonObjectResult = JSONObject.parseObject(strResult);
													// Only a code of 1 counts as success. Any other code
													// shows the failure toast on the UI thread.
													if (jsonObjectResult.getInteger("code")==1){
														isNetWorkOk = true;
													}else{
														isNetWorkOk = false;
													}
													context.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															DialogUtils.getInstance().dismsiDialog();
															if (isNetWorkOk){
																// The paper sits at data.workInfoBean.paperbean.
																// Caching it on the bean means later taps take the
																// 8005 branch, while this first open uses request
																// code 10086.
																JSONObject jsonPaper=jsonObjectResult.getJSONObject("data").getJSONObject("workInfoBean").getJSONObject("paperbean");
																bean.setPaperjsonObject(jsonPaper);
																Intent intent=new Intent();
																intent.putExtra("work",jsonPaper.toJSONString());
																intent.putExtra("push_index",position);
																intent.setClassName(context, "com.calvetro.phonegap.NewWorkSelectWorkActivity");
																context.startActivityForResult(intent, 10086);
															}else {
																LibToastUtils.showToast(context,"获取试卷失败");
															}
														}
													});
												} else {
													showPaperFail();
												}
											} catch (Exception e) {
												e.printStackTrace();
												showPaperFail();
											}
										}
									});
								}
							}
						}
					});
			}
		return convertView;
	}

	/**
	 * Called from the worker thread, so dismissal and toast are posted to the UI thread.
	 */
	private void showPaperFail() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.getInstance().dismsiDialog();
				LibToastUtils.showToast(context,"获取试卷失败");
			}
		});
	}

	/**
	 * Collects paths of items with suffix jpg or png or with attachtype 3, in list order, using
	 * the same local-then-absolute choice. An item with neither path still adds an entry.
	 */
	public ArrayList<String> toImageListUri() {
		ArrayList<String> _list = new ArrayList<String>();
		if (listMsg != null && listMsg.size() > 0) {
			for (WorkAttachBean _item : listMsg) {
				if ("jpg".equals(_item.getAttachsuffix())
					|| "png".equals(_item.getAttachsuffix())
					|| 3 == _item.getAttachtype()) {
					String attpath = _item.getLocalrespath();
					if (StringCompat.isNull(attpath)) {
						if (StringCompat.isNotNull(_item.getAttachresabsolutepath())) {
							attpath = _item.getAttachresabsolutepath();
						}
					}
					_list.add(attpath);
				}
			}
		}
		return _list;
	}

	/**
	 * Each known type shows its one container and hides the other four. Any other type leaves the
	 * recycled row's visibility unchanged.
	 */
	private void showView(WorkAttachBean bean,
			RelativeLayout libSoundLayout, ImageView imageView,
			RelativeLayout video_layout, TextView textView, RelativeLayout paper_layout) {
		switch (bean.getAttachtype()) {
			case 1:
				video_layout.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				libSoundLayout.setVisibility(View.GONE);
				paper_layout.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				break;
			case 2:
				libSoundLayout.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				video_layout.setVisibility(View.GONE);
				paper_layout.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				break;
			case 3:
				imageView.setVisibility(View.VISIBLE);
				libSoundLayout.setVisibility(View.GONE);
				video_layout.setVisibility(View.GONE);
				paper_layout.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				break;
			case 4:
				textView.setVisibility(View.VISIBLE);
				libSoundLayout.setVisibility(View.GONE);
				video_layout.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				paper_layout.setVisibility(View.GONE);
				break;
			case 5:
				paper_layout.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				libSoundLayout.setVisibility(View.GONE);
				video_layout.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				break;
			default:
				break;
		}

	}

	/**
	 * Stops both tracked views if either is playing or still loading.
	 */
	public void stopAudio() {
		if (oldsoundView != null && (oldsoundView.isPlaying() || oldsoundView.isProgress())) {
			oldsoundView.stopSound();
		}
		if (libSoundView != null && (libSoundView.isPlaying() || libSoundView.isProgress())) {
			libSoundView.stopSound();
		}
	}

	// 播放音频，本地没有文件时先下载再播放
	private void startPlaying(int position, final LibSoundView _libSoundView) {
		// Only attachtype 2 plays here, so a row matched only by an mp3 or amr suffix does nothing
		// when tapped.
		final WorkAttachBean bean = listMsg.get(position);
		if (bean!=null&& 2 == bean.getAttachtype()) {
			String localpath = bean.getLocalrespath();
			if (StringCompat.isNotNull(localpath)) {
				// 将 设置到此LibSoundView中。
				// 找到当前播放的资源path
				// 播放音乐
				_libSoundView.setSoundPath(localpath);
				_libSoundView.playSound();
			}
			else{
				// With no local copy, the clip is downloaded on a new thread. NetDataSaveCache
				// yields the cached path, or null, in which case nothing plays.
				Thread th = new Thread() {
					@Override
					public void run() {
						super.run();
						// 加载声音
						final String url = DownloadWorkMedia.NetDataSaveCache(context,bean.getAttachresabsolutepath(), bean.getAttachpath());
						if (url != null) {
							// 更新ui，播放音频
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									_libSoundView.setSoundPath(url);
									_libSoundView.playSound();
								}
							});
						}
					}
				};
				th.start();
			}
		}
	}

	// 音频点击监听器
	class  MyOnClickListener implements OnClickListener{

		/**
		 * Only the position is kept, and the clicked view comes from onClick's argument.
		 */
		private int position;
		public MyOnClickListener(LibSoundView soundView,int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			Lite.logger.e("playview=",v.toString()+"|");
			// The first tap makes the clicked view active and starts it unless it is already
			// playing.
			if (oldsoundView == null) {
				// 第一次启动
				libSoundView= (LibSoundView) v;
				if (!libSoundView.isPlaying()) {
					oldsoundView=libSoundView;
					startPlaying(position,libSoundView);
				}
			} else {
				// 判断当前音乐是否是正在播放的音乐
				if (oldsoundView==v) {
					// 当前的是正在播放的音乐
					if (oldsoundView.isPlaying()) {
						oldsoundView.stopSound();
					} else
						startPlaying(position,(LibSoundView)v);
				} else {
					// 当前的不是正在播放的音乐
					if (oldsoundView.isPlaying()) {
						// 停止之前播放的声音
						oldsoundView.stopSound();
						// When switching from a clip that is playing, the new view plays the path
						// set at bind time directly, without the download fallback in
						// startPlaying. An idle switch goes through startPlaying instead.
						libSoundView=(LibSoundView) v;
						// 播放当前点击播放的声音
						libSoundView.playSound();
						oldsoundView=libSoundView;
					} else {
						libSoundView=(LibSoundView) v;
						oldsoundView=libSoundView;
						startPlaying(position,libSoundView);
					}
				}
			}
		}
	}
}
