/*
 * Lets the user pick a restaurant address on a Baidu map and hand it to a host. When a pan or zoom
 * settles, the map centre is reverse-geocoded, and the address that comes back through
 * getLocationAddress fills the edit box. The save button then passes the centre point and the
 * trimmed, validated text to the delegate. The field centerLatLng carries the chosen point between
 * the map callbacks, the relocate button and save. Back and save reach the host only when the
 * delegate implements RestaurantLocationViewDelegate.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.base.TDMap;
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.MaxLimitTextWatcher;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.TDEditText;

/**
 * @Description 餐企地址
 * @Project JingKai-Kitchen
 * @Package com.mobile.jingkaikitchen.view.mine.restaurantInfo
 */

public class RestaurantLocationView extends BaseView implements BaiduMap.OnMapStatusChangeListener, TDMap.TDMapDelegate {

    /**
     * Zoom level used both when the map is set up and when updateMiddleLocation recentres it, so
     * both open at the same scale.
     */
    private static final int ZOOM = 16;

    private CircleProgressBarView circleProgressBarView;        //进度条
    private LinearLayout titleLeft;                             //返回键
    private TextView titleTxt;                                  //标题
    private LinearLayout relocationLL;                          //重新定位键
    private TDMap tdMap;                                        //地图
    private TDEditText restaurantLocationEdit;                  //企业地址
    private LinearLayout saveLL;                                //保存地址
    private ImageView inputDeleteImg;

    /**
     * Point that will be saved. It is set from the map target when a map change finishes, or from
     * the current location on relocate. It stays null until one of these happens, and save then
     * falls back to the current location.
     */
    private LatLng centerLatLng;                                //地图中心点

    /**
     * False until toMyLocation has run once: the first call re-initialises location tracking, and
     * later calls only move the map to the known position.
     */
    private boolean startLocation = false;                      //开始定位

    public RestaurantLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_restaurant_location_view, this);
    }

    @Override
    public void initData(Object... data) {

    }

    @Override
    protected void initViews() {
        titleLeft = (LinearLayout) findViewById(R.id.ll_title_left);
        titleLeft.setVisibility(VISIBLE);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.restaurant_info_location_circle);
        titleTxt = (TextView) findViewById(R.id.txt_companytitle);
        titleTxt.setText(R.string.restaurant_info_enterprise_position);
        relocationLL = (LinearLayout) findViewById(R.id.ll_my_location_relocation);
        //地图
        tdMap = (TDMap) view.findViewById(R.id.restaurant_location);
        tdMap.setMapZoom(ZOOM);
        tdMap.showDefaultZoomControls(false);
        tdMap.addMyLocationMarker(R.mipmap.img_map_my_location);
        tdMap.setMyLocationType(3);
        // Location tracking starts here, before any button is pressed. Setting the delegate
        // afterwards routes reverse-geocode results from latlngToAddress to getLocationAddress.
        tdMap.initMyLocation();
        tdMap.startMyLocationOrientation();
        tdMap.setDelegate(this);
        restaurantLocationEdit = (TDEditText) findViewById(R.id.edt_restaurant_info_location);
        saveLL = (LinearLayout) findViewById(R.id.ll_restaurant_info_location_save);
        inputDeleteImg = (ImageView) findViewById(R.id.img_input_delete);
        // Two watchers run on every edit: the limiter built with 200 and the one below that
        // toggles the clear icon.
        restaurantLocationEdit.addTextChangedListener(new MaxLimitTextWatcher(restaurantLocationEdit, 200));
        restaurantLocationEdit.setEmojiEnable(false);
        restaurantLocationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon shows for any non-empty text. Tapping it sets the text to empty, which
                // comes back through here and hides the icon again.
                if(s!=null&&s.length()>0){
                    inputDeleteImg.setVisibility(VISIBLE);
                }else{
                    inputDeleteImg.setVisibility(GONE);
                }
            }
        });
    }

    public void setShowCircle(boolean show){
        if(show){
            circleProgressBarView.setVisibility(VISIBLE);
        }else{
            circleProgressBarView.setVisibility(GONE);
        }
    }

    /**
     * 触发地图，定位到该位置
     * @param latLng
     */
    public void updateMiddleLocation(final LatLng latLng){
        // A null point or a map not yet bound is only logged, and the map stays where it is.
        if(latLng==null){
            L.e("latLng == null");
            return;
        }
        if(tdMap==null){
            L.e("tdMap == null");
            return;
        }
        // Arguments go longitude first, then latitude, at the shared ZOOM.
        tdMap.updateMiddleLocation(latLng.longitude,latLng.latitude,ZOOM);
    }

    /**
     * 设置地址
     * @param location
     */
    public void setLocation(final String location){
        // Before initViews has bound the field, the call does nothing.
        if(restaurantLocationEdit!=null){
            restaurantLocationEdit.setText(location);
        }
    }

    /**
     * 我的位置
     */
    public void toMyLocation(){
        if(tdMap==null){
            L.e("tdMap == null");
            return;
        }
        if(!startLocation){
            tdMap.initMyLocation();
            startLocation = true;
        }else {
            tdMap.toMyLocation();
        }
    }

    @Override
    protected void addListener() {
        titleLeft.setOnClickListener(this);
        relocationLL.setOnClickListener(this);
        saveLL.setOnClickListener(this);
        inputDeleteImg.setOnClickListener(this);
        tdMap.setOnMapStatusChangeListener(this);
    }

    /**
     * 该方法用来关闭软键盘
     */
    private void closeSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(restaurantLocationEdit.getWindowToken(), 0);
    }

    @Override
    protected void onClickListener(View v) {
        // Every click hides the soft keyboard first, the clear icon included.
        closeSoftKeyBoard();
        switch (v.getId()) {
            case R.id.ll_title_left:
                if(delegate instanceof RestaurantLocationViewDelegate){
                    ((RestaurantLocationViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.ll_my_location_relocation:
                if(tdMap!=null) {
                    toMyLocation();
                    // Reads the current location right after requesting it; whatever TDMap holds
                    // at that moment becomes the save point.
                    centerLatLng = tdMap.getCurrentLocation();
                }
                break;
            case R.id.ll_restaurant_info_location_save:
                // Save checks run in order: empty text after trimming, then the CheckInput address
                // rule. A failed check shows its own toast and returns without calling the
                // delegate.
                String location = restaurantLocationEdit.getText().toString().trim();
                if(TextUtils.isEmpty(location)){
                    T.showShort(context,R.string.restaurant_info_enterprise_position_input);
                    return;
                }
                if(!CheckInput.isTrueCompanyAddress(location)){
                    T.showShort(context,R.string.company_address_name_is_error);
                    return;
                }
                // If the map was never moved and relocate never pressed, the current location
                // becomes the saved point.
                if(centerLatLng==null){
                    centerLatLng = tdMap.getCurrentLocation();
                }
                if(delegate instanceof RestaurantLocationViewDelegate){
                    ((RestaurantLocationViewDelegate) delegate).onClickSave(centerLatLng,location);
                }
                break;
            case R.id.img_input_delete:
                restaurantLocationEdit.setText("");
                break;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Only the settled state is used, because the start and in-progress callbacks above do
        // nothing, so one geocode runs per finished map change.
        centerLatLng = mapStatus.target;
        if(tdMap!=null){
            tdMap.latlngToAddress(centerLatLng);
        }
    }

    @Override
    public void getLocationAddress(String s) {
        // An empty geocode result is logged and leaves the typed address untouched.
        if(TextUtils.isEmpty(s)){
            L.e("TextUtils.isEmpty(address)");
            return;
        }
        setLocation(s);
    }

    public interface RestaurantLocationViewDelegate{
        void onClickBack();
        void onClickSave(LatLng latLng,String location);
    }
}
