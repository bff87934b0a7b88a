/*
 * Keeps a list of Call listeners without duplicates and broadcasts an int code to all of them
 * inside a Runnable passed to Lite.tasks.postRunnable.
 */
package com.welridex.backends.android.call;

import com.welridex.core.Lite;
import com.welridex.core.call.Call;
import com.welridex.core.call.CallManager;

import java.util.ArrayList;
import java.util.List;

public class AndroidCall implements CallManager {

    private List<Call> mCalls = new ArrayList<Call>();

    @Override
    public void addCall(Call _call)    {
        if(_call!=null) {
            // indexOf compares with equals, so an equal listener is not added twice; null is
            // ignored.
            if (mCalls.indexOf(_call) == -1)
                mCalls.add(_call);
        }
    }

    @Override
    public void removeCall(Call _call){
        if(mCalls.indexOf(_call)>=0){
            mCalls.remove(_call);
        }
    }

    @Override
    public void postCall(final int what) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The copy is made when the runnable runs, so listeners that add or remove calls
                // during onCall don't break the loop. One failing listener doesn't stop the rest.
                List<Call> _copy = new ArrayList<Call>(mCalls);
                for (Call _call : _copy) {
                    try {
                        _call.onCall(what);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void clearAllCall() {
        mCalls.clear();
    }

}
