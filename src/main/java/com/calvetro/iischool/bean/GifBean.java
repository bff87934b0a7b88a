package com.calvetro.iischool.bean;

import com.calvetro.iischool.view.GifTextDrawable;

import java.util.List;

/**GifBean.java
 * gif数据及其帧图形
 */
@Deprecated
public class GifBean {
    /**gif数据id**/
	private String gifID;
	/**gif对应帧图形列表**/
	private List<GifTextDrawable> drawable;
	/**
	 * 构造方法
	 * @param gifID
	 * @param drawable
	 */
    public GifBean(String gifID,List<GifTextDrawable> drawable) {
        // The list is kept as passed and returned as is, so the caller and the bean share one
        // list.
        super();
        this.gifID = gifID;
        this.drawable = drawable;
    }
	/**
	 * gif数据的id
	 * @return
	 */
	public String getGifId(){
	    return gifID;
	}

	/**
	 * gif数据对应帧差图形集合
	 * @return
	 */
	public List<GifTextDrawable> getGifTextDrawableList(){
	    return drawable;
	}

}
