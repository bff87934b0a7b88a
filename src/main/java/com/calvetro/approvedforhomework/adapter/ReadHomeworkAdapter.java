/*
 * Fills a list with one row per student submission, where each row holds a horizontal pager with
 * one page per attachment (video, audio, image or text), plus its score stars, first comment and
 * praise state. getView builds the row and its pages, and getViewHodle fills each page and wires
 * its taps. Taps on most controls go to the shared onClick, which dispatches by view id and reads
 * its payload from view tags set at bind time. State shared across all rows includes the selected
 * row (indexSelter), the last attachment index reached (workAttachEntyIndex) and a map of audio
 * views that stopAudio resets. A page change or a tap on the next-attachment button writes the new
 * index into that row's entry, and okCall is told only when that row is the selected one.
 */
package com.calvetro.approvedforhomework.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.app.activity.TextContentActivity;
import com.calvetro.app.activity.TextContentPOpWindows;
import com.calvetro.approvedforhomework.WorkClickInterface;
import com.calvetro.compat.CasCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.work.StudictataworkEnty;
import com.calvetro.enty.work.WorkAttachEnty;
import com.calvetro.lib_tools.ImageLongdingIco;
import com.calvetro.previewwork.R;
import com.calvetro.tweetwork.StarBar;
import com.calvetro.video.LibSoundView_work;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The adapter is its own click listener, so every control registered with "this" ends up in
 * onClick and is told apart only by its view id.
 */
public class ReadHomeworkAdapter extends BaseAdapter implements View.OnClickListener {

    String TAG = "ReadHomeworkAdapter";
    /**
     * Gets praise taps, which are wired only when isHaveRead is false.
     */
    AttachListener attachListener;
    /**
     * Loads each row's user avatar.
     */
    ImageLongdingIco imageLongdingIco;
    /**
     * The shared ImageLoader singleton, used with the two option sets built in the constructor.
     */
    ImageLoader imageLoader;
    WorkClickInterface workClickInterface;
    /**
     * Read once from the table cache under "_user_login"; its name is shown as the prefix of every
     * displayed comment.
     */
    LoginResult loginResult;
    int mWidth;
    /**
     * Platform data whose download root is put in front of the avatar path and of every relative
     * attachment path.
     */
    PlatfromItem _p = null;
    Context context;
    LayoutInflater layoutInflater;
    /**
     * When true, pages are read-only: the comment and score buttons are hidden and the praise tap
     * does nothing.
     */
    boolean isHaveRead = false;
    /**
     * The same list object the caller passed in; setArrylist refills it in place rather than
     * replacing it.
     */
    ArrayList<StudictataworkEnty> studictataworkEntyArrayList;
    /**
     * Reassigned on every bind, so it holds only the most recently bound row's listener; each
     * row's own listener lives in its ViewPager's tag.
     */
    MyOnPageChangeListener myOnPageChangeListener;
    //设置播放监听
    LibSoundView_work.PlaySoundListeners playSoundListeners;
    Map<String, ViewPager> viewPageAdapterHashMap = new HashMap<String, ViewPager>();
    /**
     * Maps an audio URL to its sound view. getViewHodle fills it and passes it to each sound view
     * through setMap, and stopAudio walks it; a second page with the same URL replaces the earlier
     * entry.
     */
    Map<String, LibSoundView_work> array = new HashMap<String, LibSoundView_work>();
    /**
     * Image pages use the first set and video covers the second; they differ only in their
     * placeholder drawable.
     */
    DisplayImageOptions displayImageOptions, videodisplayImageOptions;
    /**
     * Receives the selected row's entry each time that row's attachment index changes.
     */
    OKCall okCall;
    /**
     * Position of the selected row, which is the only row drawn without its overlay and scrolled
     * to its stored attachment.
     */
    int indexSelter = 0;
    TextContentPOpWindows textContentPOpWindows;
    LibSoundView_work soundView;
    /**
     * Last attachment index set by any row's page change or next tap; the praise listener reads it
     * together with indexSelter.
     */
    int workAttachEntyIndex;
    /**
     * Fixed height, taken from mHeight, that getView gives every row's layout so all rows are the
     * same size.
     */
    int itemHeight;

    /**
     * Builds both image option sets and reads the platform data and logged-in user once, so later
     * binds reuse them. The list is stored by reference, so later changes made through setArrylist
     * are seen by the caller too.
     */
    public ReadHomeworkAdapter(Context context,
                               WorkClickInterface workClickInterface,
                               ArrayList<StudictataworkEnty> studictataworkEntyArrayList, OKCall okCall,
                               int mWidth, int mHeight, AttachListener attachListenerTmp, boolean isHaveRead,
                               LibSoundView_work.PlaySoundListeners playSoundListeners) {
        this.playSoundListeners = playSoundListeners;
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = getWholeOptions();
        videodisplayImageOptions = getVideoOptions();
        this.attachListener = attachListenerTmp;
        _p = PlatfromCompat.data();
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        this.okCall = okCall;
        this.workClickInterface = workClickInterface;
        textContentPOpWindows = new TextContentPOpWindows(context);
        this.mWidth = mWidth;
        this.itemHeight = mHeight;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        imageLongdingIco = new ImageLongdingIco(context);
        this.studictataworkEntyArrayList = studictataworkEntyArrayList;
        this.isHaveRead = isHaveRead;
    }

    /**
     * Empties the held list, then copies in the given one; it does not redraw, so the caller has
     * to call notifyDataSetChanged afterwards. Passing the held list itself would leave it empty,
     * because clear runs before addAll.
     */
    public void setArrylist(ArrayList<StudictataworkEnty> studictataworkEntyArrayList) {
        this.studictataworkEntyArrayList.clear();
        this.studictataworkEntyArrayList.addAll(studictataworkEntyArrayList);
    }

    @Override
    public int getCount() {
        return studictataworkEntyArrayList.size();
    }

    /**
     * Returns the position boxed as an Integer, not the entry; callers that need data read the
     * list directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Audio is stopped only when the selection really changes, but the list is always redrawn. For
     * example, selecting row 2 while row 2 is already selected just redraws, and any audio keeps
     * playing.
     */
    public void setIndexSelter(int indexSelter, boolean isNotify) {
        if (this.indexSelter != indexSelter) {
            stopAudio();
        }
        this.indexSelter = indexSelter;
        notifyDataSetChanged();
    }

    /**
     * The row view and its ViewHodle are made once and kept in the view's tag. Every bind still
     * inflates fresh pages for each attachment and sets a new pager adapter, so pages are never
     * reused between binds.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(position);
        ViewHodle viewHodle;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.read_home_work_item, null);
            viewHodle = new ViewHodle();
            viewHodle.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            // Full width and the fixed itemHeight keep every row the same height whatever its
            // content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            viewHodle.layout.setOrientation(LinearLayout.VERTICAL);
            viewHodle.layout.setLayoutParams(layoutParams);
            viewHodle.view_bj = convertView.findViewById(R.id.view_bj);
            viewHodle.ralati_lout = (RelativeLayout) convertView.findViewById(R.id.ralati_lout);
            viewHodle.viewPager = (ViewPager) convertView.findViewById(R.id.viewPager);
            viewHodle.nubs = (TextView) convertView.findViewById(R.id.nubs);
            viewHodle.use_name = (TextView) convertView.findViewById(R.id.use_name);
            viewHodle.push_time = (TextView) convertView.findViewById(R.id.push_time);
            viewHodle.nub = (TextView) convertView.findViewById(R.id.nub);
            viewHodle.text_down_tag = (TextView) convertView.findViewById(R.id.text_down_tag);
            viewHodle.use_ico = (ImageView) convertView.findViewById(R.id.use_ico);
            viewHodle.up_lout_nub = (TextView) convertView.findViewById(R.id.up_lout_nub);
            viewHodle.up_lout_nubs = (TextView) convertView.findViewById(R.id.up_lout_nubs);
            convertView.setTag(viewHodle);
        } else {
            viewHodle = (ViewHodle) convertView.getTag();
        }
        // Shows the current attachment counting from 1, so attachIndex 0 shows "1"; nubs below
        // shows the total.
        viewHodle.nub.setText(("" + (studictataworkEnty.getAttachIndex() + 1)));
        viewHodle.push_time.setText(studictataworkEnty.getSubmittime());
        viewHodle.use_name.setText(studictataworkEnty.getUsername());
        viewHodle.nubs.setText("" + studictataworkEnty.getWorkAttachEntyArrayList().size());
        ArrayList<View> viewArrayList = new ArrayList<View>();
        // Types 1 to 4 each choose one page layout. An attachment of any other type gets no page,
        // so the pager can have fewer pages than the total shown in nubs.
        for (int i = 0; i < studictataworkEnty.getWorkAttachEntyArrayList().size(); i++) {
            WorkAttachEnty workAttachEnty = studictataworkEnty.getWorkAttachEntyArrayList().get(i);
            if (workAttachEnty.getAttachtype() == 1) {//视频
                View work_page_item_video = layoutInflater.inflate(R.layout.work_page_item_video, null);
                getViewHodle(work_page_item_video, workAttachEnty, i);
                viewArrayList.add(work_page_item_video);
            } else if (workAttachEnty.getAttachtype() == 2) {//音频
                View work_page_item_aduio = layoutInflater.inflate(R.layout.work_page_item_aduio, null);
                getViewHodle(work_page_item_aduio, workAttachEnty, i);
                viewArrayList.add(work_page_item_aduio);
            } else if (workAttachEnty.getAttachtype() == 3) {//图片
                View work_page_item_img = layoutInflater.inflate(R.layout.work_page_item_img, null);
                getViewHodle(work_page_item_img, workAttachEnty, i);
                viewArrayList.add(work_page_item_img);
            } else if (workAttachEnty.getAttachtype() == 4) {//文本
                View work_page_item_text = layoutInflater.inflate(R.layout.work_page_item_text, null);
                getViewHodle(work_page_item_text, workAttachEnty, i);
                viewArrayList.add(work_page_item_text);
            }
        }
        // The pager adapter gets the row position along with this bind's freshly inflated pages.
        ReadHomeWorkItemViewPageAdapter readHomeWorkItemViewPageAdapter = new ReadHomeWorkItemViewPageAdapter(position, viewArrayList);
        viewHodle.viewPager.setAdapter(readHomeWorkItemViewPageAdapter);
        // The page-change listener is kept as the ViewPager's tag so a recycled row reuses its one
        // listener and only retargets the counter TextView and the row. Adding a new listener on
        // every bind would stack them, and each page change would then stop audio and call okCall
        // once per stacked listener.
        myOnPageChangeListener = (MyOnPageChangeListener) viewHodle.viewPager.getTag();
        if (myOnPageChangeListener == null) {
            myOnPageChangeListener = new MyOnPageChangeListener(viewHodle.nub);
            viewHodle.viewPager.addOnPageChangeListener(myOnPageChangeListener);
            viewHodle.viewPager.setTag(myOnPageChangeListener);
        } else {
            myOnPageChangeListener.setTextView(viewHodle.nub);
        }
        // Retargets the listener to the row now shown, so a page change writes into this row's
        // entry and not into the entry the recycled view showed before.
        myOnPageChangeListener.row = position;
        // The shared onClick cannot otherwise tell which row's next button was tapped, so the row
        // index, its pager and its counter are packed into the button's tag.
        ViwePageBean viwePageBean = new ViwePageBean();
        viwePageBean.index = position;
        viwePageBean.viewPager = viewHodle.viewPager;
        viwePageBean.textView = viewHodle.nub;
        viewHodle.text_down_tag.setTag(viwePageBean);
        viewHodle.text_down_tag.setOnClickListener(this);
        // Only the selected row jumps to its stored attachment and hides view_bj and ralati_lout;
        // every other row keeps both visible.
        if (position == indexSelter) {
            viewHodle.viewPager.setCurrentItem(studictataworkEnty.getAttachIndex());
            viewHodle.view_bj.setVisibility(View.GONE);
            viewHodle.ralati_lout.setVisibility(View.GONE);
        } else {
            viewHodle.view_bj.setVisibility(View.VISIBLE);
            viewHodle.ralati_lout.setVisibility(View.VISIBLE);
        }
        // Header shows the row number counting from 1 over the row count, e.g. "1" and "5" for the
        // first of five rows.
        viewHodle.up_lout_nub.setText("" + (position + 1));
        viewHodle.up_lout_nubs.setText("" + (getCount()));

        // The avatar URL is the download root joined directly to img, without the "/" that
        // getPathUrl inserts.
        imageLongdingIco.setIcoImage(_p.getRes_download() + studictataworkEnty.getImg(), viewHodle.use_ico);
        return convertView;
    }

    /**
     * Each branch reads its payload from the tapped view's tag, which getView or getViewHodle set
     * at bind time.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.inputText || id == R.id.comment_text_bt || id == R.id.inputText) {
            workClickInterface.commentClick(null);
        } else if (id == R.id.bt_work_score) {
            workClickInterface.evaluatePopWindowsClick(null);
        } else if (id == R.id.attach_content_imag) {
            // The tag is the image URL already resolved by getPathUrl; the preview opens on that
            // single image.
            String imgpath = (String) v.getTag();
            openLibImageSelecter(0, imgpath);
        } else if (id == R.id.item_media_image_type) {
            // The tag holds the entry's videourl as stored, not the path built from the attachment
            // root and name.
            String videoPath = (String) v.getTag();
            Intent intent = new Intent();
            // The player activity is named by a string, so the class has to be present in the app
            // at run time, or startActivity throws ActivityNotFoundException.
            intent.setClassName(context, "com.calvetro.phonegap.PlayVideoIdActivity");
            intent.putExtra("videourl", videoPath);
            context.startActivity(intent);
        } else if (id == R.id.textcontent) {
            String content = (String) v.getTag();
            TextContentActivity.openTextContentActivity(context, content, 0);
        } else if (id == R.id.shard_text) {
            workClickInterface.shardClick(null);
        } else if (id == R.id.text_down_tag) {
            ViwePageBean viwePageBean = (ViwePageBean) v.getTag();
            int attachIndex = studictataworkEntyArrayList.get(viwePageBean.index).getAttachIndex();
            if (attachIndex < (studictataworkEntyArrayList.get(viwePageBean.index).getWorkAttachEntyArrayList().size() - 1)) {
                attachIndex = attachIndex + 1;
                viwePageBean.viewPager.setCurrentItem(attachIndex);
                // Audio is stopped so the page being left does not keep playing.
                stopAudio();
                workAttachEntyIndex = attachIndex;
                viwePageBean.textView.setText(("" + (workAttachEntyIndex + 1)));
                Lite.logger.v(TAG, ("第" + viwePageBean.index + "个数据，附件中第" + workAttachEntyIndex + "个对象"));
                // The advanced index is stored on the tapped row's entry. Only the selected row's
                // entry is reported through okCall, which stores it at the selected index.
                StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(viwePageBean.index);
                studictataworkEnty.setAttachIndex(workAttachEntyIndex);
                if (viwePageBean.index == indexSelter) {
                    okCall.ok(studictataworkEnty);
                }
            }
        }
    }

    /**
     * Calls resl on every registered sound view, visible or not; an empty map returns at once.
     */
    public void stopAudio() {
        if (array == null || array.size() <= 0) {
            return;
        }
        for (String key : array.keySet()) {
            LibSoundView_work libSoundView_work = array.get(key);
            libSoundView_work.resl();
        }
    }

    /**
     * Looks up the controls that every page layout has, then only the views that belong to the
     * attachment's type. Views for the other types stay null in the returned holder.
     */
    public ViewpageHodeView getViewHodle(View view, WorkAttachEnty workAttachEnty, int workAttachEntyIndex) {
        ViewpageHodeView viewpageHodeView = new ViewpageHodeView();
        viewpageHodeView.pingji_text = (TextView) view.findViewById(R.id.pingji_text);
        viewpageHodeView.comment_text = (TextView) view.findViewById(R.id.comment_text);
        viewpageHodeView.inputText = (TextView) view.findViewById(R.id.inputText);
        viewpageHodeView.comment_text_bt = (TextView) view.findViewById(R.id.comment_text_bt);
        viewpageHodeView.bt_work_score = (Button) view.findViewById(R.id.bt_work_score);
        viewpageHodeView.ratingbar = (StarBar) view.findViewById(R.id.ratingbar);
        viewpageHodeView.techer_name = (TextView) view.findViewById(R.id.techer_name);
        viewpageHodeView.fabulous_checkbox = (TextView) view.findViewById(R.id.fabulous_checkbox);
        viewpageHodeView.shard_text = (TextView) view.findViewById(R.id.shard_text);
        viewpageHodeView.below_lout = (RelativeLayout) view.findViewById(R.id.below_lout);
        viewpageHodeView.no_nub = (TextView) view.findViewById(R.id.no_nub);

        // Share and input taps reach onClick, which forwards them to workClickInterface with a
        // null argument.
        viewpageHodeView.shard_text.setOnClickListener(this);
        viewpageHodeView.inputText.setOnClickListener(this);
        if (workAttachEnty.getAttachtype() == 1) {
            viewpageHodeView.item_media_image_type = (ImageView) view.findViewById(R.id.item_media_image_type);
            viewpageHodeView.attach_content_video = (ImageView) view.findViewById(R.id.attach_content_video);
            viewpageHodeView.item_media_image_type.setOnClickListener(this);
            String url = workAttachEnty.getAttachresabsolutepath() + workAttachEnty.getName();
            url = getPathUrl(url);
            // The play button's tag carries the video URL that onClick sends to the player.
            viewpageHodeView.item_media_image_type.setTag(workAttachEnty.getVideourl());
            // The cover URL is used as stored and is not passed through getPathUrl.
            imageLoader.displayImage(workAttachEnty.getAttachrescoverimg(), viewpageHodeView.attach_content_video, videodisplayImageOptions);
        } else if (workAttachEnty.getAttachtype() == 2) {
            viewpageHodeView.libpwk_SoundView = (LibSoundView_work) view.findViewById(R.id.libpwk_SoundView);
            // The audio path is made absolute, then passed through CasCompat.tospliceNet. A
            // non-null result takes the else branch, which sets the path and flags it with
            // isLocalrespath(true).
            String url = workAttachEnty.getAttachresabsolutepath();
            url = CasCompat.tospliceNet(getPathUrl(url));
            String voiceUrl = url;
            if (StringCompat.isNull(voiceUrl)) {
                if (StringCompat.isNotNull(url)) {
                    voiceUrl = url;
                    viewpageHodeView.libpwk_SoundView.setSoundPath(voiceUrl);
                    viewpageHodeView.libpwk_SoundView.isLocalrespath(false);
                }
            } else {
                viewpageHodeView.libpwk_SoundView.setSoundPath(voiceUrl);
                viewpageHodeView.libpwk_SoundView.isLocalrespath(true);
            }
            viewpageHodeView.libpwk_SoundView.setSoundSize(workAttachEnty.getWhenlong());
            // Registered under its URL so stopAudio can reach it; setMap gives each sound view the
            // whole shared map.
            array.put(voiceUrl, viewpageHodeView.libpwk_SoundView);
            viewpageHodeView.libpwk_SoundView.setMap(array);
            // The play listener is attached only when the constructor received one.
            if (playSoundListeners != null) {
                viewpageHodeView.libpwk_SoundView.setPlaySoundListeners(playSoundListeners);
            }
        } else if (workAttachEnty.getAttachtype() == 3) {
            viewpageHodeView.attach_content_imag = (ImageView) view.findViewById(R.id.attach_content_imag);
            viewpageHodeView.attach_content_imag.setOnClickListener(this);
            // The image URL is kept in the tag so a tap can open the preview on the same address.
            String url = workAttachEnty.getAttachresabsolutepath() + workAttachEnty.getName();
            url = getPathUrl(url);
            imageLoader.displayImage(url, viewpageHodeView.attach_content_imag, displayImageOptions);
            viewpageHodeView.attach_content_imag.setTag(url);
        } else if (workAttachEnty.getAttachtype() == 4) {
            viewpageHodeView.textcontent = (TextView) view.findViewById(R.id.textcontent);
            // The text is both shown and kept in the tag, so a tap opens the full text screen in
            // mode 0.
            viewpageHodeView.textcontent.setText(workAttachEnty.getTextcontent());
            viewpageHodeView.textcontent.setTag(workAttachEnty.getTextcontent());
            viewpageHodeView.textcontent.setOnClickListener(this);
        }

        // A commendnum of exactly 1 shows the filled praise icon in text2 colour; any other value
        // shows the empty icon. setBounds is needed because setCompoundDrawables draws using the
        // bounds already set on the drawable.
        if (workAttachEnty.getCommendnum() == 1) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.prise_img_true);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewpageHodeView.fabulous_checkbox.setCompoundDrawables(drawable, null, null, null);
            viewpageHodeView.fabulous_checkbox.setTextColor(context.getResources().getColor(R.color.text2));
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.prise_img_false);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewpageHodeView.fabulous_checkbox.setCompoundDrawables(drawable, null, null, null);
            viewpageHodeView.fabulous_checkbox.setTextColor(context.getResources().getColor(R.color.notice_home_redbt_false));
        }
        // The score is read as a 0–100 value and turned into a star count by rounding to the
        // nearest 20. For example, 75 gives 3 whole steps with 15 left over, so 4 stars; 69 gives
        // 3 with 9 left over, so 3 stars; 100 gives 5. A null, empty or non-numeric doscore
        // counts as 0.
        float level2 = 0;
        try {
            level2 = Float.parseFloat(workAttachEnty.getDoscore());
        } catch (NullPointerException | NumberFormatException e) {
        }
        // Negative scores give a level below 1, and scores of 110 or more give 6 or more. Such a
        // level matches no branch below, so the bar and text stay as the layout defined them.
        int level = (int) (level2 / 20.0f);
        int level3 = (int) (level2 % 20.0f);
        if (level3 >= 10) {
            level = level + 1;
        }
        // INVISIBLE rather than GONE, so the hidden bar and text still take their space in the
        // page.
        if (level == 0) {
            viewpageHodeView.ratingbar.setVisibility(View.INVISIBLE);
            viewpageHodeView.pingji_text.setVisibility(View.INVISIBLE);
        } else if (level == 1) {
            viewpageHodeView.ratingbar.setVisibility(View.VISIBLE);
            viewpageHodeView.pingji_text.setVisibility(View.VISIBLE);
            viewpageHodeView.pingji_text.setText("很差，作业不合格");
            viewpageHodeView.ratingbar.setStarCount(level);
            viewpageHodeView.ratingbar.setStarMark(level);
        } else if (level == 2) {
            viewpageHodeView.ratingbar.setVisibility(View.VISIBLE);
            viewpageHodeView.pingji_text.setVisibility(View.VISIBLE);
            viewpageHodeView.pingji_text.setText("不认真，作业不合格");
            viewpageHodeView.ratingbar.setStarCount(level);
            viewpageHodeView.ratingbar.setStarMark(level);
        } else if (level == 3) {
            viewpageHodeView.ratingbar.setVisibility(View.VISIBLE);
            viewpageHodeView.pingji_text.setVisibility(View.VISIBLE);
            viewpageHodeView.pingji_text.setText("作业基本合格");
            viewpageHodeView.ratingbar.setStarCount(level);
            viewpageHodeView.ratingbar.setStarMark(level);
        } else if (level == 4) {
            viewpageHodeView.ratingbar.setVisibility(View.VISIBLE);
            viewpageHodeView.pingji_text.setVisibility(View.VISIBLE);
            viewpageHodeView.pingji_text.setText("比较不错，还需努力");
            viewpageHodeView.ratingbar.setStarCount(level);
            viewpageHodeView.ratingbar.setStarMark(level);
        } else if (level == 5) {
            viewpageHodeView.ratingbar.setVisibility(View.VISIBLE);
            viewpageHodeView.pingji_text.setVisibility(View.VISIBLE);
            viewpageHodeView.pingji_text.setText("完成的非常棒！");
            viewpageHodeView.ratingbar.setStarCount(level);
            viewpageHodeView.ratingbar.setStarMark(level);
        }
        // Only the first comment is shown. It is prefixed with the logged-in user's name, not a
        // name taken from the comment, and the tag holds the whole attachment for the comment
        // screen.
        if (workAttachEnty.getCommentBeanArrayList() != null && workAttachEnty.getCommentBeanArrayList().size() > 0) {
            viewpageHodeView.techer_name.setVisibility(View.VISIBLE);
            viewpageHodeView.techer_name.setText((loginResult.getName() + ":"));
            viewpageHodeView.comment_text.setVisibility(View.VISIBLE);
            viewpageHodeView.comment_text.setText(workAttachEnty.getCommentBeanArrayList().get(0).getComment());
            viewpageHodeView.comment_text.setTag(workAttachEnty);
        } else {
            viewpageHodeView.techer_name.setVisibility(View.INVISIBLE);
            viewpageHodeView.comment_text.setVisibility(View.INVISIBLE);
        }
        // Opens the text screen in mode 2 with the attachment taken from the tag.
        viewpageHodeView.comment_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WorkAttachEnty workAttachEnty = (WorkAttachEnty) v.getTag();
                TextContentActivity.openTextContentActivity(context, workAttachEnty, 2);
            }
        });
        // Copies the verdict text into the tag after the level branches have set it, so a tap
        // opens exactly what is shown.
        viewpageHodeView.pingji_text.setTag(viewpageHodeView.pingji_text.getText().toString());
        viewpageHodeView.pingji_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = (String) v.getTag();
                TextContentActivity.openTextContentActivity(context, content, 0);
            }
        });
        viewpageHodeView.inputText.setOnClickListener(this);
        // Read-only mode: the comment and score buttons lose their listeners and are hidden, and
        // the praise view stops responding.
        if (isHaveRead) {
            viewpageHodeView.comment_text_bt.setOnClickListener(null);
            viewpageHodeView.comment_text_bt.setVisibility(View.INVISIBLE);

            viewpageHodeView.bt_work_score.setOnClickListener(null);
            viewpageHodeView.bt_work_score.setVisibility(View.GONE);

            viewpageHodeView.fabulous_checkbox.setFocusable(false);
            viewpageHodeView.fabulous_checkbox.setOnClickListener(null);

            viewpageHodeView.below_lout.setVisibility(View.VISIBLE);
            viewpageHodeView.no_nub.setVisibility(View.GONE);
            // In read-only mode below_lout is shown only when a score exists; with level 0, no_nub
            // takes its place. The two lines above only set the default.
            if (level == 0) {
                viewpageHodeView.below_lout.setVisibility(View.GONE);
                viewpageHodeView.no_nub.setVisibility(View.VISIBLE);
            } else {
                viewpageHodeView.below_lout.setVisibility(View.VISIBLE);
                viewpageHodeView.no_nub.setVisibility(View.GONE);
            }
        } else {
            // Reports indexSelter and the shared workAttachEntyIndex as they are at the moment of
            // the tap, not values captured when this page was bound.
            viewpageHodeView.fabulous_checkbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    attachListener.onPraise(indexSelter, workAttachEntyIndex);
                }
            });
            // Editable mode sends comment and score taps to onClick, which forwards them to
            // workClickInterface.
            viewpageHodeView.comment_text_bt.setOnClickListener(this);
            viewpageHodeView.bt_work_score.setOnClickListener(this);

            viewpageHodeView.bt_work_score.setVisibility(View.VISIBLE);

            viewpageHodeView.below_lout.setVisibility(View.VISIBLE);
            viewpageHodeView.no_nub.setVisibility(View.GONE);
        }
        return viewpageHodeView;
    }

    /**
     * Only a "http:" or "https:" prefix counts as absolute. Anything else gets the download root
     * prepended, e.g. "a/b.jpg" becomes res_download + "/a/b.jpg". A null url throws.
     */
    public String getPathUrl(String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = _p.getRes_download() + "/" + url;
        }
        return url;
    }

    /**
     * Wraps the single URI in a list and opens the preview on item index, with deleting turned off
     * and the save button shown.
     */
    void openLibImageSelecter(int index, String imageUri) {
        ArrayList<String> _copy = new ArrayList<String>();
        _copy.add(imageUri);
        Intent mIm = new Intent(context, LibImagePreviewActivity.class);
        mIm.putStringArrayListExtra("IMAGE_URI_LIST", _copy);
        mIm.putExtra("IMAGE_SHOW_URI", false);
        mIm.putExtra("IMAGE_SHOW_SELECT", index);
        mIm.putExtra("IMAGE_URI_TYPE", 2);
        mIm.putExtra("IMAGE_SHOW_DELETE", false);
        mIm.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
        context.startActivity(mIm);
    }

    /**
     * One placeholder covers loading, failure and an empty URI. Results are cached in memory and
     * on disk, EXIF orientation is applied, and RGB_565 uses 2 bytes per pixel instead of
     * ARGB_8888's 4.
     */
    private DisplayImageOptions getWholeOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.pictures_no)
                .showImageOnLoading(R.drawable.pictures_no)
                .showImageForEmptyUri(R.drawable.pictures_no)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .build();
        return options;
    }

    /**
     * Same settings as getWholeOptions, with the video placeholder shown instead.
     */
    private DisplayImageOptions getVideoOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.icon_default_videoimg)
                .showImageOnLoading(R.drawable.icon_default_videoimg)
                .showImageForEmptyUri(R.drawable.icon_default_videoimg)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .build();
        return options;
    }

    /**
     * Views of one row, looked up once at inflation and kept as the row view's tag.
     */
    public class ViewHodle {
        ViewPager viewPager;
        LinearLayout layout;
        TextView push_time, use_name, nubs, nub, text_down_tag, up_lout_nub, up_lout_nubs;
        ImageView use_ico;
        public View view_bj;
        public RelativeLayout ralati_lout;
    }

    /**
     * Views of one attachment page; fields for the other attachment types stay null.
     */
    class ViewpageHodeView {
        LibSoundView_work libpwk_SoundView;
        RelativeLayout video_relayout;
        ImageView item_media_image_type;
        ImageView attach_content_imag;
        ImageView attach_content_video;
        TextView comment_text_bt;
        TextView fabulous_checkbox;
        Button bt_work_score;
        TextView techer_name;
        TextView comment_text;
        TextView pingji_text;
        TextView inputText;
        TextView textcontent;
        StarBar ratingbar;
        TextView shard_text;
        RelativeLayout below_lout;
        TextView no_nub;
    }

    /**
     * Tag payload for the next-attachment button: the row position, its pager and its counter
     * text.
     */
    class ViwePageBean {
        int index;
        ViewPager viewPager;
        TextView textView;
    }

    /**
     * Praise callback, given the selected row and the last recorded attachment index.
     */
    public interface AttachListener {
        public void onPraise(int index, int attachIndex);
    }

    /**
     * One instance per ViewPager, kept as the pager's tag; getView retargets row and textView on
     * every bind.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        TextView textView;
        int row;

        MyOnPageChangeListener(TextView textView) {
            this.textView = textView;
        }

        /**
         * Points the counter at the recycled row's TextView, so the page number is written to the
         * row now shown.
         */
        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        /**
         * This writes the new page index into the entry of the row that owns this pager, and
         * reports that entry through okCall when it is the selected row.
         */
        @Override
        public void onPageSelected(int position) {
            stopAudio();
            workAttachEntyIndex = position;
            textView.setText(("" + (workAttachEntyIndex + 1)));
            Lite.logger.v(TAG, ("第" + row + "个数据，附件中第" + workAttachEntyIndex + "个对象"));
            StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(row);
            studictataworkEnty.setAttachIndex(workAttachEntyIndex);
            if (row == indexSelter) {
                okCall.ok(studictataworkEnty);
            }
        }

        /**
         * Only onPageSelected acts; scroll progress and scroll state changes do nothing.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
}
