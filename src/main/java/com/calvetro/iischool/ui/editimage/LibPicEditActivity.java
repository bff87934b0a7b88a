/*
 * Image annotation screen: a ViewPager shows each path from the "imglist" extra, and the pen, the
 * text button and the color grid act on the LibDrawPadView of the current page through
 * modificationPat and getLibDraw. The tag of tagBtn (0 off, 1 on), colorflag and selectIndex
 * together hold the pen state that the click handlers read and change. Leaving a page copies its
 * elements into dataMap, which the back button checks. saveImg copies each page's elements into
 * elementListMap, renders the pages that have any to bitmaps and returns their paths with result
 * code 200.
 */
package com.calvetro.iischool.ui.editimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.imageselector.adapter.GestureSettingsMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.iischool.R;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils.DialogCallback;
import com.calvetro.tracebook.BaseGraphic;
import com.calvetro.tracebook.DrawPadView;
import com.calvetro.tracebook.type.PADElementType;
import com.calvetro.traceclass_lib_exam.tool.ColorPickerAdapter;
import com.calvetro.im.widgets.OneRowGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片涂鸦界面
 */
public class LibPicEditActivity extends Activity implements DrawPadView.OnFlipListener, ViewPager.OnPageChangeListener {
    public static final String EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST";

    /**
     * Chosen in onCreate from the first path only: one starting with "http" makes the list
     * URI_TYPE_HTTP and anything else URI_TYPE_FILE; the value is passed to ImagePagerAdapter.
     */
    public static final int URI_TYPE_FILE = 1;
    public static final int URI_TYPE_HTTP = 2;

    /**
     * Palette of the color grid; grid positions index straight into it, so colorflag must keep the
     * same length (12 entries each).
     */
    private int[] colors = {0xffff0000, 0xffff7f00, 0xff7fff00, 0xffffff00, 0xff007fff, 0xff00ffff, 0xff0000ff, 0xff7f00ff, 0xffff00ff, 0xffffffff, 0xff000000, 0xffff007f};
    private TextView countText;
    private Button tagBtn, textBtn, saveBtn;
    private RelativeLayout layoutback;
    /**
     * Its selected index picks the text color when the dialog is confirmed; the pen-off branch of
     * tagBtn sets it to -1 and textBtn restores it from selectIndex.
     */
    private ColorPickerAdapter colorAdapter;
    //存储绘制的数据
    private HashMap<Integer, ArrayList> elementListMap = new HashMap<Integer, ArrayList>();
    /**
     * Paths in pager order; a position in this list is the pager position and the key into
     * elementListMap and dataMap.
     */
    private ArrayList<String> imglist;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private int imageUriType = URI_TYPE_FILE;
    private GestureSettingsMenu mSettingsMenu;
    /**
     * Set by onPageSelected and by flipUp and flipDown, and read by loadImg and getTempList.
     */
    private int currentIndex;
    /**
     * One on/off flag per color; a grid tap either clears the tapped flag or clears all of them
     * and sets the tapped one.
     */
    private boolean[] colorflag = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false};
    private int screenWidth;
    private int screenHeight;
    /**
     * Last color picked for the pen; textBtn reselects it, and it falls back to 0 when a grid tap
     * turns the pen off.
     */
    private int selectIndex;
    /**
     * Page that was showing before the latest onPageSelected; -1 until onCreate reads the pager's
     * current item, so an earlier selection has no previous page to store.
     */
    int mPagerposition = -1;
    private ViewPager viewPager;

    /**
     * Elements of pages the user has left, keyed by page; entries are only added or replaced,
     * never removed, so once a left page held elements the back button keeps asking to save.
     */
    private Map<Integer, ArrayList> dataMap = new HashMap<Integer, ArrayList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_activity_editimage);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();

        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        countText = (TextView) findViewById(R.id.countText);
        tagBtn = (Button) findViewById(R.id.tagBtn);
        // A tag of 0 means the pen is off and 1 that it is on; both button handlers branch on it,
        // and onCreate later sets it to 1.
        tagBtn.setTag(0);
        textBtn = (Button) findViewById(R.id.textBtn);
        textBtn.setTag(0);
        layoutback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    LibDrawPadView drawView = getLibDraw(viewPager.getCurrentItem());
                    if (drawView == null) {
                        finish();
                        return;
                    }
                    // Back asks whether to save if any page left earlier had elements (dataMap),
                    // or if the visible page holds any element. Otherwise it closes
                    // without asking. With no pager at all, the tap does nothing.
                    if (dataMap.size() > 0 || drawView.getElementList().size() > 0) {
                        DialogBoxUtils.showAlert(LibPicEditActivity.this, "请选择", "是否保存编辑？", new DialogCallback() {
                            @Override
                            public void callback(boolean isOK) {
                                if (isOK) {
                                    // saveImg finishes the screen itself once writing is done;
                                    // choosing no closes without saving.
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
            }
        });

        saveBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveImg();
            }
        });

        tagBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pen off: turn it on with colors[0] and highlight cell 0, whatever selectIndex
                // held. Pen on: turn it off and clear the grid highlight with -1.
                if (tagBtn.getTag() != null && ((Integer) tagBtn.getTag()) == 0) {
                    setBtnChecked(tagBtn, R.drawable.tagging_press);
                    setBtnUnChecked(textBtn, R.drawable.text);
                    colorAdapter.setSelectIndex(0);
                    modificationPat(PADElementType.path, colors[0]);
                    tagBtn.setTag(1);
                } else {
                    setBtnUnChecked(tagBtn, R.drawable.tagging);
                    setBtnUnChecked(textBtn, R.drawable.text);
                    modificationPat(PADElementType.none, colors[0]);
                    tagBtn.setTag(0);
                    colorAdapter.setSelectIndex(-1);
                    colorAdapter.notifyDataSetChanged();
                }
            }
        });

        textBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the pen off the grid selection may be -1; restoring selectIndex keeps the
                // text color lookup in the dialog inside colors, and the pen state is marked on
                // again.
                if (tagBtn != null && ((Integer) tagBtn.getTag()) == 0) {
                    colorAdapter.setSelectIndex(selectIndex);
                    tagBtn.setTag(1);
                    colorflag[selectIndex] = true;
                }
                // Text mode shows the pressed text icon but keeps the grey label color that
                // setBtnUnChecked applies.
                setBtnUnChecked(tagBtn, R.drawable.tagging);
                setBtnUnChecked(textBtn, R.drawable.text_press);
                openEditDialog();
            }
        });


        OneRowGridView colorGridView = (OneRowGridView) findViewById(R.id.colorGridView);
        colorAdapter = new ColorPickerAdapter(this, colors);
        int columnWidth = (int) getResources().getDimension(R.dimen.activty_px70);
        colorGridView.setColumnWidth(columnWidth);

        colorAdapter.setSelectIndex(0);
        selectIndex = 0;
        colorGridView.setAdapter(colorAdapter);
        colorGridView.setHorizontalSpacing(0);
        colorGridView.setStretchMode(GridView.NO_STRETCH);
        colorGridView.setNumColumns(colors.length);
        LayoutParams listViewParams = (LayoutParams) colorGridView.getLayoutParams();
        // One column per color plus 5 px; if activty_px70 resolved to 70 px, 70 * 12 + 5 = 845 px.
        listViewParams.width = (int) (getResources().getDimension(R.dimen.activty_px70) * colors.length) + 5;
        colorGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With color 3 lit, tapping 3 turns the pen off and resets selectIndex to 0, while
                // tapping 5 switches the pen to colors[5] and makes 5 the only lit flag.
                if (colorflag[position]) {
                    colorflag[position] = false;
                } else {
                    for (int i = 0; i < colorflag.length; i++) {
                        colorflag[i] = false;
                    }
                    colorflag[position] = true;
                }
                if (colorflag[position]) {
                    setBtnChecked(tagBtn, R.drawable.tagging_press);
                    setBtnUnChecked(textBtn, R.drawable.text);
                    modificationPat(PADElementType.path, colors[position]);
                    selectIndex = position;
                    tagBtn.setTag(1);
                } else {
                    setBtnUnChecked(tagBtn, R.drawable.tagging);
                    setBtnUnChecked(textBtn, R.drawable.text);
                    modificationPat(PADElementType.none, colors[position]);
                    selectIndex = 0;
                    tagBtn.setTag(0);
                }
                // The grid highlight follows the tapped cell in both branches, even when the pen
                // was just turned off.
                colorAdapter.setSelectIndex(position);
                ImageEditAdapter.modifyDrawViewPathColor(colors[position], PADElementType.none);
            }
        });

        imglist = getIntent().getStringArrayListExtra("imglist");
        // Without the extra the screen opens with no pages; the adapter and the counter need a list.
        if (imglist == null) {
            imglist = new ArrayList<>();
        }
        mSettingsMenu = new GestureSettingsMenu(this);
        if (imglist != null && imglist.size() > 0) {
            // Only the first path decides; a list mixing web and local paths is handled as all of
            // the first kind.
            if (imglist.get(0).startsWith("http")) {
                imageUriType = LibPicEditActivity.URI_TYPE_HTTP;
            } else {
                imageUriType = LibPicEditActivity.URI_TYPE_FILE;
            }
        }
        viewPager = (ViewPager) findViewById(R.id.drawView_pager);
        // Added before setAdapter and setCurrentItem; if setCurrentItem fires onPageSelected,
        // mPagerposition is still -1, so that call only updates the counter and the page's draw
        // type.
        viewPager.addOnPageChangeListener(this);

        ImagePagerAdapter.modifyDrawViewPathColor(colors[0], PADElementType.path);
        colorflag[0] = true;

        tagBtn.setTag(1);
        setBtnChecked(tagBtn, R.drawable.tagging_press);
        setBtnUnChecked(textBtn, R.drawable.text);
        viewPager.setAdapter(new ImagePagerAdapter(this, viewPager, imglist, mSettingsMenu, imageUriType, null));

        // The "index" extra picks the starting page, default 0; with index 2 and five paths the
        // counter shows "3/5".
        currentIndex = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(currentIndex);
        if (imglist.size() > 0) {
            loadImg();
        }
        // From here on, onPageSelected stores this page's elements when the user moves away.
        mPagerposition = viewPager.getCurrentItem();
    }

    /**
     * Only writes the 1-based position and the total into countText, e.g. currentIndex 0 with four
     * images gives "1/4".
     */
    public void loadImg() {
        StringBuffer sb = new StringBuffer();
        sb.append(currentIndex + 1);
        sb.append("/");
        sb.append(imglist.size());
        countText.setText(sb.toString());
    }

    /**
     * Asks for text in a dialog; confirming switches the current page to text mode with that
     * string, and an empty entry is passed as null. Cancel sets the page back to no drawing type
     * with colors[0] on its path paint while the buttons keep their look.
     */
    public void openEditDialog() {
        final EditText input = new EditText(LibPicEditActivity.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(LibPicEditActivity.this);
        builder.setTitle("请输入内容");
        builder.setView(input);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                modificationPat(PADElementType.none, colors[0]);

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getEditableText().toString();
                if (text.length() == 0) {
                    text = null;
                }
                if (viewPager != null && viewPager.getAdapter() != null) {
                    ImagePagerAdapter _adapter = (ImagePagerAdapter) viewPager.getAdapter();
                    if (_adapter.getPadviewMap() != null) {
                        LibDrawPadView drawView = (LibDrawPadView) _adapter.getPadviewMap().get(viewPager.getCurrentItem());
                        if (drawView != null) {
                            // Uses the grid's selected index, not selectIndex; these differ after
                            // a grid tap that turned the pen off (selectIndex 0, grid on the
                            // tapped cell).
                            drawView.textPaintBean.color = colors[colorAdapter.getSelectIndex()];
                            drawView.setDrawType(PADElementType.text, text);
                        }
                    }
                }

            }
        });
        builder.show();
    }


    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first; without them the top icon would have zero size.
     */
    public void setBtnChecked(Button btn, int topDrawablesId) {
        btn.setTextColor(0xff45c01a);
        Drawable drawable = getResources().getDrawable(topDrawablesId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Same steps as setBtnChecked with the grey label color.
     */
    public void setBtnUnChecked(Button btn, int topDrawablesId) {
        btn.setTextColor(0xff949494);
        Drawable drawable = getResources().getDrawable(topDrawablesId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn.setCompoundDrawables(null, drawable, null, null);
    }

    public void saveImg() {
        // The loading indicator stays until the runnable posted back with runOnUiThread cancels
        // it.
        DialogUtils.getInstance().loading(this, getString(R.string.saveworking));
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // index walks imglist in order, so it equals the pager position and the key into
                // elementListMap.
                int index = 0;
                final ArrayList tempList = new ArrayList();
                final ArrayList tempList2 = new ArrayList();
                for (String imgPath : imglist) {
                    LibDrawPadView drawView = null;
                    if (viewPager != null && viewPager.getAdapter() != null) {
                        ImagePagerAdapter _adapter = (ImagePagerAdapter) viewPager.getAdapter();
                        if (_adapter.getPadviewMap() != null) {
                            drawView = (LibDrawPadView) _adapter.getPadviewMap().get(index);
                            if (drawView != null) {
                                // Refreshes this page's entry from its view; a page with no view
                                // in the padview map keeps any entry stored earlier.
                                saveTempList(drawView, index);
                            }
                        }
                    }
                    // File normalizes the path string, so imgPath becomes the normalized form of
                    // imgPath2; the same bitmap is written under both strings and each result list
                    // gets one of them.
                    String imgPath2 = CommonTool.getImageLoaclPath(imgPath);
                    File localFile = new File(imgPath2);
                    imgPath = localFile.getPath();
                    ArrayList list = elementListMap.get(index);
                    // Only pages with at least one element are rendered; with three images and
                    // strokes only on the second, each list gets one path.
                    if (list != null && list.size() > 0) {
                        // The stored copy is handed back to the view before createViewBitmap
                        // captures it.
                        drawView.addElementListData(list);
                        Bitmap img = ImageUtils.createViewBitmap(drawView);
                        ImageUtils.saveBitmap(img, imgPath);
                        ImageUtils.saveBitmap(img, imgPath2);
                        tempList.add(imgPath);
                        tempList2.add(imgPath2);
                    }
                    index++;
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Both lists go back with result code 200; they are empty when no page was
                        // drawn on.
                        Intent data = new Intent();
                        data.putExtra("imgPathList", tempList);
                        data.putExtra("imgPathList2", tempList2);
                        DialogUtils.getInstance().cancelLoading();
                        setResult(200, data);
                        finish();
                        Toast.makeText(LibPicEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ImageLoader.getInstance() returns a shared instance, so this clears its memory and disk
        // caches for every user of it, including the pages cached by cacheOnDisk(true).
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
    }

    /**
     * OnFlipListener callback: moves currentIndex back one, clamped at 0, and rewrites the counter
     * only when the index changed; the pager itself is not moved.
     */
    @Override
    public void flipUp() {
        Lite.logger.i("test", "上翻页");
        int index = currentIndex;
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (index != currentIndex) {
            loadImg();
        }
    }

    /**
     * Moves forward one, clamped at the last index; at index 4 of five images it stays 4 and the
     * counter is not rewritten.
     */
    @Override
    public void flipDown() {
        Lite.logger.i("test", "下翻页");
        int index = currentIndex;
        currentIndex++;
        if (currentIndex >= imglist.size()) {
            currentIndex = imglist.size() - 1;
        }
        if (index != currentIndex) {
            loadImg();
        }
    }

    /**
     * Stores a copy of the view's elements under page curr, replacing any earlier entry, so later
     * drawing on the view does not change what was stored; a null view leaves the map as it was.
     */
    public void saveTempList(LibDrawPadView _drawPadView, int curr) {
        if (_drawPadView == null) {
            return;
        }
        ArrayList<BaseGraphic> list = _drawPadView.getElementList();
        ArrayList tempList = elementListMap.get(curr);
        if (tempList == null) {
            tempList = new ArrayList();
        }
        // The old list is emptied and refilled before the new copy replaces it, so a list returned
        // earlier by getTempList for this page also ends up holding the current elements.
        tempList.clear();
        tempList.addAll(list);
        elementListMap.put(curr, new ArrayList(tempList));
    }

    /**
     * Null until saveImg has stored the current page.
     */
    public ArrayList getTempList() {
        return elementListMap.get(currentIndex);
    }

    /**
     * 设置笔、文字(类型)、颜色
     */
    private void modificationPat(PADElementType type, int col) {
        // Only the current page's view changes; with no pager, adapter, padview map or view for
        // that page the call does nothing.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        ImagePagerAdapter _adapter = (ImagePagerAdapter) viewPager.getAdapter();
        if (_adapter.getPadviewMap() == null) {
            return;
        }
        LibDrawPadView drawView = (LibDrawPadView) _adapter.getPadviewMap().get(viewPager.getCurrentItem());
        if (drawView != null) {
            drawView.setDrawType(type, null);
            drawView.getPathPaintBean().color = col;
            // modifyTempGraphicPaint gets the color just set together with the existing stroke
            // width.
            drawView.modifyTempGraphicPaint(drawView.getPathPaintBean().color, drawView.getPathPaintBean().strokeWidth);

        }
    }

    /**
     * 获取指定页的LibDrawPadView
     */
    private LibDrawPadView getLibDraw(int index) {
        // Null when the pager, adapter or map is missing or the page has no view in the map.
        if (viewPager != null && viewPager.getAdapter() != null) {
            ImagePagerAdapter _adapter = (ImagePagerAdapter) viewPager.getAdapter();
            if (_adapter.getPadviewMap() != null) {
                return (LibDrawPadView) _adapter.getPadviewMap().get(index);
            }
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps currentIndex and the counter in step with the pager, switches the arriving page to no
     * drawing type, and stores the leaving page's elements in dataMap when it has any. An empty
     * leaving page keeps whatever dataMap already held for it; buttons and colorflag are not reset
     * here.
     */
    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        StringBuffer sb = new StringBuffer();
        sb.append(position + 1);
        sb.append("/");
        sb.append(imglist.size());
        countText.setText(sb.toString());

        LibDrawPadView _libDrawPadView = getLibDraw(position);
        if (_libDrawPadView != null) {
            _libDrawPadView.setDrawType(PADElementType.none, null);
        }
        if (mPagerposition > -1) {
            LibDrawPadView _oldView = getLibDraw(mPagerposition);
            ArrayList array = _oldView.getElementList();
            if (array != null && array.size() > 0) {
                dataMap.put(mPagerposition, new ArrayList(array));
            }
            ImagePagerAdapter adapter = (ImagePagerAdapter) viewPager.getAdapter();
        }
        mPagerposition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
