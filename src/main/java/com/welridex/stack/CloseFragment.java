/*
 * Contract for showing and closing a StackFragment through one callback.
 */
package com.welridex.stack;

public interface CloseFragment {
    void show(StackFragment fra);
    void close(StackFragment fra);
}
