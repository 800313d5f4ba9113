/*
 * A location picker view built on a map widget, with an address field, a relocate button and a
 * save button. When the user stops moving the map, the map centre is stored in centerLatLng and an
 * address lookup is started. The address comes back through getLocationAddress and fills the
 * field. Save checks the trimmed text, falls back to the device location if no centre was stored,
 * and passes the point and the text to the delegate.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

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
 * 选择位置视图
 */

public class IngredientStoreLocationView extends BaseView implements BaiduMap.OnMapStatusChangeListener, TDMap.TDMapDelegate {

    private ImageView backImg;
    /**
     * Zoom level used both at start-up and whenever updateMiddleLocation recenters the map.
     */
    private static final int ZOOM = 16;
    private TDMap tdMap;
    private LinearLayout relocationLL, saveLL;
    private TDEditText restaurantLocationEdit;
    /**
     * The last map centre. It is null until the map finishes a move or relocate is tapped, and it
     * is the point sent on save.
     */
    private LatLng centerLatLng;
    private ImageView inputDeleteImg;
    /**
     * False until the first relocate tap. initViews starts location without setting this flag, so
     * the first tap calls initMyLocation again and only later taps call tdMap.toMyLocation.
     */
    private boolean startLocation;
    private CircleProgressBarView circleProgressBarView;


    public IngredientStoreLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Passing this as root attaches the layout to this view, so view.findViewById and
        // findViewById search the same tree.
        view = LayoutInflater.from(context).inflate(R.layout.activity_ingredient_store_location_view, this);

    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void initViews() {
        backImg = (ImageView) findViewById(R.id.img_ingredient_store_location_back);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.restaurant_info_location_circle);
        relocationLL = (LinearLayout) findViewById(R.id.ll_my_location_relocation);
        tdMap = (TDMap) view.findViewById(R.id.ingredient_store_location);
        tdMap.setMapZoom(ZOOM);
        tdMap.showDefaultZoomControls(false);
        tdMap.addMyLocationMarker(R.mipmap.img_map_my_location);
        tdMap.setMyLocationType(3);
        tdMap.initMyLocation();
        tdMap.startMyLocationOrientation();
        // Registers this view for TDMapDelegate callbacks, and addresses from those callbacks
        // arrive in getLocationAddress.
        tdMap.setDelegate(this);
        restaurantLocationEdit = (TDEditText) findViewById(R.id.edt_ingredient_store_location);
        saveLL = (LinearLayout) findViewById(R.id.ll_restaurant_info_location_save);
        inputDeleteImg = (ImageView) findViewById(R.id.img_input_delete);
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
                // Unlike the ingredient search box, this checks the untrimmed text, so a single
                // space already shows the delete icon.
                if (s != null && s.length() > 0) {
                    inputDeleteImg.setVisibility(VISIBLE);
                } else {
                    inputDeleteImg.setVisibility(GONE);
                }
            }
        });
    }

    public void setShowCircle(boolean isShowCircle) {
        if (isShowCircle) {
            circleProgressBarView.setVisibility(VISIBLE);
        } else {
            circleProgressBarView.setVisibility(GONE);
        }
    }

    /**
     * A null point or a null map is logged and ignored. The map call takes longitude before
     * latitude.
     */
    public void updateMiddleLocation(LatLng latLng) {
        if (latLng == null) {
            L.e("latLng == null");
            return;
        }
        if (tdMap == null) {
            L.e("tdMap == null");
            return;
        }

        tdMap.updateMiddleLocation(latLng.longitude, latLng.latitude, ZOOM);

    }

    /**
     * The null check allows this to be called before initViews has run.
     */
    public void setLocation(String location) {
        if (restaurantLocationEdit != null) {
            restaurantLocationEdit.setText(location);
        }
    }

    public void toMyLocation() {
        if (tdMap == null) {
            L.e("tdMap == null");
            return;
        }
        if (!startLocation) {
            tdMap.initMyLocation();
            startLocation = true;
        } else {
            tdMap.toMyLocation();
        }

    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        relocationLL.setOnClickListener(this);
        saveLL.setOnClickListener(this);
        inputDeleteImg.setOnClickListener(this);
        tdMap.setOnMapStatusChangeListener(this);
    }

    private void closeSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(restaurantLocationEdit.getWindowToken(), 0);
    }


    @Override
    protected void onClickListener(View view) {
        // The keyboard is hidden on every click, back included, before dispatching.
        closeSoftKeyBoard();
        switch (view.getId()) {
            case R.id.img_ingredient_store_location_back:
                if (delegate instanceof IngredientStoreLocationViewDelegate) {
                    IngredientStoreLocationViewDelegate ingredientStoreLocationViewDelegate = (IngredientStoreLocationViewDelegate) delegate;
                    ingredientStoreLocationViewDelegate.onClickBack();
                }
                break;
            case R.id.ll_restaurant_info_location_save:
                // Checks run in order: empty after trimming, then the address format check, then
                // the location. For example, "   " trims to empty and stops at the first message.
                String s = restaurantLocationEdit.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    T.showShort(context, R.string.restaurant_info_enterprise_position_input);
                } else if (!CheckInput.isTrueCompanyAddress(s)) {
                    T.showShort(context, R.string.company_address_name_is_error);
                } else {
                    // If the map never moved and relocate was never tapped, the device's current
                    // location is used and kept for later saves.
                    if (centerLatLng == null) {
                        centerLatLng = tdMap.getCurrentLocation();
                    }
                    if (delegate instanceof IngredientStoreLocationViewDelegate) {
                        IngredientStoreLocationViewDelegate ingredientStoreLocationViewDelegate = (IngredientStoreLocationViewDelegate) delegate;
                        ingredientStoreLocationViewDelegate.onClickSave(centerLatLng, s);
                    }
                }
                break;

            case R.id.img_input_delete:
                restaurantLocationEdit.setText("");
                break;
            case R.id.ll_my_location_relocation:
                if (tdMap != null) {
                    toMyLocation();
                    // centerLatLng is set to the device location right away instead of waiting for
                    // a map move to finish.
                    centerLatLng = tdMap.getCurrentLocation();
                }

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
        centerLatLng = mapStatus.target;
        if (tdMap != null) {
            tdMap.latlngToAddress(centerLatLng);
        }
    }

    @Override
    public void getLocationAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            L.e("TextUtils.isEmpty(address)");
            return;
        }
        setLocation(address);
    }

    /**
     * Implemented by the host. onClickSave receives the chosen point and the trimmed address text.
     */
    public interface IngredientStoreLocationViewDelegate {
        void onClickBack();

        void onClickSave(LatLng latLng, String s);
    }
}
