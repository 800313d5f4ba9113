/*
 * A selection dialog body that shows violation types in a grid, lets the user tap cells to toggle
 * each type's selected flag, and hands the chosen types to a delegate on confirm. The caller
 * supplies the types through reloadData, which must run before taps or confirm have anything to
 * act on. The selected state lives on the ViolationType objects themselves, not in the view or
 * adapter, so the list stored by reloadData is shared with the caller. The delegate set on
 * BaseView receives cancel and confirm only if it implements MfrmViolationTypeViewDelegate.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.vo.ViolationType;

import java.util.ArrayList;
import java.util.List;

public class MfrmViolationTypeView extends BaseView implements AdapterView.OnItemClickListener {
    /**
     * Progress indicator found in initViews; it is public so code outside this view can reach it
     * directly.
     */
    public CircleProgressBarView circleProgressBarView;
    private ViolationTypeAdapter violationTypeAdapter;
    private GridView gridView;
    private TextView cancelTxt;
    private TextView sureTxt;
    /**
     * Result of the latest confirm, rebuilt from scratch on each press of the confirm button.
     */
    private List<ViolationType> list;
    /**
     * The very list passed to reloadData, whose items' selected flags the grid taps change in
     * place.
     */
    private List<ViolationType> violationTypes;

    public MfrmViolationTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_violation_type_view, this);
    }

    @Override
    protected void initViews() {
        gridView = (GridView) findViewById(R.id.grid_view);
        cancelTxt = (TextView) findViewById(R.id.cancel_txt);
        sureTxt = (TextView) findViewById(R.id.sure_txt);
        //circle
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.violation_circle);
    }

    @Override
    protected void addListener() {
        gridView.setOnItemClickListener(this);
        cancelTxt.setOnClickListener(this);
        sureTxt.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {

        switch (v.getId()) {
            case R.id.cancel_txt:
                // A delegate that does not implement the interface gets nothing, and the click is
                // ignored.
                if (delegate instanceof MfrmViolationTypeViewDelegate) {
                    ((MfrmViolationTypeViewDelegate) delegate).onClickCancel();
                }
                break;
            case R.id.sure_txt:
                // A new list on each confirm keeps an earlier result, already handed to the
                // delegate, from changing. With three types where the second and third are
                // selected, the delegate gets those two in grid order; with no data loaded it gets
                // an empty list.
                list = new ArrayList<>();
                for (ViolationType type : violationTypes == null ? new ArrayList<ViolationType>() : violationTypes
                        ) {
                    if (type.isSelected()) {
                        list.add(type);
                    }
                }
                if (delegate instanceof MfrmViolationTypeViewDelegate) {
                    ((MfrmViolationTypeViewDelegate) delegate).onClickSure(list);
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored and logged until reloadData has stored a list, or when the position
        // lies past its last index.
        if (violationTypes == null || violationTypes.size() < 0 || position > violationTypes.size() - 1) {
            L.e("violationTypes == null || violationTypes.size() < 0 || position > violationTypes.size() - 1");
        } else {
            // Flips the flag on the shared object, so the choice stays in place if the same
            // objects are passed to reloadData again.
            if (violationTypes.get(position).isSelected()) {
                violationTypes.get(position).setSelected(false);
            } else {
                violationTypes.get(position).setSelected(true);
            }
            if (violationTypeAdapter == null) {
                L.e("violationTypeAdapter == null");
            } else {
                // The adapter is handed the list again and redrawn so the toggled cell shows its
                // new state.
                violationTypeAdapter.updataList(violationTypes);
                violationTypeAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Stores the given types and shows them; the first call creates the adapter and attaches it to
     * the grid, and later calls reuse that adapter and refresh it.
     */
    public void reloadData(List<ViolationType> list) {
        if (list == null || list.size() < 0) {
            L.e("list == null || list.size() < 0");
        } else {
            violationTypes = list;
            if (violationTypeAdapter == null) {
                violationTypeAdapter = new ViolationTypeAdapter(context, violationTypes);
                if (gridView != null) {
                    gridView.setAdapter(violationTypeAdapter);
                }
            } else {
                violationTypeAdapter.updataList(violationTypes);
                violationTypeAdapter.notifyDataSetChanged();
            }

        }


    }

    /**
     * Callbacks for the two buttons; onClickSure receives only the types whose selected flag is
     * set.
     */
    public interface MfrmViolationTypeViewDelegate {
        public void onClickCancel();

        public void onClickSure(List<ViolationType> types);

    }

}
