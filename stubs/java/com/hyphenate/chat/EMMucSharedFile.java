/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

/** A file shared in a group (the stand-in has no group file sharing; type only). */
public class EMMucSharedFile {
}
