/*
 * Serializable pair of ints; the constructor stores publicpub as MainTxt and publicpubdesc as
 * DescTxt, and the setters can replace either value.
 */
package com.calvetro.im.model;

import java.io.Serializable;

public class PublishSetModel implements Serializable {

	private int MainTxt;
	private int DescTxt;

	public int getMainTxt() {
		return MainTxt;
	}

	public void setMainTxt(int mainTxt) {
		MainTxt = mainTxt;
	}

	public int getDescTxt() {
		return DescTxt;
	}

	public void setDescTxt(int descTxt) {
		DescTxt = descTxt;
	}

	public PublishSetModel(int publicpub, int publicpubdesc) {
		MainTxt = publicpub;
		DescTxt = publicpubdesc;
	}
}
