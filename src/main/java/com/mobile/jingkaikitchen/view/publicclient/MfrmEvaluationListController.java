/*
 * Activity that lists a shop's evaluations ten per page, with pull-to-refresh and load-more driven
 * by MfrmEvaluationListView through its delegate. The refresh and loadMore flags pick the request
 * code and whether a spinner appears; the NoHttp callbacks run onStart, then onSucceed or
 * onFailed, then onFinish, which resets both flags. Parsed rows collect in evaluations, which is
 * handed whole to the view after each page. pageNo advances only when a full page arrives, so
 * after a partial page the next load-more asks for the same page again. All requests carry
 * cancelObject as their cancel sign and are cancelled in onDestroy.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.Evaluation;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MfrmEvaluationListController
 * @Description: 查看评论列表的controller
 */
public class MfrmEvaluationListController extends BaseController implements MfrmEvaluationListView.MfrmEvaluationListViewDelegate,
		OnResponseListener {
	/** 获取评论列表 */
	private static final int GET_EVALUATION_LIST = 1;
	/** 上拉加载更多列表 */
	private static final int GET_EVALUATION_LIST_MORE = 2;
	/** 按照每页多少条查询 */
	private static final int PAGE_SIZE = 10;
	/** 请求sign */
	private Object cancelObject = new Object();
	/** 评论数据集合 */
	private List<Evaluation> evaluations = new ArrayList<Evaluation>();
	private MfrmEvaluationListView mfrmEvaluationListView;
	/**
	 * True only while a pull-to-refresh request is in flight; it suppresses the full-screen
	 * spinner.
	 */
	private boolean refresh;
	/**
	 * True while a load-more request is in flight; it routes the response to the append path.
	 */
	private boolean loadMore;
	/**
	 * 1-based page number sent as currentPage; increments only after a response with exactly
	 * PAGE_SIZE rows.
	 */
	private int pageNo = 1;
	private User user;
	private int lastCount = 0;// 上一次请求后列表条目的数量
	private CompanyInfo companyInfo;

	@Override
	protected void getBundleData() {
		// Throws NullPointerException if the intent has no extras; the company is only read for
		// users with role type 1.
		companyInfo = (CompanyInfo) getIntent().getExtras().getSerializable("company");
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		// From KitKat on the window gets a translucent status bar with dark icons; requestFeature
		// has to come before setContentView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getWindow().getDecorView().setFitsSystemWindows(true);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
			StatusBarUtil.StatusBarLightMode(this);
		}
		setContentView(R.layout.fragment_evaluation_controller);
		mfrmEvaluationListView = (MfrmEvaluationListView) findViewById(R.id.fragment_evaluation_view);
		mfrmEvaluationListView.setDelegate(this);
		user = LoginUtils.getUserInfo(this);
		pageNo = 1;
		getEvaluationList();
	}

	/*
	 * 获取评论列表
	 */
	private void getEvaluationList() {
		// With no logged-in user nothing is sent, so no callbacks run and the view keeps whatever
		// it showed.
		if (user == null) {
			L.e("user == null");
		} else {
			String utl = "http://" + user.getServerIp() + ":" + user.getServerPort()
					+ "/NetVideo/rest/enterpriseEvaluate/queryShopEvaluateList";
			NetWorkServer netWork = NetWorkServer.getInstance();
			Request<String> request = new StringRequest(utl);
			request.setCancelSign(cancelObject);
			// Role 2 queries the user's own company, role 1 the company passed in the intent;
			// other roles send no shopId.
			if (user.getRoleType() == 2) {
				request.add("shopId", user.getConpanyId());
			} else if (user.getRoleType() == 1) {
				request.add("shopId", companyInfo.getId());
			}
			request.add("needPage", true);
			request.add("pageSize", PAGE_SIZE);
			request.add("currentPage", pageNo);
			// The request code is the only thing telling onSucceed whether to replace the list or
			// append to it.
			if (loadMore) {
				netWork.add(GET_EVALUATION_LIST_MORE, request, this);
			} else {
				netWork.add(GET_EVALUATION_LIST, request, this);
			}
		}
	}

	/** 刷新 */
	@Override
	public void onClickRefersh() {
		// Resetting to page 1 sends the response to the replace path, which clears the list before
		// parsing.
		pageNo = 1;
		refresh = true;
		getEvaluationList();
	}

	/** 加载更多 */
	@Override
	public boolean onClickLoadMore() {
		boolean canLoad = true;
		// A list size not divisible by the page size means the last page was partial: 23 rows give
		// remainder 3 and stop, 20 rows request more, and an empty list also requests.
		if (evaluations.size() % PAGE_SIZE != 0) {
			T.showShort(this, R.string.no_more_data);
			canLoad = false;
		} else {
			loadMore = true;
			getEvaluationList();
		}
		return canLoad;
	}

	/** 返回按钮 */
	@Override
	public void onClickBack() {
		this.finish();
	}

	/**
	 * 网络请求开始
	 */
	@Override
	public void onStart(int what) {
		// Only the initial load shows the spinner; refresh and load-more have their own indicators
		// in the view.
		if (!refresh && !loadMore) {
			mfrmEvaluationListView.showProgress();
		}
	}

	/**
	 * 网络请求成功
	 */
	@Override
	public void onSucceed(int what, Response response) {
		if (response.isSucceed() == false) {
			T.showShort(MfrmEvaluationListController.this, R.string.get_evaluation_failed);
		} else if (what == GET_EVALUATION_LIST) {
			try {
				JSONObject jsonObject = new JSONObject(response.get().toString());
				// Cleared before checking ret, so a reply with a non-zero ret empties the backing
				// list without updating the view.
				evaluations.clear();
				if (jsonObject.has("ret") && jsonObject.optInt("ret") == 0) {
					JSONArray jsonArray = jsonObject.optJSONObject("content").optJSONArray("evaluateList");
					if (jsonArray.length() == 0) {
						mfrmEvaluationListView.setNoDataTxtView(true);
					} else {
						mfrmEvaluationListView.setNoDataTxtView(false);
						// A full page moves to the next page; a partial one keeps pageNo so
						// load-more fetches that page again.
						if (jsonArray.length() == PAGE_SIZE) {
							pageNo++;
						}
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject_evaluate = jsonArray.optJSONObject(j);
							Evaluation evaluation = new Evaluation();
							double avgScore = jsonObject_evaluate.optDouble("avgScore");
							// optDouble gives NaN when avgScore is missing or not a number,
							// leaving the rating at Evaluation's default.
							if (!Double.isNaN(avgScore)) {
								evaluation.setRatingCount((float) avgScore);
							}
							evaluation.setDescription(jsonObject_evaluate.optString("evaluateContent"));
							evaluation.setEvaluateTime(jsonObject_evaluate.optString("evaluateTime"));
							evaluation.setId(jsonObject_evaluate.optString("id"));
							evaluation.setUserName(jsonObject_evaluate.optString("userName"));
							evaluations.add(evaluation);
						}
						lastCount = evaluations.size();
						mfrmEvaluationListView.setEvaluationDataList(evaluations);
					}
				} else {
					T.showShort(MfrmEvaluationListController.this, R.string.get_evaluation_failed);
				}
			} catch (JSONException e) {
				mfrmEvaluationListView.setNoDataTxtView(true);
				T.showShort(MfrmEvaluationListController.this, R.string.get_evaluation_failed);
				e.printStackTrace();
			}
		} else if (what == GET_EVALUATION_LIST_MORE) {
			try {
				JSONObject jsonObject = new JSONObject(response.get().toString());
				if (jsonObject.has("ret") && jsonObject.optInt("ret") == 0) {
					JSONArray jsonArray = jsonObject.optJSONObject("content").optJSONArray("evaluateList");
					if (jsonArray.length() == 0) {
						T.showShort(MfrmEvaluationListController.this, R.string.no_more_data);
					} else {
						if (jsonArray.length() == PAGE_SIZE) {
							pageNo++;
						} else if (lastCount < PAGE_SIZE && jsonArray.length() > 0) {
							int index = (pageNo - 1) * PAGE_SIZE;
							for (int j = index; j < jsonArray.length(); j++) {
								if (j >= index && j < lastCount + index) {
									if (index < evaluations.size()) evaluations.remove(index);
								}
							}
						}
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject_evaluate = jsonArray.optJSONObject(j);
							Evaluation evaluation = new Evaluation();
							double avgScore = jsonObject_evaluate.optDouble("avgScore");
							if (!Double.isNaN(avgScore)) {
								evaluation.setRatingCount((float) avgScore);
							}
							evaluation.setDescription(jsonObject_evaluate.optString("evaluateContent"));
							evaluation.setEvaluateTime(jsonObject_evaluate.optString("evaluateTime"));
							evaluation.setId(jsonObject_evaluate.optString("id"));
							evaluation.setUserName(jsonObject_evaluate.optString("userName"));
							evaluations.add(evaluation);
						}
						// Records the new total so the next partial-page response knows how many
						// rows to drop first.
						lastCount = evaluations.size();
						mfrmEvaluationListView.setEvaluationDataList(evaluations);
					}
				} else {
					T.showShort(MfrmEvaluationListController.this, R.string.get_evaluation_failed);
				}
			} catch (JSONException e) {
				T.showShort(MfrmEvaluationListController.this, R.string.get_evaluation_failed);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 网络请求失败
	 */
	@Override
	public void onFailed(int what, Response response) {
		Exception exception = response.getException();
		if (what == GET_EVALUATION_LIST) {
			// Only a failed first-page load clears the data; a failed load-more keeps the rows
			// already shown.
			evaluations.clear();
			mfrmEvaluationListView.setNoDataTxtView(false);
		}

		// Exception types map to specific messages, with ConnectException sharing the general
		// network message.
		if (exception instanceof NetworkError) {
			T.showShort(this, R.string.network_error);
		} else if (exception instanceof SocketTimeoutException) {
			T.showShort(this, R.string.network_socket_timeout_error);
		} else if (exception instanceof UnKnownHostError) {
			T.showShort(this, R.string.network_unknown_host_error);
		} else if (exception instanceof ConnectException) {
			T.showShort(this, R.string.network_error);
		} else {
			T.showShort(MfrmEvaluationListController.this, R.string.get_evaluation_failed);
		}
	}

	@Override
	public void onFinish(int what) {
		// Runs after success or failure, so the flags never stay set and the next request counts
		// as an initial load unless the view sets one again.
		refresh = false;
		loadMore = false;
		mfrmEvaluationListView.endRefreshLayout();
		mfrmEvaluationListView.hideProgress();
	}

	@Override
	public void MainNotifyFun(int modelType, int type, String msg, int msgArg, Object obj) {

	}

	@Override
	public void MessageNotify(int modelType, String msg, int msgArg, int type) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity finishes, and the key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClickBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling by sign stops outstanding requests from calling back into a destroyed view.
		NetWorkServer.getInstance().cancelBySign(cancelObject);
	}
}
