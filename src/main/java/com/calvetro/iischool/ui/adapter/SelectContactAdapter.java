/*
 * Feeds contact rows with check boxes into a list for picking contacts, showing name, letter
 * header, avatar and signature. Check state lives in isSelectMap, keyed by list position and
 * filled with false by initData in the constructor. Callers read and change that state through
 * getHashMap, and getView only reflects it onto the check box. Avatar URIs come from the avatar
 * manager's saved map, reloaded on each notifyDataSetChanged, plus entries added by vCard updates,
 * which also fill the signature cache.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.VCard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.im.util.CircularImage;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择通讯录适配
 */
public class SelectContactAdapter extends BaseAdapter {
    /**
     * Kept by reference; positions index both this list and isSelectMap.
     */
    private List<Contact> list;
    private LayoutInflater layoutInflater;
    /**
     * Checked state per list position; getView reads it but never writes it.
     */
    private HashMap<Integer, Boolean> isSelectMap;

    // 已选择的人员列表
    private List<Contact> selectUserList;
    private Context context;

    // 通讯头像获取和处理
    AvatarManager<VCard> mAvatorManaer = null;
    HashMap<String, String> mAvatorFiles = new HashMap<String, String>();
    HashMap<String, VCard> mvcardsCache = new HashMap<String, VCard>();

    // 图片显示缓存处理
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public SelectContactAdapter(Context context, List<Contact> list) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        isSelectMap = new HashMap<Integer, Boolean>();
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderCompat.getAvatorOptions();

        mAvatorManaer = LiteChat.chatclient.getAvatorManager();
        // The saved URI map is copied in before any row is drawn.
        Map<String, String> _copy = mAvatorManaer.loadAvatorUriMap();
        if (_copy != null) {
            mAvatorFiles.putAll(_copy);
        }

        // Gives every starting position an entry, which getView needs because it unboxes the
        // stored Boolean.
        initData();
    }

    /**
     * updateVCard
     *
     * @param _vcard
     */
    public void updateVCard(VCard _vcard) {
        // A null vCard is ignored, but the list is still refreshed.
        if (_vcard != null) {
            mvcardsCache.put(_vcard.getIinum(), _vcard);

            if (mAvatorManaer != null) {
                mAvatorFiles.put(_vcard.getIinum(),
                        mAvatorManaer.formatAvatorUri(_vcard));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * updateVCardMap
     *
     * @param _map
     */
    public void updateVCardMap(Map<String, VCard> _map) {
        if (_map != null) {
            mvcardsCache.putAll(_map);
            Collection<VCard> _copy = _map.values();
            for (VCard _vcard : _copy) {
                if (mAvatorManaer != null) {
                    mAvatorFiles.put(_vcard.getIinum(),
                            mAvatorManaer.formatAvatorUri(_vcard));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * setSelectUserList
     *
     * @param selectUserList
     */
    public void setSelectUserList(List<Contact> selectUserList) {
        this.selectUserList = selectUserList;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only the manager map is reloaded. URIs added by updateVCard remain unless the manager
        // has an entry under the same key.
        if (mAvatorManaer != null) {
            Map<String, String> _copy = mAvatorManaer.loadAvatorUriMap();
            if (_copy != null) {
                mAvatorFiles.putAll(_copy);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change whenever the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectViewHolder viewHolder = null;
        Contact userInfo = list.get(position);
        if (convertView == null) {
            viewHolder = new SelectViewHolder();
            convertView = layoutInflater
                    .inflate(R.layout.select_contact_item, null);
            viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.text_name);
            viewHolder.tv_sig = (TextView) convertView
                    .findViewById(R.id.tv_sig);
            viewHolder.iv_head = (CircularImage) convertView
                    .findViewById(R.id.iv_head);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.item_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectViewHolder) convertView.getTag();
        }
        // Every bound position needs an entry in isSelectMap. A missing key returns null, and
        // unboxing it for setChecked throws NullPointerException; for example, a list grown from 3
        // to 4 items without initData fails at position 3.
        viewHolder.checkBox.setChecked(getHashMap().get(position));
        viewHolder.userInfo = userInfo;
        viewHolder.tv_name.setText(userInfo.getName());
        try {
            // Unlike the search list, there is no A–Z check here. Position 0 shows its letter, and
            // each later row shows a header only when its letter differs from the previous name's;
            // for example, Alice, Andy, Ben give A, none, B.
            String catalog = PinYinCompat.getFirstLetter(userInfo.getName())
                    .toUpperCase();
            if (position == 0) {
                viewHolder.tv_tag.setVisibility(View.VISIBLE);
                viewHolder.tv_tag.setText(catalog);
            } else {
                Contact lastContact = list.get(position - 1);
                String tag = PinYinCompat.getFirstLetter(lastContact.getName())
                        .toUpperCase();

                if (catalog.equals(tag)) {
                    viewHolder.tv_tag.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_tag.setVisibility(View.VISIBLE);
                    viewHolder.tv_tag.setText(catalog);
                }
            }
        } catch (Exception e) {
            // Any exception while computing letters hides the header for this row.
            viewHolder.tv_tag.setVisibility(View.GONE);
        }

        // 用户头像处理
        String avatorFile = mAvatorFiles.get(String.valueOf(viewHolder.userInfo
                .getChatUserid()));
        // A missing URI shows the default icon; a stored value is first passed through
        // formatUriHttp.
        if (StringCompat.isNull(avatorFile)) {
            imageLoader.displayImage(
                    UriForamt.formatUriDrawable(R.drawable.icon_default),
                    viewHolder.iv_head, options);
        } else {
            imageLoader.displayImage(UriForamt.formatUriHttp(avatorFile),
                    viewHolder.iv_head, options);
        }

        // 个性签名处理
        VCard _vcardard = mvcardsCache.get(viewHolder.userInfo.getChatUserid());
        // Cleared before the lookup so a recycled row shows no old signature when this chat user
        // id has no cached vCard or the signature is empty.
        viewHolder.tv_sig.setText("");
        if (_vcardard != null) {
            if (StringCompat.isNotNull(_vcardard.getSig())) {
                String _orgname = _vcardard.getSig();
                viewHolder.tv_sig.setText(_orgname);
            }
        }
        return convertView;
    }

    public HashMap<Integer, Boolean> getHashMap() {
        return isSelectMap;
    }

    /**
     * 默认值全部是false,清除之前选中状态
     */
    public void initData() {
        // Resets positions 0 to size-1 to false, clearing earlier choices; keys at or beyond the
        // current size are left untouched.
        for (int i = 0; i < list.size(); i++) {
            getHashMap().put(i, false);
        }
    }

    /**
     * Child views found once per inflated row. checkBox and userInfo are public for code that
     * handles the row.
     */
    public static class SelectViewHolder {
        TextView tv_name;
        TextView tv_tag;
        TextView tv_sig;
        CircularImage iv_head;
        public CheckBox checkBox;
        public Contact userInfo;
    }
}
