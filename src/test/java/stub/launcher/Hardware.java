/*
 * Part of the launcher (the host's part only, not the project's code): the phone's hardware and system apps that
 * Robolectric leaves out. The back camera (Robolectric's, remembering the camera the app opened, so that the
 * launcher can hold a picture before it: scan); the microphone (AudioRecord hears a quiet 440 Hz tone, in real
 * time); surfaces that the display makes for a shown SurfaceView (Phone
 * calls the holder's callbacks); the gallery (the media store's provider listing the pictures the launcher puts in
 * the phone's Pictures folder); the camera app that answers ACTION_IMAGE_CAPTURE with one of them; the
 * accelerometer (shake).
 */
package stub.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Hardware {
	/** the gallery's pictures, newest first */
	static final List<File> pictures = new ArrayList<File>();

	/** the back camera; remembers the one the app opened */
	@Implements(Camera.class)
	public static class PhoneCamera extends ShadowCamera {
		static Camera opened;

		@Implementation
		protected static Camera open(int cameraId) {
			opened = ShadowCamera.open(cameraId);
			return opened;
		}

		@Implementation
		protected static Camera open() {
			opened = ShadowCamera.open();
			return opened;
		}
	}

	/** the microphone: AudioRecord's buffers hold a quiet 440 Hz tone; a blocking read takes as long as the sound it
	 *  returns, as on a phone (Robolectric's own takes a 16-bit frame as 2 bytes whatever the channels, so a stereo
	 *  minimum buffer is refused) */
	@Implements(AudioRecord.class)
	public static class PhoneMicrophone {
		@RealObject
		AudioRecord real;
		long frames;

		@Implementation
		protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
			int bytes = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : audioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
			return bytes * channelCount * (sampleRateInHz / 4);
		}

		@Implementation
		protected int native_start(int syncEvent, int sessionId) {
			return 0;
		}

		/** the next n samples of the tone (-1..1), each frame's value on every channel */
		private float[] hear(int n, boolean blocking) {
			int channels = Math.max(1, real.getChannelCount());
			int rate = Math.max(1, real.getSampleRate());
			float[] out = new float[n];
			for (int i = 0; i < n; i++) out[i] = (float) (0.05 * Math.sin(2 * Math.PI * 440 * (frames + i / channels) / rate));
			frames += n / channels;
			if (blocking) Phone.sleep(n / channels * 1000L / rate);
			return out;
		}

		@Implementation
		protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
			if (real.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT) {
				float[] t = hear(sizeInBytes, isBlocking);
				for (int i = 0; i < t.length; i++) audioData[offsetInBytes + i] = (byte) (128 + (int) (t[i] * 127));
				return sizeInBytes;
			}
			float[] t = hear(sizeInBytes / 2, isBlocking);
			for (int i = 0; i < t.length; i++) {
				short v = (short) (t[i] * 32767);
				audioData[offsetInBytes + 2 * i] = (byte) v;
				audioData[offsetInBytes + 2 * i + 1] = (byte) (v >> 8);
			}
			return t.length * 2;
		}

		@Implementation
		protected int native_read_in_short_array(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
			float[] t = hear(sizeInShorts, isBlocking);
			for (int i = 0; i < t.length; i++) audioData[offsetInShorts + i] = (short) (t[i] * 32767);
			return sizeInShorts;
		}

		@Implementation
		protected int native_read_in_float_array(float[] audioData, int offsetInFloats, int sizeInFloats, boolean isBlocking) {
			System.arraycopy(hear(sizeInFloats, isBlocking), 0, audioData, offsetInFloats, sizeInFloats);
			return sizeInFloats;
		}

		@Implementation
		protected int native_read_in_direct_buffer(Object jBuffer, int sizeInBytes, boolean isBlocking) {
			java.nio.ByteBuffer b = ((java.nio.ByteBuffer) jBuffer).duplicate().order(java.nio.ByteOrder.LITTLE_ENDIAN);
			int n = Math.min(b.remaining(), sizeInBytes) / 2;
			for (float v : hear(n, isBlocking)) b.putShort((short) (v * 32767));
			return n * 2;
		}
	}

	/** a SurfaceView whose holder gets a surface once the display shows it (Phone.frame) */
	@Implements(SurfaceView.class)
	public static class PhoneSurfaceView extends ShadowSurfaceView {
		final Holder holder = new Holder();

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
		Surface surface;

		@Override
		public Surface getSurface() {
			return surface;
		}
	}

	/** the phone at start: a back camera, an accelerometer, the camera app, a gallery with three pictures (and its app that picks one) */
	static void install(Application app) throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.android.camera";
		camera.activityInfo.name = "com.android.camera.Camera";
		camera.activityInfo.applicationInfo = app.getApplicationInfo();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "com.android.gallery";
		picker.activityInfo.name = "com.android.gallery.Pick";
		picker.activityInfo.applicationInfo = app.getApplicationInfo();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), picker);

		System.setProperty("java.awt.headless", "true");
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		Color[] colors = {new Color(0x4a90d9), new Color(0x7ed321), new Color(0xf5a623)};
		for (int i = 0; i < colors.length; i++) {
			BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(colors[i]);
			g.fillRect(0, 0, 640, 480);
			g.setColor(Color.WHITE);
			g.fillOval(220, 140, 200, 200);
			g.dispose();
			File f = new File(dir, "IMG_2026120" + (i + 1) + ".png");
			ImageIO.write(img, "png", f);
			f.setLastModified(System.currentTimeMillis() - (colors.length - i) * 60000L);
			pictures.add(0, f);
		}
		android.content.pm.ProviderInfo media = new android.content.pm.ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		media.exported = true;
		Gallery gallery = new Gallery();
		gallery.attachInfo(app, media);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
	}

	/** the media store: images are the gallery's pictures; videos and audio there are none */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			String[] cols = projection != null ? projection : new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE};
			MatrixCursor c = new MatrixCursor(cols);
			if (!uri.getPath().contains("/images/")) return c;
			List<File> list = new ArrayList<File>(pictures);
			if (sortOrder != null && !sortOrder.toUpperCase().contains("DESC")) Collections.reverse(list);
			int id = list.size();
			for (File f : list) {
				Object[] row = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) {
					String col = cols[i];
					if (col.equals(MediaStore.Images.Media._ID)) row[i] = id;
					else if (col.equals(MediaStore.Images.Media.DATA)) row[i] = f.getAbsolutePath();
					else if (col.equals(MediaStore.Images.Media.DISPLAY_NAME) || col.equals(MediaStore.Images.Media.TITLE)) row[i] = f.getName();
					else if (col.equals(MediaStore.Images.Media.SIZE)) row[i] = f.length();
					else if (col.equals(MediaStore.Images.Media.DATE_ADDED) || col.equals(MediaStore.Images.Media.DATE_MODIFIED)) row[i] = f.lastModified() / 1000;
					else if (col.equals(MediaStore.Images.Media.DATE_TAKEN)) row[i] = f.lastModified();
					else if (col.equals(MediaStore.Images.Media.MIME_TYPE)) row[i] = "image/png";
					else if (col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) row[i] = f.getParentFile().getName();
				}
				id--;
				c.addRow(row);
			}
			return c;
		}

		/** a file the media scanner is asked about keeps its file address */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle r = extras != null ? extras : new android.os.Bundle();
			if ("scan_file".equals(method)) r.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return r;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** the camera app: a photo (the gallery's newest picture) written where the app asked, or handed back small */
	static Intent takePhoto(Intent request) throws Exception {
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent result = new Intent();
		if (out != null && out.getPath() != null) {
			File f = new File(out.getPath());
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			Files.copy(pictures.get(0).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			result.setData(out);
		} else {
			result.putExtra("data", android.graphics.BitmapFactory.decodeFile(pictures.get(0).getAbsolutePath()));
		}
		return result;
	}

	/** the camera sees a QR code of text: one preview frame (8-bit luminance, then NV21's colour half) to the app */
	static boolean showQrCode(String text) throws Exception {
		Camera camera = PhoneCamera.opened;
		if (camera == null) return false;
		PhoneCamera shadow = Shadow.extract(camera);
		if (shadow.isReleased()) return false;
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 0xff);
		java.util.Arrays.fill(frame, w * h, frame.length, (byte) 0x80);
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		int side = Math.min(w, h) * 3 / 5;
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints);
		int x0 = (w - m.getWidth()) / 2, y0 = (h - m.getHeight()) / 2;
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				if (m.get(x, y)) frame[(y0 + y) * w + x0 + x] = 0;
			}
		}
		shadow.invokePreviewCallback(frame);
		return true;
	}
}
