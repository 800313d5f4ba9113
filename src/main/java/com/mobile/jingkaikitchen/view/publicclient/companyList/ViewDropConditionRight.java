/*
 * Shows a list of company-type captions as a drop-down panel and reports which entry was tapped.
 * setRightCompanyLisiInfo stores a DropListGroup, copies each CompanyTypeInfo caption into items
 * and feeds them to a TextAdapter. The adapter calls back onItemClick, which looks the position up
 * in the same stored group, marks it selected and hands the group id and the entry to the
 * OnSelectListener. The group must be set before a click or setselectedItem can do anything.
 */
package com.mobile.jingkaikitchen.view.publicclient.companyList;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.vo.CompanyTypeInfo;
import com.mobile.jingkaikitchen.vo.DropListGroup;

import java.util.List;

public class ViewDropConditionRight extends RelativeLayout implements
        TextAdapter.OnItemClickListener {
    /**
     * Captions shown by the adapter, rebuilt on each setRightCompanyLisiInfo call in the order of
     * the group's list, so one list position indexes both.
     */
    private String[] items = new String[]{};
    private String[] itemsVaule = new String[]{};
    private String showText = "item1";
    private ListView mListView;
    private TextAdapter adapter;
    private OnSelectListener mOnSelectListener;
    private Context mContext;
    private String mDistance;
    /**
     * Last group passed in; onItemClick reads entries from it, so its list must keep the order the
     * captions were built from.
     */
    private DropListGroup dropListGroup;

    public ViewDropConditionRight(Context context) {
        super(context);
        init(context);
    }

    public ViewDropConditionRight(Context context, AttributeSet attrs,
                                  int defStyle, List<String> data) {
        super(context, attrs, defStyle);
        init(context);

    }

    public ViewDropConditionRight(Context context, AttributeSet attrs,
                                  List<String> data) {
        super(context, attrs);
        init(context);
    }

    public String getShowText() {
        return showText;
    }

    /**
     * Every constructor goes through here, so mListView is set before any setter runs.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_distancemiddle, this, true);
        setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.expand_pop_bg)));
        mListView = (ListView) findViewById(R.id.listView);

    }

    public void setRightCompanyLisiInfo(DropListGroup dropListGroup) {
        this.dropListGroup = dropListGroup;
        items = new String[dropListGroup.getList().size()];

        // Four rows of 45 dp; the list takes that height only when it is below 400 dp, otherwise
        // it keeps the height from the layout.
        int height = DensityUtil.dip2px(getContext(), 45) * 4;
        if (height < DensityUtil.dip2px(getContext(), 400)) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = height;
            mListView.setLayoutParams(params);
        }

        // Each entry is cast to CompanyTypeInfo, so the group list must hold only that type.
        for (int i = 0; i < items.length; i++) {
            items[i] = ((CompanyTypeInfo) dropListGroup.getList().get(i)).getCaption();
        }
        // The adapter and its click listener are created only on the first call; later calls hand
        // it the new captions.
        if (adapter == null) {

            adapter = new TextAdapter(getContext(), items,
                    R.drawable.choose_item_right,
                    R.drawable.choose_eara_item_selector,
                    R.string.no_data);
            adapter.setTextSize(12);
            mListView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

    }

    public interface OnSelectListener {

        /**
         * distance receives the group id and caption receives the chosen entry.
         */
        void getValue(String distance, CompanyTypeInfo caption);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A click that arrives before any group is set is logged and ignored.
        if (this.dropListGroup == null || this.dropListGroup.getList() == null) {
            L.i("dropListGroup == null || dropListGroup.getList() == null");
            return;
        }

        // Positions outside the list, such as 5 in a five-entry list, are logged and not passed
        // on.
        if (position < 0 || position >= this.dropListGroup.getList().size()) {
            L.i("position < 0 || position >= dropListGroup.getList().size()");
            return;
        }
        String caption = this.dropListGroup.getGroupId();
        CompanyTypeInfo value = (CompanyTypeInfo) this.dropListGroup.getList().get(position);
        // The highlight is updated before the listener is told.
        adapter.setSelectedPosition(position);

        if (mOnSelectListener != null) {
            mOnSelectListener.getValue(caption, value);
        }
    }

    /**
     * Needs the adapter, which exists only after the first setRightCompanyLisiInfo call.
     */
    public void setselectedItem(int i) {
        adapter.setSelectedPosition(i);

    }
}
