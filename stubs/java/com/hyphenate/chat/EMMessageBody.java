/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
    /** A copy for the receiving side of a delivered message. */
    abstract EMMessageBody copy();
}
