/*
 * Attaches IngredientStoreAddView's annotated fields to views in its layout and later detaches
 * them, using ButterKnife's helpers. The constructor looks up each id under source and checks its
 * class. For the four clickable views it also installs a debouncing listener that calls
 * target.onViewClicked and keeps the view here. unbind nulls every field on the target, removes
 * those four listeners and throws if it is called a second time.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.TDEditText;

public class IngredientStoreAddView_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private IngredientStoreAddView target;

  /**
   * This and the next three view fields exist only so unbind can still detach click listeners
   * after the target's own fields have been nulled.
   */
  private View imgIngredientAddBackView;

  private View imgImgredientAddressView;

  private View llIngredientAddFinishView;

  private View imgBussinessLicensePicView;

  @UiThread
  public IngredientStoreAddView_ViewBinding(IngredientStoreAddView target) {
    // The form used when the view is both the object being bound and the root searched for ids.
    this(target, target);
  }

  @UiThread
  public IngredientStoreAddView_ViewBinding(final IngredientStoreAddView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method when the id is
    // missing, so a layout lacking any of these ids fails at bind time instead of with a later
    // NullPointerException.
    view = Utils.findRequiredView(source, R.id.img_ingredient_add_back, "field 'imgIngredientAddBack' and method 'onViewClicked'");
    // castView throws with the quoted field description if the found view is not an ImageView.
    target.imgIngredientAddBack = Utils.castView(view, R.id.img_ingredient_add_back, "field 'imgIngredientAddBack'", ImageView.class);
    imgIngredientAddBackView = view;
    // The debouncing listener drops a second click that arrives before the first one's pass has
    // finished, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that take no clicks use findRequiredViewAsType, which does the lookup and the class
    // check in one step.
    target.rlPersonManagerInfoTitle = Utils.findRequiredViewAsType(source, R.id.rl_person_manager_info_title, "field 'rlPersonManagerInfoTitle'", RelativeLayout.class);
    target.llBusinessLicenseInfo = Utils.findRequiredViewAsType(source, R.id.ll_business_license_info, "field 'llBusinessLicenseInfo'", LinearLayout.class);
    target.editBusinessLicenseId = Utils.findRequiredViewAsType(source, R.id.edit_business_license_id, "field 'editBusinessLicenseId'", EditText.class);
    target.rlBussinessLicenseId = Utils.findRequiredViewAsType(source, R.id.rl_bussiness_license_id, "field 'rlBussinessLicenseId'", RelativeLayout.class);
    target.edtiIngredientName = Utils.findRequiredViewAsType(source, R.id.edit_ingredient_name, "field 'edtiIngredientName'", EditText.class);
    target.rlIngredientProduct = Utils.findRequiredViewAsType(source, R.id.rl_ingredient_product, "field 'rlIngredientProduct'", RelativeLayout.class);
    target.editInputPhoneNum = Utils.findRequiredViewAsType(source, R.id.edit_input_phone_num, "field 'editInputPhoneNum'", EditText.class);
    target.rlIngredientSupplieer = Utils.findRequiredViewAsType(source, R.id.rl_ingredient_supplieer, "field 'rlIngredientSupplieer'", RelativeLayout.class);
    // The class check is against TDEditText, so the layout must declare that class for
    // edit_address, not a plain EditText.
    target.editAddress = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'editAddress'", TDEditText.class);
    view = Utils.findRequiredView(source, R.id.img_imgredient_address, "field 'imgImgredientAddress' and method 'onViewClicked'");
    target.imgImgredientAddress = Utils.castView(view, R.id.img_imgredient_address, "field 'imgImgredientAddress'", ImageView.class);
    imgImgredientAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlIngredientNum = Utils.findRequiredViewAsType(source, R.id.rl_ingredient_num, "field 'rlIngredientNum'", RelativeLayout.class);
    target.rlBussinessLicense = Utils.findRequiredViewAsType(source, R.id.rl_bussiness_license, "field 'rlBussinessLicense'", RelativeLayout.class);
    target.llIngredientAdd = Utils.findRequiredViewAsType(source, R.id.ll_ingredient_add, "field 'llIngredientAdd'", LinearLayout.class);
    target.svPersonManagerInfoAll = Utils.findRequiredViewAsType(source, R.id.sv_person_manager_info_all, "field 'svPersonManagerInfoAll'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.ll_ingredient_add_finish, "field 'llIngredientAddFinish' and method 'onViewClicked'");
    target.llIngredientAddFinish = Utils.castView(view, R.id.ll_ingredient_add_finish, "field 'llIngredientAddFinish'", LinearLayout.class);
    llIngredientAddFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ingredientStoreInfoCircle = Utils.findRequiredViewAsType(source, R.id.ingredient_store_info_circle, "field 'ingredientStoreInfoCircle'", CircleProgressBarView.class);
    view = Utils.findRequiredView(source, R.id.img_business_license_pic, "field 'imgBussinessLicensePic' and method 'onViewClicked'");
    target.imgBussinessLicensePic = Utils.castView(view, R.id.img_business_license_pic, "field 'imgBussinessLicensePic'", ImageView.class);
    imgBussinessLicensePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtIngredientAdd = Utils.findRequiredViewAsType(source, R.id.txt_ingredient_add, "field 'txtIngredientAdd'", TextView.class);
    // The field txtIngredientAddSure is bound to the id text_sure, whose name differs from the
    // field's.
    target.txtIngredientAddSure = Utils.findRequiredViewAsType(source, R.id.text_sure, "field 'txtIngredientAddSure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IngredientStoreAddView target = this.target;
    // Without this check a second call would fail on the listener views below, which are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on every bound field of the view is null, so a later initData or onViewClicked on
    // it would throw.
    target.imgIngredientAddBack = null;
    target.rlPersonManagerInfoTitle = null;
    target.llBusinessLicenseInfo = null;
    target.editBusinessLicenseId = null;
    target.rlBussinessLicenseId = null;
    target.edtiIngredientName = null;
    target.rlIngredientProduct = null;
    target.editInputPhoneNum = null;
    target.rlIngredientSupplieer = null;
    target.editAddress = null;
    target.imgImgredientAddress = null;
    target.rlIngredientNum = null;
    target.rlBussinessLicense = null;
    target.llIngredientAdd = null;
    target.svPersonManagerInfoAll = null;
    target.llIngredientAddFinish = null;
    target.ingredientStoreInfoCircle = null;
    target.imgBussinessLicensePic = null;
    target.txtIngredientAdd = null;
    target.txtIngredientAddSure = null;

    // Removing the listeners drops the anonymous classes that captured target, so they no longer
    // reach the view through these child views.
    imgIngredientAddBackView.setOnClickListener(null);
    imgIngredientAddBackView = null;
    imgImgredientAddressView.setOnClickListener(null);
    imgImgredientAddressView = null;
    llIngredientAddFinishView.setOnClickListener(null);
    llIngredientAddFinishView = null;
    imgBussinessLicensePicView.setOnClickListener(null);
    imgBussinessLicensePicView = null;
  }
}
