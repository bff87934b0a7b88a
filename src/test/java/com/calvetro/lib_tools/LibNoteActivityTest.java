package com.calvetro.lib_tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welridex.imageselector.LibImagePreviewActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Two text notes typed and saved (保存 shows once the field holds text) are listed, and listed again when the
 * notebook is opened anew; a text note's row hides the voice player; a picked picture's note opens the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class LibNoteActivityTest {

	@Test
	public void twoNotesAreSavedAndListed() {
		LibNoteActivity note = Robolectric.buildActivity(LibNoteActivity.class).setup().get();
		EditText edit = (EditText) note.findViewById(R.id.lib_note_edit_chat);
		View send = note.findViewById(R.id.lib_note_sendBtn);
		assertEquals(View.GONE, send.getVisibility());
		edit.setText("今天学了两位数乘法");
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		assertEquals(View.GONE, send.getVisibility());
		edit.setText("明天带尺子");
		send.performClick();

		LibNoteActivity again = Robolectric.buildActivity(LibNoteActivity.class).setup().get();
		ListView list = (ListView) again.findViewById(R.id.lib_note_listView);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("明天带尺子", ((TextView) row.findViewById(R.id.lib_note_Content)).getText().toString());
		boolean playerHidden = false;
		for (View v = row.findViewById(R.id.lib_note_SoundView); v != row; v = (View) v.getParent()) {
			playerHidden |= v.getVisibility() == View.GONE;
		}
		assertTrue(playerHidden);

		// a picked picture becomes an image note, and tapping it opens the preview
		again.onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList("/sdcard/DCIM/p1.jpg"))));
		list.getAdapter().getView(2, null, list).findViewById(R.id.lib_note_image).performClick();
		assertEquals(LibImagePreviewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCancelledPhotoAddsNoNote() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LibNoteActivity note = Robolectric.buildActivity(LibNoteActivity.class).setup().get();
		ListView list = (ListView) note.findViewById(R.id.lib_note_listView);
		int before = list.getAdapter().getCount();
		note.findViewById(R.id.lib_note_takePic).performClick();
		Intent camera = shadowOf(note).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(note).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals(before, list.getAdapter().getCount());
	}
}
