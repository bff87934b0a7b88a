/*
 * Binds friend-circle entries into recycled rows showing a title and a comment/like counter. A
 * flag, turned on through showLine, makes each row bound after that point show its divider. The
 * counter is built from two counts on each bind.
 */
package com.calvetro.fast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.hxy.R;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;

import java.util.List;

public class FastPersonMessageAdapter extends ArrayAdapter<FriendCrileListItemEnty> {

    /**
     * Starts false; once set it stays set, since nothing resets it.
     */
    private boolean showLine = false;

    LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public FastPersonMessageAdapter(Context context, List<FriendCrileListItemEnty> objects) {
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).showImageOnFail(R.drawable.icon_room).build();
    }

    public void showLine() {
        showLine = true;
    }

    @Override
    public View getView(int position, View _view, ViewGroup parent) {

        FriendCrileListItemEnty _item = getItem(position);

        if (_view == null) {
            _view = inflater.inflate(R.layout.fast_item_person_message_info, null);
        }

        TextView _txt = (TextView) _view.findViewById(R.id.tv_msg_info);
        // A null title leaves the reused row's previous title.
        if (_item.getTitle() != null) {
            _txt.setText(_item.getTitle());
        }
        TextView _tv_msg_pv = (TextView) _view.findViewById(R.id.tv_msg_pv);
        // A NullPointerException while reading the counts skips the counter, leaving its earlier
        // text.
        try {
            StringBuffer stringBuffer = new StringBuffer();

            int talkNum = _item.getTalknum();
            int priseNum = _item.getFinalPraiseNum();

            // With 3 comments and 12 likes, the counter reads "3评论   12赞".
            stringBuffer.append(String.valueOf(talkNum));
            stringBuffer.append("评论   ");
            stringBuffer.append(String.valueOf(priseNum));
            stringBuffer.append("赞");

            _tv_msg_pv.setText(stringBuffer.toString());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Only ever sets the divider visible; otherwise the layout's own visibility or a reused
        // view's state applies.
        if (showLine) {
            _view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }

        return _view;

    }

}
