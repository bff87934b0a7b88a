package com.calvetro.iischool.ui.cirle.friendcirle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CommentEnty;

import java.util.List;

/**
 * 好友圈一条动态下的评论列表："评论人：内容"
 * isdownpage为true时最后一项是"加载更多"，点击交给downPageListener加载下一页评论
 */
public class FriendCirleCommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private boolean isdownpage;
    private View.OnClickListener downPageListener;
    private List<CommentEnty> commentList;

    public FriendCirleCommentAdapter(Context context, boolean isdownpage, View.OnClickListener downPageListener, List<CommentEnty> commentList) {
        this.inflater = LayoutInflater.from(context);
        this.isdownpage = isdownpage;
        this.downPageListener = downPageListener;
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        return commentList == null ? 0 : commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment, parent, false);
            tv = (TextView) convertView.findViewById(R.id.commentText);
            convertView.setTag(tv);
        } else {
            tv = (TextView) convertView.getTag();
        }
        CommentEnty commentEnty = commentList.get(position);
        if (isdownpage && position == commentList.size() - 1) {
            //最后一项：加载更多
            tv.setText(commentEnty.getContent());
            tv.setOnClickListener(downPageListener);
        } else {
            String name = commentEnty.getRealname();
            if (name == null || name.length() == 0) {
                name = commentEnty.getAuthor();
            }
            tv.setText(name + "：" + commentEnty.getContent());
            tv.setOnClickListener(null);
            tv.setClickable(false);
        }
        return convertView;
    }
}
