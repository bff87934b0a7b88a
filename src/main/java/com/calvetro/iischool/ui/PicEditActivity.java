/*
 * Lets the user draw marks and place text over a list of pictures passed in the starting intent,
 * one page at a time, and writes the marked pictures back to disk. Each page's drawn elements live
 * in the drawing view only while that page is shown. saveTempList copies them into elementListMap
 * under the page index before a page change, back press or save, and loadImg hands them back when
 * the page is shown again. The tag button, the text button and the color grid share the selected
 * color index and the buttons' 0/1 tags to decide the draw mode. saveImg renders every page that
 * has elements and returns the written paths with result code 200.
 */
package com.calvetro.iischool.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.tracebook.BaseGraphic;
import com.calvetro.tracebook.DrawPadView;
import com.calvetro.tracebook.type.PADElementType;
import com.calvetro.traceclass_lib_exam.tool.ColorPickerAdapter;
import com.calvetro.im.widgets.OneRowGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PicEditActivity extends ToolsBaseActivity implements DrawPadView.OnFlipListener {
	private DrawPadView drawView;
	private Button saveBtn, tagBtn, textBtn;
	private RelativeLayout layoutback;
	private TextView countText;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Packed ARGB color ints, indexed by position in the color grid; index 0 is the default path
	 * color set by init.
	 */
	private int[] colors = { -65536, -33024, -8388864, -256, -16744449, -16711681, -16776961, -8453889, -65281,
			-1, -16777216, -65409 };
	private ColorPickerAdapter colorAdapter;
	private ArrayList<String> imglist;
	/**
	 * Position in imglist of the page on screen; it must stay within imglist for loadImg to work.
	 */
	private int currentIndex;// 上下翻页，index
	/**
	 * Page index to a snapshot of that page's elements; a page that was never shown or saved has
	 * no entry.
	 */
	private HashMap<Integer, ArrayList> elementListMap = new HashMap<Integer, ArrayList>();// 用来存放翻页各界面下elementList列表
	private int screenWidth,screenHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editimage);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		countText = (TextView) findViewById(R.id.countText);
		drawView = (DrawPadView) findViewById(R.id.drawView);
		drawView.setOnFlipListener(this);
		tagBtn = (Button) findViewById(R.id.tagBtn);
		// Tag 0 means the tool is off and 1 means on; the click handlers below read and flip it.
		tagBtn.setTag(0);
		textBtn = (Button) findViewById(R.id.textBtn);
		textBtn.setTag(0);
		layoutback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no elements on any page the screen closes without asking.
				saveTempList();
				if (hasEdits()) {
					DialogBoxUtils.showAlert(PicEditActivity.this, "请选择", "是否保存编辑？", new DialogBoxUtils.DialogCallback() {
						@Override
						public void callback(boolean isOK) {
							if (isOK) {
								saveImg();
							} else {
								finish();
							}
						}
					});
				} else {
					finish();
				}
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveImg();
			}
		});

		tagBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles path drawing: on selects color 0 if no color is chosen yet; off returns
				// to mouse mode and clears the color selection.
				if (tagBtn.getTag() != null && ((Integer) tagBtn.getTag()) == 0) {
					setBtnChecked(tagBtn, R.drawable.tagging_press);
					setBtnUnChecked(textBtn, R.drawable.text);
					if (colorAdapter.getSelectIndex() < 0) {
						colorAdapter.setSelectIndex(0);
						colorAdapter.notifyDataSetChanged();
					}
					drawView.setDrawType(PADElementType.path, null);
					tagBtn.setTag(1);
				} else {
					setBtnUnChecked(tagBtn, R.drawable.tagging);
					setBtnUnChecked(textBtn, R.drawable.text);
					drawView.setDrawType(PADElementType.mouse, null);
					tagBtn.setTag(0);
					colorAdapter.setSelectIndex(-1);
					colorAdapter.notifyDataSetChanged();
				}
			}
		});
		textBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text dialog reads colors[getSelectIndex()], so a color must be selected
				// before it opens.
				if (colorAdapter.getSelectIndex() < 0) {
					colorAdapter.setSelectIndex(0);
					colorAdapter.notifyDataSetChanged();
				}
				setBtnUnChecked(tagBtn, R.drawable.tagging);
				openEditDialog();
			}
		});
		OneRowGridView colorGridView = (OneRowGridView) findViewById(R.id.colorGridView);
		colorAdapter = new ColorPickerAdapter(this, colors);
		colorGridView.setColumnWidth((int) getResources().getDimension(R.dimen.activty_px70));
		// -1 means no color is selected; the button handlers treat any negative index as none.
		colorAdapter.setSelectIndex(-1);
		colorGridView.setAdapter(colorAdapter);
		colorGridView.setHorizontalSpacing(0);
		// With no stretching the columns keep the fixed width, so the grid is sized to fit all
		// colors in one row.
		colorGridView.setStretchMode(0);
		colorGridView.setNumColumns(colors.length);
		RelativeLayout.LayoutParams listViewParams = (RelativeLayout.LayoutParams) colorGridView.getLayoutParams();
		listViewParams.width = (int) (getResources().getDimension(R.dimen.activty_px70) * colors.length) + 5;
		// 选择颜色事件
		colorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				colorAdapter.setSelectIndex(position);
				modifyDrawViewPathColor(colors[position]);
				// Picking a color while neither tool is on also switches on path drawing, so the
				// color takes effect at once.
				if ((tagBtn.getTag() == null || ((Integer) tagBtn.getTag()) == 0) && (textBtn.getTag() == null || ((Integer) textBtn.getTag()) == 0)) {
					setBtnChecked(tagBtn, R.drawable.tagging_press);
					setBtnUnChecked(textBtn, R.drawable.text);
					drawView.setDrawType(PADElementType.path, null);
					tagBtn.setTag(1);
				}
			}
		});

		imglist = getIntent().getStringArrayListExtra("imglist");
		// Defaults to the first page when the caller gives no index.
		currentIndex = getIntent().getIntExtra("index", 0);
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth=dm.widthPixels;
		screenHeight=dm.heightPixels;
		drawView.setScreenWidth(screenWidth);
		drawView.setScreenHeight(screenHeight);
		if (imglist.size() > 0) {
			loadImg();
		}
		init();
	}

	public void loadImg() {
		String imgUri = formatImageUri(imglist.get(currentIndex));
		// A remote picture cannot be fetched on the UI thread, so it is loaded in the background.
		// The page has no background until it comes, and it is set only while its page is shown.
		final int index = currentIndex;
		// Clears the previous page's picture so it is not shown under the new page's marks while
		// the new one loads.
		drawView.setBackgroundImg(null);
		imageLoader.loadImage(imgUri, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (index == currentIndex) {
					drawView.setBackgroundImg(loadedImage);// 设置选择底图
					drawView.invalidate();
				}
			}
		});
		drawView.setScreenWidth(screenWidth);
		drawView.setScreenHeight(screenHeight);
		drawView.setDrawType(PADElementType.mouse, null);
		StringBuffer sb = new StringBuffer();
		// One-based page counter, e.g. currentIndex 2 of 5 pictures shows "3/5".
		sb.append(currentIndex + 1);
		sb.append("/");
		sb.append(imglist.size());
		countText.setText(sb.toString());
		// Null when this page has no saved elements yet, in which case nothing is added.
		ArrayList tempList = getTempList();
		if (tempList != null) {// 加载涂写序列
			drawView.addElementListData(tempList);
		}

	}

	String formatImageUri(String imagePath) {
		String imgUri = imagePath;
		// Paths starting with "http" become web URIs, existing local files become file URIs, and a
		// missing local path or null is returned unchanged.
		if (imagePath != null) {// 去服务器中读图片，本地路径，远程url地址
			if (imagePath.startsWith("http")) {// 网络路径
				imgUri = UriForamt.formatUriHttp(imagePath);
			} else {// 本地路径
				if (new File(imgUri).exists()) {
					imgUri = UriForamt.foramtUriFile(imgUri);
				}
			}
		}
		return imgUri;
	}

	/**
	 * 添加文本编辑框
	 */
	public void openEditDialog() {
		final EditText input = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入内容");
		builder.setView(input);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				drawView.setDrawType(PADElementType.mouse, null);
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text = input.getEditableText().toString();
				// An empty entry is passed on as null text.
				if (text.length() == 0) {
					text = null;
				}
				drawView.textPaintBean.color = colors[colorAdapter.getSelectIndex()];
				// The text element is placed in the chosen color, then the view goes back to mouse
				// mode.
				drawView.setDrawType(PADElementType.text, text);
				drawView.setDrawType(PADElementType.mouse, null);
			}
		});
		builder.show();
	}

	public void init() {
		modifyDrawViewPathColor(colors[0]);
	}

	public void modifyDrawViewPathColor(int color) {
		drawView.getPathPaintBean().color = color;
		// Pushes the new color, with the current stroke width, to the graphic being drawn so it
		// changes along with the paint.
		drawView.modifyTempGraphicPaint(drawView.getPathPaintBean().color, drawView.getPathPaintBean().strokeWidth);
	}

	public void setBtnChecked(Button btn, int topDrawablesId) {
		btn.setTextColor(0xFF45C01A);
		Drawable drawable = getResources().getDrawable(topDrawablesId);
		// setCompoundDrawables draws nothing useful unless the drawable already has bounds, so
		// they are set to its own minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btn.setCompoundDrawables(null, drawable, null, null);
	}

	public void setBtnUnChecked(Button btn, int topDrawablesId) {
		btn.setTextColor(0xFF949494);
		Drawable drawable = getResources().getDrawable(topDrawablesId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btn.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * 保存图片
	 */
	public void saveImg() {
		// Saves the page on screen first; otherwise its latest marks would be missing from the
		// map.
		saveTempList();
		int count = 0;
		ArrayList<String> imgPathList = new ArrayList<String>();
		ArrayList<String> imgPathList2 = new ArrayList<String>();
		for (String imgPath : imglist) {
			String outputImg = CommonTool.getImageLoaclPath(imgPath);
			File fImg = new File(outputImg);
			String inputImg = fImg.getPath();

			// count follows the position in imglist, which is the key that saveTempList used for
			// each page.
			ArrayList list = elementListMap.get(count);
			if (list != null && list.size() > 0) {
				// Pages without elements are skipped. Each edited page is loaded synchronously,
				// drawn on drawView with its elements, captured as a bitmap and written to both
				// paths.
				Bitmap bitmap = imageLoader.loadImageSync(formatImageUri(inputImg));
				drawView.setBackgroundImg(bitmap);
				drawView.addElementListData(list);
				Bitmap img = ImageUtils.createViewBitmap(drawView);
				ImageUtils.saveBitmap(img, inputImg);
				ImageUtils.saveBitmap(img, outputImg);
				imgPathList.add(inputImg);
				imgPathList2.add(outputImg);
			}
			count++;
		}
		Intent backIntent = new Intent();
		// Both lists hold only edited pages, in imglist order, so entry i of one matches entry i
		// of the other.
		backIntent.putExtra("imgPathList", imgPathList);
		backIntent.putExtra("imgPathList2", imgPathList2);
		PicEditActivity.this.setResult(200, backIntent);
		finish();
		Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void flipUp() {
		Lite.logger.i("test", "上翻页");
		saveTempList();
		int index=currentIndex;
		currentIndex--;
		// Clamped at the first page; e.g. flipping up on page 0 leaves the index at 0 and does not
		// reload.
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		// The page is reloaded only when the index actually moved.
		if(index!=currentIndex){
			loadImg();
		}
	}

	@Override
	public void flipDown() {
		Lite.logger.i("test", "下翻页");
		saveTempList();
		int index=currentIndex;
		currentIndex++;
		if (currentIndex >= imglist.size()) {
			// Clamped at the last page, or 0 when the list is empty; e.g. with 3 pictures,
			// flipping down on index 2 gives 3, which is clamped back to 2.
			currentIndex = Math.max(imglist.size() - 1, 0);
		}
		if(index!=currentIndex){
			loadImg();
		}
	}
	/**
	 * 翻页储存当前屏涂写列表
	 */
	public void saveTempList() {
		ArrayList<BaseGraphic> list = drawView.getElementList();
		ArrayList tempList = elementListMap.get(currentIndex);
		// Reuses the page's existing list, cleared and refilled, so the entry holds a separate
		// list from the one the view returned.
		if (tempList == null) {
			tempList = new ArrayList();
		}
		tempList.clear();
		tempList.addAll(list);
		elementListMap.put(currentIndex, tempList);
	}

	private boolean hasEdits() {
		// True as soon as any page holds at least one element; an empty map gives false.
		for (ArrayList list : elementListMap.values()) {
			if (list != null && list.size() > 0) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 获取保存的元素列表
	 * @return
	 */
	public ArrayList getTempList() {
		return elementListMap.get(currentIndex);
	}
}
