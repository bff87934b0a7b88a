/*
 * Shows numbered page items 1 to length, with a grey circle behind the one at selectPosition. The
 * count is an int held here rather than a data list; loadpage replaces it and redraws. The circle
 * is one GradientDrawable built in the constructor, sized by whether the device is a tablet, and
 * shared by every item that shows it. A click reports the item to the registered listener, then
 * moves the circle at once and records the new selection.
 */
package com.calvetro.traceclass.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.view.DensityUtil;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ViewHolder> {
    private Activity activity;
    private int length;
    /**
     * Zero-based index of the highlighted item, starting at the first page. setSelectPosition does
     * not notify, so the circle moves only when items rebind.
     */
    private int selectPosition =0;
    /**
     * One shared instance; getPageBgPress hands out this same object, so changes made through it
     * show on whichever item uses it.
     */
    private GradientDrawable pageBgPress;

    public void setSelectPosition(int selectPosition){
        this.selectPosition = selectPosition;
    }
    public GradientDrawable getPageBgPress(){
        return pageBgPress;
    };
    public RecycleViewAdapter(Activity activity,int length){
        this.activity = activity;
        this.length = length;
        pageBgPress = new GradientDrawable();
        pageBgPress.setShape(GradientDrawable.OVAL);
        pageBgPress.setColor(Color.parseColor("#989898"));
        // Tablets get a 70 dp circle, other devices 60 dp, each converted to pixels by
        // DensityUtil.dip2px.
        if(CommonTool.isTablet(activity)) {
            pageBgPress.setSize(DensityUtil.dip2px(activity, 70), DensityUtil.dip2px(activity, 70));
        }else{
            pageBgPress.setSize(DensityUtil.dip2px(activity, 60), DensityUtil.dip2px(activity, 60));
        }
    }
    public void loadpage(int count){
        length = count;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pageBg;
        TextView pageNum;
        public ViewHolder(View itemView){
            super(itemView);
        }
    }

    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public RecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent with attachToRoot false, so the RecyclerView's layout params
        // apply and the RecyclerView attaches the item itself.
        View view = activity.getLayoutInflater().inflate(R.layout.ppt_number_item,viewGroup,false);
        final  ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.pageBg = (ImageView)view.findViewById(R.id.page_bg);
        viewHolder.pageNum = (TextView)view.findViewById(R.id.page_num);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Labels are one-based: position 0 shows "1".
        viewHolder.pageNum.setText(String.valueOf(position+1));
        // Other items have their background cleared, which removes the circle from recycled
        // holders that showed it before.
        if (position==selectPosition){
            viewHolder.pageBg.setBackgroundDrawable(pageBgPress);
        }else {
            viewHolder.pageBg.setBackgroundDrawable(null);
        }
        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // The listener is attached only when a callback exists at bind time; items bound
            // earlier stay unclickable until rebound. The position used is the one captured at
            // bind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                    // The previously selected item is bound again, which clears its circle.
                    notifyItemChanged(selectPosition);
                    // Paints the circle on the clicked holder right away instead of waiting for a
                    // rebind, then stores the position so later binds keep it.
                    viewHolder.pageBg.setBackgroundDrawable(pageBgPress);
                    selectPosition = position;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return length ;
    }

    /**
     * item监听
     */
    public interface OnItemClickLitener{
        /**
         *  监听点击事件
         * @param view
         * @param position
         */
        public void onItemClick(View view, int position);
    }
}
