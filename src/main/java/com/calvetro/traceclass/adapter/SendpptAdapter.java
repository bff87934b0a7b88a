/*
 * Lists PPtControl entries as rows holding a task name and a page label built from the entry's
 * page number. Rows reuse a ViewHolder kept in the tag, and both texts are rewritten on every
 * bind.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.PPtControl;

import java.util.List;

public class SendpptAdapter extends BaseAdapter {
	Context context;
	ImageLoader imageloader;
	List<PPtControl> datalist;
	public SendpptAdapter(Context context,List<PPtControl> datalist){
		this.context = context;
		this.datalist = datalist;
		imageloader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return datalist==null?0:datalist.size();
	}
	
	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder finalHolder;
		if(view==null){ 
			//用来导入布局
			LayoutInflater	layoutInflater	= LayoutInflater.from(context);
			view = layoutInflater.inflate(R.layout.sendpptadapterlayout, null);
			//创建一个ViewHold对象
			finalHolder = new ViewHolder();
			//得到各个控件的对象
			finalHolder.control_name =(TextView) view.findViewById(R.id.pptname); 
			finalHolder.pptpagenum = (TextView) view.findViewById(R.id.pptpagenum);
			view.setTag(finalHolder);//绑定ViewHolder对象
		}else{
			finalHolder = (ViewHolder) view.getTag();//取出ViewHolder对象
		}
		finalHolder.control_name.setText(datalist.get(position).getPtaskname());
		// The label joins a fixed prefix, the page number and a fixed suffix: page 3 gives
		// "PPT第3页".
		StringBuffer pptnumstr= new StringBuffer();
		pptnumstr.append("PPT第");
		pptnumstr.append(String.valueOf(datalist.get(position).getPpage()));
		pptnumstr.append("页");
		// The StringBuffer is passed straight to setText as a CharSequence.
		finalHolder.pptpagenum.setText(pptnumstr);
		return view;
	}
	public class ViewHolder{
		public TextView control_name;
		TextView pptpagenum;
	}
}
