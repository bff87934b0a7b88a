/*
 * Shows local videos grouped by date, each list row holding a date heading and a grid of
 * thumbnails laid out four to a line, and can also copy a video file into a new MPEG-4 file.
 * getView builds each row's grid through getProductItemView, which lays out one horizontal line of
 * cells made by ItemView. The ViewItem of each cell travels up through view tags and is collected
 * into the row's ViewHolder. Each thumbnail stores its video path as its tag. The shared click
 * listener passes that path to the playback screen, and the long-click listener hands it to the
 * LongImage callback given at construction. getCompressedFile stands apart from the list code and
 * works on a path alone.
 */
package com.calvetro.iischool.ui.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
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

import com.hyphenate.util.DensityUtil;
import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.talentshow.LocalVideoDataBean;
import com.calvetro.iischool.ui.talentshow.LocalVideoInfoBean;
import com.calvetro.iischool.ui.talentshow.VideoPlaybackActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TalentShowAdapter extends ArrayAdapter<LocalVideoDataBean> {
    String TAG = "TalentShowAdapter";
    protected LayoutInflater mInflater;
    Context context;
    /**
     * Receives the video path when a thumbnail is long-pressed. It must be non-null before any
     * long press, because the listener calls it without a check.
     */
    LongImage longImage;

    public TalentShowAdapter(Context context, LongImage longImage, List<LocalVideoDataBean> marrayList) {
        super(context, 0, marrayList);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.longImage = longImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A fresh row builds its cell grid for the current item's video count. A recycled row
        // keeps the grid it was built with, and that grid is checked below against the new item's
        // count.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.talent_show_item, null);
            mHolder = new ViewHolder();
            mHolder.titleTime = (TextView) convertView.findViewById(R.id.time);
            mHolder.lout_img = (LinearLayout) convertView.findViewById(R.id.lout_img);

            LocalVideoDataBean localVideoDataBean = getItem(position);
            ArrayList<LocalVideoInfoBean> cont = localVideoDataBean.getVideoInfoBeanArrayList();
            mHolder.viewItems = new ViewItem[cont.size()];
            // Cells are filled four to a line, with a shorter last line. For example, 10 videos
            // give grop 2 and remainder 2, so grop becomes 3 and the lines hold 4, 4 and 2 cells.
            int grop = cont.size() / 4;
            int remainder = cont.size() % 4;
            if (remainder != 0) {
                grop++;
            }
            // Row width is the screen width minus 24dp of margin, and each cell later gets a
            // quarter of it.
            int width = IISchoolApplication.SCREEN_WIDTH - DensityUtil.dip2px(context, 24);

            for (int j = 0; j < grop; j++) {
                LinearLayout layout;
                if ((j == grop - 1) && (remainder != 0)) {
                    layout = (LinearLayout) getProductItemView(context, width, remainder);
                } else {
                    layout = (LinearLayout) getProductItemView(context, width, 4);
                }

                ViewItem[] items = (ViewItem[]) layout.getTag();

                for (int i = 0; i < items.length; i++) {
                    // The view id is the video's flat index in the item, j*4+i. So the third
                    // line's second cell (j=2, i=1) gets id 9 and fills slot 9 of viewItems.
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

        Log.v(TAG, "日期 = " + localVideoDataBean.getTime());
        ArrayList<LocalVideoInfoBean> cont = localVideoDataBean.getVideoInfoBeanArrayList();

        // The existing cells are reused only when the recycled grid has exactly as many slots as
        // this item has videos. Otherwise the grid is torn down and rebuilt, because slot i must
        // match video i.
        if (cont.size() == mHolder.viewItems.length) {
            for (int i = 0; i < cont.size(); i++) {
                LocalVideoInfoBean localVideoInfoBean = cont.get(i);

                String imgpath = localVideoInfoBean.getVideoImagPath();
                Log.v(TAG, "imgpath:" + localVideoInfoBean.getVideoImagPath());
                imgpath = UriForamt.foramtUriFile(imgpath);
                Log.v(TAG, "imgpath:" + imgpath);
                imageLoader.displayImage(imgpath, mHolder.viewItems[i].imgICo, opt);
                mHolder.viewItems[i].textViewSize.setText(localVideoInfoBean.getVideoSize());
                // imgOnClick and longClickListener read this tag back. It is refreshed on every
                // bind so a recycled cell does not open the previous item's video.
                mHolder.viewItems[i].imgICo.setTag(localVideoInfoBean.getVideoPath());
            }
        } else {

            mHolder.viewItems = new ViewItem[cont.size()];
            int grop = cont.size() / 4;
            int remainder = cont.size() % 4;
            if (remainder != 0) {
                grop++;
            }
            int width = IISchoolApplication.SCREEN_WIDTH - DensityUtil.dip2px(context, 24);
            // Old lines are removed first so the rebuilt grid does not stack under the previous
            // one.
            mHolder.lout_img.removeAllViews();
            for (int j = 0; j < grop; j++) {
                LinearLayout layout;
                if ((j == grop - 1) && (remainder != 0)) {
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

                Log.v(TAG, "imgpath:" + localVideoInfoBean.getVideoImagPath());
                imgpath = UriForamt.foramtUriFile(imgpath);
                Log.v(TAG, "imgpath:" + imgpath);
                imageLoader.displayImage(imgpath, mHolder.viewItems[i].imgICo, opt);
                mHolder.viewItems[i].textViewSize.setText(localVideoInfoBean.getVideoSize());
                mHolder.viewItems[i].imgICo.setTag(localVideoInfoBean.getVideoPath());
            }

            convertView.setTag(mHolder);
        }
        return convertView;
    }

    /**
     * Per-row cache in which viewItems holds one ViewItem per video, in the same order as the
     * item's video list.
     */
    public class ViewHolder {
        TextView titleTime;

        LinearLayout lout_img;
        ViewItem[] viewItems;

        public Bitmap bm = null;
    }

    class ViewItem {
        ImageView imgICo;
        TextView textViewSize;
    }

    /**
     * Builds one horizontal line of pcounts cells, each width/4 wide, so a short last line keeps
     * the same cell size. The cells' ViewItems are returned in left-to-right order through the
     * line's tag.
     */
    public ViewGroup getProductItemView(Context context, int width, int pcounts) {
        LinearLayout item = new LinearLayout(context);
        AbsListView.LayoutParams paramsFrame = new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(paramsFrame);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setBackgroundColor(Color.parseColor("#ffffff"));
        item.setLayoutParams(paramsFrame);
        item.setGravity(Gravity.CENTER_VERTICAL);

        // Integer division: a width of 1000 px gives cells of 250 px, and any remainder is
        // dropped.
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
     * Builds one cell: a RelativeLayout holding the thumbnail, with the size label pinned to the
     * bottom. The ViewItem is returned through the cell's tag.
     */
    public View ItemView(Context context, int width) {
        ViewItem viewItem = new ViewItem();
        RelativeLayout item = new RelativeLayout(context);

        AbsListView.LayoutParams mainParams = new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
        item.setPadding(3, 3, 3, 3);
        item.setLayoutParams(mainParams);
        item.setBackgroundColor(Color.parseColor("#ffffff"));
        item.setLayoutParams(mainParams);
        item.setGravity(Gravity.CENTER);

        viewItem.imgICo = new ImageView(context);
        // Thumbnail height is width/10*11 with the division done first, so a width of 250 gives
        // 25*11 = 275 px, slightly taller than wide.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width, width / 10 * 11);
        imgParams.gravity = Gravity.CENTER;
        imgParams.setMargins(0, 6, 0, 6);
        viewItem.imgICo.setLayoutParams(imgParams);
        viewItem.imgICo.setImageResource(R.drawable.talent_bg_img);
        viewItem.imgICo.setScaleType(ImageView.ScaleType.FIT_XY);
        item.addView(viewItem.imgICo);

        viewItem.textViewSize = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
        viewItem.textViewSize.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        viewItem.textViewSize.setPadding(0, 3, 3, 3);
        viewItem.textViewSize.setTextColor(Color.WHITE);
        viewItem.textViewSize.setBackgroundColor(Color.parseColor("#09bb0710"));
        viewItem.textViewSize.setText("0kb");
        // Pinning the label to the parent's bottom lays it over the lower edge of the image rather
        // than below it.
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewItem.textViewSize.setTextSize(12);
        viewItem.textViewSize.setLayoutParams(textParams);
        item.addView(viewItem.textViewSize);
        item.setTag(viewItem);

        return item;
    }

    private ImageLoader imageLoader;
    DisplayImageOptions opt = null;

    /**
     * Builds the display options once and caches them in opt. The empty, failed and loading states
     * all use the default thumbnail drawable, and loaded images are cached on disk.
     */
    public DisplayImageOptions getOptions() {
        if (opt != null) {
            return opt;
        } else {
            DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
            optbuilder.showImageForEmptyUri(R.drawable.talent_bg_img);
            optbuilder.showImageOnFail(R.drawable.talent_bg_img);
            optbuilder.showImageOnLoading(R.drawable.talent_bg_img);
            optbuilder.cacheOnDisk(true);
            opt = optbuilder.build();
            return opt;
        }
    }

    /**
     * Shared by every thumbnail. The view's id is its flat index and its tag is the video path set
     * during binding.
     */
    View.OnClickListener imgOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int index = v.getId();
            String path = (String) v.getTag();
            Log.v(TAG, index + "   下标 " + path);
            // The adapter's context is cast to Activity here, so the adapter must be created with
            // an Activity context or this click throws ClassCastException.
            VideoPlaybackActivity.openVideoPlaybackActivity((Activity) context, path, 1010);
        }
    };

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            String path = (String) v.getTag();
            longImage.onLongClick(path);
            // Returns false, reporting the long press as not consumed.
            return false;
        }

    };

    /**
     * Callback through which the hosting screen receives the path of a long-pressed video.
     */
    public interface LongImage {
        void onLongClick(String path);
    }

    /**
     * Remuxes the video into a sibling file whose name carries an "_out" suffix.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public File getCompressedFile(String videoPath) throws IOException {
        // Copies every track sample by sample without decoding. The extractor reads encoded
        // samples and the muxer writes them unchanged into an MPEG-4 container.
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(videoPath);

        int trackCount = extractor.getTrackCount();

        // videoPath must contain File.separator, because with none lastIndexOf gives -1 and
        // substring(0, -1) throws. For example, /sdcard/v/clip.mp4 gives directory /sdcard/v,
        // extension mp4 and output name clip_out.mp4, while a path with no dot gets _out appended.
        String filePath = videoPath.substring(0, videoPath.lastIndexOf(File.separator));
        String[] splitByDot = videoPath.split("\\.");
        String ext = "";
        if (splitByDot != null && splitByDot.length > 1) {
            ext = splitByDot[splitByDot.length - 1];
        }

        String fileName = videoPath.substring(videoPath.lastIndexOf(File.separator) + 1, videoPath.length());
        if (ext.length() > 0) {
            fileName = fileName.replace("." + ext, "_out." + ext);
        } else {
            fileName = fileName.concat("_out");
        }
        File outFile = new File(filePath, fileName);
        if (!outFile.exists()) {
            outFile.createNewFile();
        }

        MediaMuxer muxer = new MediaMuxer(outFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        HashMap<Integer, Integer> indexMap = new HashMap<Integer, Integer>(trackCount);
        // The read buffer must fit the largest sample of any track. It starts at 256 KB and grows
        // to the largest KEY_MAX_INPUT_SIZE that any track declares.
        int maxSampleSize = 256 * 1024;
        for (int i = 0; i < trackCount; i++) {
            // Every track is selected, so readSampleData walks the samples of all tracks
            // interleaved. Each track is also registered with the muxer, which accepts addTrack
            // only before start.
            extractor.selectTrack(i);
            MediaFormat format = extractor.getTrackFormat(i);
            if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                maxSampleSize = Math.max(maxSampleSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            }
            String mime = format.getString(MediaFormat.KEY_MIME);
            // For video tracks, several format keys are rewritten before the track is added.
            // Width, height and bit rate are set to the values they already hold.
            if (mime != null && mime.startsWith("video")) {
                int width = format.getInteger(MediaFormat.KEY_WIDTH);
                int height = format.getInteger(MediaFormat.KEY_HEIGHT);

                format.setInteger(MediaFormat.KEY_WIDTH, width);
                format.setInteger(MediaFormat.KEY_HEIGHT, height);
                format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 1024 * 1024);
                format.setInteger(MediaFormat.KEY_SAMPLE_RATE, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    format.setInteger(MediaFormat.KEY_BIT_RATE, format.getInteger(MediaFormat.KEY_BIT_RATE));
                }
                format.setInteger(MediaFormat.KEY_MAX_WIDTH, format.getInteger(MediaFormat.KEY_WIDTH));
                format.setInteger(MediaFormat.KEY_MAX_HEIGHT, format.getInteger(MediaFormat.KEY_HEIGHT));
            }
            int dstIndex = muxer.addTrack(format);
            // Maps extractor track numbers to muxer track numbers, because the two may differ; the
            // write loop looks up each sample's track here.
            indexMap.put(i, dstIndex);
        }

        boolean sawEOS = false;
        // Samples are read into the buffer starting 100 bytes in, and bufferInfo.offset tells the
        // muxer where the data begins. The extra 100 bytes in bufferSize keep a maximum-size
        // sample from overflowing.
        int offset = 100;
        int bufferSize = maxSampleSize + offset;
        ByteBuffer dstBuf = ByteBuffer.allocate(bufferSize);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        muxer.start();
        while (!sawEOS) {
            bufferInfo.offset = offset;
            bufferInfo.size = extractor.readSampleData(dstBuf, offset);

            // A negative size from readSampleData means no samples remain in any selected track,
            // which ends the loop.
            if (bufferInfo.size < 0) {
                sawEOS = true;
                bufferInfo.size = 0;
            } else {
                bufferInfo.presentationTimeUs = extractor.getSampleTime();
                bufferInfo.flags = extractor.getSampleFlags();
                int trackIndex = extractor.getSampleTrackIndex();
                muxer.writeSampleData(indexMap.get(trackIndex), dstBuf, bufferInfo);
                // advance moves to the next sample across all selected tracks, in the order the
                // extractor yields them.
                extractor.advance();
            }
        }

        // stop finalises the MPEG-4 container before the muxer is released and the file is
        // returned.
        muxer.stop();
        muxer.release();
        return outFile;
    }
}
