/*
 * Shows one manufacturer or supplier record and opens the add and edit screen from it.
 * getBundleData fills type, viewType and the passed record, which onCreateFunc then reads. In edit
 * mode it queries the record through TDBussiness; otherwise it hands the passed record straight to
 * the view. As the view's delegate it opens the editor or an image preview. As the TDBussiness
 * delegate it toggles the progress circle and shows the first returned record, and when the editor
 * returns with extras it reports a result to its own caller and closes.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.TDBussiness;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.publicclient.PicturePreviewActivity;
import com.mobile.jingkaikitchen.vo.IngredientStore;

import java.util.ArrayList;
import java.util.List;

public class IngredientStoreInfoController extends BaseController
        implements IngredientStoreInfoView.IngredientStoreInfoViewDelegate, TDBussiness.TDBussinessDelegate {

    private IngredientStoreInfoView ingredientStoreInfoView;// 食材库信息View
    private int type;//类型 1 是原材料商   2是供应商
    private int viewType;//0添加 1 编辑
    private IngredientStore ingredientStore;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // From KitKat on, the window lays out behind a transparent status bar with light-mode
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_ingredient_store_info_controller);
        ingredientStoreInfoView = (IngredientStoreInfoView) findViewById(R.id.activity_ingredient_infoview);
        ingredientStoreInfoView.setDelegate(this);
        // In edit mode the view starts empty and the record comes from query code 7, which needs
        // the bundle to have carried a record for getId(). Any other viewType shows the passed
        // record directly.
        if (viewType == 1) {
            ingredientStoreInfoView.initData(viewType,null,type);//类型为：0添加 1 编辑
            TDBussiness tdBussiness = new TDBussiness(this, this);
            tdBussiness.queryFoodBussiness(7, type, 1, ingredientStore.getId(), "");//7 食材库详情
        } else {
            ingredientStoreInfoView.initData(viewType, ingredientStore,type);//类型为：0添加 1 编辑
        }
    }

    @Override
    protected void getBundleData() {
        // Missing extras leave type and viewType at 0 and the record null, which onCreateFunc
        // treats as add mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            viewType = bundle.getInt("viewType");
            ingredientStore = (IngredientStore) bundle.getSerializable("ingredientStore");
        }
    }

    @Override
    public void MainNotifyFun(int one, int two, String path, int thr, Object obj) {

    }

    @Override
    public void MessageNotify(int what, String obj, int thr, int fou) {

    }

    @Override
    public void onClickBack() {
        finish();
        
    }

    @Override
    public void onClickEdit() {

        // Starts the editor in edit mode with request code 0, the code onActivityResult acts on.
        Intent intent = new Intent();
        intent.setClass(this,IngredientStoreAddController.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ingredientStore", ingredientStore);
        bundle.putInt("viewType",1);
        bundle.putInt("type",type);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClickPicture() {
        // Does nothing until a record exists; otherwise it previews a one-item list holding the
        // licence picture, opened at position 0.
        if(ingredientStore != null){
            ArrayList<String> mImageUrls = new ArrayList<>();
            mImageUrls.add(ingredientStore.getBusinessLicensePic());
            Intent intent = new Intent();
            intent.putStringArrayListExtra("list",mImageUrls);
            intent.putExtra("position", 0);
            intent.setClass(IngredientStoreInfoController.this, PicturePreviewActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void showStartDialog(int type) {
        ingredientStoreInfoView.isShowCirCle(true);
    }

    @Override
    public void hiddenDialog(int type) {
        ingredientStoreInfoView.isShowCirCle(false);
    }

    @Override
    public void onSuccess(int flag, Object object) {
        // The result is cast to a list of IngredientStore whatever the flag is. Only the first
        // element is kept, and a null or empty list leaves the current record and display
        // unchanged.
        List<IngredientStore> ingredientStoreList = (List<IngredientStore>) object;
        if(ingredientStoreList != null && ingredientStoreList.size()>0){
            ingredientStore = ingredientStoreList.get(0);
            ingredientStoreInfoView.setData(ingredientStoreList.get(0));
        }
    }

    @Override
    public void onFailed(int flag) {
        T.showShort(this,R.string.query_data_filed);//查询数据失败
    }

    @Override
    public void noData(int flag) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data or no extras is ignored and this screen stays open.
        if (data == null)
            return;
        Bundle bundle = data.getExtras();
        if (bundle == null)
            return;
        switch (requestCode) {
            // Only the presence of extras matters here, not resultCode: any such return from the
            // editor makes this screen report result 0 with tag 0 and close.
            case 0: {
                Intent intent = new Intent();
                Bundle returnBundle = new Bundle();
                returnBundle.putInt("tag", 0);
                intent.putExtras(returnBundle);
                setResult(0, intent);
                finish();
            }
            break;
        }
    }
}
