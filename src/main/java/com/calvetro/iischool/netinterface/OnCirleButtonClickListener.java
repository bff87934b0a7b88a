/*
 * Callback interface through which praise, comment, collect, delete and comment-paging button
 * presses are passed on with item ids or positions.
 */
package com.calvetro.iischool.netinterface;

public interface OnCirleButtonClickListener {
	void onPraiseButtonClick(String praisemask,String id,int practice_type,int position);
	void onCommentButtonClick(String praisemask,String id,int position);
	void onCollectContent(String id,int userId,String mymask);
	void onDeleteContent(int type,String id);
	void onCommentDownPageClick(String praisemask,int whichbtn);

}
