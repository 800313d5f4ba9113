/*
 * Binds IngredientStoreInfoView's annotated fields and click handler for ButterKnife. The
 * constructor looks up each id in the source view, checks its type and stores it on the target. It
 * also wires the edit, licence picture and back images to the target's onViewClicked. It keeps the
 * three clickable views in its own fields, so unbind can still reach them after it has cleared the
 * target's fields. The binding can be used once: unbind clears everything, and a second call
 * throws.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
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

public class IngredientStoreInfoView_ViewBinding implements Unbinder {
  private IngredientStoreInfoView target;

  /**
   * Kept apart from the target's fields so their click listeners can still be removed in unbind
   * after those fields have been set to null.
   */
  private View imgIngredientEditView;
  private View imgBusinessLicensePicView;
  private View imgIngredientInfoBackView;

  @UiThread
  public IngredientStoreInfoView_ViewBinding(IngredientStoreInfoView target) {
    // The target serves as its own source because IngredientStoreInfoView inflates its layout into
    // itself.
    this(target, target);
  }

  @UiThread
  public IngredientStoreInfoView_ViewBinding(final IngredientStoreInfoView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming this field and method, when the id is
    // absent from the source. castView throws when the view found is not an ImageView.
    view = Utils.findRequiredView(source, R.id.img_ingredient_edit, "field 'imgIngredientEdit' and method 'onViewClicked'");
    target.imgIngredientEdit = Utils.castView(view, R.id.img_ingredient_edit, "field 'imgIngredientEdit'", ImageView.class);
    imgIngredientEditView = view;
    // The debouncing listener drops clicks that arrive before the main thread re-enables it after
    // a click, so one burst of taps reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and type-checked in a single call. The order of
    // these lookups does not matter, since each depends only on its own id.
    target.rlPersonManagerInfoTitle = Utils.findRequiredViewAsType(source, R.id.rl_person_manager_info_title, "field 'rlPersonManagerInfoTitle'", RelativeLayout.class);
    target.llBusinessLicenseInfo = Utils.findRequiredViewAsType(source, R.id.ll_business_license_info, "field 'llBusinessLicenseInfo'", LinearLayout.class);
    target.txtBusinessLicenseId = Utils.findRequiredViewAsType(source, R.id.txt_business_license_id, "field 'txtBusinessLicenseId'", TextView.class);
    target.rlBussinessLicenseId = Utils.findRequiredViewAsType(source, R.id.rl_bussiness_license_id, "field 'rlBussinessLicenseId'", RelativeLayout.class);
    target.txtIngredientName = Utils.findRequiredViewAsType(source, R.id.txt_ingredient_name, "field 'txtIngredientName'", TextView.class);
    target.rlIngredientProduct = Utils.findRequiredViewAsType(source, R.id.rl_ingredient_product, "field 'rlIngredientProduct'", RelativeLayout.class);
    target.txtInputPhoneNum = Utils.findRequiredViewAsType(source, R.id.txt_input_phone_num, "field 'txtInputPhoneNum'", TextView.class);
    target.rlIngredientSupplieer = Utils.findRequiredViewAsType(source, R.id.rl_ingredient_supplieer, "field 'rlIngredientSupplieer'", RelativeLayout.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    target.rlIngredientNum = Utils.findRequiredViewAsType(source, R.id.rl_ingredient_num, "field 'rlIngredientNum'", RelativeLayout.class);
    // Same pattern as the edit icon: the picture and back images both route to onViewClicked,
    // which tells the three apart by view id.
    view = Utils.findRequiredView(source, R.id.img_business_license_pic, "field 'imgBusinessLicensePic' and method 'onViewClicked'");
    target.imgBusinessLicensePic = Utils.castView(view, R.id.img_business_license_pic, "field 'imgBusinessLicensePic'", ImageView.class);
    imgBusinessLicensePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back image is bound the same way as the licence picture, and a missing id or wrong type
    // fails the whole bind.
    view = Utils.findRequiredView(source, R.id.img_ingredient_info_back, "field 'imgIngredientInfoBack' and method 'onViewClicked'");
    target.imgIngredientInfoBack = Utils.castView(view, R.id.img_ingredient_info_back, "field 'imgIngredientInfoBack'", ImageView.class);
    imgIngredientInfoBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlBussinessLicense = Utils.findRequiredViewAsType(source, R.id.rl_bussiness_license, "field 'rlBussinessLicense'", RelativeLayout.class);
    target.llIngredientAdd = Utils.findRequiredViewAsType(source, R.id.ll_ingredient_add, "field 'llIngredientAdd'", LinearLayout.class);
    target.svPersonManagerInfoAll = Utils.findRequiredViewAsType(source, R.id.sv_person_manager_info_all, "field 'svPersonManagerInfoAll'", ScrollView.class);
    target.ingredientStoreInfoCircle = Utils.findRequiredViewAsType(source, R.id.ingredient_store_info_circle, "field 'ingredientStoreInfoCircle'", CircleProgressBarView.class);
    target.txtDetailInfo = Utils.findRequiredViewAsType(source, R.id.txt_detail_info, "field 'txtDetailInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a second unbind fails with
    // the exception below instead of touching cleared views.
    IngredientStoreInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the target drop its references to the inflated widgets.
    target.imgIngredientEdit = null;
    target.rlPersonManagerInfoTitle = null;
    target.llBusinessLicenseInfo = null;
    target.txtBusinessLicenseId = null;
    target.rlBussinessLicenseId = null;
    target.txtIngredientName = null;
    target.rlIngredientProduct = null;
    target.txtInputPhoneNum = null;
    target.rlIngredientSupplieer = null;
    target.txtAddress = null;
    target.rlIngredientNum = null;
    target.imgBusinessLicensePic = null;
    target.imgIngredientInfoBack = null;
    target.rlBussinessLicense = null;
    target.llIngredientAdd = null;
    target.svPersonManagerInfoAll = null;
    target.ingredientStoreInfoCircle = null;
    target.txtDetailInfo = null;

    // Removing the listeners stops a late click from calling onViewClicked on a target whose
    // fields are now null.
    imgIngredientEditView.setOnClickListener(null);
    imgIngredientEditView = null;
    imgBusinessLicensePicView.setOnClickListener(null);
    imgBusinessLicensePicView = null;
    imgIngredientInfoBackView.setOnClickListener(null);
    imgIngredientInfoBackView = null;
  }
}
