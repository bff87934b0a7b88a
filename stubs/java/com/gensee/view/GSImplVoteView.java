/*
 * Stand-in for Gensee's GSImplVoteView (Gensee live-class player SDK, not served; the live service is not rebuilt): the vote panel; it shows how many votes the room published.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gensee.vote.VotePlayerGroup;

public class GSImplVoteView extends FrameLayout {
    private final TextView state;
    private int published;

    public GSImplVoteView(Context context) {
        this(context, null);
    }

    public GSImplVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = new TextView(context);
        state.setText("暂无投票");
        addView(state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void onVotePublish(VotePlayerGroup voteGroup) {
        published++;
        state.setText("投票 " + published);
    }

    public void onVotePublishResult(VotePlayerGroup voteGroup) {
        state.setText("投票结果已公布");
    }

    public void onVotePostUrl(String url, long clientKey) {
    }

    public void onVoteSubmitRet(int result) {
        state.setText(result == 0 ? "投票已提交" : "投票提交失败");
    }
}
