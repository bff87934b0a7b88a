/*
 * Shows a paged feed of posts as a pull-to-refresh list, with a header holding the user's avatar
 * and name plus filter tabs. onCreate finds the user's card through initManager, builds the
 * adapter around the shared contentList and asks postNetwork for the first page. Each page from
 * cirleNetwork is added to contentList, sorted newest first and handed to the adapter by
 * refreshListView. The adapter reports delete, collect, praise and comment outcomes back here by
 * list index, and those handlers edit contentList in place before refreshing. Avatar changes
 * arrive through the AvatorListener callback and repaint the header image on the main thread.
 */
package com.calvetro.iischool.ui.cirle.friendcirle.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.retrofit.converter.FastJsonConverterFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.CirleCacheCompat;
import com.calvetro.compat.DataTimeCompat;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CommentEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.adapter.FriendCirleAdapter;
import com.calvetro.iischool.ui.friendtools.FriendItemTimeDesc;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.im.util.SoundPlayerUtils;
import com.calvetro.support.view.NoDataBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * The activity is its own click handler, refresh listener, load-more listener and avatar listener,
 * and it is also passed to the adapter through setOnButtonClickListener, so the adapter's result
 * callbacks further down land here.
 */
public class FriendCirleActivity extends CrileBaseActivity implements View.OnClickListener, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener, AvatorListener<VCard> {

    /**
     * FORWARD_CODE shares a branch in onActivityResult with REQUESTCODE_PUBLISH, which refreshes
     * on result code 200; FORWARDPUSH_CODE refreshes only on RESULT_OK.
     */
    public static final int FORWARDPUSH_CODE = 777;
    public static final int FORWARD_CODE = 1;

    String TAG = "FriendCirleActivity";
    TextView titleView = null;
    private RelativeLayout layoutPlusLayout;
    RelativeLayout layoutback;
    
    private CircularImage headpic;


    View listViewTopLayout;

    private ImageView nulldataImg;

    private Button allText,myFocusText,myFriendText;
    private View tabbottomView;

    RelativeLayout relative_lout;
    RadioGroup gadiogroup;
    LinearLayout lout_radioGroup,lins_all,lins_attation,lins_friend;
    TextView tv_no_data;
    NoDataBar mNoDataBar;
    ImageLoader imageLoader;
    
    private int totalRecord;
    private int totalPage;
    private LinearLayout loadingLayout;
    private TextView nameText;
    private LoginResult loginResult;
    /**
     * Holds every post loaded so far, kept sorted newest first after each fetch. The index values
     * passed to the adapter callbacks below are positions in this list, so it must not be
     * reordered between a row's click and its result.
     */
    private ArrayList<FriendCrileListItemEnty> contentList = new ArrayList<FriendCrileListItemEnty>();

    private VCardManger mVCardManager;
    private VCard mUserVCard;
    private AvatarManager mAvatorManager;
    /**
     * Read from the launching intent; when true the tab buttons are hidden and the flag is passed
     * on to the adapter.
     */
    private boolean isPersonHome;
    private int tabIndex = 0;
    /**
     * Reset to 1 by OnRefresh and sent as the curpage field by buildRequest.
     */
    private int dataPageIndex = 1;
    private final static int REQUESTCODE_FILECHOOSER = 444;
    private final static int REQUESTCODE_PUBLISH = 445;
    /**
     * Delivered exactly once from onActivityResult and then cleared to null.
     */
    ValueCallback<Uri> mUploadMessage;
   
    CirleCacheCompat mCirleCacheCompat;
    /**
     * Starts the screen with no extras, so isPersonHome stays false and the filter tabs are shown.
     */
    public static void openFriendCirleActivity(Context con) {
        Intent intent = new Intent(con, FriendCirleActivity.class);
        con.startActivity(intent);
    }

    /**
     * Selected filter tab: 0 all, 1 following, 2 friends. postNetwork maps it to the query type
     * sent to the server.
     */
    int postNetWork = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_cirle);
        // The statistics call is posted to the task runner so it stays off the main thread during
        // onCreate.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                LiteChat.chatclient.activityStatistics("朋友圈页面");
            }
        });

        imageLoader = ImageLoader.getInstance();
        platfromItem = PlatfromCompat.data();
     
        isPersonHome = getIntent().getBooleanExtra("isPersonHome", false);
        initManager();
        // Captured as a final local so the size listener below can compare against it.
        final String model = Build.MODEL;
        Lite.logger.v(TAG,"model 设备型号"+ model);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
        commentText = (EditText) findViewById(R.id.commentText);
        commentbtn = (Button) findViewById(R.id.commentbtn);
        commentbtn.setOnClickListener(this);
        CustomRelativeLayout layout = (CustomRelativeLayout) findViewById(R.id.layout);
        layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Growing height means the soft keyboard closed, so hide the comment bar
                if (!model.equals("YunOS Book")) {
                    if (oldh < h) {
                        commentLayout.setVisibility(View.GONE);
                    }
                }

            }
        });
        circleListView = (RefreshListView) findViewById(R.id.friendCircleListView);
        circleListView.setOnRefreshListener(this);
        circleListView.setOnLoadMoreListener(this);
        LayoutInflater inflater = LayoutInflater.from(FriendCirleActivity.this);
        // The header is inflated against the list without attaching, so it gets list layout
        // params, then added as a header view. That makes it position 0, which is why
        // setSelection(0) elsewhere scrolls back to the header.
        listViewTopLayout = inflater.inflate(R.layout.item_friendcircle_top, circleListView, false);
        final View circleTheBackground = listViewTopLayout.findViewById(R.id.circleTheBackground);
        relative_lout =(RelativeLayout)listViewTopLayout.findViewById(R.id.nodata_layout);
        mNoDataBar = new NoDataBar();
        // The no-data bar binds to views inside the header, so it scrolls with the list.
        mNoDataBar.onCreate(listViewTopLayout);
        circleListView.addHeaderView(listViewTopLayout);
        headpic = (CircularImage) listViewTopLayout.findViewById(R.id.headpic);
        nameText = (TextView) listViewTopLayout.findViewById(R.id.nameText);

        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);

        layoutPlusLayout = (RelativeLayout) findViewById(R.id.layoutPlus);
        layoutPlusLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.friendsCircleNew));
        titleView.setOnClickListener(this);

        nulldataImg = (ImageView) findViewById(R.id.nulldataImg);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        allText = (Button) listViewTopLayout.findViewById(R.id.allText);
        myFocusText = (Button) listViewTopLayout.findViewById(R.id.myFocusText);
        myFriendText = (Button) listViewTopLayout.findViewById(R.id.myFriendText);
        allText.setOnClickListener(this);
        myFocusText.setOnClickListener(this);
        myFriendText.setOnClickListener(this);
        tabbottomView = listViewTopLayout.findViewById(R.id.tabbottom);
        // Must run after the three tab buttons and tabbottom are looked up, since it sets their
        // visibility.
        setTopViewVisibility();

        initView(listViewTopLayout);
        // The name, avatar, and the adapter itself are set up only when a user card was found;
        // postNetwork and refreshListView later rely on circleAdapter existing.
        if (mUserVCard != null) {
            nameText.setText(mUserVCard.getUna());
            mAvatorManager.addAvatorListener(this);
            HashMap<String, String> avatorUriMap = mAvatorManager.loadAvatorUriMap();
            // The avatar map is keyed by the user's Iinum as a string.
            final String avatorFile = avatorUriMap.get(String.valueOf(mUserVCard.getIinum()));

            Display display = getWindowManager().getDefaultDisplay();
            int screenWith = display.getWidth();
            int screenHeigh = display.getHeight();
            // Screen width and height are passed so the adapter can size its rows and images.
            circleAdapter = new FriendCirleAdapter(this, mUserVCard.getUid(), contentList, avatorFile, isPersonHome, screenWith,
                    screenHeigh,false);
           
            circleAdapter.setOnButtonClickListener(this);
            circleListView.setAdapter(circleAdapter);
            ImageLoader loader = ImageLoader.getInstance();
            DisplayImageOptions opt = ImageLoaderCompat.getOpt();
            // An empty avatar path falls back to the bundled default icon; otherwise the path is
            // loaded as an HTTP URI.
            if (StringCompat.empty(avatorFile)) {
                loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic, opt);
            } else {
                loader.displayImage(UriForamt.formatUriHttp(avatorFile), headpic, opt);
            }
        }

        // The header background loads asynchronously and is applied only once the bitmap is ready.
        imageLoader.loadImage(UriForamt.formatUriDrawable(R.drawable.circle_bg), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                circleTheBackground.setBackgroundDrawable(new BitmapDrawable(loadedImage));
            }
        });

        // Returning false leaves every key to the EditText's default handling.
        commentText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                return false;
            }
        });

        // The cache is opened here and closed in onDestroy.
        mCirleCacheCompat = new CirleCacheCompat(this,"FRIEND_CIRLE_CACHE");
        // First load clears the list and starts paging from the beginning.
        postNetwork(true);
    }
    
    /**
     * Wires the radio group inside the header: each check stores the tab in postNetWork, then
     * upViewRadioGroup updates the indicators and reloads.
     */
    private void initView(View view) {
    	lout_radioGroup = (LinearLayout)view.findViewById(R.id.lout_radioGroup);
    	lout_radioGroup.setVisibility(View.VISIBLE);
    	gadiogroup = (RadioGroup)view.findViewById(R.id.gadiogroup);
    	gadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==R.id.all_radbt) {
		            	postNetWork = 0;
		                
		            } 
		        else if(checkedId==R.id.my_attation_radbt){
		            	postNetWork =1;
		            	
		            }
		        else if (checkedId == R.id.my_friend_radbt) {
		        	postNetWork =2;
		        }
		        upViewRadioGroup();
			}
		});
    	
    	lins_all = (LinearLayout)view.findViewById(R.id.lins_all);
    	lins_attation = (LinearLayout)view.findViewById(R.id.lins_attation);
    	lins_friend = (LinearLayout)view.findViewById(R.id.lins_friend);
    }
    

	/**
	 * Shows only the indicator strip under the chosen tab, then reloads from page one. A
	 * postNetWork value outside 0 to 2 leaves the indicators as they were but still reloads.
	 */
	private void upViewRadioGroup() {
		if (postNetWork == 0) {
			lins_all.setVisibility(View.VISIBLE);
			lins_attation.setVisibility(View.INVISIBLE);
			lins_friend.setVisibility(View.INVISIBLE);
		}
		else if (postNetWork == 1) {
			lins_all.setVisibility(View.INVISIBLE);
			lins_attation.setVisibility(View.VISIBLE);
			lins_friend.setVisibility(View.INVISIBLE);
		}
		else if (postNetWork == 2) {
			lins_all.setVisibility(View.INVISIBLE);
			lins_attation.setVisibility(View.INVISIBLE);
			lins_friend.setVisibility(View.VISIBLE);
		}
		postNetwork(true);   
	}

    
    /**
     * With isInitData true the list and adapter are emptied at once, so old posts vanish before
     * the reply, and cirleNetwork.initDta() resets its paging. With false, as from OnLoadMore, the
     * next page is appended to what is already shown.
     */
    private void postNetwork(boolean isInitData) {
    	
    	if (isInitData) {
    		contentList.clear();
    		circleAdapter.setData(contentList);
    		circleAdapter.notifyDataSetChanged();
		}
    	
    	// Tab 1 (following) queries type 2, tab 2 (friends) queries type 1
    	int typeC = 0;
    	if (postNetWork==1) {
			// Example: postNetWork 1 sends typeC 2; postNetWork 0 or any other value sends 0.
			typeC =2;
		}
    	else if (postNetWork== 2 ) {
    		typeC =1;
		}

		// The loading dialog is dismissed inside the callback whether or not data came back.
		DialogUtils.getInstance().lloading(this, getString(R.string.loadingdata));
		if (isInitData) {
			cirleNetwork.initDta();
		}
		cirleNetwork.getFriendCirleQuery(typeC, new OKCall() {

			@Override
			public void ok(final Object o) {
				// The callback may arrive off the main thread, so every view and list change is
				// posted to the UI thread.
				FriendCirleActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						DialogUtils.getInstance().clearAllDialog();
						// A null result only shows a no-more-data toast; the list and the
						// load-more footer are left untouched.
						if (o == null) {
							ToastUtils.showToast(FriendCirleActivity.this, "暂无更多数据");
						} else {
							ArrayList<FriendCrileListItemEnty> arrayList = (ArrayList<FriendCrileListItemEnty>) o;
							
							if (arrayList != null) {
								
								// The no-data area is hidden for any non-null reply, even an empty
								// one; refreshListView shows it again if nothing is loaded.
								relative_lout.setVisibility(View.GONE);
		    					listViewTopLayout.invalidate();
		    					
								if (arrayList.size() > 0) {
									contentList.addAll(arrayList);
								}
								
								// Sorting after the merge places an appended page by time rather
								// than at the end, which can shift the indexes of rows already
								// shown.
								Collections.sort(contentList, new FriendItemTimeDesc());
								
								// onLoadMoreComplete receives true once cirleNetwork reports no
								// further page, false while more remain.
								if (cirleNetwork.isHaveNestPage()) {
									circleListView.onLoadMoreComplete(false);
								} else {
									circleListView.onLoadMoreComplete(true);
								}
								

								refreshListView();
								Lite.logger.i(TAG, "DATA:totalRecord=" + totalRecord + ",listSize=" + contentList.size());
							}
						}
						
					}
				});

			}
		});

	}
    
    /**
     * Handles results exactly as postNetwork does, but queries by the caller's type, and with
     * isInitData it resets only cirleNetwork's paging, not contentList.
     */
    private void conditionQueryApp(int type,boolean isInitData){
    	DialogUtils.getInstance().lloading(this, getString(R.string.loadingdata));
		if (isInitData) {
			cirleNetwork.initDta();
		}
		cirleNetwork.conditionQueryApp(type, new OKCall() {
			
			@Override
			public void ok(final Object o) {
				FriendCirleActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						DialogUtils.getInstance().clearAllDialog();
						if (o == null) {
							ToastUtils.showToast(FriendCirleActivity.this, "暂无更多数据");
						} else {
							ArrayList<FriendCrileListItemEnty> arrayList = (ArrayList<FriendCrileListItemEnty>) o;
							
							if (arrayList != null) {
								
								relative_lout.setVisibility(View.GONE);
		    					listViewTopLayout.invalidate();
		    					
								if (arrayList.size() > 0) {
									contentList.addAll(arrayList);
								}
								
								Collections.sort(contentList, new FriendItemTimeDesc());
								
								if (cirleNetwork.isHaveNestPage()) {
									circleListView.onLoadMoreComplete(false);
								} else {
									circleListView.onLoadMoreComplete(true);
								}
								

								refreshListView();
								Lite.logger.i(TAG, "DATA:totalRecord=" + totalRecord + ",listSize=" + contentList.size());
							}
						}
						
					}
				});
			}
		});
    }


    /**
     * Builds the JSON body for one page: timeoffset comes from the time cached for this user, or
     * the current time when none is cached, curpage from dataPageIndex and pagesize 40. A failing
     * put is printed and the partly filled object is still returned.
     */
    String buildRequest() {
        JSONObject params = new JSONObject();
        String userId = VCardCompat.userIINum("");
        try {
            params.put("userid", userId);
            params.put("scope", 0);
            params.put("contenttype", 0);
            String friendCacheTime = OperTimeCacheData.getInstance().getStringValue(this, userId);
            if (friendCacheTime != null && friendCacheTime.length() > 0) {
                params.put("timeoffset", friendCacheTime);
            } else {
                params.put("timeoffset", DataTimeCompat.getCurrentTime());
            }
            params.put("curpage", dataPageIndex);
            params.put("pagesize", 40);
            params.put("lnum", 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    Retrofit mRetrofit = null;

    /**
     * Keeps one Retrofit in mRetrofit with the FastJson converter, building a new one when none
     * exists or when the stored base URL does not compare equal to baseUrl. Retrofit's builder
     * rejects a base URL whose path does not end in a slash.
     */
    void createRetrofit(String baseUrl){
        if(mRetrofit == null){
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .build();

            mRetrofit = retrofit;
        }else {
         if(!mRetrofit.baseUrl().equals(baseUrl)){
             Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                     .addConverterFactory(FastJsonConverterFactory.create())
                     .build();
             mRetrofit = retrofit;
         }
        
        }
    }
    /**
     * Set from PlatfromCompat in onCreate, so loadNetFriendCirleData must not run before that.
     */
    PlatfromItem platfromItem;
    /**
     * Joins the platform's Java interface address with the two path parts through
     * StringCompat.toString, posts the request body there and returns the response string.
     */
    String loadNetFriendCirleData(String request) {
        String url = StringCompat.toString(platfromItem.getInterfaceurl_java(),"/TSB_ISCHOOL_APP_SERVER","/myspace/getappfriendsshares");
        
        return NetWorkHttpPost.sendData(request,url);
    }
    
 
    /**
     * In both branches tabbottom stays hidden; only the three tab buttons depend on isPersonHome.
     */
    private void setTopViewVisibility() {
        if (isPersonHome) {
            allText.setVisibility(View.GONE);
            myFriendText.setVisibility(View.GONE);
            myFocusText.setVisibility(View.GONE);
            tabbottomView.setVisibility(View.GONE);
        } else {
            allText.setVisibility(View.VISIBLE);
            myFriendText.setVisibility(View.VISIBLE);
            myFocusText.setVisibility(View.VISIBLE);
            tabbottomView.setVisibility(View.GONE);
        }

    }

    /**
     * With no chat client, loginResult and both managers stay null. The user card comes from
     * VCardCompat first, and only if that is null and both the card manager and login are present
     * is it loaded from the local cache by chat user id.
     */
    private void initManager() {
        if (LiteChat.chatclient != null) {
            loginResult = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
            mVCardManager = LiteChat.chatclient.getVCardManager();
            mAvatorManager = LiteChat.chatclient.getAvatorManager();
            mAvatorManager.addAvatorListener(this);
        }
        mUserVCard = VCardCompat.userVCard();
        if (mVCardManager != null && loginResult != null && (mUserVCard == null)) {
            mUserVCard = (VCard) mVCardManager.laodLocalCacheVCard(loginResult.getChatUserid());
        }

    }

    @Override
    public void onChangeAvator(final VCard vCard) {
        // Only an avatar change for the signed-in user's uid is applied; the card is replaced and
        // the image repainted.
        if (vCard != null && mUserVCard!=null && vCard.getUid().equals(String.valueOf(mUserVCard.getUid()))) {
            HashMap<String, String> avatorUriMap = mAvatorManager.loadAvatorUriMap();
            final String avatorFile = avatorUriMap.get(vCard.getIinum());
            mUserVCard = vCard;
            // The listener may fire off the main thread, so the image load is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoader loader = ImageLoader.getInstance();
                    DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
                    if (StringCompat.empty(avatorFile)) {
                        loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic, opt);
                    } else {
                        loader.displayImage(UriForamt.formatUriHttp(avatorFile), headpic, opt);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutback:
                finish();
                break;
            case R.id.layoutPlus:
                Intent intent = new Intent(this, PushFriendCrileActivity.class);
                startActivityForResult(intent, REQUESTCODE_PUBLISH);
                break;
            // Only an exactly empty string is rejected; text made only of spaces is submitted
            // against currentContentId.
            case R.id.commentbtn:
            	String commenttxt = commentText.getText().toString();
            	if (commenttxt.equals("")) {
            		ToastUtils.showToast(this, "评论内容不能为空");
            		return;
				}
                submitComment(currentContentId,commenttxt);
            	break;
            // Each tab button records its index in tabIndex and reloads from page one through
            // OnRefresh.
            case R.id.allText:
            	tabIndex = 0;
            	OnRefresh();
                break;
            case R.id.myFocusText:
            	tabIndex = 1;
            	OnRefresh();
            	break;
            case R.id.myFriendText:
            	tabIndex = 2;
            	OnRefresh();
            	break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Stops any audio playing through SoundPlayerUtils so it does not keep playing after the
        // screen closes.
        SoundPlayerUtils.onCreate(this).stopPlaying();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen when the comment bar is hidden; when it is shown, back only hides
        // the comment input and the key is consumed. Other keys return false without reaching the
        // superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (commentLayout.getVisibility() != View.VISIBLE) {
                finish();
                return super.onKeyDown(keyCode, event);

            } else {
                hiddenCommentEditText();
            }
        }

        return false;

    }

    /**
     * The empty check reads the adapter's listMsg as it stands before the setData call below, then
     * contentList is pushed and any audio the adapter is playing is stopped.
     */
    public void refreshListView() {
        if (circleAdapter.listMsg.size() <= 0) {
            nulldataImg.setVisibility(View.VISIBLE);
            circleListView.setMoreVisibility(View.GONE);
            relative_lout.setVisibility(View.VISIBLE);
			listViewTopLayout.invalidate();
        } else {
            nulldataImg.setVisibility(View.GONE);
            relative_lout.setVisibility(View.GONE);
            listViewTopLayout.invalidate();
        }
        circleAdapter.setData(contentList);
        circleAdapter.notifyDataSetChanged();
        circleAdapter.stopAudio();
    }

    @Override
    public void OnLoadMore() {
    	postNetwork(false);
	}

	@Override
    public void OnRefresh() {
		dataPageIndex = 1;
	    	if(contentList!=null&&contentList.size()>0){
			contentList.clear();
		}
	    	circleListView.onRefreshComplete();
			postNetwork(true);
	}
    
    /**
     * Left empty: this screen ignores the base class's network intents and adds no extra filter
     * actions.
     */
    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onDeleteContentResult(final boolean isDeleteOK,final int index,final String contentId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().cancelLoading();
                if (isDeleteOK) {
                    contentList.remove(index);
                    refreshListView();
                } else {
                    ToastUtils.showToast(FriendCirleActivity.this, "删除失败");
                }
            }
        });
    }

    @Override
    public void onCollectContentResult(final boolean isCollectOk, final int index, final String contentId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success the view is refreshed after a call posted with a value of 1000; on
                // failure only a toast is shown.
                if (isCollectOk) {
                    DialogUtils.getInstance().cancelLoading();
                    Toast.makeText(FriendCirleActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    Lite.calls.postCall(1000);
                    refreshListView();
                } else {
                    DialogUtils.getInstance().cancelLoading();
                    Toast.makeText(FriendCirleActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPraiseButtonResult(final boolean isPraiseok,final  int index,final String contentId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().cancelLoading();
                if (isPraiseok) {
                    ToastUtils.showToast(FriendCirleActivity.this, "点赞");
                    contentList.get(index).setIspraised(1);
                    contentList.get(index).setFinalPraiseNum(contentList.get(index).getPraisednum()+1);
                    refreshListView();
                } else {
                    ToastUtils.showToast(FriendCirleActivity.this, "取消赞");
                    contentList.get(index).setIspraised(2);
                    contentList.get(index).setFinalPraiseNum(contentList.get(index).getPraisednum());
                    refreshListView();
                }
            }
        });
    }

    @Override
    public void onCommentResult(final boolean isCommentok,final int index,final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().cancelLoading();
                if (isCommentok) {
                    ToastUtils.showToast(FriendCirleActivity.this, "评论成功");
                    CommentEnty commentEnty = new CommentEnty();
                    commentEnty.setAuthor(loginResult.getUserDetail().getLnam());
                    commentEnty.setAuthoruserid(loginResult.getSig());
                    commentEnty.setContent(content);
                    contentList.get(index).setTalknum(contentList.get(index).getTalknum() + 1);
                    contentList.get(index).getCommentEntyArrayList().add(0, commentEnty);
                    refreshListView();
                }
            }
        });
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // FORWARD_CODE and REQUESTCODE_PUBLISH refresh only on result code 200 but always scroll
        // back to the top.
        switch (requestCode) {
            case FORWARD_CODE:
            case REQUESTCODE_PUBLISH:
                if (resultCode == 200) {
                	OnRefresh();
                }
                circleListView.setSelection(0);
                break;
            case REQUESTCODE_FILECHOOSER:
                if (mUploadMessage != null) {
                    // Delivers null when the chooser was cancelled or returned no intent; the
                    // callback is cleared so it is answered only once.
                    Uri result = intent == null || resultCode != RESULT_OK ? null
                            : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            case FORWARDPUSH_CODE:
                if (resultCode == RESULT_OK) {
                    OnRefresh();
                    circleListView.setSelection(0);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        Intent boardcastIntent = new Intent("com.calvetro.im.chat.msg.remind");
        sendBroadcast(boardcastIntent);
        if (mAvatorManager != null) {
            mAvatorManager.removeAvatorListener(this);
        }
        super.onDestroy();
        mCirleCacheCompat.colse();
    }

    @Override
    public void onCollectContent(final String contentId, final int index, final String action) {
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(this, getString(R.string.network_error));
        } else {
            String str;
            if (action.equals("1")) {
                str = "收藏中";
            } else {
                str = "取消收藏";
            }
            DialogUtils.getInstance().lloading(this, str);
            cirleNetwork.sendstore(contentId, action, "", new OKCall() {
                @Override
                public void ok(final Object o) {
                    FriendCirleActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().cancelLoading();
                            DialogUtils.getInstance().dismsiDialog();
                            // A null result counts as failure for either action; any non-null
                            // result counts as success.
                            if (o == null) {
                                if (action.equals("1")) {
                                    ToastUtils.showToast(FriendCirleActivity.this, "收藏失败");
                                } else {
                                    ToastUtils.showToast(FriendCirleActivity.this, "取消收藏失败");
                                }
                            } else if (action.equals("1")) {
                                ToastUtils.showToast(FriendCirleActivity.this, "收藏成功");
                            } else {
                                ToastUtils.showToast(FriendCirleActivity.this, "取消收藏成功");
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCommentDownPageClick(String contentId, final int index) {
        // Comments are fetched in pages of 10; request the page after those already loaded
        int lenth = contentList.get(index).getCommentEntyArrayList().size();
        // Example: 23 comments loaded gives 23 / 10 + 1 = 3, so page 3 is requested.
        int page = lenth / 10 + 1;
        cirleNetwork.getreplys(contentId, page, new OKCall() {
            @Override
            public void ok(final Object o) {
                FriendCirleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (o == null) {
                            ToastUtils.showToast(FriendCirleActivity.this, "获取评论失败");
                        } else {
                            ArrayList<CommentEnty> arrayList = (ArrayList<CommentEnty>) o;
                            // The returned page replaces the post's comment list rather than being
                            // appended to it.
                            contentList.get(index).getCommentEntyArrayList().clear();
                            contentList.get(index).setCommentEntyArrayList(arrayList);
                            refreshListView();
                        }
                    }
                });
            }
        });
    }

}
