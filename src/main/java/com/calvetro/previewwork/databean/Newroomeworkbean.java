/*
 * Holds one room work submission: room work id, student id, answer text and a list of attachment
 * beans. Fields are package-private, so classes in the same package can set them without the
 * setters.
 */
package com.calvetro.previewwork.databean;

import java.util.List;

public class Newroomeworkbean {
    String roomworkid;
    String quanswer;
    String stuid;
    /**
     * Has no getter or setter here.
     */
    String answerbean;
    public void setAttachaddrlist(List<Attachaddrlistbean> attachaddrlist) {
		this.attachaddrlist = attachaddrlist;
	}
	List<Attachaddrlistbean> attachaddrlist; 
    
	
    public String getRoomworkid() {
        return roomworkid;
    }

    public void setRoomworkid(String roomworkid) {
        this.roomworkid = roomworkid;
    }

   
    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public String getQuanswer() {
        return quanswer;
    }

    public void setQuanswer(String quanswer) {
        this.quanswer = quanswer;
    }

    /**
     * Declared with a raw List type, so callers get elements without a compile-time type.
     */
    public List getAttachaddrlist() {
        return attachaddrlist;
    }

}
