/*
 * Single-method callback handed a SwipeMenu to populate.
 */
package com.calvetro.swipemenulistview;

/**
 * 类描述：    	创建水平侧滑删除的类接口
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
