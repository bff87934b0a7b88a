/*
 * Friend-share response that adds no fields to S2CAppGetContentBean and only prefixes its text
 * form.
 */
package com.calvetro.im.model.bean;

import java.io.Serializable;

public class S2CGetFriendSharesBean extends S2CAppGetContentBean implements Serializable{

	@Override
	public String toString() {
		return "S2CGetFriendSharesBean ["+super.toString()+"]";
	}
	
}
