/*
 * Loads and reads work data for a subject. loadDataAsyn fetches in the background, and registered
 * WinterResultListeners are told which kind of result arrived. readWorkBeanList and
 * getWinterWorkItsList then return the loaded items, and loadDataWork updates one item.
 */
package com.welridex.core.winterwork;

import java.util.List;

public interface WinterManager<T, E, S>{
    /**
     * 异步加载数据
     * */
    public void loadDataAsyn( String subjectId,String subjectName,String semester,int selectType );

    /**
     * 读取数据
     * */
    public List<E> readWorkBeanList( String subjectId,String subjectName );

    /**
     * 获取获取的
     * workBeanList列表
     * */
    public List<T> getWinterWorkItsList();

    /**
     * 对WorkBean数据操作
     * */
    public void loadDataWork(T aWinterWroksIts, String aId, String aName, String aPhotoPath);

    /**
     * 增加数据监听
     * */
    public void addWinterResultListener( WinterResultListener winterResultListener );
    public void removeWinterResultListener( WinterResultListener winterResultListener );
}
