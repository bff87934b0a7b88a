/*
 * Empty marker type passed to Media.playAudioAsyn for playback callbacks.
 */
package com.welridex.core.media;

public interface MediaListener {
}
