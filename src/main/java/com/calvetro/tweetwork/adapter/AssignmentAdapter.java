/*
 * Builds each row of a homework attachment list, showing a voice player, an image grid, a video
 * thumbnail or a text block according to the bean's attach type, with optional delete buttons.
 * getView looks up child views through LibViewHolder, calls showView to toggle which block is
 * visible, then wires per-type behaviour: video taps launch a player, and image rows get a nested
 * ImageAdapter whose taps open a preview fed by toImageListUri. Voice views are gathered in the
 * shared array map so stopAudio can reset them before a voice row is deleted. Both the outer and
 * the inner delete handlers edit listMsg directly, and both tell the hosting activity to show its
 * empty layout once the list is empty. mItemSize is shared with ImageAdapter and is replaced by a
 * measured column width after the first image grid is laid out.
 */
package com.calvetro.tweetwork.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.view.widget.LibGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.app.LiteVideoActivity;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.newwork.CopyText;
import com.calvetro.newwork.LibPlayVideoWebViewActivity;
import com.calvetro.previewwork.R;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.tweetwork.activity.AssignmentActivity;
import com.calvetro.tweetwork.activity.StudentPlayAssignmentActivity;
import com.calvetro.video.LibSoundView_work;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**作业列表适配器*/
public class AssignmentAdapter extends ArrayAdapter<WorkAttachBean> {
    /**
     * Kept as an Activity rather than a plain Context because it starts activities and is checked
     * against the two host activity types when the list empties.
     */
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Read by both this adapter and ImageAdapter to show or hide their delete buttons.
     */
    boolean isDelete = true;
    ImageLoader imageLoaderutils;
    DisplayImageOptions options;
    DisplayImageOptions options_video;
    /**
     * Holds the same list instance handed to ArrayAdapter, so removals made here change what the
     * adapter reports once notifyDataSetChanged runs.
     */
    private List<WorkAttachBean> listMsg = new ArrayList<WorkAttachBean>();
    /**
     * Side length in pixels of each square image cell in ImageAdapter. It starts at the
     * DIMEN_100DP dimension and is overwritten with the measured column width.
     */
    int mItemSize = 0;
    /**
     * Adapter-wide flag. While it is false, each image row that is bound registers a layout
     * listener; the first listener to run sets it true, and later rows reuse the mItemSize already
     * measured.
     */
    boolean isListen = false;

    /**
     * Maps a sound path to the voice view that last displayed it. Binding a row with the same path
     * replaces the earlier entry.
     */
    Map<String, LibSoundView_work> array = new HashMap<String, LibSoundView_work>();

    /**
     * Only copied onto voice views inside getView, so it affects rows bound after it is set.
     */
    private LibSoundView_work.PlaySoundListeners playSoundListeners;

    public void setPlaySoundListeners(LibSoundView_work.PlaySoundListeners playSoundListeners) {
        this.playSoundListeners = playSoundListeners;
    }

    /**
     * The resource argument only reaches ArrayAdapter; getView inflates its own item layout.
     */
    public AssignmentAdapter(Activity context, int resource,
                             List<WorkAttachBean> objects, boolean isDelete) {
        super(context, resource, objects);
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listMsg = objects;
        //显示图片的配置
        imageLoaderutils = ImageLoader.getInstance();
        // 图片加载配置
        options = ImageLoaderCompat.getWorkOpt();
        options_video = ImageLoaderCompat.getWorkVideoOpt();
        this.isDelete = isDelete;
        mItemSize = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_100DP);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Reads from listMsg instead of getItem; both refer to the same backing list.
        final WorkAttachBean bean = this.listMsg.get(position);
        if (null == convertView) {
            if (CommonTool.isTablet(context)) {
                try {
                    // On tablets an InflateException is caught and printed instead of being
                    // thrown.
                    convertView = this.inflater.inflate(R.layout.libpwk_assignment_adapter_item, null);
                } catch (InflateException e) {
                    e.printStackTrace();
                }
            } else {
                convertView = this.inflater.inflate(R.layout.libpwk_assignment_adapter_item, null);
            }
        }
        LibGridView image_gridview = (LibGridView) LibViewHolder.get(convertView, R.id.image_gridview);
        final LibSoundView_work soundView = (LibSoundView_work) LibViewHolder.get(convertView, R.id.libpwk_SoundView);

        final RelativeLayout libSoundLayout = (RelativeLayout) LibViewHolder.get(convertView, R.id.libpwk_soundLayout);
        final TextView delete_tv = (TextView) LibViewHolder.get(convertView, R.id.delete_tv);

        final RelativeLayout video_layout = (RelativeLayout) LibViewHolder.get(convertView, R.id.video_layout);

        final ImageView video_imageView = (ImageView) LibViewHolder.get(convertView, R.id.libpwk_video_image);
        final TextView tv_context = (TextView) LibViewHolder.get(convertView, R.id.tvcontext);
        // Long-press copies the row's current text. Returning false leaves the event unconsumed,
        // so other long-click handling still runs.
        tv_context.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CopyText.getInstance().copy(context,String.valueOf(tv_context.getText()));
                return false;
            }
        });
        // Lets text longer than the view scroll inside the TextView.
        tv_context.setMovementMethod(ScrollingMovementMethod.getInstance());




        // The image branch below hides the delete button again, so only non-image rows keep this
        // setting.
        if (isDelete) {
            delete_tv.setVisibility(View.VISIBLE);
        } else {
            delete_tv.setVisibility(View.GONE);
        }

        delete_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    if (listMsg != null && listMsg.size() > 0) {
                        WorkAttachBean workAttachBean =  listMsg.get(position);
                        // Voice playback is reset before removal so that audio from the row being
                        // deleted does not keep playing. stopAudio resets every registered voice
                        // view, not only this row's view.
                        if (workAttachBean.getAttachtype() == 2) {
                            // 停止播放音频
                            stopAudio();
                        }
                        // Removes by the position this row was bound with, then refreshes the list
                        // so remaining rows rebind with new positions.
                        listMsg.remove(position);
                        Toast.makeText(context, R.string.libpwk_delete_data, Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                        // When the last attachment is deleted, the host activity shows its empty
                        // layout. Only AssignmentActivity and StudentPlayAssignmentActivity are
                        // handled.
                        if (listMsg.size() == 0) {
                            if (context instanceof AssignmentActivity) {
                                ((AssignmentActivity) context).no_work_layout_VisibLE(View.VISIBLE);
                            }
                            if (context instanceof StudentPlayAssignmentActivity) {
                                ((StudentPlayAssignmentActivity) context).no_work_layout_VisibLE(View.VISIBLE);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        //隐藏显示控件
        showView(bean, libSoundLayout, image_gridview, video_layout,tv_context);

        // Picks the video source in order: video id, then local path, then absolute path. An http
        // or https path opens the web player, and any other local path opens the file player. An
        // absolute path that is not http(s) does nothing.
        video_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean != null) {
                    if (bean.getVideoId() != null) {
                        Intent intent = new Intent();
                        intent.setClassName(
                                context,
                                "com.calvetro.phonegap.PlayVideoIdActivity");
                        intent.putExtra("videourl", bean.getVideoId());
                        context.startActivity(intent);
                    } else if (bean.getLocalrespath() != null) {
                        if(bean.getLocalrespath().startsWith("http://") || bean.getLocalrespath().startsWith("https://")){
                            LibPlayVideoWebViewActivity.toIntentVideoUrl(context,bean.getLocalrespath(),bean.getName());
                        }else{
                            LiteVideoActivity.runVideoFileIntent(context,
                                    bean.getLocalrespath(), bean.getName());
                        }

                    } else if (bean.getAttachresabsolutepath() != null) {
                        if(bean.getAttachresabsolutepath().startsWith("http://") || bean.getAttachresabsolutepath().startsWith("https://")){
                            LibPlayVideoWebViewActivity.toIntentVideoUrl(context,bean.getAttachresabsolutepath(),bean.getName());
                        }
                    } else {
                        LibToastUtils.showToast(context,"视频不存在");
                    }

                }
            }
        });

        // The voice branch is chosen by type 2 or by an mp3 or amr suffix. A bean of another type
        // with such a suffix therefore gets its sound view configured here, while showView decides
        // visibility by type alone.
        if (2 == bean.getAttachtype() || "mp3".equals(bean.getAttachsuffix()) || "amr".equals(bean.getAttachsuffix())) {
            //语音view展示内容
            // TODO is it necessary to setTag here?
            soundView.setTag(bean);
            String voiceUrl = bean.getLocalrespath();

            // The local path is preferred and flagged as local. If it is blank and an absolute
            // path exists, that path is used and flagged as not local. If both are blank, voiceUrl
            // keeps the blank local value and no path is set on the view.
            if(StringCompat.isNull(voiceUrl)){
                if(StringCompat.isNotNull(bean.getAttachresabsolutepath())){
                       voiceUrl =  bean.getAttachresabsolutepath();
                       soundView.setSoundPath(voiceUrl);
                       soundView.isLocalrespath(false);
                }
            }else{
                soundView.setSoundPath(voiceUrl);
                soundView.isLocalrespath(true);
            }

            soundView.setSoundSize(bean.getAudioLength());


            // voiceUrl may be null here when both paths are missing; HashMap accepts null as a
            // key. The whole map is handed to each view through setMap.
            array.put(voiceUrl, soundView);
            soundView.setMap(array);
            if (playSoundListeners != null) {
                soundView.setPlaySoundListeners(playSoundListeners);
            }

        } else if (3 == bean.getAttachtype() || "jpg".equals(bean.getAttachsuffix())) {







            // 隐藏删除按钮
            delete_tv.setVisibility(View.GONE);
            final List<WorkAttachBean> workArray = new ArrayList<WorkAttachBean>();
            // For a grouped bean with a non-empty image list, the grid shows a copy of that list,
            // and the copy is stored back on the bean. Deletions in ImageAdapter therefore edit
            // the list kept on the bean. Otherwise the grid shows only this bean.
            if (StringCompat.isNotNull(bean.getFlaggroup()) && bean.getWorkAttachBeanList_image() != null && bean.getWorkAttachBeanList_image().size() > 0) {
                workArray.addAll(bean.getWorkAttachBeanList_image());
                bean.setWorkAttachBeanList_image(workArray);
            } else {
                workArray.add(bean);
            }

            image_gridview.setNumColumns(3);
            // parentposition lets the inner delete handler remove this whole row once its last
            // image is gone.
            final ImageAdapter imageadapter = new ImageAdapter(context, workArray.size(), workArray,position);

            image_gridview.setAdapter(imageadapter);
            if (!isListen) {
               image_gridview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        // Worked example: with a grid 330 px wide and a 5 px spacing, (330 − 5·2)
                        // / 3 = 106, so each cell becomes 106 × 106 px after the inner adapter is
                        // refreshed.
                        int MINI_COLUMN_COUNT = 3;
                        int columnSpace = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP);
                        int columnWidth = (image_gridview.getWidth() - columnSpace * 2) / MINI_COLUMN_COUNT;
                        mItemSize = columnWidth;
                        if (imageadapter != null) {
                            imageadapter.notifyDataSetChanged();
                        }
                        isListen = true;
                        // The listener removes itself after its first run so it measures only
                        // once. The removeGlobalOnLayoutListener name is the only one available
                        // before Jelly Bean.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            image_gridview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            image_gridview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }

            // The position parameter here shadows the row position and indexes workArray.
            image_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //点击的图片选中
                    WorkAttachBean _work = workArray.get(position);

                    // The preview list keeps only jpg, png or type-3 items, so indexOf finds the
                    // tapped image within that filtered list. If two items share a path, indexOf
                    // returns the first one.
                    ArrayList<String> _imageUrs = toImageListUri(workArray);

                    Intent intent = new Intent(context, LibImagePreviewActivity.class);
                    String imageUrl = _work.getLocalrespath();
                    // An image with only an absolute path gets URI type 2 and a save button. An
                    // image with a local path gets URI type 1. If both paths are blank, only
                    // IMAGE_SHOW_URI is put on the intent.
                    if(StringCompat.isNull(imageUrl)){
                        if(StringCompat.isNotNull(_work.getAttachresabsolutepath())){
                            imageUrl =_work.getAttachresabsolutepath();
                            int imageIndex = _imageUrs.indexOf(imageUrl);
                            intent.putExtra("IMAGE_SHOW_SELECT", imageIndex);
                            intent.putExtra("IMAGE_URI_TYPE", 2);
                            intent.putStringArrayListExtra("IMAGE_URI_LIST", _imageUrs);
                            intent.putExtra("IMAGE_SHOW_SAVE_BUTTON",true);
                        }
                    }else{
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

            // The video thumbnail falls back to a bundled drawable URI when the bean has no image
            // path.
            String attpath = bean.getVideoImgPath();
            if (StringCompat.isNull(attpath)) {
                attpath = UriForamt.formatUriDrawable(R.drawable.identification_bg);
            } else {
                attpath = bean.getVideoImgPath();
            }

            final String attthumbPath = attpath;

            if (attthumbPath.startsWith("http://") || attthumbPath.startsWith("https://")) {
                imageLoaderutils.displayImage(attthumbPath, video_imageView, options_video);
            } else {
                imageLoaderutils.displayImage("file://" + attthumbPath, video_imageView, options_video);
            }
        } else if (4 == bean.getAttachtype()) {
            // For text rows, the text content comes from the local path field.
            tv_context.setText(bean.getLocalrespath());
        }
        return convertView;
    }


    /**
     * Fills the cells of one image row's grid. It deletes from the shared image list, and when
     * that list is empty it also removes the parent row from the outer adapter.
     */
    class ImageAdapter extends ArrayAdapter<WorkAttachBean> {

        /**
         * Holds the same list passed to super, so removing from it changes this adapter's count.
         */
        private List<WorkAttachBean> imageWork = new ArrayList<WorkAttachBean>();

        private LayoutInflater inflater;

        int parentposition;

        public ImageAdapter(@NonNull Context context, @LayoutRes int resource,
                            @NonNull List<WorkAttachBean> objects,int parentposition) {
            super(context, resource, objects);
            this.inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            this.imageWork = objects;
            this.parentposition = parentposition;
        }

        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final WorkAttachBean work = getItem(position);
            if (null == convertView) {
                convertView = this.inflater.inflate(R.layout.libpwk_tween_gridview_item, null);
            }
            ImageView libpwk_image = (ImageView) LibViewHolder.get(convertView, R.id.libpwk_image);
            TextView delete_tv = (TextView) LibViewHolder.get(convertView, R.id.delete_tv);
            if (isDelete) {
                delete_tv.setVisibility(View.VISIBLE);
            } else {
                delete_tv.setVisibility(View.GONE);
            }
            delete_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (imageWork != null && imageWork.size() > 0) {
                            // Removes the image at this cell's bound position, then refreshes the
                            // grid.
                            imageWork.remove(position);
                            Toast.makeText(context, R.string.libpwk_delete_data, Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                            if (imageWork.size() == 0) {
                                // When the last image of a group is deleted, the whole row is
                                // dropped from listMsg and the outer adapter is refreshed, after
                                // the host has been told whether the list is now empty.
                                listMsg.remove(parentposition);
                                if(listMsg.size() == 0){
                                    if (context instanceof AssignmentActivity) {
                                        ((AssignmentActivity) context).no_work_layout_VisibLE(View.VISIBLE);
                                    }
                                    if (context instanceof StudentPlayAssignmentActivity) {
                                        ((StudentPlayAssignmentActivity) context).no_work_layout_VisibLE(View.VISIBLE);
                                    }
                                }
                                AssignmentAdapter.this.notifyDataSetChanged();
                            }

                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            String attpath = work.getLocalrespath();

            if(StringCompat.isNull(attpath)){
                if(StringCompat.isNotNull(work.getAttachresabsolutepath())){
                    attpath = work.getAttachresabsolutepath();
                }else{
                    attpath = "";
                }
            }

            if (attpath.startsWith("http://") || attpath.startsWith("https://")) {
                imageLoaderutils.displayImage(attpath, libpwk_image, options);
            } else {
                imageLoaderutils.displayImage("file://" + attpath, libpwk_image, options);
            }

            // Forces each cell to be a square of mItemSize. A recycled view's existing params are
            // changed in place; a new view gets fresh params.
            AbsListView.LayoutParams lp =
                    (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (lp == null) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        mItemSize, mItemSize));
            } else {
                lp.width = mItemSize;
                lp.height = mItemSize;
            }

            return convertView;
        }
    }


    /**
     * Calls resl on every voice view registered so far. The map is not cleared, so views from rows
     * that were removed or recycled stay in it.
     */
    public void stopAudio() {
        if (array != null && array.size() > 0) {
            for (String key : array.keySet()) {
                LibSoundView_work libSoundView_work_base = array.get(key);
                libSoundView_work_base.resl();
            }
        }
    }

    /***
     * 仅仅处理显示的图片
     * @param workArray
     * @return
     */
    public ArrayList<String> toImageListUri(List<WorkAttachBean> workArray){
        // Only jpg, png or type-3 items are included, each using its local path or else its
        // absolute path. An item with neither path is still added, as a null or blank entry.
        ArrayList<String> _list = new ArrayList<String>();
        if(workArray != null && workArray.size() > 0){
            for(WorkAttachBean _item:workArray){
                if("jpg".equals(_item.getAttachsuffix()) || "png".equals(_item.getAttachsuffix())
                        || 3 == _item.getAttachtype()){
                    String attpath = _item.getLocalrespath();
                    if(StringCompat.isNull(attpath)){
                        if(StringCompat.isNotNull(_item.getAttachresabsolutepath())){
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
     * Display the view based on different types
     *
     * @param bean
     * @param libSoundLayout
     * @param imageView
     */
    private void showView(WorkAttachBean bean, RelativeLayout libSoundLayout,
                          LibGridView imageView, RelativeLayout video_layout,
                          TextView textView) {
        // Types 1 to 4 each show exactly one block and hide the rest, and type 5 hides all four.
        // Any other value leaves the visibility a recycled row already had.
        switch (bean.getAttachtype()) {//1：视频,2：语音,3：图片,4：提示文本
            case 1://视频
                video_layout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                libSoundLayout.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                break;

            case 2://语音
                libSoundLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                video_layout.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                break;

            case 3://图片
                imageView.setVisibility(View.VISIBLE);
                libSoundLayout.setVisibility(View.GONE);
                video_layout.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                break;

            case 4://提示文本
                textView.setVisibility(View.VISIBLE);
                libSoundLayout.setVisibility(View.GONE);
                video_layout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                break;

            case 5:
                textView.setVisibility(View.GONE);
                libSoundLayout.setVisibility(View.GONE);
                video_layout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }
}
