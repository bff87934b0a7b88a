/*
 * Shows local videos grouped by date in a list, where each row holds a date title and a grid of
 * thumbnails laid out four per line. getView inflates a row and builds its grid with
 * getProductItemView, which makes each cell with ItemView. The cells are kept in a ViewHolder so
 * that a recycled row can be rebound. Each thumbnail's tag holds its LocalVideoInfoBean and its id
 * holds its index, and the shared click and long-click listeners read these back. A tap opens
 * playback, and a long press hands the video path to the LongImage callback.
 */
package com.calvetro.talentshow.ui.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.talentshow.R;
import com.calvetro.talentshow.ui.LocalVideoDataBean;
import com.calvetro.talentshow.ui.LocalVideoInfoBean;
import com.calvetro.talentshow.ui.VideoPlaybackActivity;
import com.calvetro.traceclass.view.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TalentShowAdapter extends ArrayAdapter<LocalVideoDataBean> {
    String TAG = "TalentShowAdapter";
    Context context;
    protected LayoutInflater mInflater;
    private ImageLoader imageLoader;
    int SCREEN_WIDTH = 0;
    /**
     * Receives the path of a long-pressed video; the caller supplies it and no null check is made
     * before it is used.
     */
    LongImage longImage;

    public TalentShowAdapter(Context context, LongImage longImage,
                             List<LocalVideoDataBean> marrayList) {
        super(context, 0, marrayList);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.longImage = longImage;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screen width in pixels, read once here, so a later resize or rotation does not change
        // the grid widths of rows built afterwards.
        SCREEN_WIDTH = dm.widthPixels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A new row builds a grid sized to the item's video count at once, so the binding step
        // below always finds matching cells for a fresh view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.talent_show_item, null);
            mHolder = new ViewHolder();
            mHolder.titleTime = (TextView) convertView.findViewById(R.id.time);
            mHolder.lout_img = (LinearLayout) convertView
                    .findViewById(R.id.lout_img);
            LocalVideoDataBean localVideoDataBean =
                    getItem(position);
            ArrayList<LocalVideoInfoBean> cont =
                    localVideoDataBean.getVideoInfoBeanArrayList();
            mHolder.viewItems = new ViewItem[cont.size()];
            // Rows equal count / 4 rounded up: for 10 videos, 10 / 4 = 2 full rows with remainder
            // 2, so grop becomes 3 and the last row gets 2 cells.
            int grop = cont.size() / 4;  //按照一个分组4个进行算起
            int remainder = cont.size() % 4; //获取余数

            if (remainder != 0) { //如果有余数 -- 则多一个
                grop = grop + 1;
            }
            // Usable grid width is the screen width less 24dp; getProductItemView splits it into
            // quarters even for a short last row, so its cells keep the same width as full rows.
            int width = SCREEN_WIDTH - DensityUtil.dip2px(context, 24);
            for (int j = 0; j < grop; j++) {
                LinearLayout layout;
                if (j == grop - 1 && remainder != 0) {
                    //把剩下的全部算进去
                    layout = (LinearLayout) getProductItemView(context, width, remainder);
                } else {
                    layout = (LinearLayout) getProductItemView(context, width, 4);
                }
                ViewItem[] items = (ViewItem[]) layout.getTag();
                for (int i = 0; i < items.length; i++) {
                    // The flat index j * 4 + i matches the position in the item's video list; for
                    // example, row 2, cell 1 is video 9. viewItems is filled in the same order
                    // that the binding loop reads it.
                    items[i].imgICo.setId(j * 4 + i);
                    items[i].imgICo.setOnClickListener(imgOnClick);
                    items[i].imgICo.setOnLongClickListener(longClickListener);
                    mHolder.viewItems[j * 4 + i] = items[i];
                }
                mHolder.lout_img.addView(layout);
            }
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        LocalVideoDataBean localVideoDataBean = getItem(position);
        mHolder.titleTime.setText(localVideoDataBean.getTime());
        Lite.logger.v(TAG, "日期 = " + localVideoDataBean.getTime());
        ArrayList<LocalVideoInfoBean> cont = localVideoDataBean.getVideoInfoBeanArrayList();
        // A recycled row is rebound in place only when it has exactly as many cells as this item
        // has videos; otherwise its grid is torn down and rebuilt.
        if (cont.size() == mHolder.viewItems.length) {
            for (int i = 0; i < cont.size(); i++) {
                LocalVideoInfoBean localVideoInfoBean = cont.get(i);
                String imgpath = localVideoInfoBean.getVideoImagPath();
                Lite.logger.v(TAG, "imgpath:" + localVideoInfoBean.getVideoImagPath());
                imgpath = UriForamt.foramtUriFile(imgpath);
                Lite.logger.v(TAG, "imgpath:" + imgpath);
                imageLoader.displayImage(imgpath, mHolder.viewItems[i].imgICo, opt);
                mHolder.viewItems[i].textViewSize.setText(localVideoInfoBean.getVideoSize());
                // The bean tag set here is what the click and long-click listeners cast back, so
                // they depend on every cell being bound before it is touched.
                mHolder.viewItems[i].imgICo.setTag(localVideoInfoBean);
            }
        } else {
            // Replaces the cell array before rebuilding, so its length matches cont.size() and the
            // next reuse of this row for a same-sized item can take the in-place path above.
            mHolder.viewItems = new ViewItem[cont.size()];
            int grop = cont.size() / 4;  //按照一个分组4个进行算起
            int remainder = cont.size() % 4; //获取余数

            if (remainder != 0) { //如果有余数 -- 则多一个
                grop = grop + 1;
            }
            int width = SCREEN_WIDTH - DensityUtil.dip2px(context, 24);
            // The old rows must be removed first, or the new grid would be appended below the
            // previous item's thumbnails.
            mHolder.lout_img.removeAllViews();
            for (int j = 0; j < grop; j++) {
                LinearLayout layout;
                if (j == grop - 1 && remainder != 0) {
                    //把剩下的全部算进去
                    layout = (LinearLayout) getProductItemView(context, width, remainder);
                } else {
                    layout = (LinearLayout) getProductItemView(context, width, 4);
                }
                ViewItem[] items = (ViewItem[]) layout.getTag();
                for (int i = 0; i < items.length; i++) {
                    items[i].imgICo.setId(j * 4 + i);
                    items[i].imgICo.setOnClickListener(imgOnClick);
                    items[i].imgICo.setOnLongClickListener(longClickListener);
                    mHolder.viewItems[j * 4 + i] = items[i];
                }
                mHolder.lout_img.addView(layout);
            }

            for (int i = 0; i < cont.size(); i++) {
                LocalVideoInfoBean localVideoInfoBean = cont.get(i);
                String imgpath = localVideoInfoBean.getVideoImagPath();
                Lite.logger.v(TAG, "imgpath:" + localVideoInfoBean.getVideoImagPath());
                imgpath = UriForamt.foramtUriFile(imgpath);
                Lite.logger.v(TAG, "imgpath:" + imgpath);
                imageLoader.displayImage(imgpath, mHolder.viewItems[i].imgICo, opt);
                mHolder.viewItems[i].textViewSize.setText(localVideoInfoBean.getVideoSize());
                mHolder.viewItems[i].imgICo.setTag(localVideoInfoBean);
            }
            convertView.setTag(mHolder);
        }

        return convertView;

    }

    class ViewItem {
        ImageView imgICo;
        TextView textViewSize;
    }

    /**
     * Builds one horizontal row of pcounts cells. It returns the row with the array of the cells'
     * ViewItem holders as its tag, which getView reads back to wire the listeners and fill its own
     * cell array.
     */
    public ViewGroup getProductItemView(Context context, int width, int pcounts) {
        LinearLayout item = new LinearLayout(context);
        AbsListView.LayoutParams paramsFrame = new AbsListView.LayoutParams(
                width, AbsListView.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(paramsFrame);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setBackgroundColor(Color.parseColor("#ffffff"));
        item.setLayoutParams(paramsFrame);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // Cell width is always width / 4 whatever pcounts is; for example, a width of 1000 px
        // gives 250 px cells even in a row of 2.
        int w = width / 4;
        ViewItem[] viewItems = new ViewItem[pcounts];
        for (int i = 0; i < pcounts; i++) {
            RelativeLayout view = (RelativeLayout) ItemView(context, w);
            viewItems[i] = (ViewItem) view.getTag();
            item.addView(view);
        }
        item.setBackgroundColor(Color.WHITE);
        item.setLayoutParams(paramsFrame);
        item.setTag(viewItems);
        return item;
    }

    /**
     * Makes one cell: a padded RelativeLayout holding the thumbnail and, pinned to its bottom, a
     * size label. The ViewItem pointing at both views is attached as the cell's tag.
     */
    public View ItemView(Context context, int width) {
        //设置左右上下居中
        ViewItem viewItem = new ViewItem();

        RelativeLayout item = new RelativeLayout(context);
        AbsListView.LayoutParams mainParams = new AbsListView.LayoutParams(
                width, AbsListView.LayoutParams.WRAP_CONTENT);
        item.setPadding(3, 3, 3, 3);
        item.setLayoutParams(mainParams);
        item.setBackgroundColor(Color.parseColor("#ffffff"));
        item.setLayoutParams(mainParams);
        item.setGravity(Gravity.CENTER);

        //设置图片
        viewItem.imgICo = new ImageView(context);
        // The thumbnail is slightly taller than it is wide, and the division runs first; for
        // example, a width of 257 gives 257 / 10 * 11 = 275 px height.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                width, width / 10 * 11);
        imgParams.gravity = Gravity.CENTER;
        imgParams.setMargins(0, 6, 0, 6);
        viewItem.imgICo.setLayoutParams(imgParams);
        // The placeholder picture shows until the image loader replaces it.
        viewItem.imgICo
                .setImageResource(R.drawable.talent_bg_img);
        viewItem.imgICo.setScaleType(ImageView.ScaleType.FIT_XY);
        item.addView(viewItem.imgICo);


        //设置文本
        viewItem.textViewSize = new TextView(context);
        //设置图片的距离右下角
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                width, AbsListView.LayoutParams.WRAP_CONTENT);
        viewItem.textViewSize.setGravity(Gravity.RIGHT | Gravity.CENTER);
        viewItem.textViewSize.setPadding(0, 3, 3, 3);
        viewItem.textViewSize.setTextColor(Color.WHITE);
        viewItem.textViewSize
                .setBackgroundColor(Color.parseColor("#09bb0710"));
        // Default label, shown until getView sets the video size.
        viewItem.textViewSize.setText("0kb");
        // Aligning the label to the parent's bottom overlays it on the lower edge of the
        // thumbnail.
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewItem.textViewSize.setTextSize(12);
        viewItem.textViewSize.setLayoutParams(textParams);
        item.addView(viewItem.textViewSize);
        item.setTag(viewItem);
        return item;
    }


    /**
     * Per-row holder stored as the row's tag; viewItems is indexed by position in the item's video
     * list.
     */
    public class ViewHolder {
        TextView titleTime;//时间
        LinearLayout lout_img;//加载图片的
        ViewItem[] viewItems;
        public Bitmap bm = null;
    }

    /**
     * Shared by every thumbnail. It reads the bound bean from the view tag and casts the adapter's
     * context to Activity, so the adapter must be created with an Activity. It passes request code
     * 1010 to the playback screen.
     */
    View.OnClickListener imgOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LocalVideoInfoBean localVideoInfoBean = (LocalVideoInfoBean) v.getTag();
            int index = v.getId();
            String path =
                    localVideoInfoBean.getVideoPath();
            Lite.logger.v(TAG, index + "" + "   下标 " + path);
            VideoPlaybackActivity.openVideoPlaybackActivity((Activity) context, 0, path,
                    localVideoInfoBean, 1010);
        }
    };
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            LocalVideoInfoBean localVideoInfoBean = (LocalVideoInfoBean) v.getTag();
            String path = localVideoInfoBean.getVideoPath();
            longImage.onLongClick(path);
            // Returning false reports the long press as not consumed.
            return false;
        }
    };

    /**
     * Cached options built by getOptions; the field stays null until getOptions is first called.
     */
    DisplayImageOptions opt = null;

    /**
     * Builds the options once and returns the same instance afterwards. The placeholder drawable
     * is used while loading, on failure and for an empty URI, and loaded images are cached on
     * disk.
     */
    public DisplayImageOptions getOptions() {
        if (opt != null) {
            return opt;
        }
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(R.drawable.talent_bg_img);
        optbuilder.showImageOnFail(R.drawable.talent_bg_img);
        optbuilder.showImageOnLoading(R.drawable.talent_bg_img);
        optbuilder.cacheOnDisk(true);
        opt = optbuilder.build();
        return opt;
    }


    /**
     * Implemented by the host to act on the path of a long-pressed video.
     */
    public interface LongImage {
        public void onLongClick(String path);
    }
}
