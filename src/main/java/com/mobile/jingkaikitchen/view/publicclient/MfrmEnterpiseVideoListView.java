/*
 * Shows one shop's video channels: a SurfaceView player with overlay buttons, a title bar and a
 * horizontal strip of channels, and forwards every tap to the inherited delegate, which must
 * implement MfrmEnterpiseVideoListViewDelegate. The owning controller pushes state back in through
 * the public methods, calling showVideoList for data, startPlay once a stream arrives,
 * setSoundStatus and setChangeResolutionBtn for button images, and showLand or showPort on
 * rotation. The selected channel is the select flag on the VideoChannel objects, while position
 * picks the channel named in the landscape title. java.util.Timer tasks hide overlays after ten
 * seconds and switch to the UI thread through the context, so the context must be an Activity.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.util.ScreenUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.VideoChannel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the item-click listener of the channel strip and as that strip's delegate; the scroll
 * callback does nothing.
 */
public class MfrmEnterpiseVideoListView extends BaseView implements AdapterView.OnItemClickListener,
		HorizontalListView.HorizontalListViewDelegate {
	/** 高清 值变0 */
	private static final int HD = 0;
	/** 标清 值变1 */
	private static final int SD = 1;
	/** 十秒消失一次本次需要隐藏的内容 **/
	private static final int DELAY_GONE = 10 * 1000;
	/**音量按钮的间隔时间**/
	private static final long THE_SOUND_STATUS_TIMES = 500;
	/** 视频list */
	private List<VideoChannel> videoList = null;
	private TextView titleTxt, videoPlayMessageTxt;
	private LinearLayout titleLeftLl, titleRightLl;
	private HorizontalListView horizontalListView;
	private HorizontalListViewAdapter adapter;
	/** 码流切换 音量 切换横屏竖屏的 按钮 **/
	private ImageView streamImg, soundImg, changeLandImg, changePortImg, horImgBack;
	private SurfaceView videoPlaySv;
	/** 视频播放的 RelativeLayout **/
	private RelativeLayout videoPlayRL, videoBtnsRL, landBtnsRL, videoRL, titleBarRL, hortitleBarRl;
	/**
	 * Index into videoList of the channel whose caption is shown in landscape; set by a strip tap
	 * or the play overlay, and it must be a valid index whenever showVideoList gets a non-empty
	 * list.
	 */
	private int position;
	/**
	 * Local copy of the sound state, flipped on each accepted sound tap before the delegate is
	 * told, and overwritten by setSoundStatus.
	 */
	private boolean isSoundState = false;
	private TextView horChannelNameTxt;
	/**
	 * Pending task that hides the overlay buttons ten seconds after a landscape tap; null when
	 * nothing is pending.
	 */
	private Timer levitationBtnTimer;
	/**
	 * Pending task that hides the landscape title bar ten seconds after showLand; showPort cancels
	 * it.
	 */
	private Timer horTitleTimer;
	/**
	 * Set from the bar's visibility before each use, so true means the latest tap hid the landscape title bar.
	 */
	private boolean isShowHorTitle;
	/** 上一次点击音量按钮的时间 **/
	private long lastTimeOfTheSound = -1;
	/**
	 * Public and only looked up here; this class never changes its visibility.
	 */
	public CircleProgressBarView circleProgressBarView;

	public MfrmEnterpiseVideoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_public_enterpise_video_list_view, this);
	}

	@Override
	public void initData(Object... obj) {
	}

	@Override
	protected void initViews() {
		titleLeftLl = (LinearLayout) findViewById(R.id.ll_title_left);
		titleRightLl = (LinearLayout) findViewById(R.id.ll_title_right);
		titleTxt = (TextView) findViewById(R.id.txt_companytitle);
		titleLeftLl.setVisibility(View.VISIBLE);
		titleRightLl.setVisibility(View.INVISIBLE);
		titleTxt.setText(R.string.enterpise_video_list_title);
		streamImg = (ImageView) findViewById(R.id.img_video_play_change_resolution);
		soundImg = (ImageView) findViewById(R.id.img_company_sound);
		videoPlayRL = (RelativeLayout) findViewById(R.id.video_play_rl);
		horizontalListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		videoPlayMessageTxt = (TextView) findViewById(R.id.txt_video_play_message);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		videoPlaySv = (SurfaceView) findViewById(R.id.sv_video_play);
		videoBtnsRL = (RelativeLayout) findViewById(R.id.rl_video_btns);
		changeLandImg = (ImageView) findViewById(R.id.img_company_change_land);
		changePortImg = (ImageView) findViewById(R.id.img_company_change_port);
		titleBarRL = (RelativeLayout) findViewById(R.id.rl_video_play_title_bar);
		videoRL = (RelativeLayout) findViewById(R.id.rl_video_play);
		landBtnsRL = (RelativeLayout) findViewById(R.id.rl_land_btns);
		hortitleBarRl = (RelativeLayout) findViewById(R.id.hor_rl_video_play_title_bar);
		horImgBack = (ImageView) findViewById(R.id.hor_img_company_qualifition_back);
		horChannelNameTxt = (TextView) findViewById(R.id.hor_tv_channel_name);
	}
	
	/**
	 * 设置音量按钮的状态及图片
	 * 
	 * @param current
	 *            當前狀態
	 */
	public void setSoundStatus(boolean current) {
		// Stored so the next accepted sound tap toggles from the state the controller last
		// confirmed rather than from a stale local value.
		isSoundState = current;
		if (current) {
			soundImg.setImageResource(R.drawable.sound_open);
		} else {
			soundImg.setImageResource(R.drawable.sound_close);
		}
	}
	
	/**
	 * 设置侧边view是否显示
	 * 当有流返回时，边设置不显示
	 */
	public void setVideoPlayImg(boolean isShow) {
		if (isShow) {
			videoPlayRL.setVisibility(View.VISIBLE);
			// The placeholder background stays on the surface when hidden here; startPlay is what
			// clears it.
			videoPlaySv.setBackgroundResource(R.mipmap.video_normal);
		} else {
			videoPlayRL.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置播放文字的状态 中药显示在   没有视频流返回的界面
	 */
	public void setVideoPlayMessage(String message) {
		if (message == null) {
			videoPlayMessageTxt.setText("");
		}
		videoPlayMessageTxt.setText(message);
	}
	
	/** 返回surfView **/
	public SurfaceView getSurfView() {
		return videoPlaySv;
	}
	
	public void startPlay(){
		// The surface only becomes clickable once playback starts, so taps before a stream exists
		// never toggle the landscape title bar.
		videoPlaySv.setOnClickListener(this);
		videoPlayRL.setVisibility(View.GONE);
		// Clearing the placeholder background lets decoded frames show instead of being covered by
		// the image.
		videoPlaySv.setBackground(null);
		setIsShowTitle(true);
	}
	
	/**
	 * 点击播放界面后
	 * 横屏状态改变点击后同时播放框上的按键都隐藏
	 * 竖屏状态改变点击后都显示
	 * @param isLand
	 */
	private void onClickChangeStatus(boolean isLand){
		// Cancelling first means repeated taps restart the ten-second countdown instead of
		// stacking several hide tasks.
		if(levitationBtnTimer != null){
			levitationBtnTimer.cancel();
			levitationBtnTimer = null;
		}
		if(isLand){
			setIsShowTitle(true);
			levitationBtnTimer = new Timer();
			levitationBtnTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's background thread and views may only be
					// touched on the UI thread; the cast throws ClassCastException if the context
					// is not an Activity.
					Activity activity = (Activity) context;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setIsShowTitle(false);
							// Checked again because another tap may have cancelled and cleared the
							// timer between scheduling and this runnable executing.
							if(levitationBtnTimer != null){
								levitationBtnTimer.cancel();
								levitationBtnTimer = null;
							}
						}
					});
				}
			}, DELAY_GONE);
		}else{
			setIsShowTitle(false);
		}
	}
	
	private void setHorTitleStatus(){
		// Visibility is read fresh on every tap, so the method toggles: visible becomes GONE,
		// anything else becomes VISIBLE.
		isShowHorTitle = hortitleBarRl.getVisibility() == View.VISIBLE;
		if(isShowHorTitle){
			hortitleBarRl.setVisibility(View.GONE);
		}else{
			hortitleBarRl.setVisibility(View.VISIBLE);
			// Raised above its siblings so the bar is drawn over the SurfaceView rather than
			// behind it.
			hortitleBarRl.bringToFront();
		}
	}
	
	private void startHorTitleTimer(){
		// One-shot timer; any earlier one is dropped so only the latest ten-second hide is
		// pending.
		if(horTitleTimer != null){
			horTitleTimer.cancel();
			horTitleTimer = null;
		}
		horTitleTimer = new Timer();
		horTitleTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Activity activity = (Activity) context;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hortitleBarRl.setVisibility(View.GONE);
						if(horTitleTimer != null){
							horTitleTimer.cancel();
							horTitleTimer = null;
						}
					}
				});
			}
		}, DELAY_GONE);
	}
	/**
	 * 控制播放界面上的按钮的显示与隐藏
	 * @param isShow
	 */
	public void setIsShowTitle(boolean isShow) {
		if (isShow) {
			videoBtnsRL.setVisibility(View.VISIBLE);
			// Raised above the SurfaceView so the buttons stay on top of the video.
			videoBtnsRL.bringToFront();
		} else {
			videoBtnsRL.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置切换码流的按钮的图片的
	 * 
	 * @param type
	 *            HD = 0, SD = 1;
	 */
	public void setChangeResolutionBtn(int type) {
		// Any value other than HD or SD leaves the current image unchanged.
		if (type == HD) {
			streamImg.setImageDrawable(getResources().getDrawable(R.mipmap.img_hd));
		} else if (type == SD) {
			streamImg.setImageDrawable(getResources().getDrawable(R.mipmap.img_sd));
		}
	}

	/**
	 * 显示 视频path列表
	 * 
	 * @param dataList
	 *            视频list
	 */
	public void showVideoList(List<VideoChannel> dataList) {
		// A null list is ignored and the previous list kept; an empty list skips the label but is
		// still handed to the adapter.
		if (dataList != null) {
			videoList = dataList;
			if(videoList.size() != 0){
				String channelCaption = videoList.get(position).getChannelCaption();
				// "".endsWith(x) is true only when x is empty, so a null or empty caption falls
				// back to "Channel" plus the number, e.g. "Channel3".
				if(channelCaption == null || "".endsWith(channelCaption)){
					horChannelNameTxt.setText("Channel"+dataList.get(position).getChannelNum());
				}else{
					horChannelNameTxt.setText(channelCaption);
				}
			}
			// The adapter is built once and later lists reuse it with a refresh, which keeps the
			// strip's scroll state.
			if(adapter == null) {
				adapter = new HorizontalListViewAdapter(context, videoList);
				horizontalListView.setAdapter(adapter);
			} else {
				adapter.updataList(videoList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void addListener() {
		// The surface's own listener is not set here; startPlay adds it once playback begins.
		titleLeftLl.setOnClickListener(this);
		horizontalListView.setOnItemClickListener(this);
		streamImg.setOnClickListener(this);
		soundImg.setOnClickListener(this);
		videoPlayRL.setOnClickListener(this);
		changeLandImg.setOnClickListener(this);
		changePortImg.setOnClickListener(this);
		horImgBack.setOnClickListener(this);
		horizontalListView.setDelegate(this);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onClickListener(View view) {
		// Each case casts the delegate, which throws ClassCastException if the delegate does not
		// implement the interface.
		switch (view.getId()) {
		case R.id.ll_title_left:// footbar 左侧按钮 一般为返回按钮
			((MfrmEnterpiseVideoListViewDelegate) delegate).onClickBack();
			break;

			/** 视频回放 播放按钮点击 **/
		case R.id.video_play_rl:
			// The play overlay starts the first online channel and passes -1 instead of an index.
			if (videoList != null && videoList.size() > 0) {
				/** 选中第一个在线视频（都不在线时选第一个），其余取消选中 */
				int first = 0;
				// Walking backwards leaves the lowest online index in first; e.g. states [0,1,0,1]
				// give 1, and with none online it stays 0.
				for (int i = videoList.size() - 1; i >= 0; i--) {
					if (videoList.get(i).getState() == 1) first = i;
				}
				if (!videoList.get(first).isSelect()) {
					videoList.get(first).setSelect(true);
				}
				// After this loop exactly one channel, first, is selected.
				for (int i = 0; i < videoList.size(); i++) {
					if (i != first) {
						videoList.get(i).setSelect(false);
					}
				}
				position = first;
				// Label and strip are refreshed before the delegate starts playback, so the title
				// already names the chosen channel.
				showVideoList(videoList);
				((MfrmEnterpiseVideoListViewDelegate) delegate).onClickVideoPlay(-1);
			} else {
				T.showShort(context, R.string.no_device);
			}
			break;
			/** 切换码流的按钮 点击 **/
		case R.id.img_video_play_change_resolution:
			((MfrmEnterpiseVideoListViewDelegate) delegate).onClickStream();
			break;
			/** 切换横竖屏的按钮 **/
		case R.id.img_company_change_land://点击进入横屏模式
			((MfrmEnterpiseVideoListViewDelegate) delegate).onClickFullScreens(true);
			break;
		case R.id.img_company_change_port://点击进入竖屏模式
			((MfrmEnterpiseVideoListViewDelegate) delegate).onClickFullScreens(false);
			break;
		case R.id.hor_img_company_qualifition_back://横屏模式下点击返回竖屏模式
			((MfrmEnterpiseVideoListViewDelegate) delegate).onClickFullScreens(false);
			break;
		case R.id.img_company_sound:
			//通过点击的时间间隔过滤过快的连续点击
			if(checkTimeOfTheSoundClick()){
				// The state flips before the delegate is told; the second argument is always 0
				// from this view.
				isSoundState = !isSoundState;
				((MfrmEnterpiseVideoListViewDelegate) delegate).onClickSound(isSoundState, 0);
			}
			break;
		case R.id.sv_video_play://横屏模式下点击播放窗口切换标题栏的显示与隐藏
			// Landscape is detected by comparing screen width and height, since the button layout
			// alone does not record orientation.
			if(ScreenUtils.getScreenWidth(context)>ScreenUtils.getScreenHeight(context)){
				setHorTitleStatus();
			}
			break;
		}
	}
	
	/**
	 * Debounces the sound button: a tap counts only if more than 500 ms passed since the previous
	 * tap, accepted or not; taps at 1000, 1300 and 1900 ms give accepted, rejected, accepted, and
	 * the initial -1 lets the first tap through.
	 */
	private boolean checkTimeOfTheSoundClick(){
		boolean success = false;
		long currentTimeOfTheSound = System.currentTimeMillis();
		if(currentTimeOfTheSound-lastTimeOfTheSound>THE_SOUND_STATUS_TIMES){
			lastTimeOfTheSound = currentTimeOfTheSound;
			success = true;
		}else{
			lastTimeOfTheSound = currentTimeOfTheSound;
			success = false;
		}
		return success;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored before the switch so showVideoList labels the channel that was tapped.
		this.position = position;
		switch (parent.getId()) {
		case R.id.horizon_listview:
			// videoList is non-null here because the strip only has items after showVideoList
			// created its adapter.
			if (!videoList.get(position).isSelect()) {
				videoList.get(position).setSelect(true);
			}
			for (int i = 0; i < videoList.size(); i++) {
				if (i != position) {
					videoList.get(i).setSelect(false);
				}
			}
			// Refreshes the landscape label to the tapped channel before playback is requested.
			showVideoList(videoList);
			((MfrmEnterpiseVideoListViewDelegate) delegate).onClickVideoPlay(position);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置为横屏时
	 */
	public void showLand() {
		// Entering landscape shows the title bar at once and schedules it to hide ten seconds
		// later.
		startHorTitleTimer();
		hortitleBarRl.setVisibility(View.VISIBLE);
		hortitleBarRl.bringToFront();
		landBtnsRL.setVisibility(View.GONE);
		titleBarRL.setVisibility(View.GONE);
		changePortImg.setVisibility(View.VISIBLE);
		changeLandImg.setVisibility(View.GONE);
		
		// The video container is stretched to fill its parent with no top offset, so the video
		// covers the screen.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoRL.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		layoutParams.topMargin = DensityUtil.dip2px(context, 0f);
		videoRL.setLayoutParams(layoutParams);
	}

	/**
	 * 设置为竖屏时
	 */
	public void showPort() {
		hortitleBarRl.setVisibility(View.GONE);
		landBtnsRL.setVisibility(View.VISIBLE);
		titleBarRL.setVisibility(View.VISIBLE);
		changePortImg.setVisibility(View.GONE);
		changeLandImg.setVisibility(View.VISIBLE);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoRL.getLayoutParams();
		// Portrait uses a 16:9 box at full screen width; integer division rounds down, e.g. width
		// 1080 gives height 607.
		layoutParams.width = ScreenUtils.getScreenWidth(context);
		layoutParams.height = layoutParams.width * 9 / 16;
		videoRL.setLayoutParams(layoutParams);
		// Drops any pending landscape hide so it does not fire after returning to portrait.
		if(horTitleTimer != null){
			horTitleTimer.cancel();
			horTitleTimer = null;
		}
	}

	@Override
	public void onScrollFinished(int currentX) {
	}
	/**
	 * MfrmEnterpiseVideoListView 回调接口
	 */
	public interface MfrmEnterpiseVideoListViewDelegate {
		/**
		 * 点击返回
		 */
		public void onClickBack();

		/**
		 * 点击播放
		 * 
		 * @param position
		 */
		public void onClickVideoPlay(int position);

		/**
		 * 码流切换按钮短点击
		 */
		public void onClickStream();

		/**
		 * 点击横屏全屏按钮
		 * @param onClickFullScreen 是否选中全屏模式
		 */
		public void onClickFullScreens(boolean onClickFullScreen);
		
		/**
		 * 音量按钮
		 */
		public void onClickSound(boolean isOn, int type);
	}
}
