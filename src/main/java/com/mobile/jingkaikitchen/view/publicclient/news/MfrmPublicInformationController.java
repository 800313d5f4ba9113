/*
 * Hosts MfrmPublicInfomationView and loads paged news lists for its three tabs from a server whose
 * address comes from the logged-in user. Each request is tagged with the tab index, so onSucceed,
 * onFailed and onFinish act on the data only when that tab is still selected. A response for
 * another tab is dropped, and that tab is marked for reloading. For each tab the controller keeps
 * a page number, an accumulated list and a loaded flag; the refresh and load-more flags and the id
 * map used to skip duplicates are shared by all tabs. A refresh restarts at page 1 and clears the
 * tab's items when its response arrives, while a load-more appends the next page and steps the
 * page back if the request fails or returns nothing.
 */
package com.mobile.jingkaikitchen.view.publicclient.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.NewsBanner;
import com.mobile.jingkaikitchen.vo.User;
import com.mobile.jingkaikitchen.util.L;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*
*
*描述: 新闻公告信息
*/


public class MfrmPublicInformationController extends AppCompatActivity implements MfrmPublicInfomationView.MfrmPublicInfomationViewDelegate, OnResponseListener {

    /**
     * Page size sent with every request; each load-more asks for the next block of this many
     * items.
     */
    private static final int PAGE_SIZE = 10;
    private MfrmPublicInfomationView mfrmPublicInfomationView;
    private static final int PAGE_NEWS_ONE = 0;
    private static final int PAGE_NEWS_TWO = 1;
    private static final int PAGE_NEWS_THREE = 2;
    private static final int NEWS_LIST = 1;
    /**
     * Next page to request for each tab, indexed by tab: pullDownRefresh raises it, pullUpRefresh
     * resets it to 1, and an empty or failed load-more steps it back but never below 1.
     */
    private int[] pageNo = {1,1,1};
    /**
     * Every request carries this sign, so onDestroy can cancel all of them at once.
     */
    private Object cancelObject = new Object();//NoHttp请求标记
    private int currentPage = 0;
    /**
     * Shared by all tabs; onFinish clears both flags only when the finished request belongs to the
     * selected tab.
     */
    private boolean refreshList = false;//刷新
    private boolean loadMoreList = false;//加载更多
    /**
     * Accumulated items for each tab, null until the tab's first parsed response; getCurrentList
     * and setCurrentList pick one by currentPage.
     */
    private List<NewsBanner> list01;
    private List<NewsBanner> list02;
    private List<NewsBanner> list03;

    /**
     * Ids of the items held in the tab lists; parsing skips an item whose id is already here, and
     * a refresh removes the current tab's ids before the new items are parsed.
     */
    private HashMap<String,NewsBanner> map = new HashMap<>();
    /**
     * Length of the last parsed array for each tab, duplicates included.
     */
    private int[] lastCount = {0,0,0};

    /**
     * This records whether each tab has loaded at least once; it is set on selection and on a
     * successful response, and cleared when the tab's response is dropped.
     */
    private boolean[] isHasUpdate = {false,false,false};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_public_information_controller);
        // On KitKat and later the layout is drawn behind a transparent status bar, and
        // StatusBarUtil switches the bar to light mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        mfrmPublicInfomationView = (MfrmPublicInfomationView)findViewById(R.id.fragment_public_information_view);
        // The view reports tab changes, row clicks, gestures and the back button to this activity
        // through the delegate.
        mfrmPublicInfomationView.setDelegate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the selected tab's current page each time the activity comes to the front,
        // including on return from the detail screen; items already held are skipped by id, so
        // rows do not repeat.
        getNewsLsit();
    }

    private void getNewsLsit(){
        User user = LoginUtils.getUserInfo(this);
        // A request needs a non-empty server IP and a non-zero port; without them only a failure
        // toast is shown and no request is sent.
        if(user !=null && user.getServerIp() !=null && !"".equals(user.getServerIp())){
            if(user.getServerPort() ==0 ){
                T.showShort(this,R.string.newsList_request_fail);
            }else{
                // The no-data label is hidden before loading; the parse or error paths show it
                // again when needed.
                mfrmPublicInfomationView.setNoDataView(currentPage,false);
                NetWorkServer netWork = NetWorkServer.getInstance();
                // The endpoint is built from the user's server IP and port.
                Request<String> request = new StringRequest("http://"+user.getServerIp()+":"+user.getServerPort()+"/NetVideo/rest/newsBulletin/query");
                request.setCancelSign(cancelObject);
                request.add("currentUserId", user.getUserID());
                request.add("status", "1");
                request.add("needPage", "true");
                request.add("pageSize", PAGE_SIZE);
                // pageNum comes from the tab's own counter, and informationType is the tab index
                // itself, so tab 0 asks for type 0.
                request.add("pageNum", pageNo[currentPage]);
                request.add("informationType", currentPage);
                // The tab index is passed as what, and every callback below uses it to tell which
                // tab a response belongs to.
                netWork.add(currentPage, request, this);
            }
        }else{
            T.showShort(this,R.string.newsList_request_fail);
        }
    }

    @Override
    public void onClickItem(int position) {
        List<NewsBanner> list = getCurrentList();
        // A row index beyond the selected tab's list is ignored; otherwise the detail screen
        // receives the item and the tab index.
        if(list!=null && list.size()>position ){
            Intent intent = new Intent(MfrmPublicInformationController.this, MfrmNewsDateilController.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("newsDetail", list.get(position));
            bundle.putSerializable("currentPage", currentPage);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onPageSelected(int currentPage) {
        this.currentPage = currentPage;
        // A tab loads on its first selection or after its response was dropped; otherwise it keeps
        // the items it already has.
        if(!isHasUpdate[currentPage]){
            isHasUpdate[currentPage] = true;
            getNewsLsit();
        }
    }

    @Override
    public void pullDownRefresh() {
        // Load-more path: asks for the tab's next page, for example moving from 2 to 3, and the
        // parsed items are appended.
        loadMoreList = true;
        pageNo[currentPage]++;
        getNewsLsit();
    }

    @Override
    public void pullUpRefresh() {
        // Refresh path: restarts at page 1; the tab's items are cleared only when the response
        // arrives, so the rows stay visible in the meantime.
        refreshList = true;
        pageNo[currentPage] = 1;
        getNewsLsit();
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onStart(int what) {
        // The full-screen progress bar appears only for plain loads, because a gesture already
        // shows its own indicator in the refresh layout.
        if (!refreshList && !loadMoreList) {
            mfrmPublicInfomationView.circleProgressBarView.showProgressBar();
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        // A response for a tab that is no longer selected is ignored here, and onFinish then
        // clears that tab's loaded flag.
        if(what == currentPage){
            isHasUpdate[currentPage] = true;
            // On refresh the old items and their ids are dropped before parsing, so the new first
            // page is not skipped as duplicates.
            if(refreshList){
                List<NewsBanner> list = getCurrentList();
                if(list != null){
                    for (int i = 0;i<list.size();i++){
                        map.remove(list.get(i).getNewsID());
                    }
                    list.clear();
                }
            }
            if(response.responseCode() == 200){
                String result = (String) response.get();
                checkNewsListData(result);
            }else{
                // On a non-200 status the no-data label is shown over whatever items the tab still
                // holds.
                reloadNoDataList();
                T.showShort(this,R.string.get_data_error);
            }
        }

    }

    private void checkNewsListData(String result){
        if(result ==null || "".equals(result)){
            L.e("resule == null");
            T.showShort(this,R.string.get_data_error);
            reloadNoDataList();
            return;
        }else{
            try {
                JSONObject jsonResult = new JSONObject(result);
                // The expected shape is an object whose ret is 0 on success and whose content is
                // an array of items; a body without ret changes nothing on screen.
                if(jsonResult.has("ret")){
                    int ret = jsonResult.getInt("ret");
                    if(ret ==0){
                        if(jsonResult.has("content")){
                            JSONArray jsonArray = jsonResult.getJSONArray("content");
                            List<NewsBanner> list = analyzeNewsListData(jsonArray);
                            // Storing the result points the tab's slot at the list that
                            // analyzeNewsListData appended to.
                            setCurrentList(list);
                            mfrmPublicInfomationView.updateList(currentPage,list);
                        }
                    }else{
                        T.showShort(this,R.string.get_data_error);
                        reloadNoDataList();
                    }
                }
            } catch (JSONException e) {
                // A missing field in any item lands here, and the items parsed so far stay in
                // the tab's list.
                T.showShort(this,R.string.get_data_error);
                mfrmPublicInfomationView.updateList(currentPage,getCurrentList());
                mfrmPublicInfomationView.endRefreshLayout(currentPage);
                mfrmPublicInfomationView.circleProgressBarView.hideProgressBar();
                e.printStackTrace();
            }
        }
    }
    /**
     * Appends the parsed items to the selected tab's list, creating the list on first use, and
     * returns it. An empty array on load-more steps the page back, for example from 3 to 2, so the
     * next load-more asks for page 3 again; an empty array on a plain load or refresh shows the
     * no-data label.
     */
    private List<NewsBanner> analyzeNewsListData(JSONArray jsonArray) throws JSONException {
        List<NewsBanner> newsList = null;
        if(jsonArray !=null){
            if(jsonArray.length()==0){
                if(loadMoreList){
                    if(pageNo[currentPage] > 1){
                        pageNo[currentPage]--;
                    }
                    T.showShort(this,R.string.no_more_news);
                }else{
                    mfrmPublicInfomationView.setNoDataView(currentPage,true);
                }
            }else{
                mfrmPublicInfomationView.setNoDataView(currentPage,false);
            }
            newsList = getCurrentList();
            if(newsList == null){
                newsList = new ArrayList<>();
                setCurrentList(newsList);
            }
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                NewsBanner newsBanner = new NewsBanner();
                if(jsonObject == null){
                    return null;
                }
                if(newsBanner!=null){
                    newsBanner.setNewsID(jsonObject.getString("id"));
                    newsBanner.setNewsImgUrl(jsonObject.getString("imagePath"));
                    // getString returns a JSON null as the text "null", so it becomes an empty
                    // time; the caption below is handled the same way.
                    if(jsonObject.getString("dtReleaseTime") ==null || "null".equals(jsonObject.getString("dtReleaseTime"))){
                        newsBanner.setNewsPublicTime("");
                    }else{
                        newsBanner.setNewsPublicTime(jsonObject.getString("dtReleaseTime"));
                    }
                    if(jsonObject.getString("caption") ==null || "null".equals(jsonObject.getString("caption"))){
                        newsBanner.setNewsTitle("");
                    }else{
                        newsBanner.setNewsTitle(jsonObject.getString("caption"));
                    }

                    // Items are matched by id across all tabs; if a page of 10 holds 3 ids already
                    // seen, only 7 are appended.
                    if(map.get(newsBanner.getNewsID()) == null){//只存储没有的
                        newsList.add(newsBanner);
                        map.put(newsBanner.getNewsID(),newsBanner);
                    }


                }
            }
            lastCount[currentPage] = jsonArray.length();
        }else{
            L.e("jsonArray == null");
            T.showShort(this,R.string.get_data_error);
        }
        return newsList;
    }

    @Override
    public void onFailed(int what, Response response) {
        // A failed load-more steps the page back so that a retry asks for the same page; pageNo is
        // indexed here by the request's tab, what.
        if(loadMoreList && pageNo[what] > 1){
            pageNo[what]--;
        }
        // As in onSucceed, the list and map cleanup use the selected tab.
        if(refreshList){
            if(getCurrentList() !=null){
                for (int i = 0;i<getCurrentList().size();i++){
                    map.remove(getCurrentList().get(i).getNewsID());
                }
                getCurrentList().clear();
            }
        }
        reloadNoDataList();

        Exception exception = response.getException();
        // The toast is chosen by exception type, and any other exception gets the generic
        // request-failure message.
        if (exception instanceof NetworkError) {
            T.showShort(this, R.string.network_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(this, R.string.network_socket_timeout_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(this, R.string.network_unknown_host_error);
        } else if (exception instanceof ConnectException) {
            T.showShort(this, R.string.network_error);
        } else {
            T.showShort(this, R.string.newsList_request_fail);
        }
    }

    @Override
    public void onFinish(int what) {
        // onFinish follows both success and failure; for the selected tab it hides the progress
        // bar, ends the gesture and clears both flags, ready for the next request.
        if (currentPage == what) {
            if(mfrmPublicInfomationView.circleProgressBarView == null){
                L.e("newsListView.circleProgressBarView == null");
            }else{
                mfrmPublicInfomationView.circleProgressBarView.hideProgressBar();
                mfrmPublicInfomationView.endRefreshLayout(currentPage);
                refreshList = false;
                loadMoreList = false;
            }
        }else{
            isHasUpdate[what] = false;
        }

    }

    /**
     * Shows the no-data label and still redraws any items the tab holds; when the tab's list is
     * null, updateList only shows the label again.
     */
    private void reloadNoDataList(){
        mfrmPublicInfomationView.setNoDataView(currentPage,true);
        mfrmPublicInfomationView.updateList(currentPage,getCurrentList());
    }

    /**
     * Maps currentPage to list01, list02 or list03; any other value gives null.
     */
    private List<NewsBanner> getCurrentList(){
        List<NewsBanner> list = null;
        switch (currentPage){
            case PAGE_NEWS_ONE:
                list = list01;
                break;
            case PAGE_NEWS_TWO:
                list = list02;
                break;
            case PAGE_NEWS_THREE:
                list = list03;
                break;
        }
        return list;
    }
    private void setCurrentList(List<NewsBanner> list){
        switch (currentPage){
            case PAGE_NEWS_ONE:
                list01 = list;
                break;
            case PAGE_NEWS_TWO:
                list02 = list;
                break;
            case PAGE_NEWS_THREE:
                list03 = list;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetWorkServer.getInstance().cancelBySign(cancelObject);//结束Activity时取消所有的请求
    }
}
