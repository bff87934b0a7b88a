/*
 * Stand-in for Gensee's VotePlayerGroup (Gensee live-class player SDK, not served; the live service is not rebuilt): a vote published in the live room.
 */
package com.gensee.vote;

public class VotePlayerGroup {
}
