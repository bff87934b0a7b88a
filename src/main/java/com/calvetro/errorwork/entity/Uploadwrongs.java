/*
 * Generic wrapper holding a single value of type T under the uploadwrongs property.
 */
package com.calvetro.errorwork.entity;

public class Uploadwrongs<T> {

    private T uploadwrongs;

    public T getUploadwrongs() {
        return uploadwrongs;
    }

    public void setUploadwrongs(T uploadwrongs) {
        this.uploadwrongs = uploadwrongs;
    }
}
