/*
 * Stand-in for Apache Cordova's CordovaInterface (4.x-era API; the served releases need AndroidX).
 * What a plugin may ask of its host: start an activity for a result, the activity, messages and a thread pool.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();
}
