/*
 * Enumerates the two paint modes a shape can use: fill or stroke.
 */
package com.calvetro.tracebook.type;

public enum PaintType {
    fill,
    stroke
}
