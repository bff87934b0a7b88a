/*
 * Full-screen pager that previews images whose URIs are passed in intent extras, with optional
 * delete, save-to-downloads and long-press share. onCreate reads the extras, builds the pager over
 * imageUris and wires the exit buttons. The delete handler removes entries from that same list,
 * and every exit path copies it into the result under EXTRA_RESULT. updateTitle keeps the
 * "n/total" title and the optional URI label in step with the current page.
 */
package com.welridex.imageselector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.imageselector.adapter.GestureSettingsMenu;
import com.welridex.imageselector.adapter.ImageGridAdapter;
import com.welridex.imageselector.adapter.PaintingsPagerAdapter;
import com.welridex.imageselector.share.ShareImage;
import com.welridex.imageselector.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Listens to its own pager for page changes and to the gesture menu for long presses.
 */
public class LibImagePreviewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnLongClickListener {

    /**
     * Intent extra keys read in onCreate; EXTRA_RESULT is the key of the list sent back.
     */
    public static final String EXTRA_IMAGE_URI_LIST = "IMAGE_URI_LIST";
    public static final String EXTRA_URI_TYPE = "IMAGE_URI_TYPE";
    public static final String EXTRA_SHOW_DELETE_BUTTON = "IMAGE_SHOW_DELETE";
    public static final String EXTRA_SHOW_SAVE_BUTTON = "IMAGE_SHOW_SAVE_BUTTON";
    public static final String EXTRA_SHOW_SELECT = "IMAGE_SHOW_SELECT";
    public static final String EXTRA_SHOW_URI = "IMAGE_SHOW_URI";
    public static final String EXTRA_SHARE_CLASS = "IMAGE_SHARE_CLASS";

    public static final String EXTRA_RESULT = "select_result";

    /**
     * Stays empty when no list is passed; the delete handler shrinks it in place.
     */
    private List<String> imageUris = new ArrayList<String>();
    private boolean mShowDelete = false;
    /**
     * Only URI_TYPE_FILE allows deleting, and file URIs are passed through foramtUriFile before
     * any disk-cache lookup.
     */
    private int imageUriType = URI_TYPE_FILE;//1 本地文件路径, 2 http地址
    public static final int URI_TYPE_FILE = 1;
    public static final int URI_TYPE_HTTP = 2;
    boolean showUri = false;
    boolean showSaveButton = false;
    /**
     * Count at launch; onKeyDown compares it with the current size to detect deletions.
     */
    int imageSize = 0;
    ProgressBar mProgressBar;
    private GestureSettingsMenu mSettingsMenu;
    ViewPager mViewPager;
    TextView mTitle;
    TextView btn_image_uri;
    /**
     * Built by reflection from EXTRA_SHARE_CLASS; it stays null when that extra is absent or fails
     * to load, and then long-press sharing is off.
     */
    private ShareImage mShareImage;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Initialises the global ImageLoader with defaults if needed, because the pager adapter
        // and the cache lookups below rely on it.
        if( !ImageLoader.getInstance().isInited() ){
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        ImageLoader.getInstance().clearMemoryCache();
        Intent _intent = getIntent();
        // Page to open first; defaults to 0.
        int _select = _intent.getIntExtra( EXTRA_SHOW_SELECT, 0 );
        imageUriType = _intent.getIntExtra( EXTRA_URI_TYPE, URI_TYPE_FILE );
        mShowDelete = _intent.getBooleanExtra( EXTRA_SHOW_DELETE_BUTTON, false );
        showSaveButton = _intent.getBooleanExtra( EXTRA_SHOW_SAVE_BUTTON, false );
        showUri = _intent.getBooleanExtra( EXTRA_SHOW_URI, false );
        List<String> _uris = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URI_LIST);
        // When the extra is missing, the empty list and an imageSize of 0 remain.
        if( _uris != null ){
            imageUris = _uris;
            imageSize = imageUris.size();
        }
        if( _intent.hasExtra( EXTRA_SHARE_CLASS ) ){
            String stringExtra = _intent.getStringExtra(EXTRA_SHARE_CLASS);
            try {
                // The named class must extend ShareImage and have an accessible no-argument
                // constructor; it gets this activity as its context.
                Class<? extends ShareImage> _classShareImage = (Class<? extends ShareImage>) Class.forName(stringExtra);
                if( _classShareImage != null ){
                    mShareImage = _classShareImage.newInstance();
                    if( mShareImage != null ) {
                        mShareImage.setContext(this);
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        setContentView( R.layout.lib_image_activity_preview );
        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
        mTitle = (TextView)findViewById( R.id.lib_image_btn_title );
        btn_image_uri = (TextView)findViewById(R.id.lib_image_uri);
        Button mSubmitButton = (Button)findViewById( R.id.commit );
        Button mDelete = (Button)findViewById( R.id.delete );
        Button mSave = (Button)findViewById( R.id.btn_save_button );

        // The submit button is always hidden on this screen.
        if( mSubmitButton != null ) {
            mSubmitButton.setVisibility(View.INVISIBLE);
        }

        // Delete is shown and wired only for local files with EXTRA_SHOW_DELETE_BUTTON set;
        // otherwise it has no listener.
        if( imageUriType == URI_TYPE_FILE ){
            if( mShowDelete ) {
                mDelete.setVisibility( View.VISIBLE );
                mDelete.setOnClickListener(mDelOnClickListener);
            }
        }
        if( showSaveButton ){
            mSave.setVisibility( View.VISIBLE );
        }
        // The save listener is attached even when the button is not made visible here.
        mSave.setOnClickListener( mSaveClickListener );
        mSettingsMenu = new GestureSettingsMenu( null );
        // Long-press is routed to onLongClick only when a share handler exists.
        if( mShareImage != null ) {
            mSettingsMenu.setOnLongClickListener(this);
        }
        mViewPager = (ViewPager)findViewById( R.id.paintings_view_pager );
        // The adapter gets imageUris itself, which the delete handler later changes before calling
        // notifyDataSetChanged.
        mViewPager.setAdapter(new PaintingsPagerAdapter(mViewPager, imageUris, mSettingsMenu, imageUriType, mProgressBar));
        mViewPager.addOnPageChangeListener(this);
        // The title is set by hand because no page-change event fires on entry; for example,
        // _select 2 with 5 images shows "3/5" before jumping.
        if( _select != 0 ) {
            onPageSelected( _select );
            updateTitle( _select, imageUris.size() );
            mViewPager.setCurrentItem(_select);
        } else {
            onPageSelected( 0 );
            updateTitle( 0, imageUris.size() );
        }
        // The gesture-menu exit returns the current list with "isback" true and RESULT_OK.
        mSettingsMenu.setCallExit( new GestureSettingsMenu.CallExit() {
            @Override
            public void onExit() {
                Intent data = new Intent();
                ArrayList<String> _copy = new ArrayList<String>();
                _copy.addAll(imageUris);
                data.putExtra( "isback", true);
                data.putStringArrayListExtra(EXTRA_RESULT, _copy  );

                setResult( RESULT_OK , data );
                finish();
            }
        });
        // The back button returns the same result as the gesture exit.
        findViewById( R.id.btn_back ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                ArrayList<String> _copy = new ArrayList<String>();
                _copy.addAll(imageUris);
                data.putStringArrayListExtra(EXTRA_RESULT, _copy  );
                data.putExtra( "isback", true);

                setResult( RESULT_OK , data );
                finish();
            }
        } );
        // Tapping the title also returns the list with RESULT_OK, but without the "isback" flag.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                ArrayList<String> _copy = new ArrayList<String>();
                _copy.addAll(imageUris);
                data.putStringArrayListExtra(EXTRA_RESULT, _copy  );
                setResult( RESULT_OK , data );
                finish();
            }
        });
        if( showUri ) {
            btn_image_uri.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the current image's disk-cached file into the photo download folder under a name with
     * an image extension.
     */
    View.OnClickListener mSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int _index = mViewPager.getCurrentItem();
            if (imageUris.size() > 0) {
                String _imgURI = imageUris.get(_index);
                String _name = FilenameUtils.getName(_imgURI);
                // A URI ending in ".../photo" gives "photo.png"; names already ending in .jpg,
                // .jpeg or .png in either case are kept.
                if (!_name.endsWith(".jpeg") && !_name.endsWith(".JPEG") &&
                        !_name.endsWith(".jpg") && !_name.endsWith(".JPG") &&
                        !_name.endsWith(".png") && !_name.endsWith(".PNG")) {
                    _name = _name + String.valueOf(".png");
                }
                String _formatURI = _imgURI;
                if (imageUriType == URI_TYPE_FILE) {
                    _formatURI = ImageGridAdapter.foramtUriFile( _formatURI );
                }
                // File URIs are reformatted first so the key matches the one the loader cached
                // under; a null result means the image is not on disk.
                final File _file = DiskCacheUtils.findInCache(_formatURI, ImageLoader.getInstance().getDiskCache());
                if (_file != null) {
                    // A cache hit renames the copy after the cached file, whose name is checked
                    // again below.
                    _name = _file.getName();
                }
                if (!_name.endsWith(".jpeg") && !_name.endsWith(".JPEG") &&
                        !_name.endsWith(".jpg") && !_name.endsWith(".JPG") &&
                        !_name.endsWith(".png") && !_name.endsWith(".PNG")) {
                    // This branch runs only on a cache hit, because on a miss _name still carries
                    // the extension added above.
                    _name = _file.getName() + String.valueOf(".png");
                }
                final File _toFile = new File(FileUtils.getPhotoDownload(), _name);
                // Three outcomes: not cached shows the error toast, an existing target shows
                // success without copying, and otherwise the file is copied.
                if( _file == null ){
                    Toast.makeText( LibImagePreviewActivity.this, R.string.save_message_error  , Toast.LENGTH_LONG).show();
                } else if( _toFile.exists() ) {
                    Toast.makeText( LibImagePreviewActivity.this, R.string.save_message_ok  , Toast.LENGTH_LONG).show();
                } else {
                    Log.v("LibImagePreviewActivity",  "图片保存的地址：" + _toFile.getAbsolutePath() );

                    // The copy runs off the UI thread, and the toast is posted back to it; an
                    // IOException is only printed and shows no toast.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                org.apache.commons.io.FileUtils.copyFile(_file, _toFile);
                                runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText( LibImagePreviewActivity.this, R.string.save_message_ok  , Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    };

    /**
     * Removes the current page; once the list is empty it hides the button and finishes with the
     * empty list as RESULT_OK.
     */
    View.OnClickListener mDelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imageUris.remove( mViewPager.getCurrentItem() );
            mViewPager.getAdapter().notifyDataSetChanged();
            if( imageUris.size() > 0 ) {
                // The pager's current index is read after notifyDataSetChanged, so the title
                // follows the page it settled on.
                updateTitle(mViewPager.getCurrentItem(), imageUris.size());
            } else {
                updateTitle(0, imageUris.size());
                v.setVisibility( View.GONE );
                Intent data = new Intent();
                ArrayList<String> _copy = new ArrayList<String>();
                _copy.addAll( imageUris );
                data.putStringArrayListExtra( EXTRA_RESULT, _copy  );
                setResult( RESULT_OK , data );
                finish();
            }
        }
    };

    /**
     * Builds a 1-based title: index 0 of 4 gives "1/4", while an empty list gives "0/0".
     */
    void updateTitle( int index, int size ){
        if( mTitle != null ) {
            StringBuffer _buf = new StringBuffer();
            if( size > 0 ) {
                _buf.append((index+1));
            } else {
                _buf.append( index );
            }
            _buf.append("/");
            _buf.append(size);
            mTitle.setText(_buf.toString());
        }
        if( showUri  && imageUris != null) {
            // Guards the URI label against an index past the end, which clears it.
            if( index < imageUris.size() ){
                btn_image_uri.setText(imageUris.get(index));
            } else {
                btn_image_uri.setText("");
            }
        }
    }

    /**
     * Back is always consumed: a changed count returns the list with RESULT_OK, while an unchanged
     * count returns RESULT_CANCELED with an empty intent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean _keyDown = true;
        if( keyCode == KeyEvent.KEYCODE_BACK ){
            if(imageSize!=imageUris.size() ){
                Intent data = new Intent();
                ArrayList<String> _copy = new ArrayList<String>();
                _copy.addAll( imageUris );
                data.putStringArrayListExtra(EXTRA_RESULT, _copy  );
                setResult(RESULT_OK, data);
                finish( );
            }else {
                Intent data = new Intent();
                setResult( RESULT_CANCELED, data );
                finish( );
            }
        } else {
            // Keys other than back go to the default handling.
            _keyDown = super.onKeyDown(keyCode, event);
        }
        return _keyDown;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

    }

    /**
     * Called by the pager on every page change and by onCreate for the first page.
     */
    @Override
    public void onPageSelected( int position ) {
        updateTitle( position, imageUris.size() );
    }

    @Override
    public void onPageScrollStateChanged( int state ) {

    }

    /**
     * Shares the on-disk cache path of the current image; nothing happens when it is not cached.
     */
    @Override
    public boolean onLongClick(View v) {
        if( mShareImage != null ) {
            int _index = mViewPager.getCurrentItem();
            if (imageUris.size() > 0) {
                String _imgURI = imageUris.get(_index);
                String _formatURI = _imgURI;
                if (imageUriType == URI_TYPE_FILE) {
                    _formatURI = ImageGridAdapter.foramtUriFile( _formatURI );
                }
                final File _file = DiskCacheUtils.findInCache(_formatURI, ImageLoader.getInstance().getDiskCache());
                if (_file != null) {
                    mShareImage.shareImage( _file.toString() );
                }
            }
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
