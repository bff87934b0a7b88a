/*
 * Binds a list of Contact items to rows that show a display name, an alphabetic section header, a
 * circular avatar and a signature. Avatar image uris are merged into mAvatorFiles, keyed by user
 * id, from two sources: URLs built from each contact's head icon and the platform download base,
 * and the uri map held by the chat client's avatar manager. updateVCard and updateVCardMap fill
 * mvcardsCache, and getView reads it for signatures when a contact has none. Each
 * notifyDataSetChanged rebuilds the avatar entries before the redraw, and getView records each
 * loaded bitmap per image view for getBitmapsArray.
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
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.VCard;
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
import com.calvetro.im.util.CircularImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListViewAdapter extends ArrayAdapter<Contact>  {

    private Context context;
    public static final String TAG = "ContactListViewAdapter";
    private LayoutInflater inflater;
   /**
    * Stays null when the chat client or its avatar manager is absent, and then VCard updates add
    * no avatar uris.
    */
   AvatarManager<VCard> mAvatorManaer = null;
   /**
    * Maps a user id to an image uri for ImageLoader; contacts add entries under getChatUserid and
    * VCards under getIinum.
    */
   HashMap<String, String> mAvatorFiles=new HashMap<String, String>();
   HashMap<String, VCard> mvcardsCache=new HashMap<String, VCard>();
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public ContactListViewAdapter(List<Contact> contactList, Context context,boolean isCheck){
        super(context,0,contactList);
        this.context=context;
        this.inflater= LayoutInflater.from(context);
        this.isCheck=isCheck;
        imageLoader=ImageLoader.getInstance();
        options= ImageLoaderCompat.getAvatorOptions();

        if(LiteChat.chatclient!=null&& LiteChat.chatclient.getAvatorManager()!=null){
            mAvatorManaer=LiteChat.chatclient.getAvatorManager();
            Map<String,String> _copy=mAvatorManaer.loadAvatorUriMap();
            if(_copy!=null) {
                mAvatorFiles.putAll(_copy);
            }
            // Head icon URLs are written after the manager's map here, so they win for a user
            // present in both; notifyDataSetChanged applies the two sources in the opposite order.
            if(contactList!=null){
                PlatfromItem _platfrom=PlatfromCompat.data();
                for(Contact _ct:contactList) {
                    if (StringCompat.isNotNull(_ct.getHeadicon()) && _platfrom != null) {
                        mAvatorFiles.put(_ct.getChatUserid(), StringCompat.formatURL(_platfrom.getRes_download(), _ct.getHeadicon()));
                    }
                }
            }
        }
    }

    /**
     * Caches the card under getIinum and, when a manager exists, stores its formatted avatar uri;
     * a null card still redraws. The overridden notifyDataSetChanged then reapplies the manager's
     * map, which can replace the uri just stored.
     */
    public void updateVCard(VCard _vcard){
        if(_vcard!=null){
            mvcardsCache.put(_vcard.getIinum(),_vcard);
            if(mAvatorManaer!=null) {
                mAvatorFiles.put(_vcard.getIinum(), mAvatorManaer.formatAvatorUri(_vcard));
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Works like updateVCard for every value in the map, with one redraw at the end instead of one
     * per card; a null map only redraws.
     */
    public void updateVCardMap(Map<String,VCard> _map){
        if(_map!=null){
            mvcardsCache.putAll(_map);
            Collection<VCard> _copy=_map.values();
            for(VCard _vcard:_copy) {
                if (mAvatorManaer != null) {
                    mAvatorFiles.put(_vcard.getIinum(), mAvatorManaer.formatAvatorUri(_vcard));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectUserList(List<Contact> selectUserList) {
        this.selectUserList = selectUserList;
    }

    /**
     * Head icon URLs for the current items go in first, then the manager's map overwrites entries
     * with the same user id. Entries for contacts no longer in the adapter are never removed.
     */
    @Override
    public void notifyDataSetChanged() {
        PlatfromItem _platfrom=PlatfromCompat.data();
        int _count=this.getCount();
        for(int i=0;i<_count;i++){
            Contact _ct=getItem(i);
            if (StringCompat.isNotNull(_ct.getHeadicon()) && _platfrom != null) {
                mAvatorFiles.put(_ct.getChatUserid(), StringCompat.formatURL(_platfrom.getRes_download(), _ct.getHeadicon()));
            }
        }
        if(mAvatorManaer!=null) {
            Map<String, String> _copy = mAvatorManaer.loadAvatorUriMap();
            if (_copy != null) {
                mAvatorFiles.putAll(_copy);
            }
        }
        super.notifyDataSetChanged();
    }

    public class ViewHolder {
        public Contact userInfo;
        private TextView name;
        private CircularImage pic;
        public TextView personalDesc;
        public TextView topHead;
        public ImageView selImg;
    }

    private List<Contact> selectUserList;
    private  boolean isCheck;

    private Map<View, Bitmap> bitmapsArray=new HashMap<View, Bitmap> ();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Contact userInfo = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder=new ViewHolder();
            convertView = inflater.inflate(R.layout.friend_member_item1, null,false);
            viewHolder.pic=(CircularImage) convertView.findViewById(R.id.iv_pic);
            viewHolder.name=(TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.personalDesc= (TextView) convertView.findViewById(R.id.tv_personaldesc);
            viewHolder.topHead= (TextView) convertView.findViewById(R.id.tv_catalog);
            viewHolder.selImg=(ImageView) convertView.findViewById(R.id.img_sel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.userInfo = userInfo;

        // The shown name falls back from name to nickname to chat user id, each time
        // StringCompat.isNull reports the value as missing.
        String name = userInfo.getName();
        if(StringCompat.isNull(name)){
            name=userInfo.getNickname();
            if(StringCompat.isNull(name)){
                name=userInfo.getChatUserid();
            }
        }
        viewHolder.name.setText(name);
        try {
            // The header letter comes from getName only, not from the fallback name above, and any
            // exception while computing letters hides the header.
            String catalog = PinYinCompat.getFirstLetter(userInfo.getName()).toUpperCase();
            // The first row always shows a header: its letter when between A and Z, otherwise "#".
            if (position == 0) {
                viewHolder.topHead.setVisibility(View.VISIBLE);
                if(StringCompat.isNotNull(catalog) && PinYinCompat.betweemAandZ(catalog)) {
                    viewHolder.topHead.setText(catalog);
                }else{
                    viewHolder.topHead.setText("#");
                }
            } else {
                // Later rows compare only with the previous item, so a header appears once per
                // letter only when items are ordered by that letter; two adjacent "L" rows give a
                // header only on the first.
                Contact lastContact = getItem(position - 1);
                String tag = PinYinCompat.getFirstLetter(lastContact.getName()).toUpperCase();
                if (!PinYinCompat.betweemAandZ(catalog)) {
                    viewHolder.topHead.setVisibility(View.GONE);
                } else if (catalog.equals(tag)) {
                    viewHolder.topHead.setVisibility(View.GONE);
                } else {
                    viewHolder.topHead.setVisibility(View.VISIBLE);
                    viewHolder.topHead.setText(catalog);
                }
            }
        }catch (Exception e){
            viewHolder.topHead.setVisibility(View.GONE);
        }

        // Users with no entry, or a null one, get the default drawable uri, so ImageLoader always
        // gets a uri.
        String avatorFile = mAvatorFiles.get(String.valueOf(viewHolder.userInfo.getChatUserid()));
        if (StringCompat.isNull(avatorFile)) {
            avatorFile = UriForamt.formatUriDrawable(R.drawable.icon_default);
        }
        imageLoader.displayImage(avatorFile, viewHolder.pic, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            // Each successful load replaces the bitmap kept for its image view, so a rebound row
            // does not add the same avatar again.
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if(bitmap!=null){
                    bitmapsArray.put(view, bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // The signature comes from the contact first, then from the cached VCard looked up by chat
        // user id; since the cache is keyed by getIinum, a card is found only when both ids are
        // equal. Otherwise the text is cleared so a recycled row does not show the previous
        // signature.
        if (StringCompat.isNotNull(userInfo.getSig())) {
            String _sig = userInfo.getSig();
            viewHolder.personalDesc.setText(_sig);
        }else{
            VCard _vcardard=this.mvcardsCache.get(viewHolder.userInfo.getChatUserid());
            if(_vcardard!=null){
                if (StringCompat.isNotNull(_vcardard.getSig())) {
                    String _sig = _vcardard.getSig();
                    viewHolder.personalDesc.setText(_sig);
                }else{
                    viewHolder.personalDesc.setText("");
                }
            }else{
                viewHolder.personalDesc.setText("");
            }
        }

        convertView.setTag(convertView.getId(), TAG);
        return convertView;
    }
    /**
     * Returns a new list of the bitmaps held now, one per image view that finished loading;
     * changing it does not touch the adapter's map.
     */
    public List<Bitmap> getBitmapsArray() {
        return new ArrayList<Bitmap>(bitmapsArray.values());
    }
}
