/*
 * Screen that loads, shows and keeps in step three person lists for the logged-in user's
 * enterprise. On create it fires one request per type, using the type as the request's what, so
 * onSucceed can parse the reply straight into the matching local list and push it to
 * PersonManagerView. Add and item clicks open PersonInfoController with the type as request code;
 * its result then adds, removes or replaces a person in the local list by id without refetching.
 * All requests share one cancel sign so onDestroy can drop any still in flight.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.personManager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.macro.AppURL;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.Person;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员管理列表: 食品安全负责人(1)、餐饮服务提供者代表(2)、健康证人员(3)
 * 请求码和返回的what都用人员类型; PersonInfoController 返回 0 添加、1 删除、2 修改
 */
public class PersonManagerViewController extends BaseController
        implements PersonManagerView.PersonManagerViewDelegate, OnResponseListener {
    //网络请求的取消标记
    private Object cancelObject = new Object();
    private PersonManagerView personManagerView;
    /**
     * Read once in onCreateFunc; when it is null no request is sent and the lists stay empty.
     */
    private User user;

    //添加，删除，修改
    private final int ADD_DATA = 0;
    private final int DELETE_DATA = 1;
    private final int MODIFY_DATA = 2;

    /**
     * These lists are the only copy of the data: after updateList the adapters hold these same
     * instances, so edits here show once updateList is called again.
     */
    private List<Person> foodSafetyList = new ArrayList<>();
    private List<Person> restaurantHeadList = new ArrayList<>();
    private List<Person> emdicalCertificateList = new ArrayList<>();

    @Override
    protected void getBundleData() {
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView adds content, which is why
        // this block runs first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);  //隐藏标题栏
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_person_manager_view_controller);
        personManagerView = (PersonManagerView) findViewById(R.id.activity_person_manager_view);
        personManagerView.setDelegate(this);

        user = LoginUtils.getUserInfo(this);
        // The three requests run independently; each reply comes back with its own type as what
        // and fills only its own list.
        getPersonList(AppMacro.PERSON_MANAGER_FOOD_SAFETY);
        getPersonList(AppMacro.PERSON_MANAGER_RESTAURANT_HEAD);
        getPersonList(AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE);
    }

    /**
     * 获取某类人员列表
     *
     * @param type 人员类型
     */
    private void getPersonList(int type) {
        if (user == null) {
            L.e("user == null");
            return;
        }
        // The health-certificate list has its own endpoint and is filtered only by enterprise; the
        // other two types share one endpoint and are told apart by postType, which is sent as the
        // type value itself.
        String path = type == AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE ? AppURL.GET_PERSON_LIST_URL : AppURL.GET_FOOD_SAFETY_RESTAURANT_HEAD;
        // The base address is built from the server ip and port stored with the logged-in user.
        String url = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo" + path;
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);
        request.add("enterpriseId", user.getConpanyId());
        if (type != AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE) {
            request.add("postType", type);
        }
        // type doubles as the what value handed back to onStart, onSucceed, onFailed and onFinish.
        netWork.add(type, request, this);
    }

    /**
     * Any type other than the first two maps to the health-certificate list, the same fallback as
     * PersonManagerView.getAdapter.
     */
    private List<Person> getList(int type) {
        if (type == AppMacro.PERSON_MANAGER_FOOD_SAFETY) {
            return foodSafetyList;
        } else if (type == AppMacro.PERSON_MANAGER_RESTAURANT_HEAD) {
            return restaurantHeadList;
        }
        return emdicalCertificateList;
    }

    /**
     * 解析人员列表
     */
    private void analyticPersonList(int type, String result) {
        try {
            JSONObject jsonResult = new JSONObject(result);
            // A missing ret reads as -1 and counts as failure; the list is cleared only after this
            // check, so a failed reply leaves the old rows on screen.
            if (jsonResult.optInt("ret", -1) != 0) {
                T.showShort(this, R.string.get_data_error);
                return;
            }
            List<Person> list = getList(type);
            list.clear();
            // Without a content array the loop never runs, so the list is shown empty rather than
            // kept.
            JSONArray content = jsonResult.optJSONArray("content");
            for (int i = 0; content != null && i < content.length(); i++) {
                JSONObject object = content.optJSONObject(i);
                Person person = new Person();
                // optString and optInt give an empty string or 0 for a missing field, so a partial
                // record still yields a Person.
                person.setPersonId(object.optString("id"));
                person.setStrName(object.optString("name"));
                person.setStrTelNum(object.optString("phoneNum"));
                person.setPostType(object.optInt("postType"));
                person.setAge(object.optInt("age"));
                person.setSex(object.optInt("sex"));
                person.setCardNum(object.optString("cardNum"));
                person.setSerialNumber(object.optString("serialNumber"));
                person.setStrCertificateEffectiveDate(object.optString("effectiveTimeEnd"));
                person.setImgUrl(object.optString("imgUrl"));
                list.add(person);
            }
            personManagerView.updateList(type, list);
        } catch (JSONException e) {
            T.showShort(this, R.string.get_data_error);
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(int what) {
        // Called at the start of each request; onFinish hides the bar again.
        personManagerView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response response) {
        String result = (String) response.get();
        // A non-200 status or an empty body is reported like a parse failure and leaves the lists
        // untouched.
        if (response.responseCode() != 200 || TextUtils.isEmpty(result)) {
            T.showShort(this, R.string.get_data_error);
            return;
        }
        analyticPersonList(what, result);
    }

    @Override
    public void onFailed(int what, Response response) {
        T.showShort(this, R.string.get_data_error);
    }

    @Override
    public void onFinish(int what) {
        personManagerView.circleProgressBarView.hideProgressBar();
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickAdd(int type) {
        Intent intent = new Intent();
        intent.setClass(this, PersonInfoController.class);
        intent.putExtra("type", type);
        // The type is both an extra and the request code, so onActivityResult receives it as
        // requestCode and knows which list to change.
        startActivityForResult(intent, type);
    }

    @Override
    public void onClickItem(int type, Person person) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Person is put in the bundle as a Serializable under the key person, alongside the type.
        bundle.putSerializable("person", person);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        intent.setClass(this, PersonInfoController.class);
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回键没有数据
        if (data == null || data.getExtras() == null) {
            return;
        }
        // Results without a person, such as leaving the other screen by the back key, change
        // nothing.
        Person person = (Person) data.getExtras().getSerializable("person");
        if (person == null) {
            return;
        }
        List<Person> list = getList(requestCode);
        // A new person is appended at the end; for delete or modify only the first entry whose id
        // equals the returned one is removed or replaced, and an id not in the list changes
        // nothing. TextUtils.equals treats two null ids as equal.
        if (resultCode == ADD_DATA) {
            list.add(person);
        } else if (resultCode == DELETE_DATA || resultCode == MODIFY_DATA) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getPersonId(), person.getPersonId())) {
                    if (resultCode == DELETE_DATA) {
                        // The loop breaks right after, so removing inside the index loop never
                        // skips an element.
                        list.remove(i);
                    } else {
                        list.set(i, person);
                    }
                    break;
                }
            }
        }
        // requestCode is the type passed to startActivityForResult, so the edited list is redrawn
        // in its own ListView.
        personManagerView.updateList(requestCode, list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消所有的网络请求
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    @Override
    public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {
    }

    @Override
    public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {
    }
}
