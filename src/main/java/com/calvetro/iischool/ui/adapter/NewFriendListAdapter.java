package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.im.util.CircularImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的朋友列表：头像、名字、验证信息和申请状态
 * 状态：0 对方请求加我，1 已发送请求，2 已接受，3 已拒绝，4 对方已同意，5 对方已拒绝
 */
public class NewFriendListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<NewFriend> newFriendList;
    AvatarManager<VCard> mAvatorManaer = null;
    HashMap<String, String> mAvatorFiles = new HashMap<String, String>();
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public NewFriendListAdapter(Context context, List<NewFriend> newFriendList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.newFriendList = newFriendList;
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderCompat.getAvatorOptions();
        if (LiteChat.chatclient != null && LiteChat.chatclient.getAvatorManager() != null) {
            mAvatorManaer = LiteChat.chatclient.getAvatorManager();
        }
    }

    @Override
    public int getCount() {
        return newFriendList == null ? 0 : newFriendList.size();
    }

    @Override
    public NewFriend getItem(int position) {
        return newFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 每次刷新重新取头像地址：联系人自己的头像优先
    @Override
    public void notifyDataSetChanged() {
        if (mAvatorManaer != null) {
            Map<String, String> _copy = mAvatorManaer.loadAvatorUriMap();
            if (_copy != null) {
                mAvatorFiles.putAll(_copy);
            }
        }
        PlatfromItem _platfrom = PlatfromCompat.data();
        for (int i = 0; i < getCount(); i++) {
            NewFriend _nf = getItem(i);
            if (StringCompat.isNotNull(_nf.getHeadicon()) && _platfrom != null) {
                mAvatorFiles.put(_nf.getChatUserid(), StringCompat.formatURL(_platfrom.getRes_download(), _nf.getHeadicon()));
            }
        }
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        CircularImage pic;
        TextView name;
        TextView reason;
        TextView status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.newfriend_list_item, parent, false);
            holder = new ViewHolder();
            holder.pic = (CircularImage) convertView.findViewById(R.id.iv_pic);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.reason = (TextView) convertView.findViewById(R.id.tv_reason);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewFriend nf = getItem(position);
        // 名字依次取 name、nickname、chatUserid
        String name = nf.getName();
        if (StringCompat.isNull(name)) {
            name = nf.getNickname();
            if (StringCompat.isNull(name)) {
                name = nf.getChatUserid();
            }
        }
        holder.name.setText(name);
        holder.reason.setText(StringCompat.isNotNull(nf.getReason()) ? nf.getReason() : "");
        holder.status.setText(statusText(nf.getNewFriendStatus()));

        String avatorFile = mAvatorFiles.get(nf.getChatUserid());
        if (StringCompat.isNull(avatorFile)) {
            avatorFile = UriForamt.formatUriDrawable(R.drawable.icon_default);
        }
        imageLoader.displayImage(avatorFile, holder.pic, options);
        return convertView;
    }

    private String statusText(int status) {
        switch (status) {
            case 0:
                return context.getString(R.string.chat_newfriend_wait_accept);
            case 1:
                return context.getString(R.string.chat_newfriend_wait_verify);
            case 2:
            case 4:
                return context.getString(R.string.chat_newfriend_added);
            case 3:
                return context.getString(R.string.chat_newfriend_refused);
            case 5:
                return context.getString(R.string.chat_newfriend_be_refused);
            default:
                return "";
        }
    }
}
