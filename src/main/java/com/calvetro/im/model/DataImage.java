/*
 * Pairs an InputStream with an int size supplied by the caller; nothing here reads, checks or
 * closes the stream, so whoever creates the object keeps that duty.
 */
package com.calvetro.im.model;

import java.io.InputStream;

public class DataImage {

	public InputStream mInputStream;
	public int size;

	public InputStream getmInputStream() {
		return this.mInputStream;
	}

	public void setmInputStream(InputStream mInputStream) {
		this.mInputStream = mInputStream;
	}

	public int getSize() {
		return this.size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public DataImage(InputStream mInputStream, int size) {

		this.mInputStream = mInputStream;
		this.size = size;
	}
}
