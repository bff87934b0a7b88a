/*
 * Shows recordings as rows with name, start time, length, a selection mark and a play/stop button
 * that is visible only on selected rows. Clicking the button toggles the bean's play flag.
 * Starting one bean first stops every other playing bean through updatarecordingopenandclosetn,
 * which reports each through updatashowibtnstata; sendcmd then reports the clicked bean. Both
 * paths call the listener, so setUpdatarecordingopenandclosetnlistener must run before any click.
 * updateView repaints one row's button from list state without rebinding the whole list.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.bean.Recordingbean;

import java.util.List;

public class RecordingListAdapter extends BaseAdapter{
	 Context context;
	 List<Recordingbean> datalist;
	 /**
	  * Receives the state-change and command callbacks; stays unset until the setter is called.
	  */
	 Updatarecordingopenandclosetnlistener updatasowibtnlistener ;
	public RecordingListAdapter(Context context,List<Recordingbean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}
	/**
	 * Swaps the list reference and redraws; this is also the list that the stop-all sweep walks.
	 */
	public void refresh(List<Recordingbean> datalist){
		this.datalist = datalist;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		if(datalist!=null){
			return datalist.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public class ViewHolder{
		public TextView recordingname;
		public TextView recordingstarttime;
		public TextView recordingtimelong;
		public ImageView checkboxselect;
		public ImageView recordingopenandclose;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder finalHolder; 
		// Declared final so the click listener created below can capture this row's bean.
		final Recordingbean recordingbean= datalist.get(position);
		if(view==null){
			//用来导入布局
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			view = layoutInflater.inflate(R.layout.recordinglistlayout, null);
			//创建一个ViewHold对象
			finalHolder = new ViewHolder();
			//得到各个控件的对象
			finalHolder.recordingname = (TextView) view.findViewById(R.id.recordingname);
			finalHolder.recordingstarttime = (TextView) view.findViewById(R.id.recordingstarttime);
			finalHolder.recordingtimelong = (TextView) view.findViewById(R.id.recordingtimelong);
			finalHolder.checkboxselect = (ImageView) view.findViewById(R.id.checkboxselect);
			finalHolder.recordingopenandclose = (ImageView) view.findViewById(R.id.recordingopenandclose);
			view.setTag(finalHolder);//绑定ViewHolder对象
		}else{
			finalHolder = (ViewHolder) view.getTag();//取出ViewHolder对象
		}
		
		// A null entry leaves the recycled row's text, images and click listener as they were.
		if(recordingbean!=null){
			
			finalHolder.recordingname.setText(recordingbean.getRecordingname());
			finalHolder.recordingstarttime.setText(recordingbean.getRecordingstarttime());
			// The length is shown as the bare number converted with String.valueOf.
			finalHolder.recordingtimelong.setText(String.valueOf(recordingbean.getRecordingtimelong()));
			// Selection drives both the checkbox image and the button's visibility; INVISIBLE
			// keeps the button's space, so the row layout does not shift.
			if(recordingbean.isRecordingselected()){
				finalHolder.checkboxselect.setBackgroundResource(R.drawable.checkboxselected);
				finalHolder.recordingopenandclose.setVisibility(View.VISIBLE);
			}else{
				finalHolder.checkboxselect.setBackgroundResource(R.drawable.checkboxnormal);
				finalHolder.recordingopenandclose.setVisibility(View.INVISIBLE);
			}
			if(recordingbean.isRecordisplay()){
				finalHolder.recordingopenandclose.setBackgroundResource(R.drawable.recordingplay);
			}else{
				finalHolder.recordingopenandclose.setBackgroundResource(R.drawable.recordingstop);
			}
			// A new listener is set on each bind, replacing the one left on a recycled row, so a
			// click acts on the bean now at this position.
			finalHolder.recordingopenandclose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stopping changes only this bean. Starting runs the sweep before this bean's
					// flag is set, so the sweep skips the bean being started. Either way sendcmd
					// then reports the bean with its new flag.
					if(recordingbean.isRecordisplay()){
						finalHolder.recordingopenandclose.setBackgroundResource(R.drawable.recordingstop);
						recordingbean.setRecordisplay(false);
					}else{
						finalHolder.recordingopenandclose.setBackgroundResource(R.drawable.recordingplay);
						updatarecordingopenandclosetn();
						recordingbean.setRecordisplay(true);	
					}
					updatasowibtnlistener.sendcmd(recordingbean);
				}
			});
		}
		return view;
	}
	public interface Updatarecordingopenandclosetnlistener{
		public void updatashowibtnstata(Recordingbean recordingbean);
		public void sendcmd(Recordingbean recordingbean);
	}
	/**
	 * Clears the play flag on every playing bean and reports each one, so the owner can repaint
	 * those rows; idle beans are not reported. Example: A playing, B idle, C playing gives two
	 * callbacks, for A and C.
	 */
	public void updatarecordingopenandclosetn(){
		for(Recordingbean realRecordBeanL:datalist){
			if(realRecordBeanL.isRecordisplay()){
				realRecordBeanL.setRecordisplay(false);
				updatasowibtnlistener.updatashowibtnstata(realRecordBeanL);
			}
		}
	}
	public void setUpdatarecordingopenandclosetnlistener(Updatarecordingopenandclosetnlistener updatasowibtnlistener){
		this.updatasowibtnlistener = updatasowibtnlistener;
	}
    /**
     * view must be a row made by getView, since its tag has to hold a ViewHolder; only the button
     * image changes, not text or visibility.
     */
    public void updateView(View view, int itemIndex) {  
    	ViewHolder holder = (ViewHolder) view.getTag();  
        if(datalist.get(itemIndex).isRecordisplay()){
			holder.recordingopenandclose.setBackgroundResource(R.drawable.recordingplay);
		}else{
			holder.recordingopenandclose.setBackgroundResource(R.drawable.recordingstop);
		}
    }  
}
