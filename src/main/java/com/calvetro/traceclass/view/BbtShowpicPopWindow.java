/*
 * Full-screen popup built around a supplied view; the caller fills bbtImageview and wires
 * conmite_pic, while comeBack1 only dismisses the popup.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calvetro.traceclass.R;

/**
 * 全屏显示图片的弹窗
 */
public class BbtShowpicPopWindow extends PopupWindow{
	public ImageView bbtImageview;
	LinearLayout comeBack1 ;
	public LinearLayout conmite_pic ;
	Context context;
	public BbtShowpicPopWindow(Context context,View convertview){
		// MATCH_PARENT in both directions makes the popup cover the whole window.
		super(convertview,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.context=context;
		bbtImageview = (ImageView) convertview.findViewById(R.id.bbtimgView);
		comeBack1=(LinearLayout)convertview.findViewById(R.id.comeBack1);
		conmite_pic=(LinearLayout)convertview.findViewById(R.id.conmite_pic);
		comeBack1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

}
