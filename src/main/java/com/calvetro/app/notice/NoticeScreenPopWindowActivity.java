/*
 * Shows a full-width dropdown popup that lists notice types by name. Each row's text view carries
 * its NoticeTypeEnty as a tag and sends clicks to this popup's onClick, which passes the tapped
 * view on to the NoticePopOnClick callback. setData swaps the list the adapter reads and refreshes
 * the rows.
 */
package com.calvetro.app.notice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.app.notice.enty.NoticeTypeEnty;
import com.calvetro.app.notice.interfaces.NoticePopOnClick;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup also acts as the one shared click listener for every row's text view.
 */
public class NoticeScreenPopWindowActivity extends PopupWindow implements View.OnClickListener {

    /**
     * A holder stored in each row's tag, so recycled rows skip findViewById.
     */
    class HodleView{
        TextView tv1;

    }

    private ListView pop_list;

    private RelativeLayout contentView;
    private Context mContext;
    private LayoutInflater inflater;
    private List<String> datas;
    private int index;

    private View.OnClickListener listener;

    Adapter adapter =  null;

    NoticePopOnClick noticePopOnClick;
    /**
     * This is the same list instance handed to the adapter, and setData replaces both references.
     */
    ArrayList< NoticeTypeEnty> noticeTypeEntyArrayList;

    /**
     * The callback must be non-null because onClick calls it unconditionally, and the list must be
     * non-null because getCount reads its size.
     */
    public NoticeScreenPopWindowActivity(Context context, ArrayList<NoticeTypeEnty> noticeTypeEntyArrayList , NoticePopOnClick noticePopOnClick) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        contentView = (RelativeLayout) inflater.inflate(R.layout.activity_notice_screen_pop_window, null);
        setContentView(contentView);

        pop_list = (ListView)contentView.findViewById(R.id.pop_list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With alpha 00 the drawable is fully transparent, so only the inflated layout shows.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00c4c4c4"));
        this.noticePopOnClick = noticePopOnClick;
        setBackgroundDrawable(dw);
        this.noticeTypeEntyArrayList = noticeTypeEntyArrayList;
        adapter = new Adapter(context, this.noticeTypeEntyArrayList);
        pop_list.setAdapter(adapter);
        // Together, focusable and outside-touchable let a tap outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * notifyDataSetChanged makes the ListView query getCount and getView again against the new
     * list.
     */
    public void setData( ArrayList< NoticeTypeEnty>noticeTypeEntyArrayList){
        this.noticeTypeEntyArrayList = noticeTypeEntyArrayList;
        adapter.setdata(this.noticeTypeEntyArrayList);
        adapter.notifyDataSetChanged();
    }

    private class Adapter extends ArrayAdapter {

        ArrayList<NoticeTypeEnty> noticeTypeEntyArrayList;

        public Adapter(Context context,ArrayList<NoticeTypeEnty> noticeTypeEntyArrayList) {
            super(context, 0, noticeTypeEntyArrayList);
            this.noticeTypeEntyArrayList = noticeTypeEntyArrayList;
        }

        public void setdata(ArrayList<NoticeTypeEnty> noticeTypeEntyArrayList){
            this.noticeTypeEntyArrayList = noticeTypeEntyArrayList;
        }

        @Override
        public int getCount() {
            // The count is read from this field, so after setData the rows follow the new list.
            return noticeTypeEntyArrayList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HodleView hodle = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.notice_screen_pop_item, null);
                hodle = new HodleView();
                hodle.tv1 = (TextView) convertView.findViewById(R.id.type_tv);
                // The listener is attached once per inflated row, and recycled rows keep it.
                hodle.tv1.setOnClickListener(NoticeScreenPopWindowActivity.this);

                convertView.setTag(hodle);
            } else {
                hodle = (HodleView) convertView.getTag();

            }
            NoticeTypeEnty noticeTypeEnty =  noticeTypeEntyArrayList.get(position);
            hodle.tv1.setText(noticeTypeEnty.getTypeName());
            // The view passed to the callback carries this position's entry as its tag, which
            // tells the receiver which type was tapped.
            hodle.tv1.setTag(noticeTypeEnty);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped text view is passed through unchanged, with its NoticeTypeEnty still attached
        // as its tag.
        noticePopOnClick.onOnclick(v);


    }


}
