/*
 * Lets the user pick a company from a paged, searchable server list, then either returns it to the
 * caller or opens another screen for it. onCreate and the view's delegate callbacks for refresh,
 * load more and search set currentPage and the refresh or loadMore flag. getCompanyList then posts
 * a request whose what code depends on those flags. NoHttp calls back onStart, onSucceed or
 * onFailed, and then onFinish, which clears both flags and stops the spinners. onSucceed parses
 * the reply with analyzeCompanyListData, which also advances currentPage and trims the previous
 * partial page, and then replaces or extends companyInfos before handing it to the view.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager.DailyInfoController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.quantitativelevel.MfrmQuantitativeLevelController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.soure.IngredientListController;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectionCompanyListControler extends BaseController implements OnResponseListener,InspectionCompanyListView.MfrmInspectionCompanyListViewDelegate {
	/**
	 * Cancel sign put on every request, so onDestroy can cancel all requests still pending from
	 * this screen.
	 */
	private Object cancelObject=new Object();
	private final static int GET_COMPANY_LIST=1;
	private final static int GET_COMPANY_MORE=2;
	/**
	 * 1-based page number sent as pageNum. It is reset to 1 on refresh and search, and
	 * analyzeCompanyListData advances it only when a full page arrives.
	 */
	private int currentPage=1;
	private final static int pageSize=10;
	/**
	 * Item count of the last parsed page, used to remove that page's rows when a short page is
	 * fetched again.
	 */
	private int  lastCount=0;
	/**
	 * refresh and loadMore decide which request, if any, getCompanyList sends; onFinish clears
	 * both.
	 */
	private boolean refresh;
	private boolean loadMore;
	private InspectionCompanyListView inspectionCompanyListView;
	private List<CompanyInfo> companyInfos=new ArrayList<>();
    private int fromWhere=-1; //页面来源
	@Override
	public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {

	}

	@Override
	public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {

	}

	@Override
	protected void getBundleData() {
		Bundle extras=getIntent().getExtras();
        if (extras!=null && !"".equals(extras)){
            // fromWhere stays -1 when the extra is missing; onClickItem reads it to choose what a
            // tap does.
            fromWhere=extras.getInt("fromWhere",-1);
        }

	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {

        // On KitKat and later the window draws behind a transparent status bar with light-mode
        // icons. requestFeature has to come before the setContentView call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }

		setContentView(R.layout.activity_inspection_companylist_controller);
		inspectionCompanyListView=(InspectionCompanyListView) findViewById(R.id.comlist_controller);
		inspectionCompanyListView.setDelegate(this);
		currentPage=1;
		refresh=true;
		
		// The first load shows the circle bar here because refresh is already true when onStart
		// runs, so onStart will not show it.
		inspectionCompanyListView.circleProgressBarView.showProgressBar();
		getCompanyList();
	}
	
	private void getCompanyList(){

        User user = LoginUtils.getUserInfo(this);
        if (null == user){
            L.e("null == user");
            // With no logged-in user no request is sent, so onFinish is called directly to clear
            // the flags and stop the refresh and progress indicators.
            onFinish(refresh ? GET_COMPANY_LIST : GET_COMPANY_MORE);
            return;
        }

		// The trimmed search text is sent as the enterpriseName filter; an empty box sends an
		// empty filter.
		String search=inspectionCompanyListView.getInputContent();
		String getPeopleUrl = "http://" + user.getServerIp() + ":" + user.getServerPort()
				+ "/NetVideo/rest/supervisorEnterprise/queryEnterprisePerson";

        NetWorkServer netWork=NetWorkServer.getInstance();
        Request<String> request=new StringRequest(getPeopleUrl);;
        request.setCancelSign(cancelObject);
        request.add("unRegister",1);
        request.add("enterpriseName",search);
        request.add("userId",user.getUserID());
        request.add("pageNum",currentPage);
        request.add("pageSize",pageSize);

        // refresh takes priority over loadMore. With neither flag set nothing is sent and no
        // callback follows.
        if(refresh){
            netWork.add(GET_COMPANY_LIST, request, this);
        }else{
            if(loadMore){
                netWork.add(GET_COMPANY_MORE, request, this);
            }
        }



	}
	
	@Override
	public void onStart(int what) {
		// The circle bar is shown only when neither flag is set.
		if(!refresh&&!loadMore){
			inspectionCompanyListView.circleProgressBarView.showProgressBar();
		}
	}

	@Override
	public void onSucceed(int what, Response response) {
        if(response.isSucceed()){
            switch (what) {
                case GET_COMPANY_LIST:
                    // The list is reset to the freshly parsed first page; a failed page leaves it
                    // empty.
                    if(companyInfos!=null){
                        companyInfos.clear();
                        List<CompanyInfo> firstPage=analyzeCompanyListData(response.get().toString());
                        if(firstPage!=null){
                            companyInfos.addAll(firstPage);
                        }

                        inspectionCompanyListView.setCompanyInfo(companyInfos);
                    }

                    break;
                case GET_COMPANY_MORE:
                    // Load more appends the parsed page. A null result means an empty or failed
                    // page: the no-data text appears if the list is empty, and a no-more toast is
                    // shown.
                    List<CompanyInfo> companyInfosTemp=analyzeCompanyListData(response.get().toString());
                    if(companyInfosTemp!=null){
                        companyInfos.addAll(companyInfosTemp);
                        inspectionCompanyListView.setCompanyInfo(companyInfos);
                    }else{
                        reloadNoDataList();
                        T.showShort(this, R.string.check_inspection_no_more);
                    }

                    break;
                default:
                    break;
            }

        }else{
            T.showShort(this, R.string.company_get_info_failed);
        }

	}

	@Override
	public void onFailed(int what, Response response) {
        Exception exception = response.getException();
        // Only a failed first-page load clears the data and hides the no-data text; a failed load
        // more keeps the rows already shown.
        if (what == GET_COMPANY_LIST){
            companyInfos.clear();
            inspectionCompanyListView.setNoDataTxtView(false);
        }

        // The exception type picks the toast message; NetworkError and ConnectException share one
        // message.
        if (exception instanceof NetworkError) {// 网络不好
            T.showShort(InspectionCompanyListControler.this, R.string.network_error);
        } else if (exception instanceof SocketTimeoutException) {// 请求超时
            T.showShort(InspectionCompanyListControler.this, R.string.network_socket_timeout_error);
        } else if (exception instanceof UnKnownHostError) {// 未发现指定服务器
            T.showShort(InspectionCompanyListControler.this, R.string.network_unknown_host_error);
        } else if (exception instanceof ConnectException) {// 连接异常
            T.showShort(InspectionCompanyListControler.this, R.string.network_error);
        } else {// 其它错误
            T.showShort(InspectionCompanyListControler.this, R.string.company_get_info_failed);
        }
	}

	@Override
	public void onFinish(int what) {
		// Runs after onSucceed or onFailed, and directly from getCompanyList when there is no
		// user. Resetting both flags here lets the next pull or search start from a known state.
		refresh = false;
		loadMore = false;
		inspectionCompanyListView.endRefreshLayout();
		inspectionCompanyListView.circleProgressBarView.hideProgressBar();
	}
	
	
	private ArrayList<CompanyInfo> analyzeCompanyListData(String result) {

		// Parses the reply into new CompanyInfo objects but does not add them to companyInfos;
		// onSucceed does that. Returns null for an empty reply, a non-zero ret, or an empty page
		// during load more. A reply without ret, or with bad JSON, yields an empty list. As side
		// effects it toggles the no-data text, advances currentPage, trims companyInfos and sets
		// lastCount.
		if (result == null || "".equals(result)) {
            L.e("result == null");
            reloadNoDataList();
			T.showShort(this, R.string.compnaylist_request_fail);
		} else {
			ArrayList<CompanyInfo> dataCompanyInfos = new ArrayList<>();
			try {
				JSONObject jsonResult = new JSONObject(result);
				if (jsonResult.has("ret")) {
					int ret = jsonResult.getInt("ret");
					if (ret == 0) {
						JSONArray companyList = jsonResult.getJSONArray("content");
						if (companyList == null || "".equals(companyList)) {
							L.e("companyList == null");
							return null;
						}else{
                            // The no-data text is shown only for an empty first page.
                            if (companyList.length()==0 && currentPage==1){
                                inspectionCompanyListView.setNoDataTxtView(true);
                            }else{
                                inspectionCompanyListView.setNoDataTxtView(false);
                            }
                        }

						CompanyInfo companyInfo;
						JSONObject jsonCompany;

						// An empty page during load more returns before lastCount changes, so the
						// next load more still trims the last partial page.
						if(companyList.length()==0 && loadMore){
							return null;
						}

                        if (companyInfos == null){
                            companyInfos = new ArrayList<>();
                        }

						int arrCount=companyInfos.size();
						// A full page (10 or more items) moves on to the next page. A short page
						// keeps currentPage, so the next load more asks for the same page again.
						if(companyList.length()>=pageSize){

							currentPage++;

						}else{

							// 本页不满时，去掉上次加载的本页数据，避免重复
							if(lastCount<pageSize && arrCount>0){
								// Example: page 1 gave 10 rows (currentPage becomes 2) and page 2
								// gave 4, so the list has 14 rows and lastCount is 4. A later load
								// more gets page 2 again; index is 10 and the loop removes index
								// 10 four times, leaving 10 rows before onSucceed appends the
								// fresh page 2. When lastCount is 10 because the previous page was
								// full, nothing is removed.
								int index=(currentPage-1)*pageSize;
								for(int i=index;i<arrCount;i++){
									if(i>=index && i<index+lastCount && index<companyInfos.size()){
										companyInfos.remove(index);
									}
								}
							}

						}

						// Missing fields become empty strings through optString.
						for (int i = 0; i < companyList.length(); i++) {
							companyInfo = new CompanyInfo();
							jsonCompany = (JSONObject) companyList.get(i);
							companyInfo.setAddress(jsonCompany.optString("address"));
							companyInfo.setCaption(jsonCompany.optString("caption"));
							companyInfo.setId(jsonCompany.optString("id"));
                            companyInfo.setEnterpriseImgUrl(jsonCompany.optString("image"));
							
							dataCompanyInfos.add(companyInfo);
						}
					} else {// 服务器返回失败

                        reloadNoDataList();
						T.showShort(this, R.string.compnaylist_request_fail);
                        return null;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Recorded for the trimming step of the next call.
			lastCount=dataCompanyInfos.size();
			return dataCompanyInfos;
		}
		return null;
	}

    /**
     * 更新数据源为空
     */
    private void reloadNoDataList(){
        // Acts only when there are no rows: it shows the no-data text and hands the list to the
        // view, which ignores null.
        if (companyInfos == null || companyInfos.size()<=0){
            inspectionCompanyListView.setNoDataTxtView(true);
            inspectionCompanyListView.setCompanyInfo(companyInfos);
        }
    }

	@Override
	public void onClickItem(int position) {
		// position indexes companyInfos, the same list the adapter was given.
		CompanyInfo companyInfo=companyInfos.get(position);

        // A value of -1 returns the company to the caller as the serializable extra "company" and
        // closes this screen. Values 3, 4 and 7 open the ingredient, daily info or quantitative
        // level screen with companyId and keep this one open. Any other value does nothing.
        if (fromWhere == -1){
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putSerializable("company", companyInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }else if (fromWhere == 3){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("companyId",companyInfo.getId());
            intent.putExtras(bundle);
            intent.setClass(this,IngredientListController.class);
            startActivity(intent);

        }else if (fromWhere == 4){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("companyId",companyInfo.getId());
            intent.putExtras(bundle);
            intent.setClass(this,DailyInfoController.class);
            startActivity(intent);
        }else if (fromWhere == 7){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("companyId",companyInfo.getId());
            intent.putExtras(bundle);
            intent.setClass(this,MfrmQuantitativeLevelController.class);
            startActivity(intent);
        }
	}
	
	/**
     * 单击返回键.
     * 
     */
    @Override
    public void onclickBack() {
    	finish();
    }   

	@Override
	public void onBGARefreshLayoutBeginLoadingMore() {
		// currentPage is kept, so this fetches the page set by the last parse.
		loadMore = true;
		getCompanyList();
		
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing() {
		// Pull-to-refresh and search both restart from page 1; onSucceed then clears the list
		// before adding the new page.
		currentPage = 1;
		refresh = true;
		getCompanyList();
		
	}

	@Override
	public void onclickSearch() {
		refresh=true;
		currentPage=1;
		getCompanyList();
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request carrying cancelObject, so no callback reaches this destroyed
        // screen's views.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }
}
