/*
 * Grid screen of management ranges: tapping a cell flips its ticked state, and the update button
 * hands the adapter's whole list, ticked or not, to the delegate. Data arrives from the controller
 * through upDateView. Each tap changes the list returned by the adapter and then pushes it back to
 * redraw. The progress bar is public so the controller can show and hide it directly.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;

import java.util.List;

/**
 *
 * @Description 餐饮管理应用范围
 * @Project JingKai-Kitchen
 * @Package com.mobile.jingkaikitchen.view.mine.restaurantInfo
 *
 */

public class RestaurantManagermentView extends BaseView implements AdapterView.OnItemClickListener {

    private LinearLayout llTitleLeft;
    private TextView titleTitle;
    private GridView gridView;
    private GridAdapter gridAdapter;
    /**
     * Public because the controller toggles it around its network requests.
     */
    public CircleProgressBarView circleProgressBarView;
    private LinearLayout llManagermentUpdate;

    public RestaurantManagermentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_restaurant_management_view_ex, this);
    }

    @Override
    public void initData(Object... data) {

    }

    @Override
    protected void initViews() {
        llTitleLeft = (LinearLayout) view.findViewById(R.id.ll_title_left);
        llTitleLeft.setVisibility(View.VISIBLE);
        titleTitle = (TextView) findViewById(R.id.txt_companytitle);
        titleTitle.setText(R.string.mine_company_managerment_title);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        gridAdapter = new GridAdapter(context);
        gridView.setAdapter(gridAdapter);
        llManagermentUpdate = (LinearLayout) view.findViewById(R.id.ll_scale_update);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
    }

    /**
     * Replaces the adapter data and redraws; used both for fresh server data and after each tap.
     */
    public void updateGridAdapter(List<RestaurantMangermentInfo> list){
        gridAdapter.upDataList(list);
        gridAdapter.notifyDataSetChanged();
    }

    public List<RestaurantMangermentInfo> getGridAdapterList(){
        return gridAdapter.getGridAdapterList();
    }

    @Override
    protected void addListener() {
        llTitleLeft.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        llManagermentUpdate.setOnClickListener(this);
    }

    /**
     * Back and update reach the host only when the delegate implements
     * RestaurantManagermentViewDelegate; picking out the ticked entries happens in the delegate.
     */
    @Override
    protected void onClickListener(View v) {
        switch (v.getId()){
            case R.id.ll_title_left:
                if(delegate instanceof RestaurantManagermentViewDelegate){
                    ((RestaurantManagermentViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.ll_scale_update:
                if(delegate instanceof RestaurantManagermentViewDelegate){
                    ((RestaurantManagermentViewDelegate) delegate).onClickUpData(getGridAdapterList());
                }
                break;
        }
    }

    /**
     * 用获取到的列表刷新网格
     * @param list
     */
    public void upDateView(List<RestaurantMangermentInfo> list) {
        // A null list leaves the grid as it was.
        if(list != null){
            updateGridAdapter(list);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Flips the tapped entry in the list returned by the adapter, e.g. a ticked cell at
        // position 2 becomes unticked, then passes that list back to refresh the grid.
        List<RestaurantMangermentInfo> list = getGridAdapterList();
        list.get(i).setSelect(!list.get(i).isSelect());
        updateGridAdapter(list);
    }


    public interface RestaurantManagermentViewDelegate{
        void onClickBack();
        void onClickUpData(List<RestaurantMangermentInfo> list);        //提交更新后的列表至界面
    }
}
