package com.calvetro.iischool.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.chat.manager.GroupContactManager;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.GroupContact;
import com.welridex.model.chat.entity.RedBeanMessage;
import com.welridex.model.chat.entity.RedBeanMessageUtli;
import com.welridex.model.chat.entity.SessionItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.EmotionTextView;
import com.calvetro.im.util.CircularImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the chat session list. Each row shows a contact or group name, a preview of the last
 * message, an unread badge and a relative time.
 */
public class ChatMsgListAdapter extends SCAdapter {
    public static final String TAG = "ChatMsgListAdapter";
    /**
     * Sender id, as a string, mapped to the avatar used for type 4 notices. Ids not listed here
     * fall back to the generic notice icon.
     */
    static Map<String, Integer> mIconMaps = new HashMap<String, Integer>();
    private List<SessionItem> listMsg;
    String path = "";
    private Context context;
    Map<String, String> mAvatorFiles = null;
    public ImageLoader imageLoader = null;
    private DisplayImageOptions mDisplayImageOptions = null;
    private Map<String, String> ContactMap;
    private Map<View, Bitmap> bitmaps = new HashMap<View, Bitmap>();
    GroupContactManager<GroupContact, Contact> mGroupContactManager;

    static {
        mIconMaps.put(String.valueOf(460), R.drawable.icon_notice);// 作业通知
        mIconMaps.put(String.valueOf(461), R.drawable.icon_notice);
        mIconMaps.put(String.valueOf(1000), R.drawable.ic_item_notice_message);
    }

    public ChatMsgListAdapter(Activity activity, List<SessionItem> listMsg, Map<String, String> _contactMap, Map<String, String> _mAvatorFiles, GroupContactManager<GroupContact, Contact> mGroupContactManager) {
        // The size is read here, so listMsg must not be null at construction, even though getCount
        // allows null later.
        super(activity, listMsg.size());
        this.mGroupContactManager = mGroupContactManager;
        this.listMsg = listMsg;
        this.mAvatorFiles = _mAvatorFiles;
        this.mActivity = activity;
        this.context = activity;
        imageLoader = ImageLoader.getInstance();
        this.mDisplayImageOptions = ImageLoaderCompat.getAvatorOptions();
        this.ContactMap = _contactMap;
        // These fixed names go into the caller's own map and replace any names it already held for
        // these sender ids. Later lookups in getView then show them like any contact name.
        if (ContactMap != null) {
            ContactMap.put("460", "作业通知");
            ContactMap.put("462", "作业批阅通知");
            ContactMap.put("777", "测验与训练");
            ContactMap.put("701", "分享会通知");
            ContactMap.put("888", "生命大学消息");
        }
    }

    @Override
    public int getCount() {
        return listMsg == null ? 0 : listMsg.size();
    }

    @SuppressLint({"SimpleDateFormat", "UseValueOf", "InlinedApi", "ResourceAsColor"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_chatmsglist, parent, false);
            mHolder = new ViewHolder();
            mHolder.userHead = (CircularImage) convertView.findViewById(R.id.userHead);
            mHolder.chatUserNameText = (TextView) convertView.findViewById(R.id.ixin_chatUserName);
            mHolder.chatMsgContent = (EmotionTextView) convertView.findViewById(R.id.chatMsgContent);
            mHolder.chatTime = (TextView) convertView.findViewById(R.id.chatTime);
            mHolder.unread = (TextView) convertView.findViewById(R.id.unreadText);
            mHolder.at_tag = (TextView) convertView.findViewById(R.id.at_tag);
            mHolder._imageLoader = imageLoader;
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        SessionItem historyMsgBean = listMsg.get(position);
        // Rows are recycled, so both the badge and the at-tag are set on every path; otherwise
        // another row's values would still show.
        if (historyMsgBean.getNoReadCount() > 0) {
            if (!StringUtils.isEmpty(historyMsgBean.getAt_my())) {
                mHolder.at_tag.setText(historyMsgBean.getAt_my());
            } else {
                mHolder.at_tag.setText("");
            }
            mHolder.unread.setVisibility(View.VISIBLE);
            // The badge is capped at two digits: 99 shows "99" but 100 or 150 show "99+".
            if (historyMsgBean.getNoReadCount() >= 100) {
                mHolder.unread.setText("99+");
            } else {
                mHolder.unread.setText(String.valueOf(historyMsgBean.getNoReadCount()));
            }
        } else {
            mHolder.at_tag.setText("");
            mHolder.unread.setVisibility(View.INVISIBLE);
        }
        String msg = historyMsgBean.getMsg();
        switch (historyMsgBean.getMsg_type()) {
            case 3:
                mHolder.chatMsgContent.setText(context.getResources().getText(R.string.messageaudio));
                break;
            case 1:
                mHolder.chatMsgContent.setText(context.getResources().getText(R.string.picture));
                break;
            case 9:
                mHolder.chatMsgContent.setText(context.getResources().getText(R.string.video));
                break;
            case 0:
                mHolder.chatMsgContent.setIsHistory();
                mHolder.chatMsgContent.setSpanText(msg);
                if (historyMsgBean.getNoReadCount() > 0 && !StringUtils.isEmpty(historyMsgBean.getAt_my())) {
                    mHolder.at_tag.setText(historyMsgBean.getAt_my());
                } else {
                    mHolder.at_tag.setText("");
                }
                break;
            case 4:
                mHolder.chatUserNameText.setText("通知");
                mHolder.chatMsgContent.setText(historyMsgBean.getMsg());
                break;
            case 7:
                RedBeanMessage redBeanMessage = RedBeanMessageUtli.getRedBeanMessage(msg);
                mHolder.chatMsgContent.setText(redBeanMessage.getRed_greetings());
                break;
            case 100: {
                String title = null;
                // The preview is the JSON "title" field. A missing key shows no text, and any
                // exception, including invalid JSON, falls back to the raw message.
                try {
                    JSONObject jsonObject = JSON.parseObject(msg);
                    if (jsonObject.containsKey("title")) {
                        title = jsonObject.getString("title");
                    }
                    mHolder.chatMsgContent.setText(title);
                } catch (Exception e) {
                    mHolder.chatMsgContent.setText(msg);
                    e.printStackTrace();
                }
                break;
            }

            case 10:
                mHolder.chatMsgContent.setText(context.getResources().getText(R.string.annual_meeting));
                break;
            default:
                // Messages from sender 701 show a fixed prompt instead of their body.
                if (String.valueOf(701).equals(historyMsgBean.getFromId())) {
                    mHolder.chatMsgContent.setText("点击查看详情");
                } else {
                    mHolder.chatMsgContent.setText(msg);
                }
                break;
        }
        // For a group, the avatar comes from its type: 1 is a class group, 0 a temporary group,
        // and anything else, an unknown group or no manager gets the generic room icon.
        if (historyMsgBean.isRoom()) {
            if (mGroupContactManager != null) {
                GroupContact groupContact = mGroupContactManager.getGroupContact(historyMsgBean.getRoomId());
                if (groupContact != null) {
                    if (groupContact.getGroupType() == 1) {
                        mHolder.userHead.setImageResource(R.drawable.group_class);
                    } else if (groupContact.getGroupType() == 0) {
                        mHolder.userHead.setImageResource(R.drawable.group_linshi);
                    } else {
                        mHolder.userHead.setImageResource(R.drawable.icon_room);
                    }
                } else {
                    mHolder.userHead.setImageResource(R.drawable.icon_room);
                }
            } else {
                mHolder.userHead.setImageResource(R.drawable.icon_room);
            }
            // An unnamed group shows its raw room id.
            String Group_name = ContactMap.get(historyMsgBean.getRoomId());
            if (StringCompat.notEmpty(Group_name)) {
                mHolder.chatUserNameText.setText(Group_name);
            } else {
                mHolder.chatUserNameText.setText(historyMsgBean.getRoomId());
            }
			// This room id is checked last, so its icon always wins over the type-based one.
			if("5586453331969".equals(historyMsgBean.getRoomId())){
				mHolder.userHead.setImageResource(R.drawable.shakegroup);
			}

        } else {
            String name = ContactMap.get(historyMsgBean.getFromId());
            if (StringCompat.notEmpty(name)) {
                mHolder.chatUserNameText.setText(name);
            } else {
                mHolder.chatUserNameText.setText(historyMsgBean.getFromId());
            }
            String _url = "";
            UriForamt.formatUriDrawable(R.drawable.icon_notice);
            // The avatar choice depends on the message type, not on the sender. Only the default
            // case looks up the sender's own avatar file.
            switch (historyMsgBean.getMsg_type()) {
                case 4:
                    if (mIconMaps.containsKey(historyMsgBean.getFromId())) {
                        int _icon = mIconMaps.get(historyMsgBean.getFromId());
                        _url = UriForamt.formatUriDrawable(_icon);
                    } else {
                        _url = UriForamt.formatUriDrawable(R.drawable.icon_notice);
                    }
                    break;
                case 888:
                    _url = UriForamt.formatUriDrawable(R.drawable.icon_life_notice);
                    break;
                case 5:
                    _url = UriForamt.formatUriDrawable(R.drawable.icon_classroom);
                    break;
                case 6:
                    _url = UriForamt.formatUriDrawable(R.drawable.icon_homework);
                    imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_homework), mHolder.userHead, mDisplayImageOptions);
                    break;
                default:
                    if ("000jpush".equals(historyMsgBean.getFromId())) {
                        mHolder.chatUserNameText.setText("学酷七点半");
                        _url = UriForamt.formatUriDrawable(R.drawable.icon_xueku_time);
                    } else {
                        String headpath = mAvatorFiles.get(historyMsgBean.getFromId());
                        if (StringCompat.notEmpty(mAvatorFiles.get(historyMsgBean.getFromId()))) {

                            _url = UriForamt.formatUriHttp(headpath);
                        } else {
                            _url = UriForamt.formatUriDrawable(R.drawable.icon_default);
                        }
                    }
                    break;
            }
			
			// This sender check runs after the type switch, so its icon replaces whatever the
			// switch chose.
			if("1000000000".equals(historyMsgBean.getFromId())){
				_url = UriForamt.formatUriDrawable(R.drawable.shakegroup);
				imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.shakegroup), mHolder.userHead, mDisplayImageOptions);
			}

            imageLoader.displayImage(_url, mHolder.userHead, mDisplayImageOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                }

                // Every completed load replaces the bitmap kept for its image view, so a rebound
                // row does not add its avatar again.
                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    if (loadedImage != null) {
                        bitmaps.put(view, loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

        }
        Long timel = historyMsgBean.getDate();
        // Elapsed time, not calendar day, picks the format. Up to 24 h (or a future time) shows
        // "HH:mm", 24–48 h shows "yesterday", and more shows "MM-dd HH:mm". A message sent at
        // 23:00 and viewed at 01:00 is 2 h old and shows "23:00".
        if (timel != null && timel > 0) {
            long intervalTime = System.currentTimeMillis() - timel;
            if (intervalTime > 0 && intervalTime > 86400000) {
                if (intervalTime > 172800000) {
                    SimpleDateFormat format;
                    format = new SimpleDateFormat("MM-dd HH:mm");
                    String d = format.format(timel);
                    mHolder.chatTime.setText(d);
                } else {
                    mHolder.chatTime.setText(mActivity.getString(R.string.yesterday));
                }
            } else {
                SimpleDateFormat format;
                format = new SimpleDateFormat("HH:mm");
                String d = format.format(timel);
                mHolder.chatTime.setText(d);
            }
        } else {
            // A missing or non-positive date leaves the time blank.
            mHolder.chatTime.setText("");
        }
        int id = convertView.getId();
        // The keyed tag is stored separately from the ViewHolder set with setTag(Object), so
        // recycling still finds the holder.
        convertView.setTag(id, TAG);
        return convertView;
    }


    public static class ViewHolder {
        public ImageLoader _imageLoader;
        CircularImage userHead;
        public TextView chatUserNameText;
        EmotionTextView chatMsgContent;
        TextView chatTime;
        TextView unread;
        TextView at_tag;
    }

    /**
     * This returns the live list, not a copy, so callers see later additions.
     */
    public List<Bitmap> getBitmaps() {
        return new ArrayList<Bitmap>(bitmaps.values());
    }

}
