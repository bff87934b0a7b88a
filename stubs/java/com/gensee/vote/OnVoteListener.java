/*
 * Stand-in for Gensee's OnVoteListener (Gensee live-class player SDK, not served; the live service is not rebuilt): votes of the live room.
 */
package com.gensee.vote;

public interface OnVoteListener {

    void onVotePublish(VotePlayerGroup voteGroup);

    void onVotePublishResult(VotePlayerGroup voteGroup);

    void onVotePostUrl(String url, long clientKey);

    void onVoteSubmitRet(int result);
}
