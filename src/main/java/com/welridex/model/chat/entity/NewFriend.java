/*
 * Contact subtype for a friend-request entry. It adds a status code, which starts at -1, and a
 * reason text, which starts empty, and it can be filled from an existing Contact.
 */
package com.welridex.model.chat.entity;

public class NewFriend extends Contact{
	/**
     * 状态
     */
	private int newFriendStatus=-1;
	
	/**
	 * 说明
	 */
	private String reason="";
	
	public NewFriend(){
		
	}
	
	
	public NewFriend(Contact c){
		this.set(c);
	}
	
	/**
	 * Copies only user type, sex, head icon, name, nickname, sid, chat user id and account from c.
	 * Any other Contact field, as well as status and reason, is left as it was, and a null c
	 * throws NullPointerException.
	 */
	public void set(Contact c){
		this.setUserType(c.getUserType());
		this.setSex(c.getSex());
		this.setHeadicon(c.getHeadicon());
		this.setName(c.getName());
		this.setNickname(c.getNickname());
		this.setSid(c.getSid());
		this.setChatUserid(c.getChatUserid());
		this.setAccount(c.getAccount());
	}
	
	public int getNewFriendStatus() {
        return newFriendStatus;
    }

    public void setNewFriendStatus(int newFriendStatus) {
        this.newFriendStatus = newFriendStatus;
    }

    public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	
	
	
}
