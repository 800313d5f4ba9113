/*
 * Shows the enterprise type options in a list, with a back button, a confirm button and a progress
 * circle. reloadData takes the option list from the controller and installs or refreshes the
 * adapter, and tapping a row makes it the only selected option. The confirm button sends the
 * current type to the delegate's onClickUpData and the back button calls onClickBack. Clicks are
 * ignored unless the delegate implements RestaurantTypeViewDelegate. Until a list with a selected
 * option is loaded or a row is tapped, type stays 0.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.vo.CompanyTypeInfo;
import com.mobile.jingkaikitchen.util.L;

import java.util.List;

public class RestaurantTypeView extends BaseView implements AdapterView.OnItemClickListener {

    private LinearLayout llTitleLeft;//返回的按钮
    private TextView txtTitle;//标题类容
    private CircleProgressBarView circleProgressBarView;
    private ListView listView;
    private Button scaleUpdateBtn;
    private List<CompanyTypeInfo> companyTypeInfos;
    private CompanyTypeAdapter companyTypeAdapter;
    /**
     * Id of the item marked selected in the loaded list, then of the last clicked item.
     */
    private int type;

    public RestaurantTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activitiy_restaurant_type_view, this);
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void initViews() {
        scaleUpdateBtn = (Button) view.findViewById(R.id.btn_scale_update);
        listView = (ListView) findViewById(R.id.listview);
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.restaurant_info_type_circle);
        llTitleLeft = (LinearLayout) findViewById(R.id.ll_title_left);
        txtTitle = (TextView) findViewById(R.id.txt_companytitle);
        txtTitle.setText(R.string.restaurant_info_enterprise_type);
        llTitleLeft.setVisibility(VISIBLE);

    }

    public void setShowCircle(boolean value) {
        if (value)
            circleProgressBarView.setVisibility(VISIBLE);
        else
            circleProgressBarView.setVisibility(GONE);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so selection changes made by row
     * taps are also seen in the controller's list. An empty list is accepted and shown as empty.
     */
    public void reloadData(List<CompanyTypeInfo> list) {
        if (null == list || list.size() < 0) {
            L.e("list == null || list.size() < 0");
            return;
        }
        companyTypeInfos = list;
        // When several options are marked selected, the last one in the list decides type.
        for (CompanyTypeInfo info : list) {
            if (info.isSelect()) {
                type = Integer.parseInt(info.getId());
            }
        }
        // The adapter is created on the first load and refreshed with the new list on later loads.
        if (companyTypeAdapter == null) {
            companyTypeAdapter = new CompanyTypeAdapter(context, companyTypeInfos);
            if (null != listView)
                listView.setAdapter(companyTypeAdapter);
        } else {
            companyTypeAdapter.updataList(companyTypeInfos);
            companyTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void addListener() {
        llTitleLeft.setOnClickListener(this);
        scaleUpdateBtn.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                // Only a delegate implementing RestaurantTypeViewDelegate receives the back click.
                if (delegate instanceof RestaurantTypeView.RestaurantTypeViewDelegate)
                    ((RestaurantTypeView.RestaurantTypeViewDelegate) delegate).onClickBack();
                break;
            case R.id.btn_scale_update:
                if (delegate instanceof RestaurantTypeView.RestaurantTypeViewDelegate)
                    ((RestaurantTypeView.RestaurantTypeViewDelegate) delegate).onClickUpData(type);
                break;
        }

    }

    public interface RestaurantTypeViewDelegate {
        void onClickBack();

        void onClickUpData(int type);
    }

    /**
     * Makes the tapped row the only selected option and stores its id in type. For example, if row
     * 0 is selected and row 1 is tapped, type becomes row 1's id, row 1 is set and row 0 is
     * cleared. Taps at positions past the end of the list are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null == companyTypeInfos || position > companyTypeInfos.size() - 1) {
            L.e("null == companyTypeInfos || position > companyTypeInfos.size() - 1");
            return;
        }
        type = Integer.parseInt(companyTypeInfos.get(position).getId());
        if (!companyTypeInfos.get(position).isSelect()) {
            companyTypeInfos.get(position).setSelect(true);
        }
        // Clears every other selected row, so at most one option stays marked.
        for (int x = 0; x < companyTypeInfos.size(); x++) {
            if (companyTypeInfos.get(x).isSelect() && x != position) {
                companyTypeInfos.get(x).setSelect(false);
            }
        }
        // Without an adapter, the flags and type still change but the list is not redrawn.
        if (companyTypeAdapter == null) {
            L.e("violationTypeAdapter == null");
            return;
        }
        companyTypeAdapter.updataList(companyTypeInfos);
        companyTypeAdapter.notifyDataSetChanged();
    }
}
