/*
 * Shows the replay recordings gathered by LifeUniversityActivity.goHuibo and opens
 * LifeRePlayActivity for the one that is tapped. It reads the same List returned by
 * getHuiboInfoArray, so LifeUniversityActivity.Instance must exist and be filled before this
 * screen starts. Each row shows a subject and a creation time through the inner adapter.
 */
package com.calvetro.phonegap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.ToolsBaseActivity;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.phonegap.lifelivebean.Huibo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LifeUniversityHuiBoListActivity extends ToolsBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lifehuibo);
		ListView listView = (ListView) findViewById(R.id.friendCircleListView);
		// This is a shared reference, so list positions in the click handler match adapter
		// positions as long as the list is not changed while the screen is open.
		final List<Huibo> array = LifeUniversityActivity.Instance
				.getHuiboInfoArray();
		LifeUniversityhuiboitemAdapter lifeUniversityhuiboitemAdapter = new LifeUniversityhuiboitemAdapter(
				this, array);
		listView.setAdapter(lifeUniversityhuiboitemAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Huibo huibo = array.get(position);
				Intent intent = new Intent(LifeUniversityHuiBoListActivity.this, LifeRePlayActivity.class);
				intent.putExtra("studentClientToken", huibo.getToken());
				String StudentJoinUrl = huibo.getVideoUrl();
				// The full video URL is passed under homeNum. goLive, by contrast, passes only the
				// last eight characters of a join URL.
				intent.putExtra("homeNum", StudentJoinUrl);
				startActivity(intent);
			}
		});
		findViewById(R.id.layoutback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	public class LifeUniversityhuiboitemAdapter extends ArrayAdapter<Huibo> {
		private LayoutInflater inflater;

		public LifeUniversityhuiboitemAdapter(Context context,
				List<Huibo> objects) {
			// The layout id is 0 because getView inflates lifehuibo_item itself.
			super(context, 0, objects);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Huibo lifeUniversityListEnty = getItem(position);

			// Recycled rows are reused, so every field set below must be set again for each
			// position.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.lifehuibo_item, null);

			TextView title = LibViewHolder.get(convertView, R.id.tv_title);
			TextView time = LibViewHolder.get(convertView, R.id.time_tv);
			TextView view = LibViewHolder.get(convertView, R.id.icon_video);

			title.setText(lifeUniversityListEnty.getSubject());
			// Parses and formats with the same pattern. parse(String) ignores trailing text, so a
			// time with seconds is shown only down to minutes. If parsing fails, the time text is
			// left as it was, which on a recycled row can show a previous item's time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date date = sdf.parse(lifeUniversityListEnty.getCreateTime());
				time.setText(sdf.format(date));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
