/*
 * Contract for a loading layout moved through the states below; it reports and accepts its state,
 * reacts to pull progress and gives its content size.
 */
package com.calvetro.iischool.view;

public interface ILoadingLayout {



    public enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        @Deprecated
        LOADING,
        NO_MORE_DATA
    }

    State getState();

    void setState(State state);

    void onPull(float scaleOfLayout);

    int getContentSize();
}
