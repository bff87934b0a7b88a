/*
 * Single-method callback that passes a time value to the implementer as a String.
 */
package com.calvetro.app.notice.interfaces;

public interface TextTimeClick {
    void OntextView(String OKTime);
}
