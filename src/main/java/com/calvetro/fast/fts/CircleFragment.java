/*
 * Hosts the circle home page: a tab bar above a NoScrollViewPager whose pages are the circle
 * sub-fragments chosen in onViewCreated by user role and by AppConfigure.isNewCire().
 * onViewCreated calls initView first, which creates the sub-fragments and hands each this host. It
 * then gives each added page its position through setPageIndex, so isShowSubFragment can compare
 * that position with the pager's current item. Tab selection updates currentIndex and the
 * visibility of the plus and add-club buttons. pushOnClik and pushImageOnClik use ROLE and
 * currentIndex to start a publish screen for a result, and onActivityResult routes the request
 * code back to refresh a sub-fragment or pass it a comment.
 */
package com.calvetro.fast.fts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.UserType;
import com.calvetro.app.AppConfigure;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.fast.adapter.FastHomeAdapter;
import com.calvetro.TabEntity;
import com.calvetro.hxy.R;
import com.calvetro.iischool.ui.AddClubActivity;
import com.calvetro.iischool.ui.PublishActivity;
import com.calvetro.iischool.ui.cirle.CircleFriendsFragment;
import com.calvetro.iischool.ui.cirle.ClubCirleFragment;
import com.calvetro.iischool.ui.cirle.FastCirleBaseFragment;
import com.calvetro.iischool.ui.cirle.TeachingResearchFragment;
import com.calvetro.iischool.ui.cirle.friendcirle.homecirle.CirleSendImagePushAcivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.FriendCirleFragment;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.PushFriendCrileActivity;
import com.calvetro.iischool.ui.teachingresearchcirle.TeachingPublishActivity;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 圈子主页
 */
public class CircleFragment extends FastCirleBaseFragment {
    String TAG = "CircleFragment";
    /**
     * Request codes 0 to 5 are passed to startActivityForResult and matched in one switch in
     * onActivityResult, so every value must stay distinct.
     */
    static final int TEACHING_PLUS_CODE = 0;//教研圈+号
    static final int FRIENDCIRLE_PLUS_CODE = 1;//社交圈+号
    static final int CLUBCIRLE_PLUS_CODE = 2;//社团圈+号
    public static final int FRIENDCIRLE_COMMENT_CODE = 3;//好友圈动态评论
    public static final int CLUBCIRLE_COMMENT_CODE = 4;//社团圈动态评论
    public static final int TEACHING_COMMENT_CODE = 5;//教研圈动态评论

    RelativeLayout layoutPlus;
    RelativeLayout layoutAddClub;
    NoScrollViewPager mViewPager;
    FastHomeAdapter mFastHomeAdapter;
    CommonTabLayout mCommonTabLayout;
    /**
     * mFragments and mTabEntities are filled in step, one entry each per page, so tab i selects
     * page i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Only index 2 (friend page) and index 0 (teaching page) are used as tab titles; the whole
     * array is passed to the adapter.
     */
    private String[] mTitles = {"教研圈", "社团圈", "好友动态"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    TeachingResearchFragment teachingResearchFragment;//教研圈
    ClubCirleFragment clubCirleFragment;//社团圈
    CircleFriendsFragment circleFriendsFragment;//社交圈
    /**
     * initView creates a new instance of the club, circle-friends and friend fragments on each
     * call, but keeps an existing teachingResearchFragment.
     */
    FriendCirleFragment friendCirleFragment;//新的好友圈

    /**
     * This is the last tab chosen in onTabSelect and starts at 0, the first tab; pushOnClik and
     * onResume read it.
     */
    int currentIndex;
    final int ROLE_TERARCH = 1;
    final int ROLE_STUDENT = 2;
    final int ROLE_UNKNOWN = 0;
    /**
     * ROLE stays -1 until onViewCreated sets one of the three roles; while it is -1, pushOnClik
     * and pushImageOnClik start nothing.
     */
    int ROLE = -1;
    PlatfromItem platfromItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Lite.logger.v(TAG, "onCreateView");
        return inflater.inflate(R.layout.fast_fragment_circlehome_new, container, false);
    }

    /**
     * 判断当前页面是否显示，子fragment是否显示
     * @param subFragment
     * @return
     */
    public final boolean isShowSubFragment(FastCirleBaseFragment subFragment) {
        // The result is true only when isShow reports this fragment as HomeActivity's current page
        // and the pager shows the sub-fragment's page index. It is false before onViewCreated,
        // while mViewPager is still null.
        boolean b = false;
        if (isShow() == true) {
            if (mViewPager != null) {
                int subItem = mViewPager.getCurrentItem();
                if (subItem == subFragment.getPageIndex()) {
                    b = true;
                }
            }
        }
        return b;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Lite.logger.v(TAG, "onCreateView");
        View rootView = getView();
        platfromItem = PlatfromCompat.data();

        RelativeLayout layoutback = (RelativeLayout) rootView.findViewById(R.id.layoutback);
        // The back button is shown only when function type 0 is 2 or 3, and it finishes the host
        // activity.
        if((UserType.getInstance().getUserFunctionType(0)) == 2 || (UserType.getInstance().getUserFunctionType(0)) == 3){
            layoutback.setVisibility(View.VISIBLE);
            layoutback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }else {
            layoutback.setVisibility(View.GONE);
        }

        mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.container_circle);
        mCommonTabLayout = (CommonTabLayout) rootView.findViewById(R.id.fast_circle_tabbar);
        // With no-scroll set, pages are changed through onTabSelect, which is the only place
        // currentIndex is updated. The offscreen limit of 2 keeps neighbouring pages alive.
        mViewPager.setNoScroll(true);
        mViewPager.setOffscreenPageLimit(2);
        // Both lists are cleared so that a view recreated on the same fragment instance starts
        // empty rather than appending duplicate pages.
        mTabEntities.clear();
        mFragments.clear();
        // initView must run before the role branches: it creates the sub-fragments and finds
        // layoutPlus and layoutAddClub, which the branches use.
        initView(rootView);
        // In each branch the friend page is added first, so it is always page 0.
        // setPageIndex(mFragments.size()) runs before add, so the index equals the page's
        // position. For example, a teacher with function 25 enabled gets friend at size 0 (index
        // 0), then teaching at size 1 (index 1).
        if (UserType.getInstance().isStudent()) {
            ROLE = ROLE_STUDENT;
            // The student branch passes the login result to the club fragment, but adds only the
            // friend page to the lists.
            clubCirleFragment.setLoginResult(getLoginResult());
            if (AppConfigure.isNewCire()) {
                friendCirleFragment.setLoginResult(getLoginResult());
                mTabEntities.add(new TabEntity(mTitles[2], 0, 0)); //TabEntity(标题, 选中图片, 未选中图片)
                friendCirleFragment.setPageIndex(mFragments.size());
                mFragments.add(friendCirleFragment);
            } else {
                circleFriendsFragment.setLoginResult(getLoginResult());
                mTabEntities.add(new TabEntity(mTitles[2], 0, 0)); //TabEntity(标题, 选中图片, 未选中图片)
                circleFriendsFragment.setPageIndex(mFragments.size());
                mFragments.add(circleFriendsFragment);
            }
            layoutAddClub.setVisibility(View.GONE);
        } else if (UserType.getInstance().isTeacher()) {
            ROLE = ROLE_TERARCH;
            teachingResearchFragment.setLoginResult(getLoginResult());

            if (AppConfigure.isNewCire()) {
                friendCirleFragment.setLoginResult(getLoginResult());
                mTabEntities.add(new TabEntity(mTitles[2], 0, 0)); //TabEntity(标题, 选中图片, 未选中图片)
                friendCirleFragment.setPageIndex(mFragments.size());
                mFragments.add(friendCirleFragment);
            } else {
                circleFriendsFragment.setLoginResult(getLoginResult());
                mTabEntities.add(new TabEntity(mTitles[2], 0, 0)); //TabEntity(标题, 选中图片, 未选中图片)
                circleFriendsFragment.setPageIndex(mFragments.size());
                mFragments.add(circleFriendsFragment);
            }
            // The teaching tab is added only when function type 25 is nonzero; otherwise a teacher
            // has just the friend tab.
            if (UserType.getInstance().getUserFunctionType(25) != 0) {
                mTabEntities.add(new TabEntity(mTitles[0], 0, 0)); //TabEntity(标题, 选中图片, 未选中图片)
                teachingResearchFragment.setPageIndex(mFragments.size());
                mFragments.add(teachingResearchFragment);
            }
            layoutAddClub.setVisibility(View.GONE);
        } else {
            ROLE = ROLE_UNKNOWN;
            if (AppConfigure.isNewCire()) {
                friendCirleFragment.setLoginResult(getLoginResult());
                mTabEntities.add(new TabEntity(mTitles[2], 0, 0)); //TabEntity(标题, 选中图片, 未选中图片)
                friendCirleFragment.setPageIndex(mFragments.size());
                mFragments.add(friendCirleFragment);
            } else {
                circleFriendsFragment.setLoginResult(getLoginResult());
                mTabEntities.add(new TabEntity(mTitles[2], 0, 0)); //TabEntity(标题, 选中图片, 未选中图片)
                circleFriendsFragment.setPageIndex(mFragments.size());
                mFragments.add(circleFriendsFragment);
            }

            layoutAddClub.setVisibility(View.GONE);
        }
        // The tab data and the adapter are both built from the lists filled above, after all pages
        // are added.
        mFastHomeAdapter = new FastHomeAdapter(getChildFragmentManager(), mFragments, mTitles);
        mCommonTabLayout.setTabData(mTabEntities);
        mViewPager.setAdapter(mFastHomeAdapter);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position, false);
                currentIndex = position;
                // The add-club button is shown only for a student on tab 1 and is hidden on every
                // other tab.
                if (ROLE == ROLE_STUDENT && position == 1) {
                    layoutAddClub.setVisibility(View.VISIBLE);
                } else {
                    layoutAddClub.setVisibility(View.GONE);
                }
                // Tab 0 always shows the plus button, and other tabs show it for teachers. For
                // everyone else it is hidden only when the school package is free; otherwise its
                // current visibility is left unchanged.
                if (position == 0) {
                    layoutPlus.setVisibility(View.VISIBLE);
                } else {
                    if (UserType.getInstance().isTeacher()) {
                        layoutPlus.setVisibility(View.VISIBLE);
                    } else {
                        if (UserType.getInstance().isSchoolTaocanFree(getLoginResult().getSchoolTaocan())) {
                            layoutPlus.setVisibility(View.GONE);
                        }
                    }

                }

            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // This runs last, so it overrides the hiding done in initView for new-circle mode: plus is
        // shown unless function type 0 is 3.
        if (UserType.getInstance().getUserFunctionType(0) != 3) {
            layoutPlus.setVisibility(View.VISIBLE);
        } else {
            layoutPlus.setVisibility(View.GONE);
        }

    }

    @Override
    public void initView(View view) {
        layoutPlus = (RelativeLayout) view.findViewById(R.id.layoutPlus);
        layoutPlus.setOnClickListener(this);
        // This hidden state lasts only until the end of onViewCreated, which resets plus from
        // function type 0.
        if (AppConfigure.isNewCire()) {
            layoutPlus.setVisibility(View.GONE);
        }
        layoutAddClub = (RelativeLayout) view.findViewById(R.id.layoutAddClub);
        layoutAddClub.setOnClickListener(this);


        // The teaching fragment is kept across view recreations; the other three are replaced on
        // every call.
        if (teachingResearchFragment == null) {
            teachingResearchFragment = new TeachingResearchFragment();
        }
        clubCirleFragment = new ClubCirleFragment();
        circleFriendsFragment = new CircleFriendsFragment();
        friendCirleFragment = new FriendCirleFragment();

        // Each sub-fragment is given this host; the pages added in onViewCreated are then given
        // their pager index.
        teachingResearchFragment.setCircleFragment(this);
        clubCirleFragment.setCircleFragment(this);
        circleFriendsFragment.setCircleFragment(this);
        friendCirleFragment.setCircleFragment(this);
    }


    @Override
    public void onClick(View v) {
        // super runs first so the base class can handle the click; the addClub id shares the
        // add-club path with layoutAddClub.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layoutPlus:
                pushOnClik();
                break;
            case R.id.layoutAddClub:
            case R.id.addClub:
                Intent addClubIntent = new Intent(getActivity(), AddClubActivity.class);
                startActivity(addClubIntent);
                break;
        }
    }

    /**
     * The publish screen depends on ROLE and currentIndex. A teacher on index 1 opens the teaching
     * publish screen with the club id, or gets a toast when the id is null. Index 0 opens the
     * friend publish screen chosen by isNewCire(). A student on index 1 opens the club publish
     * screen with the club id. An unknown role always opens the friend screen, whatever the index.
     */
    public void pushOnClik() {
        if (ROLE == ROLE_TERARCH) {
            if (currentIndex == 1) {
                if (teachingResearchFragment.getClubId() != null) {
                    Intent intent = new Intent(getActivity(), TeachingPublishActivity.class);
                    intent.putExtra("clubId", teachingResearchFragment.getClubId());
                    startActivityForResult(intent, TEACHING_PLUS_CODE);
                } else {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.frement_noteachingcircle));
                }
            } else if (currentIndex == 0) {
                if (AppConfigure.isNewCire()) {
                    Intent intent = new Intent(getActivity(), PushFriendCrileActivity.class);
                    startActivityForResult(intent, FRIENDCIRLE_PLUS_CODE);
                } else {
                    Intent intent = new Intent(getActivity(), PublishActivity.class);
                    startActivityForResult(intent, FRIENDCIRLE_PLUS_CODE);
                }
            }
        } else if (ROLE == ROLE_STUDENT) {
            if (currentIndex == 1) {
                Intent intent = new Intent(getActivity(), PublishActivity.class);
                intent.putExtra("clubId", clubCirleFragment.getClubid());
                startActivityForResult(intent, CLUBCIRLE_PLUS_CODE);
            } else if (currentIndex == 0) {
                if (AppConfigure.isNewCire()) {
                    Intent intent = new Intent(getActivity(), PushFriendCrileActivity.class);
                    startActivityForResult(intent, FRIENDCIRLE_PLUS_CODE);
                } else {
                    Intent intent = new Intent(getActivity(), PublishActivity.class);
                    startActivityForResult(intent, FRIENDCIRLE_PLUS_CODE);
                }
            }
        } else if (ROLE == ROLE_UNKNOWN) {
            if (AppConfigure.isNewCire()) {
                Intent intent = new Intent(getActivity(), PushFriendCrileActivity.class);
                startActivityForResult(intent, FRIENDCIRLE_PLUS_CODE);
            } else {
                Intent intent = new Intent(getActivity(), PublishActivity.class);
                startActivityForResult(intent, FRIENDCIRLE_PLUS_CODE);
            }
        }
    }

    /**
     * This dispatches the same way as pushOnClik, except that friend publishing always opens the
     * image push screen, whatever isNewCire() returns.
     */
    public void pushImageOnClik() {
        if (ROLE == ROLE_TERARCH) {
            if (currentIndex == 1) {
                if (teachingResearchFragment.getClubId() != null) {
                    Intent intent = new Intent(getActivity(), TeachingPublishActivity.class);
                    intent.putExtra("clubId", teachingResearchFragment.getClubId());
                    startActivityForResult(intent, TEACHING_PLUS_CODE);
                } else {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.frement_noteachingcircle));
                }
            } else if (currentIndex == 0) {
                Intent intent = new Intent(getActivity(), CirleSendImagePushAcivity.class);
                startActivityForResult(intent, FRIENDCIRLE_PLUS_CODE);
            }
        } else if (ROLE == ROLE_STUDENT) {
            if (currentIndex == 1) {
                Intent intent = new Intent(getActivity(), PublishActivity.class);
                intent.putExtra("clubId", clubCirleFragment.getClubid());
                startActivityForResult(intent, CLUBCIRLE_PLUS_CODE);
            } else if (currentIndex == 0) {
                Intent intent = new Intent(getActivity(), CirleSendImagePushAcivity.class);
                startActivityForResult(intent, FRIENDCIRLE_PLUS_CODE);
            }
        } else if (ROLE == ROLE_UNKNOWN) {
            Intent intent = new Intent(getActivity(), CirleSendImagePushAcivity.class);
            startActivityForResult(intent, FRIENDCIRLE_PLUS_CODE);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Teaching publish counts as success on RESULT_OK, while friend and club publish count as
        // success on 200. The comment codes read the "content" extra from data, so data must be
        // non-null when the result is RESULT_OK.
        switch (requestCode) {
            case TEACHING_PLUS_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    teachingResearchFragment.OnRefresh();
                }
                break;
            case FRIENDCIRLE_PLUS_CODE:
                // The friend page refreshed is the one chosen by the same isNewCire() switch used
                // when building the tabs.
                if (resultCode == 200) {//200表示好友圈发布成功
                    if (AppConfigure.isNewCire()) {
                        friendCirleFragment.OnRefresh();
                    } else {
                        circleFriendsFragment.OnRefresh();
                    }
                }
                break;
            case CLUBCIRLE_PLUS_CODE:
                if (resultCode == 200) {
                    clubCirleFragment.OnRefresh();
                }
                break;
            case FRIENDCIRLE_COMMENT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String content = data.getStringExtra("content");
                    Lite.logger.v(TAG, "评论" + content);
                    if (AppConfigure.isNewCire()) {
                        friendCirleFragment.submitComment(content);
                    } else {
                        circleFriendsFragment.submitComment(content);
                    }

                }
                break;
            case CLUBCIRLE_COMMENT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String content = data.getStringExtra("content");
                    Lite.logger.v(TAG, "评论" + content);
                    clubCirleFragment.RequestNetworkComments(content);
                }
                break;
            case TEACHING_COMMENT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String content = data.getStringExtra("content");
                    Lite.logger.v(TAG, "评论" + content);
                    teachingResearchFragment.RequestNetworkComments(content);
                }
                break;
        }

        // super runs after the switch, so the parent's handling comes after this class's dispatch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a resume, this re-shows add-club for a student on tab 1; it never hides the button
        // here.
        if (ROLE == ROLE_STUDENT && currentIndex == 1) {
            layoutAddClub.setVisibility(View.VISIBLE);
        }
        // onPageStart here and onPageEnd in onPause must stay paired for the "PageSocial"
        // analytics page.
        MobclickAgent.onPageStart("PageSocial");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PageSocial");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This only logs the visibility change and then delegates to the parent.
        Lite.logger.v("CircleFragment", "setUserVisibleHint: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
