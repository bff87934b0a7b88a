/*
 * Full-screen activity that shows either one text string or a list of comments, chosen by the
 * "type" extra. Both launchers put their payload under the same "content" key: a String for text
 * mode, or a serialized WorkAttachEnty for type 2. onCreate reads the type first, then hides the
 * view the chosen mode does not use. In type 2 it fills the list through ContentAdapter. Tapping
 * the backdrop closes the screen, and in text mode tapping the text does too.
 */
package com.calvetro.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.enty.work.CommentBean;
import com.calvetro.enty.work.WorkAttachEnty;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;

/**
 * 展示文字内容
 */
public class TextContentActivity extends Activity {

    TextView textContent;
    String content;
    WorkAttachEnty workAttachEnty1;
    ArrayList<CommentBean> commentBeanArrayList;
    ListView contenlist;
    ContentAdapter contentAdapter;

    /**
     * Chooses the display mode: 2 shows the comment list, and any other value shows plain text.
     */
    int type;




    /**
     * 启动
     */
    public static void openTextContentActivity(Context context, String content, int type) {
        // Both launchers use the same "content" key, this one with a String and the other with a
        // WorkAttachEnty, and onCreate chooses how to read it from type.
        Intent intent = new Intent(context, TextContentActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void openTextContentActivity(Context context,WorkAttachEnty workAttachEnty1, int type){
        Intent intent = new Intent(context, TextContentActivity.class);
        // Should be called with type 2, the only mode that reads a WorkAttachEnty from "content".
        intent.putExtra("content", workAttachEnty1);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Removing the title must happen before setContentView, and the full-screen flag hides the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text_content);
        textContent = (TextView) this.findViewById(R.id.textContent);
        contenlist =  (ListView)this.findViewById(R.id.contenlist);
        // Tapping match_view closes the screen in every mode.
        View match_view = this.findViewById(R.id.match_view);
        match_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing type defaults to 1, the text mode.
        type=getIntent().getIntExtra("type", 1);
        if(type==1){
            contenlist.setVisibility(View.GONE);
            content = getIntent().getStringExtra("content");
            textContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            textContent.setText(content);
        }else if(type==2){
            textContent.setVisibility(View.GONE);
            // The extra is cast back to WorkAttachEnty, so launching type 2 with a String extra
            // fails here with a ClassCastException.
            workAttachEnty1= (WorkAttachEnty) getIntent().getSerializableExtra("content");
            commentBeanArrayList=workAttachEnty1.getCommentBeanArrayList();
            contentAdapter=new ContentAdapter(TextContentActivity.this,commentBeanArrayList);
            contenlist.setAdapter(contentAdapter);
            contentAdapter.notifyDataSetChanged();
        }else {

            // Every type other than 1 and 2 gets the same text display as type 1.
            contenlist.setVisibility(View.GONE);
            content = getIntent().getStringExtra("content");
            textContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            textContent.setText(content);
        }



    }


    /**
     * Adapter showing each CommentBean's comment as one row. It keeps the list reference it is
     * handed, which replaces the empty list from the field initializer.
     */
    class ContentAdapter extends BaseAdapter{
        ArrayList<CommentBean> commentBeanArrayList=new ArrayList<CommentBean>();
        LayoutInflater layoutInflater;

        public ContentAdapter(Context context,ArrayList<CommentBean> commentBeanArrayList){
            this.commentBeanArrayList=commentBeanArrayList;
            layoutInflater=LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return commentBeanArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the CommentBean; callers wanting the bean
            // must index the list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentBean commentBean=commentBeanArrayList.get(position);
            HodelView hodelView;
            // Rows are recycled. A row is inflated and its TextView cached in a HodelView tag only
            // when convertView is null; otherwise the cached view is reused, so findViewById runs
            // once per inflated row.
            if(convertView==null){
                hodelView=new HodelView();
                convertView=layoutInflater.inflate(R.layout.text_content_item,null);
                hodelView.textContent= (TextView) convertView.findViewById(R.id.textContent);
                convertView.setTag(hodelView);
            }else{
                hodelView=(HodelView) convertView.getTag();
            }
            hodelView.textContent.setText(commentBean.getComment());
            return convertView;
        }
    }




    /**
     * Holder stored as a row's tag, so getView avoids repeated view lookups.
     */
    class HodelView{
        TextView textContent;
    }
}
