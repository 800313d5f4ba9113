/*
 * Drives a restaurant detail screen that plays live video channels and shows company details,
 * certificate image strips, scores and user evaluations, passing playback, navigation, call and
 * image taps to the delegate cast to MfrmPublicCompanyInfoViewDelegate. The host pushes data in
 * through the show* and set* methods, and the lists stored in fields are the ones later item taps
 * read. The video strip and each image strip build their adapter on the first non-null list and
 * only refresh it afterwards. Scroll tracking uses topDistance0 to topDistance3, computed in
 * onWindowFocusChanged and again in setEvaluationDataList; showText uses them to show or hide the
 * floating navigation bar and to highlight the tab for the section at the current scroll offset.
 * toPort and toLand switch the video area between a 16:9 box under the title bar and a box that
 * fills its parent.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.base.CommomDialog;
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.ScreenUtil;
import com.mobile.jingkaikitchen.util.ScreenUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.Evaluation;
import com.mobile.jingkaikitchen.vo.VideoChannel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MfrmPublicCompanyInfoView extends BaseView implements AdapterView.OnItemClickListener,
        SplashView.MdlgSplashViewDelegate, MyScrollView.ScrollViewListener, View.OnLongClickListener, HorizontalListView.HorizontalListViewDelegate{

    /**
     * Public so the host can drive the circular progress indicator directly; this class only looks
     * it up.
     */
    public CircleProgressBarView circleProgressBarView;

    private ImageView backImg;
    private LinearLayout rightRl;
    private LinearLayout backLL;
    private TextView title;

    private ImageView streamImg;
    private ImageView changePortImg;
    private ImageView changeLandImg;
    private SplashView splashView;
    private RelativeLayout videoRL;
    private RelativeLayout videoPlayRL;
    private SurfaceView videoPlaySv;
    private TextView videoPlayMessageTxt;
    private RelativeLayout videoBtnsRL;
    private RelativeLayout landBtnsRL;
    private RelativeLayout titleBarRL;

    private MyScrollView scrollView;
    private LinearLayout showMoreCheckLl;
    private TextView captionTxt;
    private TextView addressTxt;
    private TextView informationTxt;
    private TextView foodSafetyLeaderTxt;
    private TextView restaurantManagerTxt;
    private TextView compositeScoreTxt;

    private RelativeLayout rlVideoPlayTitle;
    private RelativeLayout rlAqzzTitle;
    private RelativeLayout rlEvaluationTitle;
    private RelativeLayout rlRestaurantInformationTitle;
    private HorizontalListView videoHorizontalListView;
    private HorizontalListView lhdjHorizontalListView;
    private HorizontalListView zzzmHorizontalListView;
    private HorizontalListView rcjcHorizontalListView;
    private HorizontalListView ryjkzHorizontalListView;

    private ImageView locationImg;
    private ImageView telMmanager;
    private ImageView telFoodSafetyLeader;

    /**
     * The video adapter and the four image adapters stay null until the matching show* method
     * first gets a non-null list, so code that uses them must run after that call.
     */
    private HorizontalListViewAdapter videoAdapter;
    private HorizontalListImageViewAdapter lhdjAdapter;
    private HorizontalListImageViewAdapter zzzmAdapter;
    private HorizontalListImageViewAdapter rcjcAdapter;
    private HorizontalListImageViewAdapter ryjkzAdapter;

    // 视频列表
    private List<VideoChannel> videoList = null;
    /**
     * Image lists for the four strips, replaced by each non-null call to the matching show*
     * method; onItemClick hands them to the delegate as they are.
     */
    private List<String> lhdjList = null;
    private List<String> zzzmList = null;
    private List<String> rcjcList = null;
    private List<String> ryjkzList = null;

    /**
     * Resolution codes accepted by setChangeResolutionBtn; any other value leaves the stream icon
     * as it is.
     */
    private static final int HD = 0;
    private static final int SD = 1;

    // 判断用户是否手动横屏和竖屏
    private boolean isLand = true;

    private LinearLayout comanyInfoNavigation;
    private TextView showComanyInfoNavigationVideoTxt;
    private TextView showComanyInfoNavigationcomanyTxt;
    private TextView showComanyInfoNavigationqualificationTxt;
    private TextView showComanyInfoNavigationevaluationTxt;

    private ListView listViewEvaluation;
    private TextView moreEvaluationTxt;

    private TextView rcjcStatusTxt;//日常检查状态
    private TextView rcjcDataTxt;//日常检查日期

    private RatingBar hjRating;//环境评分
    private RatingBar fwRating;//服务评分
    private RatingBar foodRating;//食品评分

    private TextView hjRatingTxt;//环境评分
    private TextView fwRatingTxt;//服务评分
    private TextView foodRatingTxt;//食品评分

    public MfrmPublicCompanyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_public_company_info_view, this);
    }

    @Override
    protected void initViews() {
        backLL = (LinearLayout) findViewById(R.id.ll_title_left);
        rightRl = (LinearLayout) findViewById(R.id.ll_title_right);
        backLL.setVisibility(View.VISIBLE);
        rightRl.setVisibility(View.INVISIBLE);
        title = (TextView) findViewById(R.id.txt_companytitle);

        videoHorizontalListView = (HorizontalListView)findViewById(R.id.horizon_listview);
        lhdjHorizontalListView = (HorizontalListView)findViewById(R.id.lhdj_horizon_listview);
        zzzmHorizontalListView = (HorizontalListView)findViewById(R.id.zzzm_horizon_listview);
        rcjcHorizontalListView = (HorizontalListView)findViewById(R.id.rcjc_horizon_listview);
        ryjkzHorizontalListView = (HorizontalListView)findViewById(R.id.ryjkzm_horizon_listview);

        streamImg = (ImageView)findViewById(R.id.img_video_play_change_resolution);
        splashView = (SplashView)findViewById(R.id.video_splash_view);
        videoPlaySv = (SurfaceView)findViewById(R.id.sv_video_play);
        videoPlayMessageTxt = (TextView)findViewById(R.id.txt_video_play_message);
        videoBtnsRL = (RelativeLayout)findViewById(R.id.rl_video_btns);
        videoPlayRL = (RelativeLayout)findViewById(R.id.video_play_rl);
        landBtnsRL = (RelativeLayout)findViewById(R.id.rl_land_btns);
        videoRL = (RelativeLayout)findViewById(R.id.rl_video_play);
        titleBarRL = (RelativeLayout)findViewById(R.id.rl_video_play_title_bar);
        changeLandImg = (ImageView)findViewById(R.id.img_company_change_land);
        changePortImg = (ImageView)findViewById(R.id.img_company_change_port);

        // Gives the video area the full screen width and a 16:9 height, so a 1080-pixel-wide
        // screen gets 1080 * 9 / 16 = 607 pixels after integer division; toPort restores the same
        // size.
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(context),
                ScreenUtils.getScreenWidth(context) * 9 / 16);
        // Keeps the video box directly under the video title bar; toLand reuses these params and
        // only changes width, height and top margin, so the rule stays in place.
        rll.addRule(RelativeLayout.BELOW, R.id.rl_video_play_title_bar);
        videoRL.setLayoutParams(rll);

        showMoreCheckLl = (LinearLayout)findViewById(R.id.ll_show_more_check);

        scrollView = (MyScrollView) findViewById(R.id.my_scrollView);
        scrollView.setScrollViewListener(this);
        captionTxt = (TextView)findViewById(R.id.txt_company_caption);
        addressTxt = (TextView)findViewById(R.id.txt_company_adress);
        informationTxt = (TextView)findViewById(R.id.txt_company_information);
        foodSafetyLeaderTxt = (TextView)findViewById(R.id.txt_company_foodSafetyLeader);
        restaurantManagerTxt = (TextView)findViewById(R.id.txt_restaurantManager);

        comanyInfoNavigation = (LinearLayout) findViewById(R.id.comany_info_navigation);
        txtComanyInfoNavigationVideo = (TextView) findViewById(R.id.txt_comany_info_navigation_video);
        txtComanyInfoNavigationQualification = (TextView) findViewById(R.id.txt_comany_info_navigation_qualification);
        txtComanyInfoNavigationEvaluation = (TextView) findViewById(R.id.txt_comany_info_navigation_evaluation);
        txtComanyInfoNavigationComany = (TextView) findViewById(R.id.txt_comany_info_navigation_comany);
        circleProgressBarView =  (CircleProgressBarView)findViewById(R.id.circleProgressBarView);
        rlVideoPlayTitle = (RelativeLayout) findViewById(R.id.rl_channels_list);
        rlAqzzTitle = (RelativeLayout) findViewById(R.id.rl_aqzz);
        rlRestaurantInformationTitle = (RelativeLayout) findViewById(R.id.rl_ctxx);
        rlEvaluationTitle = (RelativeLayout) findViewById(R.id.rl_evaluation_title);

        locationImg = (ImageView)findViewById(R.id.img_map_location);
        // These four labels take their IDs crosswise, so each field name does not match its ID,
        // and onClickListener picks the scroll target by ID, not by field.
        showComanyInfoNavigationVideoTxt = (TextView)findViewById(R.id.txt_show_comany_info_navigation_video);
        showComanyInfoNavigationcomanyTxt = (TextView)findViewById(R.id.txt_show_comany_info_navigation_qualification);
        showComanyInfoNavigationqualificationTxt = (TextView)findViewById(R.id.txt_show_comany_info_navigation_evaluation);
        showComanyInfoNavigationevaluationTxt = (TextView)findViewById(R.id.txt_show_comany_info_navigation_comany);

        // The splash view reports the end of its animation to onSetAnimationEnd, which hides it
        // again.
        splashView.setDelegate(this);

        compositeScoreTxt = (TextView)findViewById(R.id.txt_composite_score);
        moreEvaluationTxt = (TextView)findViewById(R.id.more_evaluation_txt);
        listViewEvaluation = (ListView)findViewById(R.id.list_evaluation);
        rcjcStatusTxt = (TextView)findViewById(R.id.rcjc_status_txt);
        rcjcDataTxt = (TextView)findViewById(R.id.rcjc_data_txt);

        hjRating = (RatingBar) findViewById(R.id.hj_rating_bar);
        fwRating = (RatingBar) findViewById(R.id.fw_rating_bar);
        foodRating = (RatingBar) findViewById(R.id.cp_rating_bar);

        hjRatingTxt = (TextView)findViewById(R.id.txt_hj_rating);
        fwRatingTxt = (TextView)findViewById(R.id.txt_fw_rating);
        foodRatingTxt = (TextView)findViewById(R.id.txt_cp_rating);

        telMmanager = (ImageView)findViewById(R.id.img_restaurant_manager_telephone);
        telFoodSafetyLeader = (ImageView)findViewById(R.id.img_company_foodSafetyLeader_telephone);

    }

    @Override
    public void initData(Object... params) {
    }

    @Override
    protected void addListener() {
        backLL.setOnClickListener(this);

        // All five strips share one item listener; onItemClick tells them apart by the parent's
        // view ID.
        videoHorizontalListView.setOnItemClickListener(this);
        lhdjHorizontalListView.setOnItemClickListener(this);
        zzzmHorizontalListView.setOnItemClickListener(this);
        rcjcHorizontalListView.setOnItemClickListener(this);
        ryjkzHorizontalListView.setOnItemClickListener(this);


        videoHorizontalListView.setDelegate(this);

        lhdjHorizontalListView.setDelegate(this);
        zzzmHorizontalListView.setDelegate(this);
        rcjcHorizontalListView.setDelegate(this);
        ryjkzHorizontalListView.setDelegate(this);

        streamImg.setOnClickListener(this);
        videoPlayRL.setOnClickListener(this);

        changeLandImg.setOnClickListener(this);
        changePortImg.setOnClickListener(this);

        locationImg.setOnClickListener(this);

        // Both the floating navigation bar labels and the in-page labels scroll to the same four
        // offsets, so the two sets must stay in step when a section is added.
        txtComanyInfoNavigationComany.setOnClickListener(this);
        txtComanyInfoNavigationVideo.setOnClickListener(this);
        txtComanyInfoNavigationQualification.setOnClickListener(this);
        txtComanyInfoNavigationEvaluation.setOnClickListener(this);

        showComanyInfoNavigationVideoTxt.setOnClickListener(this);
        showComanyInfoNavigationcomanyTxt.setOnClickListener(this);
        showComanyInfoNavigationqualificationTxt.setOnClickListener(this);
        showComanyInfoNavigationevaluationTxt.setOnClickListener(this);

        moreEvaluationTxt.setOnClickListener(this);
        showMoreCheckLl.setOnClickListener(this);
        addressTxt.setOnClickListener(this);

        telMmanager.setOnClickListener(this);
        telFoodSafetyLeader.setOnClickListener(this);


    }

    @Override
    protected void onClickListener(View v) {
        // Handles every click registered in addListener by view ID; most branches just call one
        // delegate method, and the navigation branches scroll locally to a stored offset.
        switch (v.getId()) {
            // Tapping the play overlay selects the first online channel (the one the delegate
            // plays for -1, or channel 0 if none is online) and clears every other selection.
            // The delegate receives -1 here, while list taps pass the tapped position.
            case R.id.video_play_rl://播放界面

                if (null != videoList && videoList.size() > 0) {
                    int first = 0;
                    // Walks from the last channel down so the last match left in first is the
                    // lowest index with state 1; for states [0, 1, 1] the result is 1, and with no
                    // state-1 channel it stays 0.
                    for (int i = videoList.size() - 1; i >= 0; i--) {
                        if (videoList.get(i).getState() == 1) first = i;
                    }
                    if(!videoList.get(first).isSelect()) {
                        videoList.get(first).setSelect(true);
                    }
                    for (int i = 0; i < videoList.size(); i ++) {
                        if (i != first) {
                            videoList.get(i).setSelect(false);
                        }
                    }
                    // The adapter is given the list again and redrawn so the new selection shows
                    // before playback is requested.
                    videoAdapter.updataList(videoList);
                    videoAdapter.notifyDataSetChanged();
                    ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickVideoPlay(-1);
                } else {
                    T.showShort(context, R.string.no_device);
                }
                break;

            case R.id.img_video_play_change_resolution://切换分辨率
                ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickStream();
                break;

            // Records the requested orientation and leaves the actual layout switch to the
            // delegate, which can then call toLand or toPort.
            case R.id.img_company_change_land://切换全屏
                isLand = true;
                ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickFullScreens(true);
                break;

            case R.id.img_company_change_port://切换竖屏
                isLand = false;
                ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickFullScreens(false);
                break;
            case R.id.txt_company_adress:
                // Only opens the address dialog after showCompanyInfo has stored a company with a
                // non-empty address; otherwise the tap does nothing.
                if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getAddress())) {
                    CommomDialog commomDialog = new CommomDialog(context, R.style.dialog);
                    commomDialog.show();
                    // The dialog's heading and body are set after show(); the cancel button is
                    // hidden, and the close listener only cancels the dialog.
                    commomDialog.setTitleInfo(getResources().getString(R.string.retaurant_manager_company_info_location));
                    commomDialog.setTitle(companyInfo.getAddress());
                    commomDialog.setNegativeButtonShow(false);
                    commomDialog.setListener(new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.cancel();
                        }
                    });
                }
                break;
            case R.id.img_map_location:
                ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickLocation();
                break;
            case R.id.txt_show_comany_info_navigation_video:
                // Scroll offsets are long fields cast to int; they stay 0 until
                // onWindowFocusChanged first runs with focus, so early taps scroll to the top.
                scrollView.scrollTo(0, (int) topDistance0);
                break;
            case R.id.txt_show_comany_info_navigation_qualification:
                scrollView.scrollTo(0, (int) topDistance1);
                break;
            case R.id.txt_show_comany_info_navigation_evaluation:
                scrollView.scrollTo(0, (int) topDistance2);
                break;
            case R.id.txt_show_comany_info_navigation_comany:
                scrollView.scrollTo(0, (int) topDistance3);
                break;
            case R.id.ll_show_more_check:
                ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickShowMoreCheck();
                break;
            case R.id.more_evaluation_txt:
                ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickToEvalList();
                break;
            case R.id.img_restaurant_manager_telephone:
                ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickCompanyHeaderTel();
                break;
            case R.id.img_company_foodSafetyLeader_telephone:
                ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickFoodSafetyLeadetelr();
                break;
            case R.id.txt_comany_info_navigation_video://视频
                // Like the other navigation taps, this only scrolls; the tab highlight changes
                // when showText next runs for a new scroll position.
                scrollView.scrollTo(0, (int) topDistance0);

                    break;
            case R.id.txt_comany_info_navigation_qualification://资质证明
                scrollView.scrollTo(0, (int) topDistance1);
                    break;
            case R.id.txt_comany_info_navigation_evaluation://用户评价
                scrollView.scrollTo(0, (int) topDistance2);
                    break;
            case R.id.txt_comany_info_navigation_comany://企业信息
                scrollView.scrollTo(0, (int) topDistance3);
                // Unlike the other three tabs, the company tab is highlighted here directly
                // instead of being left for showText to pick from the new scroll position.
                txtComanyInfoNavigationVideo.setBackground(getResources().getDrawable(R.color.white));
                txtComanyInfoNavigationEvaluation.setBackground(getResources().getDrawable(R.color.white));
                txtComanyInfoNavigationQualification.setBackground(getResources().getDrawable(R.color.white));
                txtComanyInfoNavigationComany.setBackground(getResources().getDrawable(R.drawable.text_select_bg));
                break;
            case R.id.ll_title_left:
                ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickBack();
                break;
            default:
                break;
        }
    }

    /**
     * A roleType of 1 shows both call icons; any other value removes them from the layout with
     * GONE.
     */
    public void setRestaurantContact(int roleType){
        if (roleType == 1 ) {
            telMmanager.setVisibility(VISIBLE);
            telFoodSafetyLeader.setVisibility(VISIBLE);
        }else{
            telMmanager.setVisibility(GONE);
            telFoodSafetyLeader.setVisibility(GONE);
        }
    }

    /**
     * 获取ListView在ScrollView中的高度
     * @param listView
     * @return  返回listview的高度，方便外面代码的其他动作的处理
     */
    public static int getTotalHeightofListView(ListView listView) {
        // Measures a ListView placed inside a ScrollView by building each row through the adapter
        // and summing row heights, then fixes the list's own height to that sum plus dividers so
        // every row is laid out. The list must already have layout params, because params.height
        // is written without a null check.
        ListAdapter mAdapter = listView.getAdapter();
        int totalHeight = 0;
        // With no adapter the list height is left unchanged and 0 is returned, which
        // onWindowFocusChanged then adds to topDistance3.
        if(mAdapter == null){
            return totalHeight;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter inflate a fresh row for each
            // position, so no row holds the size of another.
            View mView = mAdapter.getView(i, null, listView);
            // UNSPECIFIED in both directions lets each row report its natural, wrap-content
            // height.
            mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // 最后把所有子项的高度加起来就是我们要的ListView高度
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The applied height includes count - 1 dividers, but the returned value does not: three
        // rows of 100 px with a 2 px divider set the list to 304 px and return 300.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1);
        // listView.getDividerHeight()获取子项间分隔符占用的高度 //params.height 最后得到自定义的整个listView的高度
        listView.setLayoutParams(params);
        listView.requestLayout();
        return totalHeight;
    }

    /**
     * true shows the "more checks" row; false uses GONE, so the row also gives up its space.
     */
    public void setShowMoreView(boolean isShow) {
        if (isShow) {
            showMoreCheckLl.setVisibility(VISIBLE);
        } else {
            showMoreCheckLl.setVisibility(GONE);
        }
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // Hides the play overlay and clears the placeholder background set by
        // setVideoPlayImg(true), so the playing surface shows through, and brings the control bar
        // to the front.
        videoPlaySv.setOnClickListener(this);
        videoPlayRL.setVisibility(View.GONE);
        videoPlaySv.setBackground(null);
        setIsShowTitle(true);
    }

    /**
     * true shows the play overlay over the surface with the idle placeholder image; false only
     * hides the overlay and keeps whatever background the surface has.
     */
    public void setVideoPlayImg(boolean tag) {
        if (tag) {
            videoPlayRL.setVisibility(View.VISIBLE);
            videoPlaySv.setBackgroundResource(R.mipmap.video_normal);
        } else {
            videoPlayRL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the strip's view ID: the video strip changes the selection and asks for
        // playback of the tapped position, and the image strips pass their whole list and the
        // tapped index to the delegate for a full-size view.
        switch (parent.getId()) {
            case R.id.horizon_listview:
                // Marks the tapped channel selected and unselects all the others, keeping at most
                // one selected channel, the same rule the play overlay keeps.
                if (!videoList.get(position).isSelect()) {
                    videoList.get(position).setSelect(true);
                }

                for (int i = 0; i < videoList.size(); i ++) {
                    if (i != position) {
                        videoList.get(i).setSelect(false);
                    }

                }

                videoAdapter.updataList(videoList);
                videoAdapter.notifyDataSetChanged();

                ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickVideoPlay(position);
                break;
            case R.id.lhdj_horizon_listview:
                // A null or empty list is skipped, so the delegate is never given an empty image
                // list.
                if (lhdjList != null && lhdjList.size() > 0) {
                    ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickShowBigImage(lhdjList, position);
                }
                break;
            case R.id.zzzm_horizon_listview:
                if (zzzmList != null && zzzmList.size() > 0) {
                    ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickShowBigImage(zzzmList, position);
                }
                break;
            case R.id.ryjkzm_horizon_listview:
                if (ryjkzList != null && ryjkzList.size() > 0) {
                    ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickShowBigImage(ryjkzList, position);
                }
                break;
            case R.id.rcjc_horizon_listview:
                if (rcjcList != null && rcjcList.size() > 0) {
                    ((MfrmPublicCompanyInfoViewDelegate)delegate).onClickShowBigImage(rcjcList, position);
                }
                break;
        }


    }

    /**
     * Kept only so the address click can open its dialog; it holds the last non-null company
     * passed to showCompanyInfo.
     */
    private CompanyInfo companyInfo;
    /**
     * A null company is ignored and leaves all text and the stored company unchanged.
     */
    public void showCompanyInfo(CompanyInfo companyInfo) {
        if (companyInfo != null) {
            this.companyInfo = companyInfo;
            // "".endsWith(s) is true only when s is empty, so this check and the ones below pass
            // only for non-empty text; an empty field keeps whatever text the view already had.
            if (companyInfo.getAddress() != null && !"".endsWith(companyInfo.getAddress())) {
                addressTxt.setText(companyInfo.getAddress());
            }

            if (companyInfo.getCaption() != null && !"".endsWith(companyInfo.getCaption())) {
                captionTxt.setText(companyInfo.getCaption());
            }

            if (companyInfo.getDescription() != null && !"".endsWith(companyInfo.getDescription())) {
                informationTxt.setText(companyInfo.getDescription());
            }

            if (companyInfo.getFoodSafetyLeader() != null && !"".endsWith(companyInfo.getFoodSafetyLeader())) {
                // Commas become four spaces, so "A,B" shows as "A    B"; the restaurant manager
                // line below does the same.
                foodSafetyLeaderTxt.setText(companyInfo.getFoodSafetyLeader().replace(",", "    "));
            }

            if (companyInfo.getRestaurantManager() != null && !"".endsWith(companyInfo.getRestaurantManager())) {
                restaurantManagerTxt.setText(companyInfo.getRestaurantManager().replace(",", "    "));
            }

            // Unlike the other fields, an empty check date does not keep the old text but shows
            // the no_check string.
            if (companyInfo.getCheckData() != null && !"".endsWith(companyInfo.getCheckData())) {
                rcjcDataTxt.setText(companyInfo.getCheckData());
            } else {
                rcjcDataTxt.setText(R.string.no_check);
            }
        }

    }

    /**
     * A null or empty score shows 0 stars and "0.0"; text that is not a number shows 0 stars.
     */
    public void showAvgScoreInfo(CompanyInfo companyInfo) {
        // Star bars and score texts are filled from the same three average scores; a null company
        // changes nothing.
        if (companyInfo != null) {
            if (companyInfo.getAvgEnvirScore() != null && !companyInfo.getAvgEnvirScore().equals("")) {
                hjRating.setStar(CommonUtil.parseStar(companyInfo.getAvgEnvirScore()));
            } else {
                hjRating.setStar(0);
            }

            if (companyInfo.getAvgFoodScore() != null && !companyInfo.getAvgFoodScore().equals("")) {
                foodRating.setStar(CommonUtil.parseStar(companyInfo.getAvgFoodScore()));
            } else {
                foodRating.setStar(0);
            }

            if (companyInfo.getAvgServiceScore() != null && !companyInfo.getAvgServiceScore().equals("")) {
                fwRating.setStar(CommonUtil.parseStar(companyInfo.getAvgServiceScore()));
            } else {
                fwRating.setStar(0);
            }

            if (companyInfo.getScore() != null && !companyInfo.getScore().equals("")) {
                // When CheckInput.isDigits accepts the score, ".0" is appended so "4" reads "4.0";
                // any other non-empty text is shown unchanged. The three averages below follow the
                // same rule.
                if (CheckInput.isDigits(companyInfo.getScore())) {
                    compositeScoreTxt.setText(companyInfo.getScore() + ".0");
                } else {
                    compositeScoreTxt.setText(companyInfo.getScore());
                }
            } else {
                compositeScoreTxt.setText("0.0");
            }

            if (companyInfo.getAvgEnvirScore() != null && !companyInfo.getAvgEnvirScore().equals("")) {
                if (CheckInput.isDigits(companyInfo.getAvgEnvirScore())) {
                    hjRatingTxt.setText(companyInfo.getAvgEnvirScore() + ".0");
                } else {
                    hjRatingTxt.setText(companyInfo.getAvgEnvirScore());
                }
            } else {
                hjRatingTxt.setText("0.0");
            }

            if (companyInfo.getAvgFoodScore() != null && !companyInfo.getAvgFoodScore().equals("")) {
                if (CheckInput.isDigits(companyInfo.getAvgFoodScore())) {
                    foodRatingTxt.setText(companyInfo.getAvgFoodScore() + ".0");
                } else {
                    foodRatingTxt.setText(companyInfo.getAvgFoodScore());
                }
            } else {
                foodRatingTxt.setText("0.0");
            }

            if (companyInfo.getAvgServiceScore() != null && !companyInfo.getAvgServiceScore().equals("")) {
                if (CheckInput.isDigits(companyInfo.getAvgServiceScore())) {
                    fwRatingTxt.setText(companyInfo.getAvgServiceScore() + ".0");
                } else {
                    fwRatingTxt.setText(companyInfo.getAvgServiceScore());
                }
            } else {
                fwRatingTxt.setText("0.0");
            }
        }

    }

    /**
     * A null list is ignored and the previous list and adapter stay in use; otherwise the list is
     * stored for later taps, and the adapter is created on the first call and refreshed on later
     * calls.
     */
    public void showVideoList(List<VideoChannel> list) {
        if (list != null) {
            videoList = list;
            if (null == videoAdapter) {
                videoAdapter = new HorizontalListViewAdapter(context, videoList);
                videoHorizontalListView.setAdapter(videoAdapter);
            } else {
                videoAdapter.updataList(videoList);
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    public void showLHDJListImages(List<String> list) {
        if (list != null) {
            lhdjList = list;
            if (null == lhdjAdapter) {
                // This strip and the daily-check strip pass a mipmap resource as the last adapter
                // argument, while the other two strips pass 0.
                lhdjAdapter = new HorizontalListImageViewAdapter(context, list, true, R.mipmap.publicclient_companyinfo_lhdj);
                lhdjHorizontalListView.setAdapter(lhdjAdapter);
            } else {
                lhdjAdapter.updataList(list);
                lhdjAdapter.notifyDataSetChanged();
            }
        }
    }

    public void showZZZMListImages(List<String> list) {
        if (list != null) {
            zzzmList = list;
            if (null == zzzmAdapter) {
                zzzmAdapter = new HorizontalListImageViewAdapter(context, list, true, 0);
                zzzmHorizontalListView.setAdapter(zzzmAdapter);
            } else {
                zzzmAdapter.updataList(list);
                zzzmAdapter.notifyDataSetChanged();
            }
        }
    }

    public void showRYJKZListImages(List<String> list) {
        if (list != null) {
            ryjkzList = list;
            if (null == ryjkzAdapter) {
                ryjkzAdapter = new HorizontalListImageViewAdapter(context, list, true, 0);
                ryjkzHorizontalListView.setAdapter(ryjkzAdapter);
            } else {
                ryjkzAdapter.updataList(list);
                ryjkzAdapter.notifyDataSetChanged();
            }
        }
    }
    public void showRCJCListImages(List<String> list) {
        if (list != null) {
            rcjcList = list;
            if (null == rcjcAdapter) {
                rcjcAdapter = new HorizontalListImageViewAdapter(context, list, true, R.mipmap.publicclient_companyinfo_rcjc);
                rcjcHorizontalListView.setAdapter(rcjcAdapter);
            } else {
                rcjcAdapter.updataList(list);
                rcjcAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Makes the splash visible if it was GONE, then starts its animation; onSetAnimationEnd hides
     * it again when the animation finishes.
     */
    public void startSolashView() {
        if (splashView.getVisibility() == View.GONE)
            splashView.setVisibility(View.VISIBLE);
        splashView.showAnimation();
    }

    /**
     * Exposes the playback surface so the host can render video into it.
     */
    public SurfaceView getSurfView() {
        return videoPlaySv;
    }

    /**
     * A null message leaves the label empty; any other string replaces the current text.
     */
    public void setVideoPlayMessage(String str) {
        if(str == null ){
            videoPlayMessageTxt.setText("");
        }
        videoPlayMessageTxt.setText(str);
    }

    public void setChangeResolutionBtn(int type) {
        if (type == HD ) {
                streamImg.setImageDrawable(getResources().getDrawable(R.mipmap.img_hd));
            } else if (type == SD) {
                streamImg.setImageDrawable(getResources().getDrawable(R.mipmap.img_sd));
        }
    }

    /**
     * Callback from the splash view; hides it once its animation has ended.
     */
    @Override
    public void onSetAnimationEnd() {
        if (splashView.getVisibility() != View.GONE)
            splashView.setVisibility(View.GONE);
    }

    /**
     * roleType 1 and 2 pick different title strings; any other value leaves the title as it was.
     */
    public void setTitle(int roleType){
        if (roleType == 1){
            title.setText(R.string.detail);
        }else if (roleType == 2){
            title.setText(R.string.retaurant_general_information);
        }
    }

    /**
     * Timer that hides the video control bar after DELAY_GONE milliseconds (10 s); at most one is
     * kept, because onClickChangeStatus cancels any earlier timer before it schedules a new one.
     */
    private Timer levitationBtnTimer;
    private static final int DELAY_GONE = 10000;

    /**
     * true shows the control bar and schedules its hiding; false hides it at once. Both cancel any
     * pending timer first, so a second call restarts the 10-second count.
     */
    private void onClickChangeStatus(boolean flag) {
        if (levitationBtnTimer != null) {
            levitationBtnTimer.cancel();
            levitationBtnTimer = null;
        }
        if (flag) {
            setIsShowTitle(true);
            levitationBtnTimer = new Timer();
            levitationBtnTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the view change is posted to
                    // the UI thread; this cast needs the view's context to be an Activity.
                    Activity activity = (Activity)context;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setIsShowTitle(false);
                            if (levitationBtnTimer != null) {
                                levitationBtnTimer.cancel();
                                levitationBtnTimer = null;
                            }
                        }
                    });
                }
            }, DELAY_GONE);

        } else {
            setIsShowTitle(false);
        }
    }

    /**
     * true shows the video control bar and raises it above its siblings; false removes it with
     * GONE.
     */
    public void setIsShowTitle(boolean flag) {
        if (flag) {
            videoBtnsRL.setVisibility(View.VISIBLE);
            videoBtnsRL.bringToFront();
        } else {
            videoBtnsRL.setVisibility(View.GONE);
        }

    }

    /**
     * Last vertical scroll offset from onScrollChanged; scroll() restores it and the distancePlace
     * methods compare against it.
     */
    private int distance;
    // 获取各title距离最上面的距离
    private long topDistance0;
    /**
     * Scroll offsets of the video, certificate, evaluation and restaurant-information sections,
     * each 40 dp above its title's top; showText compares scroll positions against them as
     * ascending band limits.
     */
    private long topDistance1;
    private long topDistance2;
    private long topDistance3;
    private TextView txtComanyInfoNavigationComany;
    private TextView txtComanyInfoNavigationEvaluation;
    private TextView txtComanyInfoNavigationQualification;
    private TextView txtComanyInfoNavigationVideo;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Offsets are read when the window gains focus, because view tops are only known after
        // layout; each is 40 dp above its title so the title is not left under the 40 dp floating
        // bar.
        if (hasFocus) {

            topDistance0 = rlVideoPlayTitle.getTop() - DensityUtil.dip2px(context, 40);
            topDistance1 = rlAqzzTitle.getTop() - DensityUtil.dip2px(context, 40);
            topDistance2 = rlEvaluationTitle.getTop() - DensityUtil.dip2px(context, 40);
            // The restaurant-information title's top is read only while the cached value is still
            // 0, so later changes to the list height above it do not shift it twice.
            if (restaurantInformationTitleTop == 0) {
                restaurantInformationTitleTop = rlRestaurantInformationTitle.getTop();
            }
            // Adds the evaluation list's measured height to the cached title top;
            // setEvaluationDataList recalculates this after the list changes.
            topDistance3 = restaurantInformationTitleTop - DensityUtil.dip2px(context, 40) + getTotalHeightofListView(listViewEvaluation);

        }
    }

    @Override
    public void onScrollFinished(int scrollx) {

    }

    /**
     * Cached top of the restaurant-information title, set by the first focus change where it is
     * non-zero.
     */
    private int restaurantInformationTitleTop = 0;

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {

        // Each scroll position is stored and then decides the visibility of the floating bar and
        // which tab is highlighted.
        distance = y;
        showText(distance);

    }

    /**
     * While the scroll offset is within ScreenUtil.height below topDistance1, moves the floating
     * bar up by the overlap: with topDistance1 1200, height 100 and distance 1150 it is laid out
     * from -50 to 50.
     */
    private void distancePlaceLayout(long topDistance1, long topDistance0) {
        if (distance > topDistance1 - ScreenUtil.height && distance < topDistance1) {
            comanyInfoNavigation.layout(0, (int) (topDistance1 - distance - ScreenUtil.height), comanyInfoNavigation.getRight(), (int) (topDistance1 - distance));
            showText(topDistance0);
        }
    }

    private void distancePlace(long topDistance0, long topDistance1) {
        // Between topDistance0 and ScreenUtil.height short of topDistance1, pins the floating bar
        // at the top with height ScreenUtil.height.
        if (distance >= topDistance0 && distance < topDistance1 - ScreenUtil.height) {
            comanyInfoNavigation.layout(0, 0, comanyInfoNavigation.getRight(), ScreenUtil.height);
            showText(topDistance0);
        }
    }

    /**
     * Maps a scroll offset to a section by ascending bands and highlights one tab; with offsets
     * 500, 1200 and 2000, a value of 800 highlights the video tab and 1500 highlights the
     * certificate tab. Anything below topDistance0 hides the bar, and the last band starts 40 dp
     * before topDistance3 with no upper limit.
     */
    private void showText(long topDistance) {
        if (topDistance >= topDistance0 && topDistance < topDistance1) {
            comanyInfoNavigation.setVisibility(View.VISIBLE);
            txtComanyInfoNavigationVideo.setBackground(getResources().getDrawable(R.drawable.text_select_bg));
            txtComanyInfoNavigationEvaluation.setBackground(getResources().getDrawable(R.color.white));
            txtComanyInfoNavigationComany.setBackground(getResources().getDrawable(R.color.white));
            txtComanyInfoNavigationQualification.setBackground(getResources().getDrawable(R.color.white));

        } else if (topDistance >= topDistance1 && topDistance < topDistance2) {
            comanyInfoNavigation.setVisibility(View.VISIBLE);
            txtComanyInfoNavigationVideo.setBackground(getResources().getDrawable(R.color.white));
            txtComanyInfoNavigationEvaluation.setBackground(getResources().getDrawable(R.color.white));
            txtComanyInfoNavigationComany.setBackground(getResources().getDrawable(R.color.white));
            txtComanyInfoNavigationQualification.setBackground(getResources().getDrawable(R.drawable.text_select_bg));

        } else if (topDistance >= topDistance2 && topDistance < topDistance3 - DensityUtil.dip2px(context, 40)) {
            comanyInfoNavigation.setVisibility(View.VISIBLE);
            txtComanyInfoNavigationVideo.setBackground(getResources().getDrawable(R.color.white));
            txtComanyInfoNavigationEvaluation.setBackground(getResources().getDrawable(R.drawable.text_select_bg));
            txtComanyInfoNavigationComany.setBackground(getResources().getDrawable(R.color.white));
            txtComanyInfoNavigationQualification.setBackground(getResources().getDrawable(R.color.white));

        } else if (topDistance >= topDistance3 - DensityUtil.dip2px(context, 40)) {
            comanyInfoNavigation.setVisibility(View.VISIBLE);
            txtComanyInfoNavigationVideo.setBackground(getResources().getDrawable(R.color.white));
            txtComanyInfoNavigationEvaluation.setBackground(getResources().getDrawable(R.color.white));
            txtComanyInfoNavigationQualification.setBackground(getResources().getDrawable(R.color.white));
            txtComanyInfoNavigationComany.setBackground(getResources().getDrawable(R.drawable.text_select_bg));
        } else {
            comanyInfoNavigation.setVisibility(View.GONE);
        }
    }


    @Override
    public void scrollOritention(int orataion, int y) {

    }

    /**
     * Created on the first non-null evaluation list and reused on later calls.
     */
    private MfrmEvaluationLsitAdapter mfrmEvaluationLsitAdapter;

    /**
     * 设置评价列表数据
     * @param evaluations
     */
    public void setEvaluationDataList (List<Evaluation> evaluations) {

        // A null list is only logged; the current list, offsets and scroll position are left as
        // they are.
        if (evaluations == null) {
            L.e("companyInfos == null");
        } else {
            if (mfrmEvaluationLsitAdapter == null) {
                mfrmEvaluationLsitAdapter = new MfrmEvaluationLsitAdapter(context, evaluations, true);
                listViewEvaluation.setAdapter(mfrmEvaluationLsitAdapter);
                mfrmEvaluationLsitAdapter.notifyDataSetChanged();
            } else {
                mfrmEvaluationLsitAdapter.updateList(evaluations);
                mfrmEvaluationLsitAdapter.notifyDataSetChanged();
            }

            // 设置高度以后重新设置topDistance3
            getTotalHeightofListView(listViewEvaluation);
            topDistance3 = restaurantInformationTitleTop - DensityUtil.dip2px(context, 40) + getTotalHeightofListView(listViewEvaluation);

            // The page returns to the top after each new evaluation list.
            scrollView.scrollTo(0, 0);
        }

    }

    /**
     * true shows the no-evaluation text, disables taps and greys it out; false restores the "more
     * evaluations" link and makes it tappable again.
     */
    public void setmoreEvaluationView(boolean tag) {
        if (tag) {
            moreEvaluationTxt.setText(R.string.no_evaluation);
            moreEvaluationTxt.setEnabled(false);
            moreEvaluationTxt.setTextColor(context.getResources().getColor(R.color.alarm_select_time_color));
        } else {
            moreEvaluationTxt.setText(R.string.more_evaluation);
            moreEvaluationTxt.setEnabled(true);
            moreEvaluationTxt.setTextColor(context.getResources().getColor(R.color.composite_score));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves a long press unconsumed, so any other long-press handling goes on
        // as normal.
        return false;
    }

    /**
     * Hides the portrait title bar and button row, swaps the orientation icons, and lets the video
     * box fill its parent with no top margin.
     */
    public void toLand() {
        landBtnsRL.setVisibility(View.GONE);
        titleBarRL.setVisibility(View.GONE);
        changePortImg.setVisibility(View.VISIBLE);
        changeLandImg.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams)videoRL.getLayoutParams();
        rll.width = ViewGroup.LayoutParams.FILL_PARENT;
        rll.height = ViewGroup.LayoutParams.FILL_PARENT;
        rll.topMargin = DensityUtil.dip2px(context, 0);
        videoRL.setLayoutParams(rll);

    }

    /**
     * Restores the portrait bars and icons and resizes the video box back to 16:9 of the screen
     * width; the top margin zeroed by toLand is not set again.
     */
    public void toPort() {
        landBtnsRL.setVisibility(View.VISIBLE);
        titleBarRL.setVisibility(View.VISIBLE);
        changePortImg.setVisibility(View.GONE);
        changeLandImg.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams)videoRL.getLayoutParams();
        rll.width = ScreenUtils.getScreenWidth(context);
        rll.height = rll.width * 9 / 16;
        videoRL.setLayoutParams(rll);

    }

    /**
     * Scrolls back to the last offset recorded by onScrollChanged, for example after a layout
     * change has moved the page.
     */
    public void scroll(){
        scrollView.scrollTo(0, distance);
    }

    /**
     * Callbacks the host implements to carry out actions this view only detects; every call comes
     * from a tap in onClickListener or onItemClick.
     */
    public interface MfrmPublicCompanyInfoViewDelegate {

        void onClickBack();

        void onClickStream();//切换分辨率

        void onClickFullScreens(boolean isFullScreen);

        void onClickLocation();

        /**
         * position is the tapped channel index from the strip, or -1 when the play overlay was
         * tapped.
         */
        void onClickVideoPlay(int position);

        void onClickShowMoreCheck();

        void onClickToEvalList();

        /**
         * Receives the whole image list of the tapped strip and the tapped index; it is only
         * called for a non-empty list.
         */
        void onClickShowBigImage(List<String> imgList, int position);

        /**
         * 食品安全负责人联系电话
         */
        void onClickFoodSafetyLeadetelr();

        /**
         * 餐馆负责人联系电话
         */
        void onClickCompanyHeaderTel();

    }
}
