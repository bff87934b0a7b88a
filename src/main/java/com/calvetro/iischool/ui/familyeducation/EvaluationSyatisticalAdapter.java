/*
 * Builds one list row per student evaluation: the student's name, the comment text, the creation
 * time and a star rating from the score. It also shows an optional grid of study images. Image
 * names come as one comma-separated string, and each is turned into a full URL using the resource
 * download path read from platform data when the adapter is created. Tapping an image opens the
 * image preview screen with that row's URL list, starting at the tapped picture. Image display
 * options are built once and shared by every row's avatar load.
 */
package com.calvetro.iischool.ui.familyeducation;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.api.circle.StudentNameBean;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.CollapsibleTextView;
import com.calvetro.iischool.view.CusListView;
import com.calvetro.iischool.view.FileGridView;
import com.calvetro.iischool.view.PicGridView;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.widgets.SoundView;

import java.util.ArrayList;
import java.util.List;

public class EvaluationSyatisticalAdapter extends ArrayAdapter<StudentNameBean> {
    protected LayoutInflater mInflater;
    DisplayImageOptions opt = null;
    ImageLoader imageLoader;
    PlatfromItem _item;
    String downPath;
    Context context;

    /**
     * The download base path is read once here. Every image URL built in getView uses it, so a
     * later change to platform data does not reach an adapter that already exists.
     */
    public EvaluationSyatisticalAdapter(Context context, ArrayList<StudentNameBean> items) {
        super(context,0,items);
        mInflater = LayoutInflater.from(context);
        opt = getOptions();
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        _item = PlatfromCompat.data();
        downPath=_item.getRes_download();
    }

    /**
     * Follows the view-holder pattern. A new row inflates the layout and caches all its child
     * views in a ViewHolder stored as the view's tag. A recycled row reads that holder back. In
     * both cases every shown field is then set again for the current position, so nothing from the
     * previous item carries over.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.evaluation_list_item, null);
            holder = new ViewHolder();
            holder.ratingBar2 = (RatingBar)convertView.findViewById(R.id.ratingBar2);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);//布局整体
            holder.userName = (TextView) convertView.findViewById(R.id.userName);//用户名
            holder.contentTitle = (TextView) convertView.findViewById(R.id.contentTitle);//课程标题
            holder.userHead = (CircularImage) convertView.findViewById(R.id.userHead);//用户头像
            holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
            holder.time = (TextView) convertView.findViewById(R.id.time);//时间
            holder.textcontentLayout = (CollapsibleTextView) convertView.findViewById(R.id.textcontentLayout);//文本内容区
            holder.picGridView = (PicGridView) convertView.findViewById(R.id.imagecontent);//图片内容区
            holder.imagedesc = (TextView) convertView.findViewById(R.id.imagedesc);//图片描述
            holder.praiseBtn = (Button) convertView.findViewById(R.id.praiseBtn);//点赞按钮
            holder.commentBtn = (Button) convertView.findViewById(R.id.commentBtn);//评论按钮
            holder.praiseListView = (CustomListView) convertView.findViewById(R.id.praiseListView);//点赞列表
            holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praiseLayout);//点赞人员布局
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);//评论人员布局
            holder.commentListView = (CusListView) convertView.findViewById(R.id.commentListView);//评论列表
            holder.forwardListView = (ListView) convertView.findViewById(R.id.forwardListView);//转发列表
            holder.soundLayout = (LinearLayout) convertView.findViewById(R.id.soundLayout);//声音布局区
            holder.soundView = (SoundView) convertView.findViewById(R.id.soundView);//声音控件
            holder.txtsndname = (TextView) convertView.findViewById(R.id.txtsndname);//声音时长
            holder.fileLayout = (LinearLayout) convertView.findViewById(R.id.fileLayout);
            holder.filegridview = (FileGridView) convertView.findViewById(R.id.filegridview);//文件内容区
            holder.vidioLayout = (LinearLayout) convertView.findViewById(R.id.vidioLayout);
            holder.fildec = (TextView) convertView.findViewById(R.id.fildec);
            holder.vidioname = (TextView) convertView.findViewById(R.id.vidioname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.userName.setText(getItem(position).getStudentName());
        holder.textcontentLayout.setText(getItem(position).getComment());
        // The creation time is shown in the deleteBtn view, which is made visible on every bind.
        holder.deleteBtn.setVisibility(View.VISIBLE);
        holder.deleteBtn.setText(getItem(position).getCreateTime());
        Lite.logger.v("progress:","      "+getItem(position).getScore());
        holder.ratingBar2.setRating((float)getItem(position).getScore());
        // A new list is built on each bind, and the grid's click listener captures it. Each row
        // therefore opens its own images, not those of the row that last used the view.
        List<String> imageList = new ArrayList<>();
        // For example, "a.jpg,,b.jpg" splits into "a.jpg", "" and "b.jpg". The empty middle entry
        // is dropped, so two URLs are added, each formed from downPath and the name.
        String[] ps=getItem(position).getStudyImg().split(",");
        if(ps!=null&&ps.length>0){
            for(int i=0;i<ps.length;i++){
                // an empty image field splits into one empty entry
                if(ps[i].length()>0){
                    imageList.add(StringCompat.formatURL(downPath,ps[i]));
                }
            }
        }
        // The grid is hidden when there are no images, so a recycled row never shows the previous
        // item's pictures. When it is shown, both its data and its click listener are replaced.
        if(imageList.size()==0){
            holder.picGridView.setVisibility(View.GONE);
        }else{
            holder.picGridView.setVisibility(View.VISIBLE);
            holder.picGridView.refreshData(imageList);
            // The inner position is the tapped image's index within the grid, not the list row. It
            // becomes the preview's starting image.
            holder.picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    openLibImageSelecter(position, imageList);
                }
            });
        }

        // The avatar always goes through the shared options, whose default icon covers loading,
        // failure and an empty URI.
        imageLoader.displayImage(UriForamt.formatUriHttp(""), holder.userHead, opt);
        return convertView;
    }


    /**
     * Built lazily and cached in opt. The constructor calls this first, so every later call
     * returns that same instance without building it again.
     */
    public DisplayImageOptions getOptions() {
        if (null != opt) return opt;
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(R.drawable.icon_default);// 设置图片Uri为空或是错误的时候显示的图片。
        optbuilder.showImageOnFail(R.drawable.icon_default);// 设置图片加载或解码过程中发生错误显示的图片
        optbuilder.showImageOnLoading(R.drawable.icon_default);// 设置图片正在加载/解码时候显示的图片。
        // Only disk caching is switched on here, so loaded images are stored on disk for reuse.
        optbuilder.cacheOnDisk(true);// 设置下载的图片是否缓存在SD卡中
        opt = optbuilder.build();
        return opt;
    }

    public class ViewHolder {
        LinearLayout layout;
        TextView contentTitle;
        TextView userName, time, deleteBtn;
        CircularImage userHead;
        CollapsibleTextView textcontentLayout;
        TextView allTextBtn;
        PicGridView picGridView;
        TextView imagedesc;
        Button praiseBtn, commentBtn;
        CustomListView praiseListView;
        LinearLayout praiseLayout, commentLayout;
        CusListView commentListView;
        ListView forwardListView;
        LinearLayout soundLayout,fileLayout,vidioLayout;
        SoundView soundView;
        TextView txtsndname,fildec,vidioname;
        FileGridView filegridview;
        RatingBar ratingBar2;

    }
    /**
     * The URL list is copied into an ArrayList because putStringArrayListExtra only accepts that
     * type. The copy goes into the intent together with the tapped index and display flags for the
     * preview screen.
     */
    void openLibImageSelecter(int index, List<String> imageUri) {
        ArrayList<String> _copy = new ArrayList<>(imageUri);
        Intent mIm = new Intent(context, LibImagePreviewActivity.class);
        mIm.putStringArrayListExtra("IMAGE_URI_LIST", _copy);
        mIm.putExtra("IMAGE_SHOW_URI", false);
        mIm.putExtra("IMAGE_SHOW_SELECT", index);
        mIm.putExtra("IMAGE_URI_TYPE", 2);
        mIm.putExtra("IMAGE_SHOW_DELETE", false);
        mIm.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
        // Started from the context given to the constructor.
        context.startActivity(mIm);
    }

}
