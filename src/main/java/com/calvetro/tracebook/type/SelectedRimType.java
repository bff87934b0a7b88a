/*
 * Enumerates the rim positions of a selected element: normal, oval spots and rect sides.
 */
package com.calvetro.tracebook.type;

public enum SelectedRimType {
    normal,
    oval_top_right,
    oval_bottom_right,
    oval_top_left,
    oval_bottom_left,
    rect_left,
    rect_right,
    rect_top,
    rect_bottom,
    oval_top
}
