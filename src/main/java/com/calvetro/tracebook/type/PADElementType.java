/*
 * Enumerates the kinds of pad element, with none as an extra value.
 */
package com.calvetro.tracebook.type;

public enum PADElementType {
    path,
    eraser,
    image,
    mouse,
    text,
    oval,
    triangle,
    triangle_angle90,
    line,
    trapezoidal,
    compose,
    rect,
    none
}
