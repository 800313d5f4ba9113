/*
 * Runs a screen that adds, edits or deletes one staff record of a chosen kind and hands the
 * outcome back to the screen that opened it. getBundleData reads the passed Person, kind and
 * origin and picks add or modify mode. The PersonInfoView delegate callbacks then route a publish
 * or delete to a sender chosen by kind: health-certificate records go as a multipart upload with a
 * photo, the other kinds as plain field requests. Each sender queues its request on NetWorkServer
 * with its own request code and this class as listener. onSucceed dispatches by that code to a
 * parser, which on success sets a result carrying the Person and finishes.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.personManager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.BitmapUtil;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.FileUtils;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.TextUtil;
import com.mobile.jingkaikitchen.vo.Person;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the view's delegate and the NoHttp response listener, so the same object sends the
 * requests and receives their callbacks; the fields person, type, operation and from are shared
 * between the senders and the reply parsers.
 */
public class PersonInfoController extends BaseController
        implements PersonInfoView.PersonInfoViewDelegate, OnResponseListener {
    //网络请求的取消标记
    private Object cancelObject = new Object();
    //更新视图
    private PersonInfoView personInfoView;
    //用户信息
    private User user;

    // 请求码
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Serves as both the request code for startActivityForResult and the "tag" extra sent to
     * PhotoSelectionController, and onActivityResult matches on it; it has the same value 1 as
     * PHOTO_REQUEST_CAMERA.
     */
    private static final int TAKE_PICTURE = 1;

    /*人员信息*/
    private Person person = null;
    //进入的类型
    private int type = 3;
    //操作类型
    private int operation = -1;
    //从哪进入
    private int from = -1;

    //添加，删除，修改
    private final int ADD_DATA = 0;
    /**
     * ADD_DATA, DELETE_DATA and MODIFY_DATA are kept in operation and also passed to setResult as
     * result codes, so the calling screen can tell which action finished (0 add, 1 delete, 2
     * modify); successful adds and modifies opened with from equal to 1 return RESULT_OK instead.
     */
    private final int DELETE_DATA = 1;
    private final int MODIFY_DATA = 2;

    //添加健康证
    private final int ADD_EMDICAL_CERTIFICATE = 1;
    //添加餐饮安全负责人
    private final int ADD_FOOD_SAFETY_RESTAURANT_HEAD = 2;
    //删除健康证
    private final int DELETE_EMDICAL_CERTIFICATE = 3;
    //删除餐饮安全负责人
    private final int DELETE_FOOD_SAFETY_RESTAURANT_HEAD = 4;
    //修改健康证
    private final int MODIFY_EMDICAL_CERTIFICATE = 5;
    //修改餐饮安全负责人
    private final int MODIFY_FOOD_SAFETY_RESTAURANT_HEAD = 6;


    /**
     * Sets the screen's mode from the launching intent: a "person" extra means modify, no person
     * means add.
     */
    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        // With no intent or no extras the early return leaves type at 3, from at -1 and operation
        // at -1, and since -1 is not ADD_DATA onClickPublish then takes its modify branch.
        if (intent == null) {
            L.e("intent == null");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            L.e("bundle == null");
            return;
        }
        person = (Person) bundle.getSerializable("person");
        // Bundle.getInt returns 0 for a missing key, so once extras exist a missing "type" or
        // "from" replaces the defaults 3 and -1 with 0.
        type = bundle.getInt("type");
        from = bundle.getInt("from");
        //判断是添加还是修改，删除
        if (person == null) {
            operation = ADD_DATA;
        } else {
            operation = MODIFY_DATA;
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {

        // The window setup only runs on KitKat and later; requestFeature has to come before
        // setContentView below, because Android rejects window features once content has been
        // added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);  //隐藏标题栏
            getWindow().getDecorView().setFitsSystemWindows(true);
            //取消设置Window半透明的Flag
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置View.SYSTEM_UI_FLAG_LAYOUT_STABLE来是viewGroup不需要占位
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A transparent colour together with the layout-fullscreen and layout-stable flags set
            // above lets the content extend behind the status bar.
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }

        setContentView(R.layout.activity_person_info_controller);

        //初始化人员信息监听器
        personInfoView = (PersonInfoView) findViewById(R.id.activity_person_info_view);
        // The delegate is set before any user action can happen, so publish, delete, back and
        // photo taps all reach this controller.
        personInfoView.setDelegate(this);

        //获取个人信息
        getUserInfo();
        //初始化数据
        personInfoView.initViewData(person, type, from);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Falls back to an empty User so later calls such as getServerIp and getConpanyId always
        // run on an object, whatever values those calls return.
        user = LoginUtils.getUserInfo(this);
        if (user == null) {
            user = new User();
        }
    }

    /**
     * 添加或修改健康证人员信息
     *
     * @param person 人员信息
     */
    private void addEmdicalCertificateData(Person person, int operation) {
        if (person == null) {
            L.e("person == null");
            return;
        }
        // Both add and modify of a health-certificate record use this method; the operation
        // argument selects the server path and whether an id is sent.
        String name = person.getStrName();
        int age = person.getAge();
        int sex = person.getSex();
        String cardNum = person.getCardNum();
        String serialNumber = person.getSerialNumber();
        String phoneNum = person.getStrTelNum();
        String data = person.getStrCertificateEffectiveDate();
        String url = person.getImgUrl();
        String id = "";
        // In modify mode the id comes from the Person received at launch, and the edited fields
        // are copied onto that object so the Person returned on success carries the new values;
        // the photo URL is not copied here but is set from the server reply in
        // analyticAddEmdicalCertificate.
        if (operation == MODIFY_DATA) {
            if (this.person != null) {
                id = this.person.getPersonId();
                this.person.setStrCertificateEffectiveDate(person.getStrCertificateEffectiveDate());
                this.person.setAge(person.getAge());
                this.person.setSex(person.getSex());
                this.person.setStrName(person.getStrName());
                this.person.setCardNum(person.getCardNum());
                this.person.setStrTelNum(person.getStrTelNum());
                this.person.setSerialNumber(person.getSerialNumber());
            }
        }
        // Missing text fields are sent as empty strings rather than rejected; only the date and
        // the photo checks below can stop the request.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        if (TextUtils.isEmpty(cardNum)) {
            cardNum = "";
        }

        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = "";
        }

        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = "";
        }
        if (TextUtils.isEmpty(data)) {
            data = "";
        } else {
            // A non-empty date is compared with today's date formatted as yyyy-MM-dd; when
            // compareDate returns false a toast is shown and nothing is sent. The Boolean is
            // auto-unboxed in the test below.
            Boolean b = CommonUtil.compareDate(data, CommonUtil.format(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd"));
            if (!b) {
                T.showShort(this, R.string.please_input_true_time);
                return;
            }
        }

        // A photo is required for both add and modify; without one nothing is sent.
        if (TextUtils.isEmpty(url)) {
            T.showShort(this, R.string.comparison_photo_null);
            L.e("TextUtils.isEmpty(url)");
            return;
        }
        // A path without "http" is taken as a local file to upload, so it is checked for
        // existence, size and extension; a remote URL skips all these checks and no file part is
        // attached later.
        if (!url.contains("http")) {
            //判断图片是否能上传
            File file = new File(url);
            // A missing file or one whose reported size is below 1 counts as no photo. The next
            // test divides the size by 1024 with integer division, so a size of 6143 gives 5 and
            // passes while 6144 gives 6 and is rejected.
            if (!file.exists() || FileUtils.getFileSize(file.getAbsolutePath()) < 1) {
                T.showShort(this, R.string.comparison_photo_null);
                return;
            }
            //判断图片大小
            if ((FileUtils.getFileSize(url) / 1024) > 5) {
                T.showShort(this, R.string.comparison_photo_size);
                return;
            }
            // The path is lower-cased before the extension test, so "a.JPG" and "b.Jpeg" pass
            // while "c.gif" is rejected.
            if (!(url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".png"))) {
                T.showShort(this, R.string.comparison_photo_format);
                return;
            }
        }

        // The multipart "json" part carries the target path in its "url" field, while the request
        // itself goes to the upload endpoint built below; "isCompress" and "isDeleteImage" are
        // sent as the string "true".
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", "1");
            json.put("isCompress", "true");
            json.put("isDeleteImage", "true");

            if (operation == ADD_DATA) {
                json.put("url", "/rest/enterprise/addPerson");
            } else if (operation == MODIFY_DATA) {
                json.put("url", "/rest/enterprise/modifyPerson");
            }
            JSONObject param = new JSONObject();
            // Only modify sends the id; an add leaves the key out.
            if (operation == MODIFY_DATA) {
                param.put("id", id);
            }
            param.put("age", age);
            param.put("sex", sex);
            // The date gets a midnight time appended, so an entered yyyy-MM-dd value goes out as
            // that date followed by " 00:00:00", and an empty date goes out as just " 00:00:00".
            param.put("effectiveTimeEnd", data + " 00:00:00");
            param.put("name", name);
            param.put("enterpriseId", user.getConpanyId());
            param.put("serialNumber", serialNumber);
            param.put("phoneNum", phoneNum);
            param.put("cardNum", cardNum);
            // postType is fixed at "0" for this kind, whereas addFoodSafetyRestaurantHeadData
            // sends the screen's type value as postType.
            param.put("postType", "0");
            json.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The server address comes from the stored login user; health-certificate uploads use the
        // ImageServer path, the other requests in this class use NetVideo paths.
        String loginURL = "http://" + this.user.getServerIp() + ":" + this.user.getServerPort() + "/ImageServer/rest/upload/uploadFile";

        //进行网络联接
        NetWorkServer netWork = NetWorkServer.getInstance();
        // Every request in this class uses cancelObject as its cancel sign, so the single
        // cancelBySign call in onDestroy covers all of them.
        Request<String> request = new StringRequest(loginURL, RequestMethod.POST);
        //设置取消的标记
        request.setCancelSign(cancelObject);
        //设置超时时长
        request.setConnectTimeout(30 * 1000);
        //设置请求时长
        request.setReadTimeout(30 * 1000);
        // 根据网址加参数的形式提交数据
        if (!TextUtil.isEmpty(url) && !url.contains("http")) {
            //采取压缩处理
            BitmapUtil.loadAsCompressCarema();
            // The file part is added only for a local path, matching the checks above; multipart
            // mode lets the file and the json text travel as form parts of one POST.
            request.add("pic", new File(url));
        }
        request.add("json", json.toString());
        request.setMultipartFormEnable(true);
        // Add and modify both use request code ADD_EMDICAL_CERTIFICATE, so both replies reach
        // analyticAddEmdicalCertificate, which reads operation to tell them apart.
        netWork.add(ADD_EMDICAL_CERTIFICATE, request, this);
    }

    /**
     * 删除人员信息
     *
     * @param personId 人员id
     */
    private void deleteEmdicalCertificateData(String personId) {
        if (TextUtils.isEmpty(personId)) {
            L.e("TextUtils.isEmpty(personId)");
            return;
        }
        // The person id goes under the key "ids" here, while deleteFoodSafetyRestaurantHeadData
        // sends its id under "id".
        String loginURL = "http://" + this.user.getServerIp() + ":" + this.user.getServerPort() + "/NetVideo/rest/enterprise/deletePerson";

        //进行网络联接
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        //设置取消的标记
        request.setCancelSign(cancelObject);
        // 根据网址加参数的形式提交数据
        request.add("ids", personId);
        // The reply is parsed by analyticDeleteEmdicalCertificate, selected in onSucceed through
        // this request code.
        netWork.add(DELETE_EMDICAL_CERTIFICATE, request, this);
    }

    /**
     * 修改人员信息
     *
     * @param personId 人员id
     * @param person   人员信息
     */
    private void modifyEmdicalCertificateData(String personId, Person person) {
        // Unlike the other senders, a missing id here shows a toast as well as a log line; name,
        // effective date and photo must all be present.
        if (person == null) {
            L.e("person == null");
            return;
        }
        if (TextUtils.isEmpty(personId)) {
            T.showShort(this, R.string.person_manager_add_error);
            L.e("TextUtils.isEmpty(personId)");
            return;
        }
        String name = person.getStrName();
        String data = person.getStrCertificateEffectiveDate();
        String url = person.getImgUrl();
        if (TextUtils.isEmpty(name)) {
            T.showShort(this, R.string.person_manager_info_name);
            L.e("TextUtils.isEmpty(personId)");
            return;
        }
        if (TextUtils.isEmpty(data)) {
            T.showShort(this, R.string.person_manager_info_effective_date);
            L.e("TextUtils.isEmpty(personId)");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            T.showShort(this, R.string.comparison_photo_null);
            L.e("TextUtils.isEmpty(personId)");
            return;
        }

        // The request carries only enterpriseId, and its reply is parsed by
        // analyticModifyEmdicalCertificate through MODIFY_EMDICAL_CERTIFICATE.
        String loginURL = "http://" + this.user.getServerIp() + ":" + this.user.getServerPort() + "/NetVideo/rest/enterprise/getPersonById";

        //进行网络联接
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        //设置取消的标记
        request.setCancelSign(cancelObject);
        // 根据网址加参数的形式提交数据
        request.add("enterpriseId", user.getConpanyId());
        netWork.add(MODIFY_EMDICAL_CERTIFICATE, request, this);
    }

    /**
     * 添加餐饮安全负责人
     *
     * @param person 人员信息
     */
    private void addFoodSafetyRestaurantHeadData(Person person, int type) {
        if (person == null) {
            L.e("person == null");
            return;
        } else if (user == null) {
            L.e("user == null");
            return;
        }
        String name = person.getStrName();
        String telNum = person.getStrTelNum();
        //健康证类型不走此接口
        if (type == AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE) {
            L.e("type == AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE");
            return;
        } else {
            if (TextUtils.isEmpty(name)) {
                T.showShort(this, R.string.person_manager_info_name);
                L.e("TextUtils.isEmpty(name)");
                return;
            }
            if (TextUtils.isEmpty(telNum)) {
                T.showShort(this, R.string.person_manager_info_tel);
                L.e("TextUtils.isEmpty(telNum)");
                return;
            }
        }

        String loginURL = "http://" + this.user.getServerIp() + ":" + this.user.getServerPort() + "/NetVideo/rest/enterprise/addPostPerson";

        //进行网络联接
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        //设置取消的标记
        request.setCancelSign(cancelObject);
        // 根据网址加参数的形式提交数据
        request.add("enterpriseId", user.getConpanyId());
        request.add("name", name);
        request.add("phoneNum", telNum);
        // postType carries the screen's type value, the same value
        // analyticAddFoodSafetyRestaurantHead compares against the food-safety and restaurant-head
        // kinds.
        request.add("postType", type);
        netWork.add(ADD_FOOD_SAFETY_RESTAURANT_HEAD, request, this);
    }

    /**
     * 删除餐饮安全负责人
     *
     * @param personId 人员id
     */
    private void deleteFoodSafetyRestaurantHeadData(String personId) {
        if (TextUtils.isEmpty(personId)) {
            L.e("TextUtils.isEmpty(personId)");
            return;
        }
        String loginURL = "http://" + this.user.getServerIp() + ":" + this.user.getServerPort() + "/NetVideo/rest/enterprise/deletePostPerson";

        //进行网络联接
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        //设置取消的标记
        request.setCancelSign(cancelObject);
        // 根据网址加参数的形式提交数据
        request.add("id", personId);
        // The reply is parsed by analyticDeleteFoodSafetyRestaurantHead through this request code.
        netWork.add(DELETE_FOOD_SAFETY_RESTAURANT_HEAD, request, this);
    }

    /**
     * 修改人员信息
     *
     * @param personId 人员id
     * @param person   人员信息
     */
    private void modifyFoodSafetyRestaurantHeadData(String personId, Person person) {
        if (person == null) {
            L.e("person == null");
            return;
        }
        if (TextUtils.isEmpty(personId)) {
            L.e("TextUtils.isEmpty(personId)");
            return;
        }
        String name = person.getStrName();
        String telNum = person.getStrTelNum();
        if (TextUtils.isEmpty(name)) {
            T.showShort(this, R.string.person_manager_info_name);
            L.e("TextUtils.isEmpty(name)");
            return;
        }
        if (TextUtils.isEmpty(telNum)) {
            T.showShort(this, R.string.person_manager_info_tel);
            L.e("TextUtils.isEmpty(telNum)");
            return;
        }
        // The edited name and phone are written onto the Person received at launch before sending,
        // so the Person returned on success holds them; this needs this.person to be set, as it is
        // when getBundleData found a person and chose modify mode.
        this.person.setStrName(name);
        this.person.setStrTelNum(telNum);
        String loginURL = "http://" + this.user.getServerIp() + ":" + this.user.getServerPort() + "/NetVideo/rest/enterprise/modifyPostPerson";

        //进行网络联接
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        //设置取消的标记
        request.setCancelSign(cancelObject);
        // 根据网址加参数的形式提交数据
        request.add("id", personId);
        request.add("phoneNum", telNum);
        request.add("name", name);
        netWork.add(MODIFY_FOOD_SAFETY_RESTAURANT_HEAD, request, this);
    }

    /**
     * Left empty; this screen reacts only to NoHttp callbacks and view events.
     */
    @Override
    public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {
    }

    /**
     * Each queued request shows the progress circle when it starts, and onFinish hides it again.
     */
    @Override

    public void onStart(int what) {
        //进行对话框的显示
        personInfoView.setShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Only HTTP 200 is parsed; any other status shows one error message per action, and an
        // empty body at 200 is only logged, with no toast.
        if (response.responseCode() == 200) {
            String result = (String) response.get();
            if (TextUtils.isEmpty(result)) {
                L.e("TextUtils.isEmpty(result)");
                return;
            }
            // The request code given to netWork.add picks the parser; a code outside the six
            // constants does nothing.
            switch (what) {
                //添加健康证
                case ADD_EMDICAL_CERTIFICATE:
                    analyticAddEmdicalCertificate(result);
                    break;
                //添加餐饮安全负责人
                case ADD_FOOD_SAFETY_RESTAURANT_HEAD:
                    analyticAddFoodSafetyRestaurantHead(result);
                    break;
                //删除健康证
                case DELETE_EMDICAL_CERTIFICATE:
                    analyticDeleteEmdicalCertificate(result);
                    break;
                //删除餐饮安全负责人
                case DELETE_FOOD_SAFETY_RESTAURANT_HEAD:
                    analyticDeleteFoodSafetyRestaurantHead(result);
                    break;
                //修改健康证
                case MODIFY_EMDICAL_CERTIFICATE:
                    analyticModifyEmdicalCertificate(result);
                    break;
                //修改餐饮安全负责人
                case MODIFY_FOOD_SAFETY_RESTAURANT_HEAD:
                    analyticModifyFoodSafetyRestaurantHead(result);
                    break;
            }

        } else {
            // Cases without break fall through, so add, delete and modify requests of both kinds
            // share one error message per action.
            switch (what) {
                //添加健康证
                case ADD_EMDICAL_CERTIFICATE:
                    //添加餐饮安全负责人
                case ADD_FOOD_SAFETY_RESTAURANT_HEAD:
                    T.showShort(this, R.string.person_manager_add_error);
                    break;
                //删除健康证
                case DELETE_EMDICAL_CERTIFICATE:
                    //删除餐饮安全负责人
                case DELETE_FOOD_SAFETY_RESTAURANT_HEAD:
                    T.showShort(this, R.string.delete_error);
                    break;
                //修改健康证
                case MODIFY_EMDICAL_CERTIFICATE:
                    //修改餐饮安全负责人
                case MODIFY_FOOD_SAFETY_RESTAURANT_HEAD:
                    T.showShort(this, R.string.person_manager_modify_error);
                    break;
            }
        }
    }

    /**
     * 添加健康证
     *
     * @param result 返回的结果
     */
    private void analyticAddEmdicalCertificate(String result) {
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return;
        }
        try {
            // The reply has two levels: the outer ret and content come from the upload, and
            // content.platformRet holds a second JSON string whose own ret decides success. For
            // example
            // {"ret":0,"content":{"imageUrls":["u"],"platformRet":"{\"ret\":0,\"content\":{\"id\":\"7\"}}"}}
            // sets the image URL to u and the id to 7, then finishes.
            JSONObject jsonResult = new JSONObject(result);
            // optInt falls back to -1, so a reply without "ret" takes the failure branch at the
            // end.
            int ret = jsonResult.optInt("ret", -1);
            if (ret == 0) {
                JSONObject content = jsonResult.optJSONObject("content");
                if (content == null) {
                    T.showShort(this, R.string.person_manager_add_error);
                    L.e("content == null");
                    return;
                }
                JSONArray imgs = content.optJSONArray("imageUrls");
                if (imgs != null && imgs.length() > 0) {
                    // Only the first returned URL is kept; it replaces the image URL held on the
                    // field person.
                    String img = imgs.optString(0);
                    person.setImgUrl(img);
                }
                String platformRet = content.optString("platformRet");
                if (!TextUtils.isEmpty(platformRet)) {
                    JSONObject json = new JSONObject(platformRet);
                    JSONObject con = json.optJSONObject("content");
                    if (con != null) {
                        String id = con.optString("id");
                        person.setPersonId(id);
                    }
                    // optInt without a default yields 0 when "ret" is missing, so a nested reply
                    // lacking ret counts as success.
                    int contentRet = json.optInt("ret");
                    if (contentRet == 0) {
                        T.showShort(this, R.string.upload_success);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("person", person);
                        intent.putExtras(bundle);
                        // A caller with from equal to 1 gets RESULT_OK plus a local broadcast on
                        // the alarm action with isNeedRefresh true; any other caller gets
                        // operation as the result code, ADD_DATA or MODIFY_DATA.
                        if (from == 1) {
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                            Intent local = new Intent("com.mobile.jingkaikitchen.view.alarm");
                            local.putExtra("isNeedRefresh", true);
                            localBroadcastManager.sendBroadcast(local);
                            setResult(RESULT_OK, intent);
                        } else {
                            setResult(operation, intent);
                        }
                        finish();
                    } else {
                        // In add mode a rejected record resets person to null, so
                        // onClickDeleteInfo, which returns early on null, cannot act on a record
                        // that was not created; the next publish sets person again.
                        if (operation == ADD_DATA) {
                            person = null;
                            T.showShort(this, R.string.people_has_exised);
                        } else {
                            T.showShort(this, R.string.upload_failed);
                        }

                    }
                } else {
                    if (operation == ADD_DATA) {
                        person = null;
                    }
                    T.showShort(this, R.string.upload_failed);
                }
            } else {
                if (operation == ADD_DATA) {
                    person = null;
                }
                T.showShort(this, R.string.upload_failed);
                L.e("ret == -1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除健康证
     *
     * @param result 返回的字符
     */
    private void analyticDeleteEmdicalCertificate(String result) {
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            int ret = jsonResult.optInt("ret", -1);
            // Only ret 0 finishes with DELETE_DATA; -400021 gets its own message, and any other
            // value leaves the screen open without a toast.
            if (ret == 0) {
                T.showShort(this, R.string.delete_success);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("person", person);
                intent.putExtras(bundle);
                setResult(DELETE_DATA, intent);
                finish();
            } else if (ret == -400021) {
                T.showShort(this, R.string.delete_error_code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改健康证
     *
     * @param result 返回的字符
     */
    private void analyticModifyEmdicalCertificate(String result) {
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            int ret = jsonResult.optInt("ret", -1);
            // Success handling matches the modify branch of analyticAddEmdicalCertificate, but the
            // non-broadcast result code is fixed at MODIFY_DATA; a ret other than 0 leaves the
            // screen open without a toast.
            if (ret == 0) {
                T.showShort(this, R.string.person_manager_modify_success);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("person", person);
                intent.putExtras(bundle);
                if (from == 1) {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                    Intent local = new Intent("com.mobile.jingkaikitchen.view.alarm");
                    local.putExtra("isNeedRefresh", true);
                    localBroadcastManager.sendBroadcast(local);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(MODIFY_DATA, intent);
                }
                finish();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加餐饮安全负责人
     *
     * @param result 返回的结果
     */
    private void analyticAddFoodSafetyRestaurantHead(String result) {
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            int ret = jsonResult.optInt("ret", -1);
            // Only ret -1, which includes a missing ret, is treated as failure here; any other
            // value, apart from -333 for the food-safety and restaurant-head kinds, goes to the
            // success branch as long as content is present.
            if (ret == -1) {
                T.showShort(this, R.string.person_manager_add_error);
                L.e("ret == -1");
            } else if (ret == -333 && (type == AppMacro.PERSON_MANAGER_FOOD_SAFETY || type == AppMacro.PERSON_MANAGER_RESTAURANT_HEAD)) {
                //人数已达上限
                T.showShort(this, R.string.add_people_max_num_tip);
            } else {
                JSONObject content = jsonResult.optJSONObject("content");
                if (content == null) {
                    T.showShort(this, R.string.person_manager_add_error);
                    L.e("content == null");
                    return;
                }

                // The server's id is stored on person so the caller receives the new record with
                // its id; this result always uses ADD_DATA, whatever the value of from.
                String id = content.optString("id");
                person.setPersonId(id);
                T.showShort(this, R.string.person_manager_add_success);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("person", person);
                intent.putExtras(bundle);
                setResult(ADD_DATA, intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除餐饮安全负责人
     *
     * @param result 返回的字符
     */
    private void analyticDeleteFoodSafetyRestaurantHead(String result) {
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            int ret = jsonResult.optInt("ret", -1);
            // Follows the same rules as analyticDeleteEmdicalCertificate: ret 0 finishes with
            // DELETE_DATA, -400021 has its own message, and other values show nothing.
            if (ret == 0) {
                T.showShort(this, R.string.delete_success);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("person", person);
                intent.putExtras(bundle);
                setResult(DELETE_DATA, intent);
                finish();
            } else if (ret == -400021) {
                T.showShort(this, R.string.delete_error_code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改餐饮安全负责人
     *
     * @param result 返回的字符
     */
    private void analyticModifyFoodSafetyRestaurantHead(String result) {
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            int ret = jsonResult.optInt("ret", -1);
            // Handled like analyticModifyEmdicalCertificate; the new name and phone were already
            // written onto person before the request was sent.
            if (ret == 0) {
                T.showShort(this, R.string.person_manager_modify_success);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("person", person);
                intent.putExtras(bundle);
                if (from == 1) {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                    Intent local = new Intent("com.mobile.jingkaikitchen.view.alarm");
                    local.putExtra("isNeedRefresh", true);
                    localBroadcastManager.sendBroadcast(local);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(MODIFY_DATA, intent);
                }
                finish();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Connection problems are reported by exception type first, before the request code is
        // consulted; only other failures get the per-action message.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {// 网络不好
            T.showShort(this, R.string.network_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(this, R.string.network_unknown_host_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(this, R.string.network_socket_timeout_error);
        } else {
            switch (what) {
                //上传数据
                case ADD_EMDICAL_CERTIFICATE:
                    //添加餐饮安全负责人
                case ADD_FOOD_SAFETY_RESTAURANT_HEAD:
                    T.showShort(this, R.string.upload_failed);
                    // As with a rejected add, a failed add clears person; only this branch does
                    // so, and a network, unknown-host or timeout error leaves person set.
                    if (operation == ADD_DATA) {
                        person = null;
                    }
                    break;
                //删除健康证
                case DELETE_EMDICAL_CERTIFICATE:
                    //删除餐饮安全负责人
                case DELETE_FOOD_SAFETY_RESTAURANT_HEAD:
                    T.showShort(this, R.string.delete_error);
                    break;
                //修改健康证
                case MODIFY_EMDICAL_CERTIFICATE:
                    //修改餐饮安全负责人
                case MODIFY_FOOD_SAFETY_RESTAURANT_HEAD:
                    T.showShort(this, R.string.person_manager_modify_error);
                    break;
            }
        }
    }

    /**
     * NoHttp calls this after onSucceed or onFailed, so the circle shown in onStart is hidden in
     * both cases.
     */
    @Override
    public void onFinish(int what) {
        //关闭对话框
        personInfoView.setShowCircle(false);
    }

    /*------------------------系统回调----------------------------*/
    @Override
    protected void onDestroy() {
        // Cancels whatever this screen still has queued when it is destroyed.
        super.onDestroy();
        NetWorkServer netWork = NetWorkServer.getInstance();
        //取消所有的网络请求
        netWork.cancelBySign(cancelObject);
    }

    /*------------------------回调----------------------------*/
    @Override
    public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {
    }

    @Override
    public void onClickBack() {
        this.finish();
    }

    @Override
    public void onClickTakePicture() {
        // PhotoSelectionController reports its outcome back through onActivityResult under request
        // code TAKE_PICTURE.
        Intent intent = new Intent();
        intent.setClass(this, PhotoSelectionController.class);
        intent.putExtra("tag", TAKE_PICTURE);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onClickPublish(Person person) {
        // The view passes a Person built from its inputs. In add mode it becomes the field person
        // so the reply parsers can set its id and image URL; in modify mode the field keeps the
        // launch Person and the senders copy the edits onto it.
        if (person == null) {
            L.e("person == null");
            return;
        }
        //添加
        if (operation == ADD_DATA) {
            this.person = person;
            if (type == AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE) {
                addEmdicalCertificateData(person, ADD_DATA);
            } else {
                addFoodSafetyRestaurantHeadData(person, type);
            }
        } else {
            //修改
            if (type == AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE) {
                addEmdicalCertificateData(person, MODIFY_DATA);
            } else {
                // The id is read from the Person received at launch, not from the one passed in by
                // the view.
                modifyFoodSafetyRestaurantHeadData(this.person.getPersonId(), person);
            }
        }
    }

    @Override
    public void onClickDeleteInfo() {
        // person is the launch Person in modify mode; in add mode it stays null until a publish,
        // so a delete tap before then does nothing.
        if (person == null) {
            L.e("person == null");
            return;
        }
        // The kind picks the endpoint: health certificates go to deletePerson, every other type to
        // deletePostPerson.
        if (type == AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE) {
            deleteEmdicalCertificateData(person.getPersonId());
        } else {
            deleteFoodSafetyRestaurantHeadData(person.getPersonId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only TAKE_PICTURE results are handled. RESULT_FIRST_USER, and result 2 with code 0, both
        // show the photo from the fixed temp file picture_person.jpg; codes 20 and 21 report size
        // and format problems instead.
        switch (requestCode) {
            case TAKE_PICTURE:
                switch (resultCode) {
                    case RESULT_FIRST_USER:
                        String imgUrl = AppMacro.TEMP_PATH + "picture_person.jpg";
                        personInfoView.setPictureImg(imgUrl);
                        break;
                    case 2:
                        if (data != null) {
                            int code = data.getExtras().getInt("code");
                            if (code == 20) {
                                //图片过大
                                T.showShort(this, R.string.comparison_photo_size);
                            } else if (code == 21) {
                                //格式不正确
                                T.showShort(this, R.string.comparison_photo_format);
                            } else if (code == 0) {
                                //传递的url
                                String url = AppMacro.TEMP_PATH + "picture_person.jpg";
                                personInfoView.setPictureImg(url);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;

        }
    }
}
