/*
 * Lists shared students from maps keyed by rstudentname and rstudentid, each row with a name, an
 * avatar and a tappable frame. Each bind looks the student up in the local xUtils database and
 * picks the avatar: for a logged-in student the saved photo or a default, otherwise a grayscale
 * copy made once and cached beside the original, or an offline image. Tapping the frame builds a
 * Student from the row's id and passes it to the CenselstudentListener, which must be set before
 * any tap. The shared ImageLoader gets a default configuration if nothing set one up earlier.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calvetro.compat.FileCompat;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.application.TraceBookInfo;
import com.calvetro.traceclass.db.Student;
import com.calvetro.im.util.CircularImage;
import com.calvetro.traceclass.tool.DbUtilCompat;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SharebarAdapter extends BaseAdapter{
	Context context;
	ImageLoader imageLoader;
	/**
	 * Each map needs rstudentname and rstudentid entries; a missing key gives a null name or id.
	 */
	List<HashMap<String,String>> studentbeanList;
	CenselstudentListener censelstudentListener;
	public void setcenselstudentListener(CenselstudentListener censelstudentListener){
		this.censelstudentListener = censelstudentListener;
	}
	public SharebarAdapter(Context context, List<HashMap<String, String>> studentbeanList) {
		this.studentbeanList = studentbeanList;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton that must be configured before displayImage, so
		// it is set up here only when no one has done so yet.
		if(!imageLoader.isInited()){
		    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return studentbeanList==null?0:studentbeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return studentbeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public class ViewHolder {
		private ImageView close;
		private TextView sharebarstudentname;
		private CircularImage sharebarstudentimg;
		private FrameLayout sharebar_framelayout;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.sharebarlayout, null);
			holder = new ViewHolder();
			holder.close = (ImageView) view.findViewById(R.id.close);
			holder.sharebarstudentname = (TextView) view.findViewById(R.id.sharebarstudentname);
			holder.sharebarstudentimg = (CircularImage) view.findViewById(R.id.sharebarstudentimg);
			holder.sharebar_framelayout = (FrameLayout) view.findViewById(R.id.sharebar_framelayout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.sharebarstudentname.setText(studentbeanList.get(position).get("rstudentname"));
		String studentid = studentbeanList.get(position).get("rstudentid");
		//XUTIL数据库
		DbUtils db = DbUtilCompat.getDbUtils();
		try {
			// Takes the first Student whose studentId equals the row's id; with no match the
			// avatar keeps whatever the recycled row showed.
			Student student = db.findFirst(Selector.from(Student.class).where("studentId", "=", studentid));
			if(student!=null){
				if (student.isLogin()) {
					// The photo path is the STUDENT prefix plus the id plus ".jpg": id 42 gives
					// STUDENT + "42.jpg".
					File file = new File(TraceBookInfo.STUDENT + studentid + ".jpg");
					if (file.exists()) {
						imageLoader.displayImage(UriForamt.foramtUriFile(file.getPath()), holder.sharebarstudentimg);
					} else {
						imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.head_default), holder.sharebarstudentimg);
					}
				} else {
					File file = new File(TraceBookInfo.STUDENT + studentid + ".jpg");
					if (file.exists()) {
						// The grayscale copy sits at id + "_1.jpg"; it is made and saved on the
						// first bind and loaded directly on later ones, avoiding a second decode
						// and conversion.
						File offlineFile = new File(TraceBookInfo.STUDENT + studentid + "_1.jpg");
						if (!offlineFile.exists()) {
							Bitmap bitmap = ImageUtils.toGrayscale(BitmapFactory.decodeFile(file.getPath()));
							// If decoding or conversion yields null, nothing is saved and the
							// offline drawable is shown.
							if (bitmap != null) {
								FileCompat.saveBitmap(offlineFile.getPath(), bitmap);
								// The new bitmap is set directly rather than reloaded through the
								// image loader.
								holder.sharebarstudentimg.setImageBitmap(bitmap);
							} else {
								imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.offline), holder.sharebarstudentimg);
							}
						} else {
							imageLoader.displayImage(UriForamt.foramtUriFile(offlineFile.getPath()), holder.sharebarstudentimg);
						}
					} else {
						// With no photo on disk, a logged-out student always gets the offline
						// drawable.
						imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.offline), holder.sharebarstudentimg);
					}
				}
			}
			

		} catch (DbException e) {
			// A database error is only logged; the row keeps its previous avatar.
			e.printStackTrace();
		}

		
		// The listener is replaced on each bind and captures this row's position.
		holder.sharebar_framelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// The id is read again at click time from the current list; if the list has
					// shrunk since binding, the exception is caught and the tap does nothing.
					String studentid = studentbeanList.get(position).get("rstudentid");
					// The Student passed on carries only the id.
					Student student = new Student(studentid);
					censelstudentListener.closesharebarstudentcallback(student);
				}catch(IndexOutOfBoundsException e){
					e.printStackTrace();
				}
				
			}
		});
		return view;
	}
	public interface CenselstudentListener{
		public void closesharebarstudentcallback(Student student);
	}
}
