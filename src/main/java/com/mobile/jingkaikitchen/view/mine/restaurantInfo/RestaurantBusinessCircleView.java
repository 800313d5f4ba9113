/*
 * Screen view for picking a business circle: a title bar with a back button, a list of circles, an
 * upload button, and a progress circle that the controller shows or hides. Back and upload clicks
 * are forwarded to the delegate when it implements RestaurantBusinessCircleViewDelegate. Row taps
 * keep at most one circle chosen and track its id in circleId, which the upload click passes on.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.vo.DropListGroup;

import java.util.List;

public class RestaurantBusinessCircleView extends BaseView implements AdapterView.OnItemClickListener {
    private ListView businessCircleListView;
    private LinearLayout businessCircleUploadLl;
    private LinearLayout llTitleLeft;
    private TextView textTitle;
    /**
     * The same list object the controller built. Taps change its choose flags in place.
     */
    private List<DropListGroup> dropListGroups;
    private RestaurantBusinessCircleAdapter restaurantBusinessCircleAdapter;
    private CircleProgressBarView circleProgressBarView;
    /**
     * Id of the row chosen in the loaded data (null if none), then of the tapped row. It becomes
     * "" when the chosen row is tapped again.
     */
    private String circleId;

    public RestaurantBusinessCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface RestaurantBusinessCircleViewDelegate {
        void onClickBack();
        void onClickUpload(String circleId);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activitiy_restaurant_business_circle_view, this);
    }

    @Override
    public void initData(Object... data) {

    }

    @Override
    protected void initViews() {
        businessCircleListView = (ListView)findViewById(R.id.listview_business_circle);
        businessCircleUploadLl = (LinearLayout)findViewById(R.id.ll_scale_update);
        llTitleLeft = (LinearLayout)findViewById(R.id.ll_title_left);
        textTitle = (TextView)findViewById(R.id.txt_companytitle);

        llTitleLeft.setVisibility(View.VISIBLE);
        textTitle.setText(R.string.restaurant_info_enterprise_business);

        circleProgressBarView = (CircleProgressBarView)findViewById(R.id.restaurant_info_type_circle);
    }

    @Override
    protected void addListener() {
        businessCircleUploadLl.setOnClickListener(this);
        llTitleLeft.setOnClickListener(this);
        businessCircleListView.setOnItemClickListener(this);
    }

    @Override
    protected void onClickListener(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.ll_scale_update:
                // circleId is passed on as it stands, whether null, empty or a group id.
                if (delegate instanceof RestaurantBusinessCircleViewDelegate) {
                    ((RestaurantBusinessCircleViewDelegate)delegate).onClickUpload(circleId);
                }
                break;
            case R.id.ll_title_left:
                if (delegate instanceof RestaurantBusinessCircleViewDelegate) {
                    ((RestaurantBusinessCircleViewDelegate)delegate).onClickBack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置进度圈显示状态
     * @param isShow 是否显示
     */
    public void setShowCircle(boolean isShow) {
        if (isShow) {
            circleProgressBarView.setVisibility(View.VISIBLE);
        } else {
            circleProgressBarView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新商圈列表
     * @param dropListGroups 商圈列表
     */
    public void updateBusinessCircleList(List<DropListGroup> dropListGroups) {
        this.dropListGroups = dropListGroups;
        // circleId is reset and then takes the id of the last chosen group, so a new load replaces
        // any earlier tap.
        circleId = null;
        for (DropListGroup group : dropListGroups) {
            if (group.isChoose()) {
                circleId = group.getGroupId();
            }
        }
        // The adapter is created and attached only on the first load. Later loads swap its list
        // and ask it to redraw.
        if (null == restaurantBusinessCircleAdapter) {
            restaurantBusinessCircleAdapter = new RestaurantBusinessCircleAdapter(context);
            restaurantBusinessCircleAdapter.updateList(dropListGroups);
            businessCircleListView.setAdapter(restaurantBusinessCircleAdapter);
        } else {
            restaurantBusinessCircleAdapter.updateList(dropListGroups);
            restaurantBusinessCircleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps on a position past the end of the current list or on a null entry.
        if (null == dropListGroups || position > dropListGroups.size() - 1 || null == dropListGroups.get(position) ||  "".equals(dropListGroups.get(position))) {
            L.e("null == dropListGroups || position > dropListGroups.size() - 1");
            return;
        }

        // Tapping an unchosen row chooses it and records its id. Tapping the chosen row unchooses
        // it and sets circleId to an empty string. The loop below then clears every other row, so
        // at most one stays chosen. For example, with A chosen, tapping B chooses B, sets circleId
        // to B's id and clears A.
        if (!dropListGroups.get(position).isChoose()) {
            dropListGroups.get(position).setChoose(true);
            circleId = dropListGroups.get(position).getGroupId();
        }
        else {
            dropListGroups.get(position).setChoose(false);
            circleId = "";
        }

        for(int x=0; x < dropListGroups.size(); x++) {
            if (dropListGroups.get(x).isChoose() && x != position) {
                dropListGroups.get(x).setChoose(false);
            }
        }

        // The adapter exists only after updateBusinessCircleList has run, so a tap before then is
        // only logged.
        if (null == restaurantBusinessCircleAdapter) {
            L.e("restaurantBusinessCircleAdapter == null");
        } else {
            restaurantBusinessCircleAdapter.notifyDataSetChanged();
        }
    }
}
