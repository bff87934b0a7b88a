/*
 * Builds a 7-column emoticon grid wired to an EditText. onCreate stores a new instance in a static
 * field, and getGridView configures that static instance, not the receiver, with a FaceAdapter
 * page and listeners. A tapped cell whose ViewHolder type is 1 deletes backward from the cursor,
 * and removes a whole "/f[...]" token when the cursor sits just after "]". Any other cell adds its
 * face key text with an ImageSpan. Keys and drawable ids both come from InitPush's face map and
 * are indexed by page*InitPush.NUM+position.
 */
package com.calvetro.iischool.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.calvetro.iischool.ui.adapter.FaceAdapter;

import java.util.ArrayList;
import java.util.Set;

public class ShowFaceGridView extends PicGridView {
	
	private Context mContext;
	/**
	 * A snapshot of the map's keys taken when the view is built, so later changes to the map are
	 * not seen here.
	 */
	private ArrayList<String> faceKeys = getKeys();
	private static ShowFaceGridView instance;

	public ShowFaceGridView(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/**
	 * Must run before getGridView, because getGridView works on the static instance. Each call
	 * replaces it.
	 */
	public static ShowFaceGridView onCreate(Context c){
		instance = new ShowFaceGridView(c);
		return instance;
	}

	/**
	 * Also reassigns the faceKeys field as a side effect of building the returned list.
	 */
	public  ArrayList<String> getKeys(){
		faceKeys = new ArrayList<String>();
		Set<String> keySet = InitPush.getInstance(mContext).getFaceMap().keySet();
		faceKeys.addAll(keySet);
		return faceKeys;
	}
	
	/** 返回一个GridView */
	public ShowFaceGridView getGridView(final int currPage,final EditText editor){
		instance.setNumColumns(7);
		instance.setVerticalScrollBarEnabled(false);
		instance.setSelector(new ColorDrawable(Color.TRANSPARENT));
		instance.setBackgroundColor(Color.TRANSPARENT);
		instance.setCacheColorHint(Color.TRANSPARENT);
		instance.setHorizontalSpacing(8);
		instance.setScrollBarStyle(-1);
		instance.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT));
		instance.setGravity(Gravity.CENTER);
		instance.setAdapter(new FaceAdapter(mContext, currPage));
		// Scrolling is blocked so that the grid stays fixed within its page.
		View.OnTouchListener forbidenScroll  = forbidenScroll();
		
		instance.setOnTouchListener(forbidenScroll);
		instance.setOnItemClickListener(new AdapterView.OnItemClickListener()   
        {   
            @Override 
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long id) {
            	
            	// Relies on FaceAdapter having set a ViewHolder as the tag of each cell view.
            	final FaceAdapter.ViewHolder viewHolder =(FaceAdapter.ViewHolder) arg1.getTag();
            	if(viewHolder.type ==1){	/*如果是删除键，就执行删除操作*/			
            		String tx= editor.getText().toString();
					int selection = editor.getSelectionStart();		/*获取光标位置*/
					// With the cursor at 0 there is nothing before it, so nothing is deleted.
					if(selection > 0){
						String text2 =tx.substring(selection-1, selection);											//光标前一格
						// For "ab/f[12]" with the cursor at 8, the character before is "]" and
						// lastIndexOf("/f[", 7) is 2, so delete(2, 8) removes "/f[12]".
						int start = tx.lastIndexOf("/f[", selection-1);												//光标前最后一个/f[
						if("]".equals(text2) && start >= 0){
							int end = selection;
							editor.getText().delete(start, end);
						}else{
							editor.getText().delete(selection-1, selection);										//删除的是表情以外的字符
						}
					}
            	}else{
            		 /*如果不是删除键，就添加相应的表情*/
            		int count=currPage*InitPush.NUM+position;
            		
            		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
            				(Integer) InitPush.getInstance(mContext).getFaceMap().values().toArray()[count]);
					if(bitmap!=null)
	        		{
						int  i =(int) editor.getTextSize();
						int rawHeigh = viewHolder.faceIV.getWidth();
						int rawWidth = viewHolder.faceIV.getHeight();
						/*表情的高度和宽度为editor的textsize*/
						int sizi=(int) editor.getTextSize();
						// The face is scaled to a square of text size plus 2 pixels, so a 40px
						// text size gives 42x42.
						bitmap =Bitmap.createScaledBitmap(bitmap, sizi+2, sizi+2, true);
						ImageSpan imageSpan=new ImageSpan(mContext, bitmap);										/*//创建一个图片类型的span*/
						String emojiStr =faceKeys.get(count);
						SpannableString spannableString=new  SpannableString(emojiStr);								/*//创建一个span*/
						/*打上span标记*/
						spannableString.setSpan(imageSpan, emojiStr.indexOf("/f["), emojiStr.indexOf("]")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						// The face always goes at the end of the text, not at the cursor.
						editor.append(spannableString);																/*在末尾拼上带有imageSpan的文字*/
						final String tx= editor.getText().toString();
						// Only a length of exactly 100 triggers this. Then a tail of at most 13
						// characters starting at the last "[" is cut off.
						if(tx.length()==100){
							int start = tx.lastIndexOf("[");
							if(tx.substring(start,tx.length()).length()<=13){
								/*文本达到100个字符时，删除末尾不完整的表情*/
								editor.getText().delete(tx.lastIndexOf("["), 100);
							}
						}
	        		}else{
	        			/** 
	                     * 如果bitmap为空时的处理 
	                     */  
	                    String ori = editor.getText().toString();   
	                    // This fallback inserts the plain key text at the cursor and places the
	                    // cursor after it. setText replaces the whole content with unstyled text.
	                    int index = editor.getSelectionStart();   
	                    StringBuilder stringBuilder = new StringBuilder(ori);   
	                    stringBuilder.insert(index, faceKeys.get(count));   
	                    editor.setText(stringBuilder.toString());  
	                    editor.setSelection(index + faceKeys.get(count).length());   
	        		}
				}  
            }   
        });
		return instance;
	}
	
    /**
	 * 禁止滑动
	 */
	private View.OnTouchListener forbidenScroll() {
		// Only ACTION_MOVE is consumed. Down and up pass through, so item clicks still fire.
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;//禁止滑动
				}
				return false;
			}
		};
	}

}
