/*
 * Binds contacts into the rows of a searchable contact list. Each row shows the title, a letter
 * section header, an avatar, a signature line and SMS and call buttons. Avatar URIs are gathered
 * into mAvatorFiles, keyed by user id, from two sources: the avatar manager's saved map, and each
 * contact's icon URL joined to the platform download base. vCard updates add to that map and to
 * mvcardsCache, then refresh the list. notifyDataSetChanged rebuilds the URI map before the list
 * redraws, so getView only reads from it. Bitmaps delivered by the image loader are kept per image
 * view for getBitmapsArray.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.contact.ContactEnty;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.contact.ContactTools;
import com.calvetro.im.util.CircularImage;
import com.calvetro.traceclass.tool.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录适配
 */
public class SearchContactAdapter extends ArrayAdapter<ContactEnty> {
    /**
     * Stored on every row by getView under the row view's own id as key.
     */
    public static final String TAG = "ContactListViewAdapter";
    // 标记是否需要容许多选 true：多选/false：单选
    private boolean isCheck;

    // 已选择的人员列表
    private List<ContactEnty> selectUserList;

    // 本地布局加载
    private LayoutInflater inflater;

    private Context context;

    // 通讯头像获取和处理
    AvatarManager<VCard> mAvatorManaer = null;
    /**
     * Avatar URI per user id string. getView falls back to the default drawable when a key has no
     * entry or an empty value.
     */
    HashMap<String, String> mAvatorFiles = new HashMap<String, String>();
    /**
     * Filled under each vCard's iinum, while getView looks signatures up by the contact's uid.
     */
    HashMap<String, VCard> mvcardsCache = new HashMap<String, VCard>();

    // 图片显示缓存处理
    ImageLoader imageLoader;
    /**
     * Avatar display options from ImageLoaderCompat, shared by every row.
     */
    DisplayImageOptions options;
    /**
     * Each completed avatar load replaces the bitmap kept for its image view, so rebinding a row
     * does not append its avatar again.
     */
    private Map<View, Bitmap> bitmapsArray = new HashMap<View, Bitmap>();

    /**
     * SearchContactAdapter
     *
     * @param contactList
     */
    public SearchContactAdapter(List<ContactEnty> contactList,
                                Context context, boolean isCheck) {
        // Resource 0 is passed because getView inflates its own row layout and never relies on the
        // superclass to create views.
        super(context, 0, contactList);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.isCheck = isCheck; // true：多选/false：单选
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderCompat.getAvatorOptions();

        mAvatorManaer = LiteChat.chatclient.getAvatorManager();
        // The manager map is copied first, so in the loop below a contact's own icon URL replaces
        // a manager entry for the same uid.
        Map<String, String> _copy = mAvatorManaer.loadAvatorUriMap();
        if (_copy != null) {
            mAvatorFiles.putAll(_copy);
        }

        if (contactList != null) {
            // Without platform data no icon URL can be built, and contacts keep only the manager's
            // entries.
            PlatfromItem _platfrom = PlatfromCompat.data();
            for (ContactEnty _ct : contactList) {
                if (StringCompat.isNotNull(_ct.getIconUrl())
                        && _platfrom != null) {
                    mAvatorFiles.put(_ct.getUid(),
                            StringCompat.formatURL(_platfrom.getRes_download(),
                                    _ct.getIconUrl()));
                }
            }
        }
    }

    /**
     * updateVCard
     *
     * @param _vcard
     */
    public void updateVCard(VCard _vcard) {
        if (_vcard != null) {
            // Cached under the vCard's iinum; the formatted avatar URI below goes under the same
            // key.
            mvcardsCache.put(_vcard.getIinum(), _vcard);

            if (mAvatorManaer != null) {
                mAvatorFiles.put(_vcard.getIinum(),
                        mAvatorManaer.formatAvatorUri(_vcard));
            }
        }
        // This runs even for a null vCard, so a null argument still triggers a full refresh.
        notifyDataSetChanged();
    }

    /**
     * updateVCardMap
     *
     * @param _map
     */
    public void updateVCardMap(Map<String, VCard> _map) {
        // A null map adds nothing but still refreshes the list below.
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
    public void setSelectUserList(List<ContactEnty> selectUserList) {
        this.selectUserList = selectUserList;
    }

    @Override
    public void notifyDataSetChanged() {
        // Icon URLs are written first and the manager map is merged after them, so here the
        // manager wins for a shared uid, the reverse of the constructor. Example: uid 42 with both
        // sources maps to the icon URL after construction, but to the manager URI after the first
        // refresh.
        PlatfromItem _platfrom = PlatfromCompat.data();
        int _count = getCount();
        for (int i = 0; i < _count; i++) {
            ContactEnty _ct = getItem(i);
            if (StringCompat.isNotNull(_ct.getIconUrl()) && _platfrom != null) {
                mAvatorFiles.put(_ct.getUid(),
                        StringCompat.formatURL(_platfrom.getRes_download(),
                                _ct.getIconUrl()));
            }
        }

        if (mAvatorManaer != null) {
            Map<String, String> _copy = mAvatorManaer.loadAvatorUriMap();
            if (_copy != null) {
                mAvatorFiles.putAll(_copy);
            }
        }
        // The superclass call comes last so the redraw already sees the updated URIs.
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final ContactEnty userInfo = getItem(position);
        // A row is inflated only when no recycled view is offered. The holder keeps its child
        // views so later binds skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.contact_child_item, null,
                    false);
            viewHolder.pic = (CircularImage) convertView
                    .findViewById(R.id.iv_pic);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.personalDesc = (TextView) convertView
                    .findViewById(R.id.tv_personaldesc);
            viewHolder.topHead = (TextView) convertView
                    .findViewById(R.id.tv_catalog);
            viewHolder.selImg = (ImageView) convertView
                    .findViewById(R.id.img_sel);
            viewHolder.smsBtn = (ImageView) convertView
                    .findViewById(R.id.smsBtn);
            viewHolder.callBtn = (ImageView) convertView
                    .findViewById(R.id.callBtn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind because a recycled holder still points at the contact it showed
        // before.
        viewHolder.userInfo = userInfo;
        viewHolder.name.setText(userInfo.getTitle());

        // 处理拼音的顶部头部显示
        try {
            String catalog;
            // Position 0 always shows a header, using "#" when the letter is outside A–Z. Later
            // rows hide non-letter headers and show a letter only when it differs from the
            // previous item's. Example: titles Anna, Amy, Bob give headers A, none, B.
            catalog = PinYinCompat.getFirstLetter(userInfo.getTitle())
                    .toUpperCase();
            if (position == 0) {
                viewHolder.topHead.setVisibility(View.VISIBLE);
                if (PinYinCompat.betweemAandZ(catalog)) {
                    viewHolder.topHead.setText(catalog);
                } else {
                    viewHolder.topHead.setText("#");
                }
            } else {
                // Only the immediate neighbour is compared, so letters group under one header only
                // when the list is ordered by first letter.
                ContactEnty lastContact = getItem(position - 1);
                String tag = PinYinCompat.getFirstLetter(lastContact.getTitle())
                        .toUpperCase();
                if (!PinYinCompat.betweemAandZ(catalog)) {
                    viewHolder.topHead.setVisibility(View.GONE);
                } else {
                    if (!catalog.equals(tag)) {
                        viewHolder.topHead.setVisibility(View.VISIBLE);
                        viewHolder.topHead.setText(catalog);
                    } else {
                        viewHolder.topHead.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while working out letters hides the header instead of failing the
            // whole row.
            viewHolder.topHead.setVisibility(View.GONE);
        }

        String avatorFile = mAvatorFiles.get(String.valueOf(userInfo.getUid()));
        if (StringCompat.isNull(avatorFile)) {
            // A null or empty URI falls back to the bundled default icon, so every row still
            // requests an image.
            avatorFile = UriForamt.formatUriDrawable(R.drawable.icon_default);
        }

        // 头像处理
        imageLoader.displayImage(avatorFile, viewHolder.pic, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Only non-null results are kept; failed or cancelled loads leave whatever
                        // bitmap was kept for that view.
                        if (loadedImage != null) {
                            bitmapsArray.put(view, loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

        // 个性签名处理
        if (StringCompat.isNotNull(userInfo.getContent())) {
            // The contact's own content takes priority over the cached vCard signature.
            String _sig = userInfo.getContent();
            viewHolder.personalDesc.setText(_sig);
        } else {

            VCard _vcardard = mvcardsCache.get(viewHolder.userInfo.getUid());
            if (_vcardard != null) {
                if (StringCompat.isNotNull(_vcardard.getSig())) {
                    String _sig = _vcardard.getSig();
                    viewHolder.personalDesc.setText(_sig);
                } else {
                    // The text is cleared explicitly so a recycled row does not keep the previous
                    // contact's signature.
                    viewHolder.personalDesc.setText("");
                }
            } else {
                // With no cached vCard for this uid, the line is also cleared.
                viewHolder.personalDesc.setText("");
            }
        }

        // 短信
        viewHolder.smsBtn.setTag(userInfo.getPhoneNumber());
        // The phone number travels in the button tag and is read at click time, so the click uses
        // the contact last bound to this row. The listener is replaced on every bind.
        viewHolder.smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNamber = (String) v.getTag();
                // A null or empty number only shows a toast; otherwise ContactTools opens the SMS
                // screen.
                if (StringCompat.isNull(phoneNamber)) {
                    ToastUtils.showToast(context,"联系未填写手机信息！");
                } else {
                    ContactTools.sendSms(context, phoneNamber);
                }
            }
        });

        // 电话
        viewHolder.callBtn.setTag(userInfo.getPhoneNumber());
        // Uses the same tag scheme as the SMS button, but hands the number to
        // ContactTools.callActivity.
        viewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNamber = (String) v.getTag();
                if (StringCompat.isNull(phoneNamber)) {
                    ToastUtils.showToast(context,"联系未填写手机信息！");
                } else {
                    ContactTools.callActivity(context, phoneNamber);
                }
            }
        });

        // A keyed tag, separate from the holder stored through setTag(Object), so the holder
        // lookup above is unaffected.
        convertView.setTag(convertView.getId(), TAG);
        return convertView;
    }

    /**
     * Widget references found once when a row is inflated and reused whenever that row view is
     * recycled.
     */
    public class ViewHolder {
        public ImageView selImg;
        public ImageView smsBtn;
        ImageView callBtn;
        private CircularImage pic;
        private TextView name;
        public TextView personalDesc;
        public TextView topHead;
        public ContactEnty userInfo;
    }

    /**
     * Returns a copy of the kept bitmaps.
     */
    public List<Bitmap> getBitmapsArray() {
        // The order follows HashMap iteration, not list positions.
        return new ArrayList<Bitmap>(bitmapsArray.values());
    }
}
