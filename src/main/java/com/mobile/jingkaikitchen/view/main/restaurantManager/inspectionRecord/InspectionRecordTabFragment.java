/*
 * Shows one tab of inspection (violation) records, filtered by a date range, an enterprise name
 * and chosen violation types, with pull-to-refresh and paged load-more. Every load goes through
 * onClickSearch, which builds the query from the filter views and sends it through NetWorkServer
 * with this fragment as listener. onStart, onSucceed, onFailed and onFinish then drive the
 * progress UI, and analysisInspectionList parses the JSON into moreList. moreList is the one list
 * the adapter shows and the item click reads, so a first-page search replaces it and load-more
 * extends it. The first load waits in lazyLoad until the views exist and the tab is visible.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.InspectionRecordResult;
import com.mobile.jingkaikitchen.util.KeyBoardUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.TimeSelectorByInspectionRecord;
import com.mobile.jingkaikitchen.view.alarm.PublicBaseFragment;
import com.mobile.jingkaikitchen.view.alarm.inspectionrecord.InspectionDetailController;
import com.mobile.jingkaikitchen.view.refreshlayout.BGANormalRefreshViewHolder;
import com.mobile.jingkaikitchen.view.refreshlayout.BGARefreshLayout;
import com.mobile.jingkaikitchen.vo.User;
import com.mobile.jingkaikitchen.vo.ViolationType;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one status tab, fixed by the typeId argument from newInstance and sent as
 * the status parameter of every request.
 */
public class InspectionRecordTabFragment extends PublicBaseFragment implements View.OnClickListener, OnResponseListener, BGARefreshLayout.BGARefreshLayoutDelegate, AdapterView.OnItemClickListener {

    /**
     * Pattern for the two date views; checkStartAndEndTime parses their text with it, so only the
     * date part is read.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public CircleProgressBarView inspectionCircleBar;
    private TimeSelectorByInspectionRecord timeSelector;
    private TextView startTimeTxt, endTimeTxt, searchTxt, violationTypeTxt, noDataTxt;
    private ListView listview;
    private BGARefreshLayout mRefreshLayout;
    private RelativeLayout violationTypeRl;
    private InspectionRecordAdapter inspectionRecordAdapter;
    private View view = null;
    private List<ViolationType> violationTypes;
    private User user;
    private EditText inspenctionRecordName;
    /**
     * Tag set on every list request so that onDestroy can cancel them all through cancelBySign.
     */
    private Object cancelObject = new Object();
    /**
     * Code passed to NetWorkServer.add and matched again in onSucceed, onFailed and onFinish.
     */
    private final int GET_INSPECTION_LIST = 2;
    /**
     * Page number for the next request: a first-page search resets it to 1, and it advances only
     * after a full page comes back.
     */
    private int currentPage = 1; // 当前页data
    private int typeId;
    /**
     * INIT_SELECT or MORE_SELECT of the latest request, read later by analysisInspectionList to
     * decide between replacing and appending.
     */
    private int selectStatus;
    private final int INIT_SELECT = 0;
    private final int MORE_SELECT = 1;
    /**
     * All rows loaded so far; the adapter is given this same list and onItemClick indexes it by
     * position.
     */
    private List<InspectionRecordResult> moreList = new ArrayList<>();
    private final int pageSize = 10;
    /**
     * Set while a pull-down refresh or a load-more is running so that onStart skips the circle
     * progress bar; onFinish clears both.
     */
    private boolean refresh, loadMore;
    /**
     * isPrepared turns true once the views exist; mHasLoadedOnce turns true once any request has
     * finished, after which lazyLoad does nothing.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * Row count of the last page received, used to drop a short page before the same page is added
     * again.
     */
    private int lastCount = 0;
    private Calendar endCalendar = Calendar.getInstance();
    private Calendar startCalendar = Calendar.getInstance();

    public InspectionRecordTabFragment() {
    }

    // 新建实例并传入 typeId 作为参数
    public static InspectionRecordTabFragment newInstance(int typeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", typeId);
        InspectionRecordTabFragment fragment = new InspectionRecordTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.inspection_tab_fragment, null);
        // Zero the time fields so both calendars hold the start of today.
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);

        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        initView();
        addListener();
        // isPrepared, typeId and user must all be set before lazyLoad, because lazyLoad returns
        // early without isPrepared and the search reads typeId and user.
        isPrepared = true;
        typeId = getArguments().getInt("typeId");
        user = LoginUtils.getUserInfo(getActivity());
        lazyLoad();
        return view;
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the views exist, the tab is visible (isVisible comes from the base
        // class) and no request has finished yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // Without a logged-in user nothing is requested.
        if (user != null) {
            onClickSearch(INIT_SELECT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While AppMacro.ADD_INSPECTION_SUCESS is set, every resume reloads the first page; the
        // flag is not cleared here.
        if (AppMacro.ADD_INSPECTION_SUCESS) {
            onClickSearch(INIT_SELECT);
        }
    }

    private void initView() {
        startTimeTxt = (TextView) view.findViewById(R.id.inspection_record_start_time);
        endTimeTxt = (TextView) view.findViewById(R.id.inspection_record_end_time);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_refresh);
        listview = (ListView) view.findViewById(R.id.listview);
        searchTxt = (TextView) view.findViewById(R.id.search_txt);
        violationTypeTxt = (TextView) view.findViewById(R.id.inspectoon_record_violation_type);
        noDataTxt = (TextView) view.findViewById(R.id.no_data_text);
        inspenctionRecordName = (EditText) view.findViewById(R.id.inspectoon_record_companny_name);
        violationTypeRl = (RelativeLayout) view.findViewById(R.id.rl_violation_type);
        inspectionCircleBar = (CircleProgressBarView) view.findViewById(R.id.inspection_record_circle);
        initFresh();
        // Both date fields start at today, and the selector allows dates from the start of 1980 up
        // to today.
        Calendar calendar = Calendar.getInstance();
        String today = CommonUtil.format(calendar.getTimeInMillis(), FORMAT_DATE) ;
        startTimeTxt.setText(today);
        endTimeTxt.setText(CommonUtil.format(calendar.getTimeInMillis(), FORMAT_DATE));
        timeSelector = new TimeSelectorByInspectionRecord(getContext(), null, "1980-01-01 00:00", CommonUtil.format(calendar.getTimeInMillis(), FORMAT_DATE));
    }

    /**
     * The adapter is created once and afterwards only given the new list, and a rebuilt list gets
     * it again. An empty list shows the no-data text.
     */
    public void setInspectionRecordInfo(List<InspectionRecordResult> list) {
        if (list != null && list.size() >= 0) {
            if (list.size() == 0) {
                noDataTxt.setVisibility(View.VISIBLE);
            } else {
                noDataTxt.setVisibility(View.GONE);
            }

            if (inspectionRecordAdapter == null) {
                inspectionRecordAdapter = new InspectionRecordAdapter(context, list);
                listview.setAdapter(inspectionRecordAdapter);
                inspectionRecordAdapter.notifyDataSetChanged();
            } else {
                if (listview.getAdapter() != inspectionRecordAdapter) {
                    listview.setAdapter(inspectionRecordAdapter);
                }
                inspectionRecordAdapter.updateList(list);
                inspectionRecordAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initFresh() {
        // Pull-down and load-more gestures call back into this fragment's onBGARefreshLayoutBegin
        // methods.
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder bgaNormalRefreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        mRefreshLayout.setRefreshViewHolder(bgaNormalRefreshViewHolder);
    }

    private void addListener() {
        startTimeTxt.setOnClickListener(this);
        endTimeTxt.setOnClickListener(this);
        violationTypeRl.setOnClickListener(this);
        searchTxt.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the violation type picker with the current selection; the result comes back in
            // onActivityResult.
            case R.id.rl_violation_type:
                getViolationTypes(violationTypes);
                break;
            case R.id.inspection_record_start_time:
                // One selector serves both date fields and is handed the view of the field being
                // edited.
                timeSelector.show(startTimeTxt);
                break;
            case R.id.inspection_record_end_time:
                timeSelector.show(endTimeTxt);
                break;
            case R.id.search_txt:
                onClickSearch(INIT_SELECT);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the code getViolationTypes starts the picker with; the returned list
        // replaces the current selection.
        if (requestCode == 4) {
            if (data == null) {
                L.e("data == null");
            } else {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    L.e("bundle == null");
                } else {
                    // Unchecked cast, so the picker must put a List of ViolationType under "list".
                    List<ViolationType> list = (List<ViolationType>) bundle.getSerializable("list");
                    setViolationTypeDescription(list);
                }
            }
        }
    }

    private void getViolationTypes(List<ViolationType> list) {
        Intent intent = new Intent(getActivity(), MfrmViolationTypeController.class);
        Bundle bundle = new Bundle();
        // The current selection goes to the picker under "list"; it is null until something has
        // been picked.
        bundle.putSerializable("list", (Serializable) list);
        intent.putExtras(bundle);
        startActivityForResult(intent, 4);
    }

    public void setViolationTypeDescription(List<ViolationType> list) {
        // Stores the picked list as the filter for the next search, then shows its descriptions,
        // or clears the field back to its hint when the joined text is empty.
        if (list != null && list.size() >= 0) {
            violationTypes = list;
            String typeDescription = getViolationTypeDescription(violationTypes);
            if (violationTypeTxt != null) {
                if (typeDescription != null && !"".equals(typeDescription)) {
                    violationTypeTxt.setText(typeDescription);
                } else {
                    violationTypeTxt.setText("");
                    violationTypeTxt.setHint(R.string.inspection_record_input_type);
                }
            }
        } else {
            L.e("list == null || list.size() < 0");
        }
    }

    /**
     * Joins descriptions with a full-width comma and none after the last: descriptions A and B
     * give "A，B", and an empty list gives "".
     */
    public String getViolationTypeDescription(List<ViolationType> list) {
        String description = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                description += list.get(i).getDescription();
            } else {
                description += list.get(i).getDescription() + "，";
            }
        }
        return description;
    }

    /**
     * Joins violation ids with plain commas for the violationType parameter: ids 3 and 7 give
     * "3,7", and a null or empty list gives "", which is then sent as an empty value.
     */
    public String getViolationTypeId(List<ViolationType> list) {
        String id = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    id += list.get(i).getViolationId();
                } else {
                    id += list.get(i).getViolationId() + ",";
                }
            }
        }else{
            id = "" ;
        }
        return id;
    }

    //////////////////////////////////////////////////
    //
    //      网络调用
    //
    /////////////////////////////////////////////////

    private void onClickSearch(int selectStatus) {
        // No request is sent in this case, so no onFinish follows, and any running pull indicator
        // must be stopped here.
        if (user == null) {
            refresh = false;
            loadMore = false;
            endRefreshLayout();
            return;
        }
        KeyBoardUtil.closeSoft(getActivity(), inspenctionRecordName);
        // The date fields hold only dates; the fixed times stretch the range over whole days, from
        // the first second of the start day to the last second of the end day.
        String startTime = startTimeTxt.getText().toString().trim() + " 00:00:00";
        String endTime = endTimeTxt.getText().toString().trim() + " 23:59:59";
        // true means the start day is after the end day; the search is then dropped with a toast.
        boolean timeResult = checkStartAndEndTime(startTime, endTime);
        if (timeResult == true) {
            T.showShort(context, R.string.alarm_input_time_rage);
            return;
        }
        String companny = inspenctionRecordName.getText().toString().trim();
        // The server address comes from the logged-in user's IP and port.
        String url = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/eventSign/queryViolationRecord";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);
        // Remembered for analysisInspectionList, which runs later when the response arrives.
        this.selectStatus = selectStatus;
        // A first-page search restarts at page 1; load-more sends currentPage, which
        // analysisInspectionList has already moved past the last full page.
        if (selectStatus == INIT_SELECT) {
            currentPage = 1;
            request.add("currentPage", currentPage);
        } else {
            request.add("currentPage", currentPage);
        }
        request.add("endTime", endTime);
        if ("".equals(companny) || companny.equals("")) {
            request.add("enterpriseName", "");
        } else {
            request.add("enterpriseName", companny);
        }

        String inspectionType = getViolationTypeId(violationTypes);
        request.add("pageSize", pageSize);
        request.add("patrolType", 1);
        request.add("startTime", startTime);
        request.add("status", typeId);
        request.add("userId", user.getUserID());
        request.add("violationType", inspectionType);
        // The response comes back through this fragment's onStart, onSucceed or onFailed, and
        // onFinish.
        netWork.add(GET_INSPECTION_LIST, request, this);
    }

    /**
     * Returns true only when both texts parse and the start date is later than the end date.
     * SimpleDateFormat.parse(String) reads the leading yyyy-MM-dd and ignores the appended time,
     * so days are compared and not times. Text that does not parse gives false, and the search
     * goes ahead.
     */
    public boolean checkStartAndEndTime(String sTime, String eTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
        try {
            Date star = sdf.parse(sTime);
            Date end = sdf.parse(eTime);
            if (star.getTime() > end.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int posistion, long id) {
        if (moreList != null || moreList.size() > 0 || moreList.size() > posistion) {
            // Rows match moreList one to one, because the adapter was given that list, so the
            // position picks the record whose violationId goes to the detail screen.
            InspectionRecordResult result = moreList.get(posistion);
            Intent intent = new Intent(getContext(), InspectionDetailController.class);
            Bundle bundle = new Bundle();
            bundle.putString("violationId", result.getViolationId());
            bundle.putInt("from", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onStart(int what) {
        // Pull-down and load-more show the refresh layout's own indicator, so the circle bar
        // appears only for searches started by the button, the first load or a resume.
        if (!refresh && !loadMore) {
            inspectionCircleBar.showProgressBar();
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Only bodies with HTTP 200 are parsed; any other code shows the data error toast.
        if (response.responseCode() == 200) {
            switch (what) {
                case GET_INSPECTION_LIST:
                    String result = (String) response.get();
                    analysisInspectionList(result);
                    break;
                default:
                    break;
            }
        } else {
            T.showShort(getContext(), R.string.get_data_error);
        }
    }

    private void analysisInspectionList(String result) {
        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                // ret 0 marks success; any other value, or a body that is not a JSON object, shows
                // the error toast and leaves moreList unchanged.
                int ret = jsonResult.optInt("ret");
                if (ret == 0) {
                    JSONArray jsonArray = jsonResult.optJSONArray("content");
                    // A missing content array counts as an empty page.
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    int arrCount = moreList.size();
                    // A full page moves currentPage on, so the next load-more asks for the
                    // following page; a short page leaves it alone, so another load-more fetches
                    // that same page again.
                    if (jsonArray.length() >= pageSize) {
                        currentPage = currentPage + 1;
                    } else {
                        // 不满一页时，先移除上次加载的该页数据，再重新添加
                        if (lastCount < 10 && arrCount > 0) {
                            // Example with 23 records: pages 1 and 2 bring 10 rows each
                            // (currentPage 3, lastCount 10), then page 3 brings 3 rows and nothing
                            // is removed because lastCount is 10. A further load-more fetches page
                            // 3 again: index is 20 and lastCount is 3, so position 20 is removed
                            // three times, leaving 20 rows, and the 3 new rows bring the count
                            // back to 23.
                            int index = (currentPage - 1) * 10;
                            for (int i = index; i < arrCount; i++) {
                                // Each pass removes at position index, so later rows shift down
                                // into it; at most lastCount rows go, and none once index reaches
                                // the list size.
                                if (i >= index && i < lastCount + index && index < moreList.size()) {
                                    moreList.remove(index);
                                }
                            }
                        }
                    }


                    List<InspectionRecordResult> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Every field is read with optString, so a missing key becomes an empty
                        // string rather than an error.
                        JSONObject object = jsonArray.optJSONObject(i);
                        InspectionRecordResult inspectionType = new InspectionRecordResult();
                        inspectionType.setAreaCaption(object.optString("areaCaption"));
                        inspectionType.setAreaId(object.optString("areaId"));
                        inspectionType.setEnterpriseCaption(object.optString("enterpriseCaption"));
                        inspectionType.setEnterpriseId(object.optString("enterpriseId"));
                        inspectionType.setEnterprisePerson(object.optString("enterprisePerson"));
                        inspectionType.setImageUrl(object.optString("imageUrl"));
                        inspectionType.setProcessingType(object.optString("processingType"));
                        inspectionType.setSubmitPerson(object.optString("submitPerson"));
                        inspectionType.setTel(object.optString("tel"));
                        inspectionType.setVideoUrl(object.optString("videoUrl"));
                        inspectionType.setViolationDetails(object.optString("violationDetails"));
                        inspectionType.setViolationId(object.optString("violationId"));
                        inspectionType.setViolationTime(object.optString("violationTime"));
                        JSONArray array = object.optJSONArray("violationTypeList");
                        // Types of this one record, with each id mapped to violationId and each
                        // caption to description; a missing list gives an empty one. This local
                        // shadows the filter field of the same name.
                        List<ViolationType> violationTypes = new ArrayList<>();
                        for (int j = 0; array != null && j < array.length(); j++) {
                            JSONObject obj = array.optJSONObject(j);
                            ViolationType violationType = new ViolationType();
                            violationType.setViolationId(obj.optString("id"));
                            violationType.setDescription(obj.optString("caption"));
                            violationTypes.add(violationType);
                        }
                        inspectionType.setViolationTypeList(violationTypes);
                        list.add(inspectionType);
                    }
                    // Remembered for the short-page removal on the next response.
                    lastCount = list.size();
                    // A first-page search replaces all rows and load-more appends; both then hand
                    // the whole moreList to the adapter.
                    if (selectStatus == INIT_SELECT) {
                        moreList.clear();
                        moreList.addAll(list);
                        setInspectionRecordInfo(moreList);
                    } else {
                        moreList.addAll(list);
                        setInspectionRecordInfo(moreList);
                    }
                } else {
                    T.showShort(getContext(), R.string.get_data_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                T.showShort(getContext(), R.string.get_data_error);
            }
        } else {
            L.e("result == null");
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        switch (what) {
            case GET_INSPECTION_LIST:
                T.showShort(getActivity(), R.string.get_data_error);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(int what) {
        // Set after any finished request, successful or not, so lazyLoad will not load again.
        mHasLoadedOnce = true;
        switch (what) {
            case GET_INSPECTION_LIST:
                refresh = false;
                loadMore = false;
                // Hides the circle bar and stops both pull indicators, whatever started the
                // request.
                inspectionCircleBar.hideProgressBar();
                endRefreshLayout();
                break;
        }
    }

    public void endRefreshLayout() {
        mRefreshLayout.endLoadingMore();
        mRefreshLayout.endRefreshing();
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding list requests, all tagged with cancelObject, before the fragment
        // goes away.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
        super.onDestroy();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down reloads the first page, and the flag keeps the circle bar hidden.
        refresh = true;
        onClickSearch(INIT_SELECT);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more requests currentPage and appends the result; returning true keeps the layout
        // in its load-more state until onFinish ends it.
        loadMore = true;
        onClickSearch(MORE_SELECT);
        return true;
    }
}
