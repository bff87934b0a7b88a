/*
 * Part of the launcher (the host's part only, not the project's code): the phone's recorder (camera and microphone). Robolectric's
 * MediaRecorder shadow records nothing; on this phone a recording that stops leaves a clip in its output file
 * whose first frame (a grey picture) is what MediaMetadataRetriever reads back, as a camera's clip would. A
 * recording of the microphone alone leaves an AMR file of silence, one frame for each 20 ms it lasted.
 * The phone's player (play()) plays any clip it is given, ten seconds long.
 */
package stub.launcher;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class PhoneRecorder extends ShadowMediaRecorder {
	private long started;

	@Override
	@Implementation
	protected void start() {
		super.start();
		started = System.currentTimeMillis();
	}

	@Override
	@Implementation
	protected void stop() {
		boolean recording = getState() == STATE_RECORDING;
		super.stop();
		String path = getOutputPath();
		if (!recording || path == null) return;
		boolean voice = getVideoSource() == MediaRecorder.VideoSource.DEFAULT;
		try (FileOutputStream out = new FileOutputStream(path)) {
			if (voice) {
				// AMR: the magic line, then one NO_DATA frame (header 0x7C) for each 20 ms
				out.write((getAudioEncoder() == MediaRecorder.AudioEncoder.AMR_WB ? "#!AMR-WB\n" : "#!AMR\n").getBytes());
				for (long t = started; t < System.currentTimeMillis(); t += 20) out.write(0x7C);
			} else {
				out.write(("clip " + System.currentTimeMillis()).getBytes());
			}
		} catch (IOException e) {
			return;
		}
		if (voice) return;
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GRAY);
		// MediaMetadataRetriever.getFrameAtTime() reads the frame at 1 under Robolectric
		ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
	}

	/** the phone's player: a clip of 10 s, ready at once, for every source */
	public static void play() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
	}
}
