/*
 * Opens a screen that shows one company's location on a map. The company record arrives as a
 * serializable intent extra, which getBundleData reads. onCreateFunc lays out the screen and hands
 * that record to the map view, and the map view reports marker taps and back presses through the
 * delegate methods here. On destroy the screen cancels network requests tagged with cancelObject
 * and then releases the map.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

public class MfrmCompanyInfoMapController extends BaseController implements MfrmCompanyInfoMapView.MfrmCompanyInfoMapViewDelegate {

	private MfrmCompanyInfoMapView mfrmMapView;

	/**
	 * Tag identifying this screen's network requests, so onDestroy can cancel them through
	 * cancelBySign.
	 */
	private Object cancelObject = new Object();

	private CompanyInfo companyInfo;

	 @Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		// From KitKat on, the layout extends under a transparent status bar that uses light-mode
		// icons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
			StatusBarUtil.StatusBarLightMode(this);
		}
		setContentView(R.layout.activity_company_info_map_controller);

		mfrmMapView = (MfrmCompanyInfoMapView) findViewById(R.id.activity_companyinfo_map_view);
		mfrmMapView.setDelegate(this);
		// companyInfo is the field filled from the intent extra; if it is null, initValues hides
		// the carousel and places no marker.
		mfrmMapView.initValues(companyInfo);
	}

	@Override
	protected void getBundleData() {
		Intent intent = getIntent();
		companyInfo = (CompanyInfo) intent.getSerializableExtra("companyInfo");
	}

	@Override
	public int onClickMarkerImg(int pos) {
		mfrmMapView.setCurrentItem(pos);
		// 1-based number of the marker image, as chosen in initValues: 2 for industry type "4", else 1.
		return companyInfo != null && "4".equals(companyInfo.getIndustryType()) ? 2 : 1;
	}

	@Override
	public void MainNotifyFun(int msgId, int errid, String msgValue, int param2, Object param3) {
	}

	@Override
	public void MessageNotify(int msgId, String sId, int param1, int param2) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The map view was found in onCreateFunc, so it is released only after the request cancel.
		super.onDestroy();
		// 取消网络请求
		NetWorkServer.getInstance().cancelBySign(cancelObject);

		mfrmMapView.onDestroy();
	}
}
