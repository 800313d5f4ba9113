/*
 * Form for entering or editing one ingredient purchase record. initViews binds the inflated
 * widgets and a date picker, and addListener routes taps back through onClickListener. Picks made
 * on other screens come back through the public setters, which store the chosen category, origin
 * store and supplier in fields. intiDates fills the form from an existing Ingredients record. On
 * publish, judgeValues checks the entries in a fixed order and toasts the first problem; only when
 * every check passes is a new Ingredients built from the widgets and fields and handed to the
 * IngredientAddViewDelegate, which also handles navigation, scanning and photos.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.DateUtils;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.TDEditText;
import com.mobile.jingkaikitchen.util.TimeSelectorForIngredients;
import com.mobile.jingkaikitchen.vo.IngredientStore;
import com.mobile.jingkaikitchen.vo.Ingredients;
import com.mobile.jingkaikitchen.vo.IngredientsCategory;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class IngredientAddView extends BaseView implements TimeSelectorForIngredients.TimeSelectDelegate, View.OnFocusChangeListener, TextWatcher {
    /**
     * Pattern used both to format today's date as the picker's upper bound and to parse the two
     * chosen date texts in judgeValues.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    private TextView titleText;//标题
    private RelativeLayout activityLogin;
    private ImageView backImg;//返回
    private ImageView scanImg;//二维码扫描
    private TDEditText codeEdit;//商品编码
    private TDEditText nameEdit;//原料名称
    private RelativeLayout categoryRl;//原料类别
    private TextView categoryText;//原料类别
    private RelativeLayout productDateRl;//生产日期
    private TextView productDateText;
    private RelativeLayout guaranteePeriodRl;//保质期(天)
    private TDEditText guaranteePeriodEdit;
    private RelativeLayout purchaseDateRl;//采购日期
    private TextView purchaseDateText;
    private RelativeLayout productRl;//产地
    private TextView productText;
    private RelativeLayout supplieerRl;//供货商
    private TextView supplieerText;
    private TDEditText numEdit;//	采购单位
    private ImageView takePictureImg;//	采购凭证
    private TextView dayText;

    private LinearLayout publishLL;//发布

    private TimeSelectorForIngredients timeSelector;
    /**
     * True once a production date was confirmed in the picker or loaded by intiDates; until then
     * the date text holds only placeholder wording and judgeValues rejects the form.
     */
    private boolean isSelectProductDate;
    /**
     * Same rule as isSelectProductDate, for the purchase date.
     */
    private boolean isSelectPurchaseDate;
    /**
     * Set only by setProductText when the store has a non-empty caption; copied into the published
     * record but not required by judgeValues.
     */
    private IngredientStore product;
    /**
     * Set only by setSupplieerText; judgeValues refuses to publish while it is null.
     */
    private IngredientStore supplieer;
    /**
     * Chosen category, set in setCategoryText; passed back to the delegate when the category row
     * is tapped, so it may be null there.
     */
    private IngredientsCategory category;
    /**
     * Last non-empty picture address given to setPictureImg; published as the purchasing document
     * picture and null if none was set.
     */
    private String url;
    public CircleProgressBarView circleProgressBarView;
    /**
     * Keeps addLayoutListener to a single registration, however often the quantity field's focus
     * changes.
     */
    private boolean isLayoutListenerAdded;

    public IngredientAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_ingredient_add_view, this);
    }

    @Override
    public void initData(Object... args) {

    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.text_ingredient_title);
        activityLogin = (RelativeLayout) findViewById(R.id.activity_login);
        backImg = (ImageView) findViewById(R.id.img_ingredient_add_back);
        scanImg = (ImageView) findViewById(R.id.img_commodity_code_scan);
        codeEdit = (TDEditText) findViewById(R.id.edt_commodity_code);
        nameEdit = (TDEditText) findViewById(R.id.edt_ingredient_name);
        categoryRl = (RelativeLayout) findViewById(R.id.rl_ingredient_category);
        categoryText = (TextView) findViewById(R.id.text_ingredient_category);
        productDateRl = (RelativeLayout) findViewById(R.id.rl_ingredient_product_date);
        productDateText = (TextView) findViewById(R.id.text_ingredient_product_date);
        guaranteePeriodRl = (RelativeLayout) findViewById(R.id.rl_ingredient_quality_guarantee_period);
        guaranteePeriodEdit = (TDEditText) findViewById(R.id.text_ingredient_quality_guarantee_period);
        purchaseDateRl = (RelativeLayout) findViewById(R.id.rl_ingredient_purchase_date);
        purchaseDateText = (TextView) findViewById(R.id.text_ingredient_purchase_date);
        productRl = (RelativeLayout) findViewById(R.id.rl_ingredient_product);
        productText = (TextView) findViewById(R.id.text_ingredient_product);
        supplieerRl = (RelativeLayout) findViewById(R.id.rl_ingredient_supplieer);
        supplieerText = (TextView) findViewById(R.id.text_ingredient_supplieer);
        numEdit = (TDEditText) findViewById(R.id.edt_ingredient_num);
        dayText = (TextView) findViewById(R.id.text_day);

        takePictureImg = (ImageView) findViewById(R.id.img_ingredient_purchasing_documents);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.person_manager_info_circle);

        // The picker's range runs from a fixed earliest moment up to today, formatted with
        // FORMAT_DATE; confirmations arrive in onClickSelectSure.
        Calendar calendar = Calendar.getInstance();
        timeSelector = new TimeSelectorForIngredients(context, null, "1980-01-01 00:00", CommonUtil.format(calendar.getTimeInMillis(), FORMAT_DATE));
        timeSelector.setTimeSelectDelegate(this);

        publishLL = (LinearLayout) findViewById(R.id.ll_ingredient_add_publish);
        // Emoji input is turned off for the typed text fields; the second argument is 20 for name
        // and code and 8 for quantity.
        nameEdit.setEmojiEnable(false, 20);
        codeEdit.setEmojiEnable(false, 20);
        numEdit.setEmojiEnable(false, 8);
    }

    /**
     * Fills the form for editing. Both date flags become true here even when the record's date
     * strings are empty, so judgeValues then depends on parsing to reject them. setCategoryText
     * also writes the category's period into the guarantee field, and the explicit setText just
     * after replaces it with the record's own period. Product and supplier with no caption are
     * skipped, leaving those fields unset.
     */
    protected void intiDates(Ingredients ingredients) {
        if (ingredients == null) {
            L.e("ingredients == null");
            return;
        }
        if (titleText != null) {
            titleText.setText(R.string.ingredient_edit);
        }
        setCodeText(ingredients.getCommodityCode());

        if (codeEdit != null) {
            codeEdit.setText(ingredients.getCommodityCode());
        }
        if (nameEdit != null) {
            nameEdit.setText(ingredients.getCommodityCaption());
        }
        setCategoryText(ingredients.getIngredientsCategory());
        if (guaranteePeriodEdit != null) {
            guaranteePeriodEdit.setText(ingredients.getQualityGuaranteePeriod());
        }
        if (productDateText != null) {
            productDateText.setTextColor(getResources().getColor(R.color.mainfragment_view3));
            isSelectProductDate = true;
            productDateText.setText(ingredients.getProductionDate());
        }
        if (purchaseDateText != null) {
            purchaseDateText.setTextColor(getResources().getColor(R.color.mainfragment_view3));
            isSelectPurchaseDate = true;
            purchaseDateText.setText(ingredients.getPurchaseDate());
        }
        setProductText(ingredients.getProduct());
        setSupplieerText(ingredients.getSupplieer());
        if (numEdit != null) {
            numEdit.setText(ingredients.getCommodityNum());
        }

        // Loading the picture also records its address in url, so a republish keeps it.
        if (takePictureImg != null) {
            setPictureImg(ingredients.getPurchasingDocumentsPic());
        }
    }

    //控制是否显示圈圈
    public void setShowCircle(boolean isShow) {
        if (isShow) {
            circleProgressBarView.setVisibility(View.VISIBLE);
        } else {
            circleProgressBarView.setVisibility(View.GONE);
        }
    }


    /**
     * Checks in this order and toasts only the first failure: name, category, confirmed production
     * date, non-empty period, confirmed purchase date, both dates parsable, purchase not before
     * production, purchase not after production plus the period, supplier, quantity. Returns true
     * only when all of them pass.
     */
    private boolean judgeValues(String name, String code, String num, String date) {
        boolean result = false;
        if (TextUtils.isEmpty(name)) {
            T.showShort(context, R.string.ingredient_name_hint);
        } else if (category == null) {
            T.showShort(context, R.string.ingredient_category_hint);
        } else if (!isSelectProductDate) {
            T.showShort(context, R.string.ingredient_product_date_hint);//生产日期
        } else if (TextUtils.isEmpty(date)) {
            T.showShort(context, R.string.ingredient_quality_guarantee_period_hint);//保质期
        } else if (!isSelectPurchaseDate) {
            T.showShort(context, R.string.ingredient_purchase_date_hint);//采购日期
        } else {
            String productDate = productDateText.getText().toString().trim();
            String purchaseDate = purchaseDateText.getText().toString().trim();
            Date productDate1 = DateUtils.parse(productDate, FORMAT_DATE);
            Date purchaseDate1 = DateUtils.parse(purchaseDate, FORMAT_DATE);
            if (productDate1 == null) {
                T.showShort(context, R.string.ingredient_product_date_hint);
            } else if (purchaseDate1 == null) {
                T.showShort(context, R.string.ingredient_purchase_date_hint);
            } else if (purchaseDate1.getTime() < productDate1.getTime()) {
                T.showShort(context, R.string.ingredient_max_time);
            } else {
                // A period that is not an integer is logged and counts as 0 days, so the purchase
                // must then fall exactly on the production day.
                int qualityGuaranteePeriodDate = 0;
                try {
                    qualityGuaranteePeriodDate = Integer.parseInt(date);
                } catch (Exception e) {
                    L.e(e.getMessage());
                }
                // Expiry is the production date plus the period in days. Example: a 90-day period
                // from day D gives D+90; a purchase on D+90 passes, one on D+91 gets the off-time
                // toast.
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(productDate1);
                calendar.add(Calendar.DATE, qualityGuaranteePeriodDate);
                productDate1 = calendar.getTime();
                if ((productDate1 != null) && (purchaseDate1 != null) && (purchaseDate1.getTime() > productDate1.getTime())) {
                    T.showShort(context, R.string.ingredient_off_time);
                } else if (supplieer == null) {
                    T.showShort(context, R.string.ingredient_supplieer_hint);
                } else if (TextUtils.isEmpty(num)) {
                    T.showShort(context, R.string.ingredient_num_hint);
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Shows the chosen origin store and keeps it in product; an entry with no caption is ignored,
     * leaving any earlier choice in place. The store is kept only when the text view exists.
     */
    @SuppressLint("ResourceAsColor")
    public void setProductText(IngredientStore ingredientStore) {
        if (ingredientStore == null || TextUtils.isEmpty(ingredientStore.getCaption())) {
            L.e("ingredientStore == null");
            return;
        }
        if (productText != null) {
            productText.setTextColor(getResources().getColor(R.color.mainfragment_view3));
            productText.setText(ingredientStore.getCaption());
            product = ingredientStore;
        }
    }

    /**
     * Same as setProductText but for the supplier, which judgeValues requires.
     */
    @SuppressLint("ResourceAsColor")
    public void setSupplieerText(IngredientStore ingredientStore) {
        if (ingredientStore == null || TextUtils.isEmpty(ingredientStore.getCaption())) {
            L.e("ingredientStore == null");
            return;
        }
        if (supplieerText != null) {
            supplieerText.setTextColor(getResources().getColor(R.color.mainfragment_view3));
            supplieerText.setText(ingredientStore.getCaption());
            supplieer = ingredientStore;
        }
    }

    /**
     * An empty value is ignored, so it never clears a code already in the field.
     */
    public void setCodeText(String code) {
        if (TextUtils.isEmpty(code)) {
            L.e("TextUtils.isEmpty(code)");
            return;
        }
        if (codeEdit != null) {
            codeEdit.setText(code);
        }
    }

    /**
     * Shows the category name, fills the guarantee period with the category's value times 30 (a
     * value of 3 becomes "90"), and keeps the category; null is ignored and leaves the earlier
     * choice. The period text change also fires afterTextChanged, which shows the day label.
     */
    public void setCategoryText(IngredientsCategory category) {
        if (category == null) {
            L.e("category == null");
            return;
        }
        if (categoryText != null) {
            categoryText.setTextColor(getResources().getColor(R.color.mainfragment_view3));
            categoryText.setText(category.getIngredientsCategory());
        }
        if (guaranteePeriodEdit != null) {
            int qualityGuaranteePeriod = category.getQualityGuaranteePeriod();
            guaranteePeriodEdit.setTextColor(getResources().getColor(R.color.mainfragment_view3));
            guaranteePeriodEdit.setText(qualityGuaranteePeriod * 30 + "");
        }
        this.category = category;
    }

    /**
     * An empty address is ignored, leaving any earlier picture and url in place.
     */
    public void setPictureImg(String url) {
        if (TextUtils.isEmpty(url)) {
            L.e("TextUtils.isEmpty(url)");
            return;
        }
        this.url = url;
        // Glide's signature is part of its cache key, so a fresh timestamp on every call stops
        // earlier cached copies of the same address from being reused; a placeholder shows while
        // loading and an error image on failure.
        Glide.with(context).load(url).placeholder(R.mipmap.img_picture).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).signature(new StringSignature(System.currentTimeMillis() + "")).error(R.mipmap.img_load_error).into(takePictureImg);
    }

    /**
     * Scrolls main so the bottom edge of scroll stays above the soft keyboard, and back to 0 when
     * the keyboard hides; it reruns on every global layout pass.
     */
    public void addLayoutListener(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        //获取main在窗体的可视区域
                        main.getWindowVisibleDisplayFrame(rect);
                        //获取main在窗体的不可视区域高度(被导航栏和输入法遮挡的高度)
                        int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                        //若不可视区域高度大于屏幕高度的1/4，则键盘显示
                        int screenHeight = main.getRootView().getHeight();
                        // Example: root height 1920 and visible bottom 1100 leave 820 hidden
                        // pixels, more than 1920/4 = 480, so the keyboard counts as shown.
                        if (mainInvisibleHeight > screenHeight / 4) {
                            int[] location = new int[2];
                            scroll.getLocationInWindow(location);
                            //滚动的距离，scroll到底部为止
                            int srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                            main.scrollTo(0, srollHeight);
                        } else {
                            //键盘隐藏
                            main.scrollTo(0, 0);
                        }
                    }
                });
    }

    /**
     * Uses the widgets bound in initViews without null checks, so those must be found first. The
     * guarantee-period watcher keeps the day label in step with its text.
     */
    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        scanImg.setOnClickListener(this);
        categoryRl.setOnClickListener(this);
        productDateRl.setOnClickListener(this);
        guaranteePeriodRl.setOnClickListener(this);
        purchaseDateRl.setOnClickListener(this);
        productRl.setOnClickListener(this);
        supplieerRl.setOnClickListener(this);
        takePictureImg.setOnClickListener(this);
        publishLL.setOnClickListener(this);
        numEdit.setOnFocusChangeListener(this);
        guaranteePeriodEdit.addTextChangedListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.img_ingredient_add_back:
                // Taps other than the two date rows reach the delegate only when it implements
                // IngredientAddViewDelegate; otherwise they only hide the keyboard.
                if (delegate instanceof IngredientAddViewDelegate) {
                    ((IngredientAddViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.rl_ingredient_product:
                if (delegate instanceof IngredientAddViewDelegate) {
                    ((IngredientAddViewDelegate) delegate).onClickProduct();
                }
                break;
            case R.id.rl_ingredient_supplieer:
                if (delegate instanceof IngredientAddViewDelegate) {
                    ((IngredientAddViewDelegate) delegate).onClickSupplieer();
                }
                break;
            case R.id.img_commodity_code_scan:
                if (delegate instanceof IngredientAddViewDelegate) {
                    ((IngredientAddViewDelegate) delegate).onClickScan();
                }
                break;
            case R.id.rl_ingredient_category:
                if (delegate instanceof IngredientAddViewDelegate) {
                    ((IngredientAddViewDelegate) delegate).onClickCategory(category);
                }
                break;
            case R.id.rl_ingredient_product_date:
                // The second argument tags which date is being picked and comes back in
                // onClickSelectSure: 0 for production, 1 for purchase.
                timeSelector.show(productDateText, 0);
                break;
            case R.id.rl_ingredient_purchase_date:
                timeSelector.show(purchaseDateText, 1);
                break;
            case R.id.img_ingredient_purchasing_documents:
                if (delegate instanceof IngredientAddViewDelegate) {
                    ((IngredientAddViewDelegate) delegate).onClickTakePicture();
                }
                break;
            case R.id.ll_ingredient_add_publish:
                // Values are read before validation so the same trimmed text is both checked and
                // published.
                String code = codeEdit.getText().toString().trim();
                String name = nameEdit.getText().toString().trim();
                String num = numEdit.getText().toString().trim();
                String date = guaranteePeriodEdit.getText().toString().trim();
                String productDate = productDateText.getText().toString().trim();
                String purchaseDate = purchaseDateText.getText().toString().trim();
                boolean tag = judgeValues(name, code, num, date);
                if (!tag) {
                    return;
                }
                // A new record is built on every publish, edits included, from the current widget
                // text plus the stored product, supplier, category and picture url.
                Ingredients ingredients = new Ingredients();
                ingredients.setCommodityCode(code);
                ingredients.setCommodityCaption(name);
                ingredients.setCommodityNum(num);
                ingredients.setQualityGuaranteePeriod(date);
                ingredients.setProduct(product);
                ingredients.setProductionDate(productDate);
                ingredients.setPurchaseDate(purchaseDate);
                ingredients.setSupplieer(supplieer);
                ingredients.setIngredientsCategory(category);
                ingredients.setPurchasingDocumentsPic(url);
                if (delegate instanceof IngredientAddViewDelegate) {
                    ((IngredientAddViewDelegate) delegate).onClickPublish(ingredients);
                }
                break;
        }
        closeSoftKeyBoard();
    }

    /**
     * Hides the keyboard for name, code and quantity in turn; guaranteePeriodEdit is not among
     * them.
     */
    private void closeSoftKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (nameEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
        if (codeEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
        }
        if (numEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(numEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onClickSelectSure(int type) {
        if (type == 0) {
            productDateText.setTextColor(getResources().getColor(R.color.mainfragment_view3));
            isSelectProductDate = true;
        } else if (type == 1) {
            purchaseDateText.setTextColor(getResources().getColor(R.color.mainfragment_view3));
            isSelectPurchaseDate = true;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_ingredient_num:
                if (!isLayoutListenerAdded) {
                    isLayoutListenerAdded = true;
                    addLayoutListener(activityLogin, numEdit);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        if (length >= 0) {
            String periodText = guaranteePeriodEdit.getText().toString().trim();
            if (TextUtils.isEmpty(periodText)) {
                dayText.setVisibility(View.GONE);
            } else {
                dayText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Callbacks the host implements; onClickCategory receives the current category, possibly null,
     * and onClickPublish receives only a record that passed judgeValues.
     */
    public interface IngredientAddViewDelegate {

        void onClickProduct();

        void onClickSupplieer();

        void onClickBack();

        void onClickCategory(IngredientsCategory category);

        void onClickScan();

        void onClickTakePicture();

        void onClickPublish(Ingredients ingredients);
    }
}
