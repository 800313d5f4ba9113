/*
 * Shows the details of one ingredient and forwards taps to a delegate. Lookups happen in
 * initViews, click wiring in addListener, and initView(Ingredients) fills the fields from one
 * record. Every tap goes through onClickListener, which maps the view id to a delegate callback.
 * The product row is also the one control whose clickability depends on the data: addListener
 * switches it off and initView switches it back on only when a product with an id is present.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.vo.Ingredients;

public class IngredientInfoView extends BaseView {

    /**
     * Callbacks for the screen that hosts this view. A tap is forwarded only if the inherited
     * delegate implements this interface; otherwise it is silently dropped.
     */
    public interface IngredientInfoViewDelegate {
        public void onClickBack();
        public void onClickProduct();
        public void onClickSupplieer();
        public void onClickEdit();
        public void onClickPicture();
    }

    private CircleProgressBarView circleProgressBarView;

    private ImageView backImg;
    private ImageView purchasingDocumentsImg;
    private TextView codeText;
    private TextView nameText;
    private TextView categoryText;
    private TextView productDateText;
    private TextView guaranteePeriodText;
    private TextView purchaseDateText;
    private TextView productText;
    private TextView supplieerText;
    private TextView numText;
    private RelativeLayout productRl;
    private RelativeLayout supplieerRl;
    private ImageView editImg;

    public IngredientInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Passing this as the root attaches the inflated layout directly under this view, so the
        // findViewById calls in initViews search this view's own children.
        view = LayoutInflater.from(context).inflate(R.layout.activity_ingredient_info_view,this);
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void initViews() {
        backImg = (ImageView) findViewById(R.id.img_ingredient_info_back);
        purchasingDocumentsImg = (ImageView) findViewById(R.id.img_ingredient_purchasing_documents);
        codeText = (TextView) findViewById(R.id.text_commodity_code);
        nameText = (TextView) findViewById(R.id.text_ingredient_name);
        categoryText = (TextView) findViewById(R.id.text_ingredient_category);
        productDateText = (TextView) findViewById(R.id.text_ingredient_product_date);
        guaranteePeriodText = (TextView) findViewById(R.id.text_ingredient_quality_guarantee_period);
        purchaseDateText = (TextView) findViewById(R.id.text_ingredient_purchase_date);
        productText = (TextView) findViewById(R.id.text_ingredient_product);
        supplieerText = (TextView) findViewById(R.id.text_ingredient_supplieer);
        numText = (TextView) findViewById(R.id.text_ingredient_num);
        productRl = (RelativeLayout) findViewById(R.id.rl_ingredient_product);
        supplieerRl = (RelativeLayout) findViewById(R.id.rl_ingredient_supplieer);
        editImg = (ImageView) findViewById(R.id.img_ingredient_edit);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.ingredient_info_circle);
    }

    /**
     * Shows the edit icon when true. When false the icon becomes GONE rather than INVISIBLE, so it
     * frees its layout space.
     */
    protected void setEditVisiable(boolean isVisiable){
        editImg.setVisibility(isVisiable ? VISIBLE : GONE);
    }

    /**
     * Fills every field from one record. A null record is only logged and leaves the previous
     * values on screen. Each view is null-checked, so a layout without some of these ids still
     * works. Category and supplier text stay unchanged when their nested object is null, while
     * code and product fall back to no-data strings.
     */
    protected void initView(Ingredients ingredients){
        if (null == ingredients){
            L.e("ingredients == null");
            return;
        }

        if (null != codeText){
            // An empty or null commodity code shows the no-data string instead of a blank field.
            if (!TextUtils.isEmpty(ingredients.getCommodityCode())){
                codeText.setText(ingredients.getCommodityCode());
            }else{
                codeText.setText(R.string.exposure_no_data);
            }
        }

        if (null != nameText){
            nameText.setText(ingredients.getCommodityCaption());
        }

        if (null != categoryText && null != ingredients.getIngredientsCategory()){
            categoryText.setText(ingredients.getIngredientsCategory().getIngredientsCategory());
        }

        if (null != productDateText){
            productDateText.setText(ingredients.getProductionDate());
        }

        if (null != guaranteePeriodText){
            guaranteePeriodText.setText(ingredients.getQualityGuaranteePeriod());
        }

        if (null != purchaseDateText){
            purchaseDateText.setText(ingredients.getPurchaseDate());
        }

        if (null != productText){
            // The product row is tappable only when a product exists and its id is non-empty. With
            // no id, onClickProduct would have nothing to open, so the row is disabled and shows
            // placeholder text.
            if (null == ingredients.getProduct() || TextUtils.isEmpty(ingredients.getProduct().getId())){
                productText.setText(R.string.news_detail_no_data);
                productRl.setClickable(false);
            }else{
                productRl.setClickable(true);
                productText.setText(ingredients.getProduct().getCaption());
            }
        }

        if (null != supplieerText && null != ingredients.getSupplieer()){
            supplieerText.setText(ingredients.getSupplieer().getCaption());
        }

        if (null != numText){
            numText.setText(ingredients.getCommodityNum());
        }

        if (null != purchasingDocumentsImg){
            // A new StringSignature built from the current time is part of Glide's cache key. Each
            // call therefore gets a fresh key and reloads the document picture instead of reusing
            // a cached bitmap. The placeholder shows while the image loads, and the error image
            // shows if it fails.
            Glide.with(context)
                    .load(ingredients.getPurchasingDocumentsPic())
                    .placeholder(R.mipmap.img_picture)
                    .signature(new StringSignature(System.currentTimeMillis() + ""))
                    .error(R.mipmap.img_load_error)
                    .into(purchasingDocumentsImg);
        }
    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        // On Android, setOnClickListener makes a view clickable. The setClickable(false) that
        // follows must therefore come after it, so the product row stays disabled until initView
        // finds a product id.
        productRl.setOnClickListener(this);
        productRl.setClickable(false);
        supplieerRl.setOnClickListener(this);
        editImg.setOnClickListener(this);
        purchasingDocumentsImg.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // Each tapped id maps to exactly one delegate callback. Ids not listed here, such as the
        // supplier and product text views themselves, fall through with no action.
        switch (v.getId()){
            case R.id.img_ingredient_info_back:
                if (delegate instanceof IngredientInfoViewDelegate){
                    ((IngredientInfoViewDelegate) delegate).onClickBack();
                }
                break;

            case R.id.img_ingredient_edit:
                if (delegate instanceof IngredientInfoViewDelegate){
                    ((IngredientInfoViewDelegate) delegate).onClickEdit();
                }
                break;

            case R.id.rl_ingredient_product:
                if (delegate instanceof IngredientInfoViewDelegate){
                    ((IngredientInfoViewDelegate) delegate).onClickProduct();
                }
                break;

            case R.id.rl_ingredient_supplieer:
                if (delegate instanceof IngredientInfoViewDelegate){
                    ((IngredientInfoViewDelegate) delegate).onClickSupplieer();
                }
                break;

            case R.id.img_ingredient_purchasing_documents:
                if (delegate instanceof IngredientInfoViewDelegate){
                    ((IngredientInfoViewDelegate) delegate).onClickPicture();
                }
                break;
        }
    }
}
