/*
 * Binds a list of chat contacts to rows showing avatar, name and signature. The constructor builds
 * an avatar map keyed by chat user id: first every entry the avatar manager has stored, then, when
 * platform data is present, a URL for each contact with a head icon, joined from the platform's
 * download base and that icon. getView looks each row's contact up in that map and falls back to a
 * bundled default drawable, then hands the URI to the shared ImageLoader. The signature comes from
 * the contact itself, else from a cached VCard for the same id, else stays blank.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.im.util.CircularImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMembersAdapter extends BaseAdapter{
    List<Contact> contactList;
    private LayoutInflater inflater;
    public static final String TAG = "ContactListViewAdapter";
    ImageLoader imageLoader;
    DisplayImageOptions options;
    AvatarManager<VCard> mAvatorManaer = null;
    /**
     * Chat user id to avatar URI. It is filled only in the constructor, so contacts added later
     * through setDat get no head-icon entry here and show whatever the manager map holds or the
     * default icon.
     */
    HashMap<String, String> mAvatorFiles = new HashMap<String, String>();
    /**
     * Chat user id to VCard, read by getView when a contact has no signature of its own; an id
     * with no entry gives an empty signature.
     */
    HashMap<String,VCard> mvcardsCache = new HashMap<String, VCard>();

    public GroupMembersAdapter(Context context, List<Contact> contList) {
        this.contactList = contList;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        this.options =  ImageLoaderCompat.getAvatorOptions();
        // Needs LiteChat.chatclient to be set up before this adapter is built; the manager's
        // stored URI map seeds mAvatorFiles.
        mAvatorManaer = LiteChat.chatclient.getAvatorManager();
        Map<String, String> _copy = mAvatorManaer.loadAvatorUriMap();
        if(null != _copy){
            mAvatorFiles.putAll(_copy);
        }

        if (null != contactList) {
            PlatfromItem _platfrom = PlatfromCompat.data();
            Contact _ct;
            for (int i = 0; i < contactList.size(); i++) {
                _ct = contactList.get(i);
                // Because this runs after putAll, a contact's head icon wins over a stored avatar
                // for the same id. For example, a stored file path for one user is replaced by
                // formatURL(res_download, that user's head icon). With no platform data, no
                // contact entries are added.
                if (StringCompat.isNotNull(_ct.getHeadicon()) &&  _platfrom != null ) {
                    mAvatorFiles.put(_ct.getChatUserid(),StringCompat.formatURL(_platfrom.getRes_download(), _ct.getHeadicon()));
                }
            }
        }
    }


    /**
     * Empties and refills the list passed to the constructor in place, so a caller holding that
     * list sees the change too; the avatar map is not rebuilt.
     */
    public void setDat(List<Contact> listContact){
        this.contactList.clear();
        this.contactList.addAll(listContact);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.contactList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; code that needs the contact must read it from the list
        // or from the row's ViewHolder.userInfo.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Cached child views of one row plus the contact it currently shows, stored as the row view's
     * tag so findViewById runs once per inflated row.
     */
    public class ViewHolder{
        private CircularImage pic;
        private TextView name;
        public TextView personalDesc;
        public TextView topHead;
        public ImageView selImg;
        public Contact userInfo;
        View line;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final Contact userInfo = contactList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.friend_member_item1,null,false);
            viewHolder.pic = (CircularImage) convertView.findViewById(R.id.iv_pic);
            viewHolder.name= (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.personalDesc = (TextView) convertView.findViewById(R.id.tv_personaldesc);
            viewHolder.topHead = (TextView) convertView.findViewById(R.id.tv_catalog);
            viewHolder.selImg = (ImageView)convertView.findViewById(R.id.img_sel);
            viewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind so a recycled row does not keep a state it had for
        // another position.
        viewHolder.line.setVisibility(View.VISIBLE);
        viewHolder.userInfo = userInfo;
        viewHolder.name.setText(userInfo.getName());

        // The catalog header is always hidden in this list.
        viewHolder.topHead.setVisibility(View.GONE);

        // A missing or empty entry falls back to the bundled default icon, formatted as a drawable
        // URI for the ImageLoader.
        String avatorFile = mAvatorFiles.get(String.valueOf(viewHolder.userInfo.getChatUserid()));
        if (StringCompat.isNull(avatorFile)) {
            avatorFile = UriForamt.formatUriDrawable(R.drawable.icon_default);
        }
        // The listener callbacks are empty; the placeholder and failure images come only from the
        // shared avatar options.
        imageLoader.displayImage(avatorFile,  viewHolder.pic, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // Signature order is the contact's own, then the cached VCard's. Setting an empty string
        // in the other cases clears text left by a recycled row.
        if (StringCompat.isNotNull(userInfo.getSig())){
            String _sig = userInfo.getSig();
            viewHolder.personalDesc.setText(_sig);
        }else {
            VCard _vcardard = mvcardsCache.get(viewHolder.userInfo.getChatUserid());
            if (_vcardard != null) {
                if (StringCompat.isNotNull(_vcardard.getSig())){
                    String _sig = _vcardard.getSig();
                    viewHolder.personalDesc.setText(_sig);
                }else {
                    viewHolder.personalDesc.setText("");
                }
            }else {
                viewHolder.personalDesc.setText("");
            }
        }

        convertView.setTag(convertView.getId(),TAG);

        return convertView;
    }



}
