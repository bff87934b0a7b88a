/*
 * Hosts a vote view inside a fragment and routes vote events into it. onCreateView inflates the
 * layout, finds the vote view, and registers both that view and the caller's listener with the
 * player. The setData methods each pass one vote event straight to that view.
 */
package com.gensee.fragement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gensee.player.Player;
import com.gensee.rtmpresourcelib.R;
import com.gensee.view.GSImplVoteView;
import com.gensee.vote.OnVoteListener;
import com.gensee.vote.VotePlayerGroup;

/**
 * 处理投票相关操作
 *
 */
@SuppressLint("ValidFragment")
public class VoteFragment extends Fragment {
    private View mView;
    private GSImplVoteView mGSImplVoteView;
    private OnVoteListener onVoteListener;
   
    private Player mPlayer;
    
    /**
     * The player and listener are only stored here. They are wired together later, in
     * onCreateView.
     */
    public VoteFragment(Player  mPlayer,   OnVoteListener onVoteListener) {
        this.mPlayer = mPlayer;
        this.onVoteListener = onVoteListener;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        
        // Inflating with a null parent attaches nothing to the container, and the system adds the
        // returned root itself.
        mView = inflater.inflate(R.layout.imvote, null);
        mGSImplVoteView = (GSImplVoteView) mView.findViewById(R.id.impvoteview);
        mPlayer.setGSVoteView(mGSImplVoteView);
        mPlayer.setOnVoteListener(onVoteListener);
        
        return mView;
    }
    
    /**
     * This and each later setData method must run after onCreateView, since mGSImplVoteView is
     * only assigned there.
     */
    public void setData_onVotePublish(VotePlayerGroup voteGroup ){
         mGSImplVoteView.onVotePublish(voteGroup);
    }
    
    public void setData_onVotePublishResult(VotePlayerGroup voteGroup){
        mGSImplVoteView.onVotePublishResult(voteGroup);
    }
    
    public void setData_onVotePostUrl(String voteId, long clientKey){
        mGSImplVoteView.onVotePostUrl(voteId,clientKey);
    }
    
    public void setData_onVoteSubmitRet(int error){
        mGSImplVoteView.onVoteSubmitRet(error);
    }
}
