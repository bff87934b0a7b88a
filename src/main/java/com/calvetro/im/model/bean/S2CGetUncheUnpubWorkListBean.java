/*
 * Serializable response that groups assignment records into two lists of
 * S2CGetUncheckedUnpublishedWorkBean, one named published and one unpublished, with no logic
 * beyond storage.
 */
package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class S2CGetUncheUnpubWorkListBean implements Serializable{

	/**
	 * Both lists share one element type, so only the list an item sits in tells the two groups
	 * apart.
	 */
	private List<S2CGetUncheckedUnpublishedWorkBean> publishlist;
	private List<S2CGetUncheckedUnpublishedWorkBean> unpublishlist;
	
	public List<S2CGetUncheckedUnpublishedWorkBean> getUnpublishlist() {
		return unpublishlist;
	}
	public void setUnpublishlist(
			List<S2CGetUncheckedUnpublishedWorkBean> unpublishlist) {
		this.unpublishlist = unpublishlist;
	}
	
	public List<S2CGetUncheckedUnpublishedWorkBean> getPublishlist() {
		return publishlist;
	}
	public void setPublishlist(
			List<S2CGetUncheckedUnpublishedWorkBean> publishlist) {
		this.publishlist = publishlist;
	}
	@Override
	public String toString() {
		return "S2CGetUncheUnpubWorkListBean [publishlist=" + publishlist
				+ ", unpublishlist=" + unpublishlist + "]";
	}
	
	
}
