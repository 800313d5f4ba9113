/*
 * Shows company locations on a map with zoom, my-location and back buttons, plus a horizontal
 * carousel of company cards. initValues uses the map and carousel found in initViews, so initViews
 * must run first. initValues places a marker for the company and adds the company to companyInfos,
 * and the carousel and marker taps share that list by index. Carousel swipes and marker taps both
 * go through setCurrentItem or the same centering call, and a marker tap asks the delegate which
 * image the marker gets. The owner must call onDestroy to release the map.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.base.TDMap;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.map.HorizontalTumbleView;
import com.mobile.jingkaikitchen.view.map.MapTumbleAdapter;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

import java.util.ArrayList;
import java.util.List;

public class MfrmCompanyInfoMapView extends BaseView implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener {

	public CircleProgressBarView circleProgressBarView;

	private HorizontalTumbleView mapTumbleView;

	private MapTumbleAdapter tumbleAdapter;

	private MapTumbleListener tumbleListener;

	private EditText editCard;

	private ImageView myLocationImg;

	private ImageView zoomAddImg;

	private ImageView zoomReduceImg;

	private Marker marker;

	private TDMap tdMap;

	private LinearLayout titleLeftLl;

	private LinearLayout titleRightLl;

	private TextView titleTxt;

	/**
	 * Marker images: index 0 for general companies and index 1 for industry type "4".
	 * onMarkerClick indexes this array with the delegate's 1-based answer minus one.
	 */
	private int[] markImgs = { R.mipmap.map_food_choose, R.mipmap.map_old_choose };
	
	/**
	 * The positions in this list are the indexes used by setCurrentItem, the carousel and
	 * onMarkerClick.
	 */
	private List<CompanyInfo> companyInfos = new ArrayList<CompanyInfo>();

	public MfrmCompanyInfoMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_company_info_map_view, this);
	}

	@Override
	public void initData(Object... objects) {
	}

	@Override
	protected void initViews() {
		titleLeftLl = (LinearLayout) findViewById(R.id.ll_title_left);
		titleRightLl = (LinearLayout) findViewById(R.id.ll_title_right);

		titleTxt = (TextView) findViewById(R.id.txt_companytitle);
		titleLeftLl.setVisibility(View.VISIBLE);
		titleRightLl.setVisibility(View.INVISIBLE);

		titleTxt.setText(R.string.position);
		editCard = (EditText) findViewById(R.id.edit_card);
		myLocationImg = (ImageView) view.findViewById(R.id.img_my_location);
		zoomAddImg = (ImageView) view.findViewById(R.id.img_zoom_add);
		zoomReduceImg = (ImageView) view.findViewById(R.id.img_zoom_reduce);
		tdMap = (TDMap) view.findViewById(R.id.tdmap_map_view);
		tdMap.showDefaultZoomControls(false);
		// The location icon is added before the locating mode is set and tracking starts.
		tdMap.addMyLocationMarker(R.mipmap.img_map_my_location);
		// 定位模式
		tdMap.setMyLocationType(3);
		tdMap.initMyLocation();
		tdMap.startMyLocationOrientation();
		mapTumbleView = (HorizontalTumbleView) findViewById(R.id.map_tumble_view);
		tumbleAdapter = new MapTumbleAdapter(context);
		tumbleAdapter.setDetailGone(true);
		mapTumbleView.setAdapter(tumbleAdapter);
		tumbleListener = new MapTumbleListener();
		mapTumbleView.setOnTumbleListener(tumbleListener);

		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
	}

	public void initValues(CompanyInfo companyInfo) {
		// With no company there is nothing to place, so the carousel is hidden and the map is left
		// as it is.
		if(companyInfo == null){
			L.e("companyInfos == null");
			mapTumbleView.setVisibility(View.GONE);
			return;
		}
		LatLng latLng = new LatLng(companyInfo.getLatitude(), companyInfo.getLongitude());
		int markrecouseId;
		// Null, empty, or any type other than "4" picks markImgs[0]; only "4" picks markImgs[1].
		if(companyInfo.getIndustryType() == null || companyInfo.getIndustryType().equals("")){
			markrecouseId = markImgs[0];
		} else{
			if(companyInfo.getIndustryType().equals("4")){
				markrecouseId = markImgs[1];
			} else{
				markrecouseId = markImgs[0];
			}
		}
		// Existing markers are cleared so only this company's marker remains, although
		// companyInfos keeps entries from earlier calls.
		tdMap.removeAll();
		marker = tdMap.addMarker(latLng, markrecouseId);
		companyInfos.add(companyInfo);
		
		updateList(companyInfos);
		// The carousel is shown, centered on entry 0 and locked against scrolling only when
		// exactly one company is held; a second call raises the size to 2 and hides it.
		if (companyInfos.size() == 1) {
			mapTumbleView.setVisibility(View.VISIBLE);
			setCurrentItem(0);
			mapTumbleView.setScrollable(false);
		} else {
			mapTumbleView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void addListener() {
		titleLeftLl.setOnClickListener(this);
		myLocationImg.setOnClickListener(this);
		zoomAddImg.setOnClickListener(this);
		zoomReduceImg.setOnClickListener(this);
		tdMap.setMarkerClick(this);
		tdMap.setOnMapStatusChangeListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		switch (v.getId()) {
			case R.id.img_zoom_add:
				// 放大
				tdMap.updateZoom(0);
				break;
			case R.id.img_zoom_reduce:
				// 缩小
				tdMap.updateZoom(1);
				break;
			case R.id.img_my_location:
				tdMap.toMyLocation();
				break;
			case R.id.ll_title_left:
				if (delegate instanceof MfrmCompanyInfoMapViewDelegate) {
					((MfrmCompanyInfoMapViewDelegate) delegate).onClickBack();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker != null) {
			if (tdMap != null) {
				// The title is read as the index into companyInfos. A null title leaves the click
				// unhandled, and a title that does not parse as a number falls back to index 0.
				String index = marker.getTitle();
				if(null == index){
					return false;
				}
				int pos = 0;
				try {
					pos = Integer.parseInt(marker.getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (delegate instanceof MfrmCompanyInfoMapViewDelegate) {
					int tag = ((MfrmCompanyInfoMapViewDelegate)delegate).onClickMarkerImg(pos);
					// tag is 1 or 2 from the delegate, so tag - 1 selects markImgs[0] or
					// markImgs[1].
					tdMap.updateMarkerImg(marker, markImgs[tag - 1]);
					tdMap.updateMiddleLocation(companyInfos.get(pos).getLongitude(),
							companyInfos.get(pos).getLatitude(), tdMap.getMapZoom());
				}
			}
		}
		return false;
	}

	/**
	 * Pushes the list to the carousel adapter and makes the carousel rebuild its items.
	 */
	public void updateList(List<CompanyInfo> companyInfos) {
		tumbleAdapter.updateList(companyInfos);
		mapTumbleView.notifyDataSetChanged();
	}

	public interface MfrmCompanyInfoMapViewDelegate {
		public int onClickMarkerImg(int pos);

		public void onClickBack();
	}

	/**
	 * An out-of-range position throws inside the try and is only logged. When latitude and
	 * longitude are both 0, the location counts as unknown: a toast is shown and neither the map
	 * nor the carousel moves. Otherwise the map is centered on the company at the current zoom and
	 * the carousel scrolls to pos.
	 */
	public void setCurrentItem(int pos) {
		try {
			CompanyInfo companyInfo = companyInfos.get(pos);
			if (companyInfo.getLatitude() == 0 && companyInfo.getLongitude() == 0) {
				T.showShort(context, R.string.get_company_location_failed);
			} else {
				tdMap.updateMiddleLocation(companyInfos.get(pos).getLongitude(),
						companyInfos.get(pos).getLatitude(), tdMap.getMapZoom());
				mapTumbleView.setCurrentItem(pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class MapTumbleListener implements HorizontalTumbleView.OnTumbleListener {
		@Override
		public void tumbleTo(int position) {
			setCurrentItem(position);
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// After each map change finishes, a zoom level above 19 is pulled back with
		// setMaxMyMapZoom.
		if (tdMap.getMapZoom() > 19) {
			tdMap.setMaxMyMapZoom();
		}
	}

	/**
	 * The owner must call this when it is destroyed, as the controller does in its own onDestroy.
	 */
	public void onDestroy() {
		tdMap.onDestory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter is reported as not handled and skips the superclass handling; every other key goes
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
