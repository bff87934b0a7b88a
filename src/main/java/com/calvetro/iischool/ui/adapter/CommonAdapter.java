/*
 * Generic list adapter in which a subclass fills each row in convert, given a holder from
 * SendPicViewHolder.get for the configured item layout and the row's item. After add(false, n) the
 * list shows n extra positions after the data, and convert receives a null item for each of them.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/*万能的adapter，子类实现convert填充单个view*/
public abstract class CommonAdapter<T> extends BaseAdapter
{
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;//单个view布局文件
    
    private boolean dataOnly=true;//true则只显示数据 false则在数据之后追加空位置
    private int num;//假数据条数
    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }
    
    /**dataOnly为true时 只显示count数据 false则显示count数据之后的假数据*/
    public void add(boolean dataOnly,int num)
    {
    	// This does not refresh the list; call notifyDataSetChanged afterwards for the new count
    	// to take effect.
    	this.dataOnly=dataOnly;
    	this.num = num;
    }

    @Override
    public int getCount()
    {
        // With 3 items after add(false, 2) this returns 5, and positions 3 and 4 reach convert
        // with a null item.
        return dataOnly?mDatas.size():mDatas.size()+num;
    }

    @Override
    public T getItem(int position)
    {
        return position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final SendPicViewHolder viewHolder = getViewHolder(position, convertView,parent);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void convert(SendPicViewHolder helper, T item);

    private SendPicViewHolder getViewHolder(int position, View convertView,ViewGroup parent)
    {
        return SendPicViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }
    
}
