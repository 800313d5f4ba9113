/*
 * Builds HTTP requests for food-traceability and enterprise endpoints, using the server IP and
 * port of the logged-in user. Each request goes onto the shared NetWorkServer queue with an
 * integer tag, and this object is the response listener. onSucceed switches on that tag to pick a
 * parser, which reads the JSON "ret"/"content" reply into value objects. The result is reported
 * through TDBussinessDelegate as onSuccess, noData or onFailed. Callers must pass tags that match
 * the switch in onSucceed, and all requests from one instance share a single cancel sign object.
 */
package com.mobile.jingkaikitchen.base;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.BitmapUtil;
import com.mobile.jingkaikitchen.util.GPSUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.TextUtil;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.IngredientStore;
import com.mobile.jingkaikitchen.vo.Ingredients;
import com.mobile.jingkaikitchen.vo.IngredientsCategory;
import com.mobile.jingkaikitchen.vo.StoreStatisticCount;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食材溯源业务
 *
 */
public class TDBussiness implements OnResponseListener {
	
	/**
	 * 业务代理
	 */
	private TDBussinessDelegate delegate;

	/**
	 * 用户实体类
	 */
	private User user;

	/**
	 * 上下文
	 */
	private Context mContext;
	
	/**
	 * 取消标志
	 */
	private Object cancelObject = new Object();

	/**
	 * The user is read only once, here. If it is null, every request method only logs and sends
	 * nothing, and no delegate callback follows.
	 */
	public TDBussiness(Context context, TDBussinessDelegate delegate) {
		this.mContext = context;
		this.delegate = delegate;
		user = LoginUtils.getUserInfo(context);
	}

	/**
	 * 查询食材信息列表
	 *
	 * @param currentPage
	 * @param type
	 * @param id
	 * @param companyId
	 * @param commodityCaption
	 * @param ingredientsCategory
	 * @param purchaseDate
	 */
	public void getIngredientList(int currentPage, int type, String id,String companyId,
								  String commodityCaption, String ingredientsCategory, String purchaseDate) {
		// With no user, nothing is queued and the delegate hears nothing, so the caller's loading
		// state is never started or ended.
		if (user == null) {
			L.e("user == null");
		} else {
			String getConditionUrl = "http://" + user.getServerIp() + ":"
					+ user.getServerPort()
					+ "/NetVideo/rest/foodTraceability/queryIngredientsInput";
			NetWorkServer netWork = NetWorkServer.getInstance();
			Request<String> request = new StringRequest(getConditionUrl);
			// The shared cancel sign groups this request with every other request made by this
			// instance.
			request.setCancelSign(cancelObject);
			if (!TextUtils.isEmpty(id)) {
				request.add("id", id);
			}
			if (!TextUtils.isEmpty(commodityCaption)) {
				request.add("commodityCaption", commodityCaption);
			}
			// "ALL" means no category filter, so the parameter is left out rather than sent.
			if (!TextUtils.isEmpty(ingredientsCategory)&&!ingredientsCategory.equals("ALL")) {
				request.add("ingredientsCategory", ingredientsCategory);
			}
			if (!TextUtils.isEmpty(purchaseDate)) {
				// Only a day is passed in, so midnight is appended: a value D is sent as "D
				// 00:00:00".
				request.add("purchaseDate", purchaseDate + " 00:00:00");
			}
			// An empty companyId falls back to the logged-in user's company, so a caller querying
			// its own company can pass null.
			if (TextUtils.isEmpty(companyId)){
				request.add("enterpriseId", user.getConpanyId());
			}else {
				request.add("enterpriseId", companyId);
			}
			// Paging is fixed at 10 rows per page; currentPage picks which page.
			request.add("currentPage", currentPage);
			request.add("pageSize", 10);
			request.add("needPage", true);
			// type becomes the "what" tag. onSucceed parses tags 0, 1, 2, 3 and 11 as ingredient
			// lists, so other values here would get a different parser or none.
			netWork.add(type, request, this);
		}
	}

	/**
	 * 解析获取食材列表
	 */
	private List<Ingredients> analyticGetIngredientList(String result, int what) {
		// Returns null after calling onFailed (empty body, ret not 0, or bad JSON). It returns an
		// empty list after calling noData, otherwise the filled list. The empty list is non-null,
		// so onSucceed then also calls onSuccess with it.
		List<Ingredients> ingredientsList = new ArrayList<Ingredients>();
		if (TextUtils.isEmpty(result)) {
			L.e("TextUtils.isEmpty(result)");
			delegate.onFailed(what);
			ingredientsList = null;
		} else {
			try {
				JSONObject jsonObject;
				JSONObject jsonResult = new JSONObject(result);
				// A reply without "ret" defaults to -1 and is treated as a failure.
				int ret = jsonResult.optInt("ret", -1);
				if (ret == 0) {
					JSONArray content = jsonResult.optJSONArray("content");
					if (content != null && content.length() > 0) {
						for (int j = 0; j < content.length(); j++) {
							jsonObject = content.optJSONObject(j);
							// Array entries that are not JSON objects are skipped without any
							// callback.
							if (jsonObject != null) {
								Ingredients ingredients = new Ingredients();
								String id = jsonObject.optString("id");
								ingredients.setId(id);
								String enterpriseId = jsonObject.optString("enterpriseId");
								ingredients.setEnterpriseId(enterpriseId);
								String commodityCode = jsonObject.optString("commodityCode");
								ingredients.setCommodityCode(commodityCode);
								String commodityCaption = jsonObject.optString("commodityCaption");
								ingredients.setCommodityCaption(commodityCaption);
								String commodityNum = jsonObject.optString("commodityNum");
								ingredients.setCommodityNum(commodityNum);
								// Producer and supplier share the IngredientStore type and are
								// told apart only by type 1 (producer) and 2 (supplier).
								IngredientStore product = new IngredientStore();
								String productCaption = jsonObject.optString("productCaption");
								String productId = jsonObject.optString("productId");
								product.setCaption(productCaption);
								product.setId(productId);
								product.setType(1);
								ingredients.setProduct(product);
								IngredientStore supplieer = new IngredientStore();
								String supplieerCaption = jsonObject.optString("supplieerCaption");
								String supplieerId = jsonObject.optString("supplieerId");
								supplieer.setCaption(supplieerCaption);
								supplieer.setId(supplieerId);
								supplieer.setType(2);
								ingredients.setSupplieer(supplieer);
								IngredientsCategory category = new IngredientsCategory();
								// The category id comes from the "ingredientsCategory" field and
								// its caption from "categoryCaption".
								String ingredientsCategoryCaption = jsonObject.optString("categoryCaption");
								String ingredientsCategoryId = jsonObject.optString("ingredientsCategory");
								category.setIngredientsCategoryId(ingredientsCategoryId);
								category.setIngredientsCategory(ingredientsCategoryCaption);
								ingredients.setIngredientsCategory(category);
								String qualityGuaranteePeriod = jsonObject.optString("qualityGuaranteePeriod");
								ingredients.setQualityGuaranteePeriod(qualityGuaranteePeriod);
								String purchasingDocumentsPic = jsonObject.optString("purchasingDocumentsPic");
								ingredients.setPurchasingDocumentsPic(purchasingDocumentsPic);
								String purchaseDate = jsonObject.optString("purchaseDate");
								ingredients.setPurchaseDate(purchaseDate);
								String productionDate = jsonObject.optString("productionDate");
								ingredients.setProductionDate(productionDate);
								ingredientsList.add(ingredients);
							}
						}
					} else {
						delegate.noData(what);
						L.e("content == null");
					}
				} else {
					delegate.onFailed(what);
					ingredientsList = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.onFailed(what);
				ingredientsList = null;
			}
		}
		return ingredientsList;
	}

	/**
	 * 增加食材采购信息
	 *
	 * @param type
	 * @param ingredients
	 */
	public void addIngredientsInput(int type, Ingredients ingredients) {
		// Add and edit both go to the image upload server as a multipart form. A "json" part names
		// the target foodTraceability path and carries the record. Type 5 adds and type 10 edits;
		// any other type sends no "url" field. The same type is the tag that routes the reply.
		if (user != null && ingredients != null) {
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put("type", "1");
				json.put("isCompress", "true");
				json.put("isDeleteImage", "true");
				if (type == 5) {
					json.put("url",
							"/rest/foodTraceability/addIngredientsInput");
				} else if (type == 10) {
					json.put("url", "/rest/foodTraceability/editIngredientsInput");
				}
				JSONObject param = new JSONObject();
				// Only an edit sends the record id; an add lets the server assign one.
				if (type == 10) {
					param.put("id",ingredients.getId());
				}
				// The owning user and company always come from the login, never from the
				// ingredients object.
				param.put("userId", user.getUserID());
				param.put("enterpriseId", user.getConpanyId());
				if (!TextUtils.isEmpty(ingredients.getCommodityCode())) {
					param.put("commodityCode", ingredients.getCommodityCode());
				}
				param.put("commodityCaption", ingredients.getCommodityCaption());
				param.put("commodityNum", ingredients.getCommodityNum());
				// The producer is optional. Supplier and category are read without a null check,
				// so both must be set before calling.
				if (ingredients.getProduct()!=null) {
					param.put("productId", ingredients.getProduct().getId());
				}
				param.put("supplieerId", ingredients.getSupplieer().getId());
				param.put("ingredientsCategory", ingredients.getIngredientsCategory().getIngredientsCategoryId());
				param.put("qualityGuaranteePeriod", ingredients.getQualityGuaranteePeriod());
				param.put("purchasingDocumentsPic", ingredients.getPurchasingDocumentsPic());
				// Both dates are day strings extended to midnight, as in the list query.
				param.put("purchaseDate", ingredients.getPurchaseDate() + " 00:00:00");
				param.put("productionDate", ingredients.getProductionDate() + " 00:00:00");
				json.put("param", param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://" + user.getServerIp() + ":"
					+ user.getServerPort() + "/ImageServer/rest/upload/uploadFile";
			NetWorkServer netWork = NetWorkServer.getInstance();
			Request<String> request = new StringRequest(url, RequestMethod.POST);
			request.setCancelSign(cancelObject);
			// A picture value containing "http" is taken as already on the server and only
			// referenced in the json. Anything else is a local path and is attached as the "pic"
			// file part.
			if (!TextUtil.isEmpty(ingredients.getPurchasingDocumentsPic()) && !ingredients.getPurchasingDocumentsPic().contains("http")) {
				BitmapUtil.loadAsCompressCarema();
				request.add("pic", new File(ingredients.getPurchasingDocumentsPic()));
			}
			request.add("json", json.toString());
			// Multipart lets the file part and the json text travel in one POST.
			request.setMultipartFormEnable(true);
			netWork.add(type, request, this);
		} else {
			L.e("user == null");
		}
	}

	/**
	 * 添加食品经营单位
	 *
	 * @param type
	 * @param ingredientStore
	 * @param viewType
	 */
	public void addFoodBussiness(int type, IngredientStore ingredientStore,int viewType) {
		// type is the kind of food business written into the record, not the tag. viewType 0 adds
		// and 1 edits; any other viewType sends no "url".
		if (user != null && ingredientStore != null) {
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put("type", "1");
				json.put("isCompress", "true");
				json.put("isDeleteImage", "true");
				if (viewType==0) {
					json.put("url",
							"/rest/foodTraceability/addfoodBusiness");
				}else if (viewType==1){
					json.put("url",
							"/rest/foodTraceability/editfoodBusiness");
				}

				JSONObject param = new JSONObject();
				// As for ingredients, only an edit carries the existing id.
				if (viewType==1){
					param.put("id",ingredientStore.getId());
				}
				param.put("userId", user.getUserID());
				param.put("caption", ingredientStore.getCaption());
				param.put("businessLicenseNumber", ingredientStore.getBusinessLicenseNumber());
				param.put("telephoneNumber", ingredientStore.getTelephoneNumber());
				param.put("address", ingredientStore.getAddress());
				param.put("businessLicensePic", ingredientStore.getBusinessLicensePic());
				param.put("type", type);
				json.put("param", param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://" + user.getServerIp() + ":"
					+ user.getServerPort() + "/ImageServer/rest/upload/uploadFile";
			NetWorkServer netWork = NetWorkServer.getInstance();
			Request<String> request = new StringRequest(url, RequestMethod.POST);
			request.setCancelSign(cancelObject);
			// Same rule as ingredient pictures: a remote URL is kept as text, while a local path
			// is uploaded as the "pic" part.
			if (!TextUtil.isEmpty(ingredientStore.getBusinessLicensePic()) && !ingredientStore.getBusinessLicensePic().contains("http")) {
				request.add("pic", new File(ingredientStore.getBusinessLicensePic()));
			}
			request.add("json", json.toString());
			request.setMultipartFormEnable(true);
			// The tag is fixed at 6 whatever the business type, so the reply always reaches
			// analyticAddIngredientsStore.
			netWork.add(6, request, this);
		} else {
			L.e("user == null");
		}
	}

	/**
	 * 查询食品经营单位
	 *
	 * @param tagType
	 * @param type
	 * @param currentPage
	 * @param id
	 * @param caption
	 */
	public void queryFoodBussiness(int tagType,int type,int currentPage,String id,String caption){
		// tagType is the listener tag and type is the server-side filter. onSucceed parses tags 7,
		// 8 and 9 the same way into IngredientStore lists. id and caption are added even when
		// empty, and this query is sent as POST with 10 rows per page.
		if (user == null) {
			L.e("user == null");
		} else {
			String url = "http://" + user.getServerIp() + ":"
					+ user.getServerPort()
					+ "/NetVideo/rest/foodTraceability/queryFoodBusiness";
			NetWorkServer netWork = NetWorkServer.getInstance();
			Request<String> request = new StringRequest(url, RequestMethod.POST);
			request.setCancelSign(cancelObject);
			request.add("id",id);
			request.add("caption",caption);
			request.add("type",type);
			request.add("currentPage", currentPage);
			request.add("pageSize", 10);
			request.add("needPage", true);
			netWork.add(tagType, request, this);
		}
	}

	/**
	 * 解析添加/编辑食品经营单位的结果
	 * @param result
	 * @param what
	 * @return
	 */
	private IngredientStore analyticAddIngredientsStore(String result, int what) {
		// The upload server's reply wraps a second JSON document, stored as text in
		// content.platformRet, and both levels must report ret 0. When a ret is non-zero, that
		// server code, not the tag, is passed to onFailed: an outer ret of 3 gives onFailed(3).
		IngredientStore ingredientStore;
		if (TextUtils.isEmpty(result)) {
			L.e("TextUtils.isEmpty(result)");
			delegate.onFailed(what);
			ingredientStore = null;
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int ret = jsonResult.optInt("ret", -1);
				if (ret == 0) {
					JSONObject content = jsonResult.optJSONObject("content");
					if (content == null) {
						delegate.onFailed(what);
						ingredientStore = null;
					} else {
						String platform = content.optString("platformRet");
						// If platformRet is absent or is not JSON object text, this throws, and
						// the catch reports onFailed(what).
						JSONObject platformJson = new JSONObject(platform);
						int platformRet = platformJson.optInt("ret", -1);
						if (platformRet == 0) {
							JSONObject jsonObject = platformJson.optJSONObject("content");
							// A platform ret of 0 with no inner content still yields a non-null,
							// blank IngredientStore, which onSucceed reports as success.
							ingredientStore = new IngredientStore();
							if (jsonObject!=null) {
								ingredientStore.setId(jsonObject.optString("id"));
								ingredientStore.setAddress(jsonObject.optString("address"));
								ingredientStore.setTelephoneNumber(jsonObject.optString("telephoneNumber"));
								ingredientStore.setType(jsonObject.optInt("type"));
								ingredientStore.setBusinessLicensePic(jsonObject.optString("businessLicensePic"));
								ingredientStore.setBusinessLicenseNumber(jsonObject.optString("businessLicenseNumber"));
								ingredientStore.setCaption(jsonObject.optString("caption"));
							}
						} else {
							delegate.onFailed(platformRet);
							ingredientStore = null;
						}
					}
				} else {
					delegate.onFailed(ret);
					ingredientStore = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.onFailed(what);
				ingredientStore = null;
			}
		}
		return ingredientStore;
	}

	/**
	 * 解析编辑食材采购信息
	 * @param result
	 * @param what
	 * @return
	 */
	private int analyticAddIngredientsInput(String result, int what) {
		// Returns 1 on success and 0 otherwise. Unlike the store parser, every failure here passes
		// the tag, not the server code, to onFailed. onSucceed calls onSuccess only for 1.
		int resultDate = 0;
		if (TextUtils.isEmpty(result)) {
			L.e("TextUtils.isEmpty(result)");
			delegate.onFailed(what);
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int ret = jsonResult.optInt("ret", -1);
				if (ret == 0) {
					JSONObject content = jsonResult.optJSONObject("content");
					if (content == null) {
						delegate.onFailed(what);
					} else {
						String platform = content.optString("platformRet");
						JSONObject platformJson = new JSONObject(platform);
						int platformRet = platformJson.optInt("ret", -1);
						if (platformRet == 0) {
							resultDate = 1;
						} else {
							delegate.onFailed(what);
						}
					}
				} else {
					delegate.onFailed(what);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.onFailed(what);
			}
		}
		return resultDate;
	}

	/**
	 * 获取全部食品类型
	 *
	 * @param type
	 */
	public void getFoodCategory(int type) {
		// Expected to be sent with tag 4 so onSucceed parses the reply as categories; it takes no
		// parameters.
		if (user == null) {
			L.e("user == null");
		} else {
			String getConditionUrl = "http://" + user.getServerIp() + ":"
					+ user.getServerPort()
					+ "/NetVideo/rest/foodTraceability/getFoodCategory";
			NetWorkServer netWork = NetWorkServer.getInstance();
			Request<String> request = new StringRequest(getConditionUrl);
			request.setCancelSign(cancelObject);
			netWork.add(type, request, this);
		}
	}

	/**
	 * 解析获取全部食品分类类型
	 */
	private List<IngredientsCategory> analyticgetFoodCategory(String result,
															  int what) {
		// Same contract as the ingredient list parser: null after onFailed, or an empty list after
		// noData, which still reaches onSuccess.
		List<IngredientsCategory> ingredientsCategoryList = new ArrayList<IngredientsCategory>();
		if (TextUtils.isEmpty(result)) {
			L.e("TextUtils.isEmpty(result)");
			delegate.onFailed(what);
			ingredientsCategoryList = null;
		} else {
			try {
				JSONObject jsonObject;
				JSONObject jsonResult = new JSONObject(result);
				int ret = jsonResult.optInt("ret", -1);
				if (ret == 0) {
					JSONArray content = jsonResult.optJSONArray("content");
					if (content != null && content.length() > 0) {
						for (int j = 0; j < content.length(); j++) {
							jsonObject = content.optJSONObject(j);
							if (jsonObject != null) {
								IngredientsCategory ingredientsCategory = new IngredientsCategory();
								String id = jsonObject.optString("id");
								ingredientsCategory.setIngredientsCategoryId(id);
								String caption = jsonObject.optString("caption");
								ingredientsCategory.setIngredientsCategory(caption);
								// A missing maxPeriod reads as 0 and is stored as the category's
								// guarantee period.
								int maxPeriod = jsonObject.optInt("maxPeriod");
								ingredientsCategory.setQualityGuaranteePeriod(maxPeriod);
								ingredientsCategoryList.add(ingredientsCategory);
							}
						}
					} else {
						delegate.noData(what);
						L.e("content == null");
					}
				} else {
					delegate.onFailed(what);
					ingredientsCategoryList = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.onFailed(what);
				ingredientsCategoryList = null;
			}
		}
		return ingredientsCategoryList;
	}

	/**
	 * 企业统计
	 */
	public void getEnterpriseStatusCount(int type) {
		// Expected to be sent with tag 12; the counts are scoped to the logged-in user's id.
		if (user == null) {
			L.e("user == null");
		} else {
			String getConditionUrl = "http://" + user.getServerIp() + ":"
					+ user.getServerPort()
					+ "/NetVideo/rest/enterprise/getEnterpriseStatusCount";
			NetWorkServer netWork = NetWorkServer.getInstance();
			Request<String> request = new StringRequest(getConditionUrl);
			request.setCancelSign(cancelObject);
			request.add("userId", user.getUserID());
			netWork.add(type, request, this);
		}
	}

	/**
	 * 企业统计接口
	 */
	private StoreStatisticCount analyticgetgetEnterpriseStatusCount(String result,
															  int what) {
		// Null only after onFailed. If the total is 0 or content is empty, noData is called but
		// this non-null, unfilled object is still returned, so onSucceed also reports it through
		// onSuccess.
		StoreStatisticCount count = new StoreStatisticCount();
		if (TextUtils.isEmpty(result)) {
			L.e("TextUtils.isEmpty(result)");
			delegate.onFailed(what);
			count = null;
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int ret = jsonResult.optInt("ret", -1);
				if (ret == 0) {
					JSONObject content = jsonResult.optJSONObject("content");
					// length() counts keys, so any non-empty content object passes, even one
					// without the count fields; those then read as 0.
					if (content != null && content.length() > 0) {
						int all = content.optInt("totalEnterprise");
						if (all == 0) {
							delegate.noData(what);
						}else {
							int online = content.optInt("onLineEnterprise");
							int offline = content.optInt("offLineEnterprise");
							count.setOnline(online);
							count.setCount(all);
							count.setOffline(offline);
						}
					} else {
						delegate.noData(what);
						L.e("content == null");
					}
				} else {
					delegate.onFailed(what);
					count = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.onFailed(what);
				count = null;
			}
		}
		return count;
	}

	/**
	 * 获取企业列表
	 *
	 */
	public void getEnterpriseInfoByStatus(int type,int status,int currentPage) {
		// Expected to be sent with tag 13; status selects which enterprises are listed, 10 per
		// page.
		if (user == null) {
			L.e("user == null");
		} else {
			String getConditionUrl = "http://" + user.getServerIp() + ":"
					+ user.getServerPort()
					+ "/NetVideo/rest/enterprise/getEnterpriseInfoByStatus";
			NetWorkServer netWork = NetWorkServer.getInstance();
			Request<String> request = new StringRequest(getConditionUrl);
			request.setCancelSign(cancelObject);
			request.add("userId", user.getUserID());
			request.add("status", status);
			request.add("needPage", true);
			request.add("pageSize", 10);
			request.add("currentPage", currentPage);
			netWork.add(type, request, this);
		}
	}

	/**
	 * 解析获取企业列表接口
	 * @param result
	 * @param what
	 * @return
     */
	private ArrayList<CompanyInfo> analyzeGetEnterpriseInfoByStatus(String result, int what) {
		// Unlike the other parsers this starts null. If the reply has no "ret" key, it returns an
		// empty list with no delegate call, and onSucceed then reports that list as a success.
		ArrayList<CompanyInfo> dataCompanyInfos = null;
		if (result == null || "".equals(result)) {
			L.e("result == null");
			delegate.onFailed(what);
		} else {
			dataCompanyInfos = new ArrayList<CompanyInfo>();
			try {
				JSONObject jsonResult = new JSONObject(result);
				if (jsonResult.has("ret")) {
					int ret = jsonResult.getInt("ret");
					if (ret == 0) {
						int count = jsonResult.optInt("count");
						// getJSONArray throws when "content" is missing, so that case ends in the
						// catch with onFailed rather than noData.
						JSONArray companyList = jsonResult.getJSONArray("content");
						if (companyList != null && companyList.length() > 0) {
							for (int j = 0; j < companyList.length(); j++) {
								CompanyInfo companyInfo = new CompanyInfo();
								JSONObject jsonCompany = (JSONObject) companyList.get(j);
								companyInfo.setAddress(jsonCompany.optString("address"));
								companyInfo.setCaption(jsonCompany.optString("caption"));
								companyInfo.setEnterpriseImgUrl(jsonCompany.optString("enterpriseImgUrl"));
								companyInfo.setId(jsonCompany.optString("id"));
								dataCompanyInfos.add(companyInfo);
							}
						}else {
							L.e("companyList == null");
							delegate.noData(what);
						}
					} else {
						delegate.onFailed(what);
						dataCompanyInfos = null;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.onFailed(what);
				dataCompanyInfos = null;
			}
		}
		return dataCompanyInfos;
	}

	/**
	 * 获取距离
	 * @param companyLatLng
	 * @return
     */
	private String getDistance(LatLng companyLatLng) {
		// Returns the distance from the device to the given point in kilometres, formatted to at
		// most two decimals, or null when either position is unknown. Example: 1234.5 m becomes
		// 1.2345 km and then "1.23".
		if (null == companyLatLng || reuselessLatLng(companyLatLng)) {
			return null;
		}
		String distance = null;
		// 经纬度为空时(第一次进入应用或未能正确获取到经纬度)
		if (AppMacro.LATITUDE == 0 && AppMacro.LONGITUDE == 0) {
			double[] gPSConfi = GPSUtil.getGPSConfi(MyApplication.getInstance());
			if (gPSConfi == null) {
				return null;
			} else {
				AppMacro.LATITUDE = gPSConfi[0];
				AppMacro.LONGITUDE = gPSConfi[1];
			}
		}
		LatLng myLatLng = new LatLng(AppMacro.LATITUDE, AppMacro.LONGITUDE);
		DecimalFormat df = new DecimalFormat("#.##");
		// DistanceUtil returns metres, so dividing by 1000.0 gives kilometres; the variable holds
		// that distance, not a latitude.
		double lantitude = DistanceUtil.getDistance(myLatLng, companyLatLng) / 1000.0;
		distance = df.format(lantitude);
		return distance;
	}

	/**
	 * 经纬度无效
	 * @param companyLatLng
	 * @return
     */
	private boolean reuselessLatLng(LatLng companyLatLng) {
		// Only an exact 0,0 pair counts as invalid; a point with just one zero coordinate is still
		// used.
		return companyLatLng.longitude == 0 && companyLatLng.latitude == 0;
	}

	@Override
	public void onStart(int what) {
		// Each queued request's start is forwarded with its tag, so the delegate can show one
		// dialog per request.
		if (delegate == null) {
			L.e("delegate == null");
		} else {
			delegate.showStartDialog(what);
		}
	}

	@Override
	public void onSucceed(int what, Response response) {
		// A non-200 status goes straight to onFailed(what). A 200 reply with an empty body only
		// logs, and the delegate gets no result callback.
		if (response.responseCode() == 200) {
			String result = (String) response.get();
			if (TextUtils.isEmpty(result)) {
				L.e("TextUtils.isEmpty(result)");
			} else {
				// Tags not listed here get no result callback at all.
				switch (what) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 11://获取食材采购信息
						List<Ingredients> ingredientsList = analyticGetIngredientList(result, what);
						if (ingredientsList != null) {
							delegate.onSuccess(what, ingredientsList);
						}
						break;
					case 4://获取食品分类
						List<IngredientsCategory> ingredientsCategoryList = analyticgetFoodCategory(
								result, what);
						if (ingredientsCategoryList != null) {
							delegate.onSuccess(what, ingredientsCategoryList);
						}
						break;
					case 5:
					case 10://添加食材采购信息也是编辑食材采购信息
						// A successful add or edit reports onSuccess with a null object; the
						// caller gets no record back.
						int resultDate=analyticAddIngredientsInput(result,what);
						if (resultDate==1) {
							delegate.onSuccess(what, null);
						}
						break;
					case 6://添加食品经营返回的格式与别的地方不一样
						// Tag 6 needs the nested platformRet parser, because the upload server
						// wraps its answer differently from the NetVideo replies.
						IngredientStore ingredientStore=analyticAddIngredientsStore(result,what);
						if (ingredientStore!=null) {
							delegate.onSuccess(what, ingredientStore);
						}
						break;
					case 7://查询经营单位
						try {
							// Here optInt defaults to 0, so a reply without "ret" counts as
							// success, unlike the parsers that default to -1.
							JSONObject jsonObject = new JSONObject(result);
							int ret = jsonObject.optInt("ret");
							if (ret == 0) {
								JSONArray jsonArray = jsonObject.optJSONArray("content");
								List<IngredientStore> list = new ArrayList<>();
								// A missing content array leaves the list empty, and that empty
								// list is still delivered through onSuccess.
								for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
									// getJSONObject throws on a non-object entry, which ends in
									// the catch with onFailed instead of skipping the entry.
									JSONObject jsonContent = jsonArray.getJSONObject(j);
									IngredientStore ingredientStore1 = new IngredientStore();
									ingredientStore1.setAddress(jsonContent.optString("address"));
									ingredientStore1.setBusinessLicenseNumber(jsonContent.optString("businessLicenseNumber"));
									ingredientStore1.setBusinessLicensePic(jsonContent.optString("businessLicensePic"));
									ingredientStore1.setCaption(jsonContent.optString("caption"));
									ingredientStore1.setId(jsonContent.optString("id"));
									ingredientStore1.setTelephoneNumber(jsonContent.optString("telephoneNumber"));
									ingredientStore1.setType(jsonContent.optInt("type"));
									list.add(ingredientStore1);
								}
								if (list.size() < 0) {
									delegate.onFailed(what);
								} else {
									delegate.onSuccess(what, list);
								}
							} else {
								delegate.onFailed(what);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							delegate.onFailed(what);
						}
						break;
					// Parsed exactly like tag 7; the delegate tells suppliers apart only by the
					// tag it receives.
					case 8://查询供应商
						try {
							JSONObject jsonObject = new JSONObject(result);
							int ret = jsonObject.optInt("ret");
							if (ret == 0) {
								JSONArray jsonArray = jsonObject.optJSONArray("content");
								List<IngredientStore> list = new ArrayList<>();
								for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
									JSONObject jsonContent = jsonArray.getJSONObject(j);
									IngredientStore ingredientStore1 = new IngredientStore();
									ingredientStore1.setAddress(jsonContent.optString("address"));
									ingredientStore1.setBusinessLicenseNumber(jsonContent.optString("businessLicenseNumber"));
									ingredientStore1.setBusinessLicensePic(jsonContent.optString("businessLicensePic"));
									ingredientStore1.setCaption(jsonContent.optString("caption"));
									ingredientStore1.setId(jsonContent.optString("id"));
									ingredientStore1.setTelephoneNumber(jsonContent.optString("telephoneNumber"));
									ingredientStore1.setType(jsonContent.optInt("type"));
									list.add(ingredientStore1);
								}
								if (list.size() < 0) {
									delegate.onFailed(what);
								} else {
									delegate.onSuccess(what, list);
								}
							} else {
								delegate.onFailed(what);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							delegate.onFailed(what);
						}
						break;
					// Parsed exactly like tags 7 and 8; the delegate tells production places apart
					// only by the tag.
					case 9://查询产地
						try {
							JSONObject jsonObject = new JSONObject(result);
							int ret = jsonObject.optInt("ret");
							if (ret == 0) {
								JSONArray jsonArray = jsonObject.optJSONArray("content");
								List<IngredientStore> list = new ArrayList<>();
								for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
									JSONObject jsonContent = jsonArray.getJSONObject(j);
									IngredientStore ingredientStore1 = new IngredientStore();
									ingredientStore1.setAddress(jsonContent.optString("address"));
									ingredientStore1.setBusinessLicenseNumber(jsonContent.optString("businessLicenseNumber"));
									ingredientStore1.setBusinessLicensePic(jsonContent.optString("businessLicensePic"));
									ingredientStore1.setCaption(jsonContent.optString("caption"));
									ingredientStore1.setId(jsonContent.optString("id"));
									ingredientStore1.setTelephoneNumber(jsonContent.optString("telephoneNumber"));
									ingredientStore1.setType(jsonContent.optInt("type"));
									list.add(ingredientStore1);
								}
								if (list.size() < 0) {
									delegate.onFailed(what);
								} else {
									delegate.onSuccess(what, list);
								}
							} else {
								delegate.onFailed(what);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							delegate.onFailed(what);
						}
						break;
					case 12://企业统计
						StoreStatisticCount storeStatisticCount=analyticgetgetEnterpriseStatusCount(result,what);
						if (storeStatisticCount!=null) {
							delegate.onSuccess(what,storeStatisticCount);
						}
						break;
					case 13://获取企业列表
						List<CompanyInfo> companyInfos=analyzeGetEnterpriseInfoByStatus(result,what);
						if (companyInfos!=null) {
							delegate.onSuccess(what,companyInfos);
						}
						break;
				}
			}
		} else {
			delegate.onFailed(what);
		}
	}

	@Override
	public void onFailed(int what, Response response) {
		// Network, timeout, unknown-host and connect errors only show a toast and never reach
		// delegate.onFailed. All other failures go to the delegate with the tag, and the dialog is
		// still closed in onFinish.
		Exception exception = response.getException();
		if (exception instanceof NetworkError) {
			T.showShort(mContext,R.string.network_error);
		} else if (exception instanceof SocketTimeoutException) {
			T.showShort(mContext,R.string.network_socket_timeout_error);
		} else if (exception instanceof UnKnownHostError) {
			T.showShort(mContext,R.string.network_unknown_host_error);
		} else if (exception instanceof ConnectException) {
			T.showShort(mContext, R.string.network_error);
		} else if (delegate == null) {
			L.e("delegate == null");
		} else {
			delegate.onFailed(what);
		}
	}

	@Override
	public void onFinish(int what) {
		// Pairs with onStart: the delegate hides the dialog opened for the same tag.
		if (delegate == null) {
			L.e("delegate == null");
		} else {
			delegate.hiddenDialog(what);
		}
	}

	/**
	 * Every callback carries the request tag, so one implementation can serve many requests and
	 * decide by tag what onSuccess's object is. For example, tag 4 delivers a list of
	 * IngredientsCategory.
	 */
	public interface TDBussinessDelegate {
		void noData(int what);

		void onSuccess(int what, Object object);

		void onFailed(int what);

		void showStartDialog(int what);

		void hiddenDialog(int what);
	}

}
