/*
 * Custom view holding a back image, a grid of ingredient categories and a circular progress bar,
 * built from activity_ingredient_type_view. It forwards back clicks, and grid taps as positions,
 * to a delegate that implements IngredientTypeViewDelegate. Its owner fills the grid through
 * updateGridAdapter. The inflate, view lookup and listener hooks override BaseView, which supplies
 * the context, view and delegate fields used here.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.vo.IngredientsCategory;

import java.util.List;

public class IngredientTypeView extends BaseView implements AdapterView.OnItemClickListener{


    private ImageView backImg;
    private GridView gridView;
    private IngredientTypeAdapter ingredientTypeAdapter;
    /**
     * Public so the controller can show and hide it directly. It is null if the layout has no view
     * with that id.
     */
    public CircleProgressBarView circleProgressBarView;
    public IngredientTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_ingredient_type_view, this);
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void initViews() {
        backImg = (ImageView) findViewById(R.id.img_ingredient_type_back);
        gridView = (GridView) view.findViewById(R.id.grid_view_ingredient_type);
        // Each init creates a fresh, empty adapter, so the grid shows nothing until
        // updateGridAdapter is called.
        ingredientTypeAdapter = new IngredientTypeAdapter(context);
        gridView.setAdapter(ingredientTypeAdapter);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
    }

    /**
     * Replaces the adapter's data and redraws. It needs initViews to have created the adapter
     * first.
     */
    public void updateGridAdapter(List<IngredientsCategory> list) {
        ingredientTypeAdapter.upDataList(list);
        ingredientTypeAdapter.notifyDataSetChanged();
    }

    public List<IngredientsCategory> getGridAdapterList() {
        return ingredientTypeAdapter.getGridAdapterList();
    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.img_ingredient_type_back:
                // The instanceof check makes the click do nothing when no delegate, or one of
                // another type, is set.
                if( delegate instanceof  IngredientTypeViewDelegate ) {
                    ((IngredientTypeViewDelegate) delegate).onClickBack();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Only the grid position is passed, and the delegate resolves it against its own list.
        if( delegate instanceof IngredientTypeViewDelegate ) {
            ((IngredientTypeViewDelegate) delegate).onClickItem(pos);
        }
    }

    public interface IngredientTypeViewDelegate {
        void onClickBack();
        void onClickItem(int pos);
    }


}
