package com.welridex.core.winterwork;

public interface WinterResultListener {
    /**
     * Codes passed to onResult that tell which kind of result arrived.
     */
    int TYPE_SUBJECT = 1;
    int TYPE_WorkBean = 2;

    int TYPE_NOTEWORK = 3;
    /**
     * @param type TYPE_SUBJECT, TYPE_WorkBean 或 TYPE_NOTEWORK
     * */
    public void onResult( int type );
}
