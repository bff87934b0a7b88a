/*
 * Caches the last feedback history in the SharedPreferences file "feedbackCache" via one lazily
 * created instance, adding no keys of its own and mapping no int key to a ValueType.
 */
package com.calvetro.traceclass.data;

/**
 * 反馈缓存上次的历史记录
 *
 */
public class FeedBackCacheData extends SharedPreferencesTool {


    private static final String SHAREPREFERENCES_NAME = "feedbackCache";

    private static FeedBackCacheData singleton;

    public  static FeedBackCacheData getInstance(){
        if(singleton == null){
            singleton = new FeedBackCacheData();
        }
        return singleton;
    }

    protected FeedBackCacheData() {
        super(SHAREPREFERENCES_NAME);
    }
    @Override
    public ValueType getValueType(int type) {
        return null;
    }

}
