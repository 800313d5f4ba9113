/*
 * Shows one page-by-page list of companies for the status `type` it was created with, inside a
 * pull-to-refresh `LRecyclerView`. Each fetch goes through `TDBussiness` with request code 13, and
 * the answer comes back to `onSuccess` or `noData`. Pages are appended both to the adapter and to
 * the fragment's own `companyInfos`, which item clicks index into. `currentPage` and `loadMore`
 * carry the paging state between calls. `isRefresh` records a pull-to-refresh here, so the hosting
 * activity can reload the sibling fragment when it is shown.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.TDBussiness;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.publicclient.MfrmPublicCompanyInfoController;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends Fragment implements TDBussiness.TDBussinessDelegate,
        AdapterView.OnItemClickListener {
    private Context mContext;
    private TDBussiness bussiness;
    /**
     * Every loaded row, kept in the same order as the adapter's data so a click position can look
     * up its company here; null until the first page arrives.
     */
    private List<CompanyInfo> companyInfos;
    private LRecyclerView lRecyclerView;
    private LinearLayout noDateLL;
    /**
     * Status filter read from the arguments and passed with every request.
     */
    private int type;
    /**
     * Page number of the next request; 1 means the list starts from empty.
     */
    private int currentPage = 1;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private StoreListMoreAdapter apptMainAdapter;
    /**
     * True when the last page came back full, so scrolling to the end may ask for more.
     */
    private boolean loadMore;
    private CallBackValue callBackValue;
    /**
     * Set by a pull-to-refresh in this fragment and cleared only through `setIsRefresh`.
     */
    private boolean isRefresh;

    /**
     * Stores `type` in the arguments because `onCreateView` reads it from there; a fragment
     * created any other way has no arguments and fails there.
     */
    public static StoreFragment newInstance(int type) {
        StoreFragment fragment = new StoreFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement `CallBackValue`, or this cast throws
        // `ClassCastException` when the fragment attaches.
        callBackValue = (CallBackValue) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_type, container, false);
        lRecyclerView = (LRecyclerView) view.findViewById(R.id.list);
        type = getArguments().getInt("type");
        initRecycle();
        noDateLL = (LinearLayout) view.findViewById(R.id.ll_store_statistics_no_data);
        if (bussiness == null) {
            bussiness = new TDBussiness(mContext, this);
        }
        // Each new view starts at page 1 with an empty list, matching its new adapter. Later
        // pages reuse currentPage, which onSuccess advances.
        currentPage = 1;
        if (companyInfos != null) {
            companyInfos.clear();
        }
        bussiness.getEnterpriseInfoByStatus(13, type, currentPage);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Appends the page to the adapter rather than replacing its data, so each page lands after the
     * rows already shown; a null list is logged and ignored.
     */
    public void initDate(List<CompanyInfo> companyInfos) {
        if (companyInfos == null) {
            L.e("companyInfos == null");
            return;
        }
        apptMainAdapter.addAll(companyInfos);
        apptMainAdapter.notifyDataSetChanged();
    }

    public int getListHeight() {
        return lRecyclerView.getHeight();
    }

    /**
     * Builds a new adapter each time the view is created. The recycler wraps it in
     * `LRecyclerViewAdapter`, which adds the refresh header and the load-more footer whose
     * loading, end-of-list and network-error hints are set below.
     */
    private void initRecycle() {
        apptMainAdapter = new StoreListMoreAdapter(mContext);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        lRecyclerView.setPullRefreshEnabled(true);
        lRecyclerView.setRefreshProgressStyle(23);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(apptMainAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        lRecyclerView.setHasFixedSize(true);
        lRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.black, android.R.color.white);
        lRecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        lRecyclerView.refresh();
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the tapped row from `companyInfos` by position and opens the company
                // detail screen with its id, caption and the whole object.
                Bundle bundle = new Bundle();
                bundle.putInt("comeFrom", 1);
                bundle.putString("companyId", companyInfos.get(position).getId());
                bundle.putString("caption", companyInfos.get(position).getCaption());
                bundle.putSerializable("companyInfo", companyInfos.get(position));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), MfrmPublicCompanyInfoController.class);
                startActivity(intent);
            }
        });
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is raised before reloading so the activity can later tell the other tab
                // that the data was refreshed here.
                isRefresh = true;
                reloadDate();
                lRecyclerViewAdapter.notifyDataSetChanged();
                if (callBackValue != null) {
                    callBackValue.startRefresh();
                }
            }
        });
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // `loadMore` false means the last page held fewer than 10 rows, so the footer
                // switches to its no-more state and no request is sent.
                if (!loadMore) {
                    endRefreshLayout();
                    lRecyclerView.setNoMore(true);
                    T.showShort(mContext, R.string.no_more_data);
                } else {
                    // `currentPage` was already advanced by `onSuccess`, so this asks for the page
                    // after the last one received.
                    bussiness.getEnterpriseInfoByStatus(13, type, currentPage);
                }
            }
        });
    }

    public void endRefreshLayout() {
        lRecyclerView.refreshComplete(10);
    }

    private void showNodate(boolean tag) {
        noDateLL.setVisibility(tag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showStartDialog(int method) {

    }

    @Override
    public void hiddenDialog(int method) {
        // Runs after every answer, failed ones included, so the spinner always stops.
        endRefreshLayout();
    }

    @Override
    public void onSuccess(int method, Object object) {
        if (object == null) {
            L.e("object == null");
            return;
        }
        switch (method) {
            case 13:
                // An empty page has already been answered by noData, which keeps the placeholder.
                if (!((List<?>) object).isEmpty()) {
                    showNodate(false);
                }
                // Page 1 with 10 rows sets `loadMore` true and moves `currentPage` to 2. Page 2
                // with 4 rows then leaves it at 2 with `loadMore` false, and the next scroll shows
                // the no-more message.
                List<CompanyInfo> companyInfos = (List<CompanyInfo>) object;
                if (companyInfos != null) {
                    // a full page of 10 means there may be another page
                    loadMore = companyInfos.size() >= 10;
                    if (loadMore) {
                        currentPage++;
                    }
                    if (this.companyInfos == null) {
                        this.companyInfos = new ArrayList<>();
                    }
                    // The same page is added to both lists here and in `initDate`, which keeps
                    // click positions lined up with the adapter.
                    this.companyInfos.addAll(companyInfos);
                    initDate(companyInfos);
                    endRefreshLayout();
                }
                break;
        }
    }

    @Override
    public void onFailed(int method) {

    }

    @Override
    public void noData(int method) {
        // The placeholder appears only when the very first page is empty. An empty later page
        // hides it, because rows are already on screen.
        showNodate(currentPage == 1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Bundle bundle = new Bundle();
        bundle.putInt("comeFrom", 1);
        bundle.putString("companyId", companyInfos.get(i).getId());
        bundle.putString("caption", companyInfos.get(i).getCaption());
        bundle.putSerializable("companyInfo", companyInfos.get(i));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(getActivity(), MfrmPublicCompanyInfoController.class);
        startActivity(intent);
    }

    public void setPullRefreshEnabled(boolean tag) {
        lRecyclerView.setPullRefreshEnabled(tag);
    }

    public void scrollToFirst() {
        if (lRecyclerView != null) {
            lRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Resets paging to page 1 and empties both row lists before fetching, so the answer replaces
     * the list rather than appending to stale rows. `loadMore` is set true until that answer says
     * otherwise.
     */
    public void reloadDate() {
        currentPage = 1;
        loadMore = true;
        if (companyInfos != null) {
            companyInfos.clear();
        }
        if (apptMainAdapter != null) {
            apptMainAdapter.clear();
        }
        bussiness.getEnterpriseInfoByStatus(13, type, currentPage);
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public interface CallBackValue {
        void startRefresh();
    }
}
