package com.calvetro.lib_tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J50: two text notes typed and saved (保存 shows once the field holds text) are listed, and listed again when the
 * notebook is opened anew; a text note's row hides the voice player.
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
	}
}
