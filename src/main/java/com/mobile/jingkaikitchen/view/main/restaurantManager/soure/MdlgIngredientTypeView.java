/*
 * Shows the ingredient category grid inside a popup anchored to a view, so a category can be
 * picked without leaving the current screen. It inflates the same layout as IngredientTypeView but
 * hides its title bar. The grid adapter is created on the first showPopWindow, and each show
 * refills it from the list passed in. A tap closes the popup and hands the category at that
 * position to the delegate. Every dismissal also calls the delegate's onDisMiss, so a tap produces
 * both callbacks.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.ScreenUtils;
import com.mobile.jingkaikitchen.vo.IngredientsCategory;

import java.util.List;

public class MdlgIngredientTypeView implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener{
    private Context context;
    private PopupWindow popupWindow;
    private RelativeLayout relativeLayout;
    private MdlgIngredientTypeViewDelegate delegate;
    private GridView gridView;
    private IngredientTypeAdapter ingredientTypeAdapter;
    /**
     * The list last passed to showPopWindow. onItemClick reads positions from it, matching what
     * the adapter shows.
     */
    private List<IngredientsCategory>  categories;
    private RelativeLayout titleRl;

    public interface MdlgIngredientTypeViewDelegate {
        void onClickType(IngredientsCategory category);
        void onDisMiss();
    }

    public MdlgIngredientTypeView (Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_ingredient_type_view,null);
        titleRl = (RelativeLayout) relativeLayout.findViewById(R.id.rl_ingredient_type_title);
        // The shared layout's title bar with its back image is hidden inside the popup.
        titleRl.setVisibility(View.GONE);
        gridView = (GridView) relativeLayout.findViewById(R.id.grid_view_ingredient_type);
        gridView.setOnItemClickListener(this);
        // No size is set here; showPopWindow sets height and width before each show.
        popupWindow = new PopupWindow(relativeLayout);
    }

    public void  showPopWindow(View parent,int screenheight, int horscreenwidth,int yoff, List<IngredientsCategory> list){
        if( ingredientTypeAdapter == null ) {
            ingredientTypeAdapter = new IngredientTypeAdapter(context);
            gridView.setAdapter(ingredientTypeAdapter);
        }
        ingredientTypeAdapter.upDataList(list);
        ingredientTypeAdapter.notifyDataSetChanged();
        categories = list;


        // The content is made three times the popup width: a popup width of 300 px gives 900 px of
        // content. The popup window itself stays horscreenwidth wide.
        int screnwidth = horscreenwidth*3;
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
        if(params == null)
        {
            // A root inflated without a parent has no layout params, so default ones are created.
            // ActionBar.LayoutParams is used here only as a ViewGroup.LayoutParams.
            params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }

        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = screnwidth;

        relativeLayout.setLayoutParams(params);

        popupWindow.setHeight(screenheight);
        popupWindow.setWidth(horscreenwidth);


        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The later setBackgroundDrawable call replaces this one, so the popup ends with an empty
        // BitmapDrawable as background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.expand_selected)));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

        // The horizontal offset from the anchor is two thirds of the screen width: a 1080 px
        // screen gives 720 px.
        int xoff = ScreenUtils.getScreenWidth(context)*2/3;

        popupWindow.showAsDropDown(parent,xoff,yoff);
        // The dismiss listener is registered after showing, and again on every show, replacing the
        // earlier registration.
        popupWindow.setOnDismissListener(this);
    }

    public void  hidePopWindow(){
        popupWindow.dismiss();
    }

    public void setDelegate(MdlgIngredientTypeViewDelegate delegate) {
        this.delegate = delegate;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // The popup closes before the bounds check, so a tap outside the list's range still closes
        // it, with no selection reported.
        hidePopWindow();
        if( delegate instanceof MdlgIngredientTypeViewDelegate && categories != null && categories.size() > pos ) {
            delegate.onClickType(categories.get(pos));
        }
    }

    @Override
    public void onDismiss() {
        // Because the field is already typed as the delegate interface, this instanceof check
        // amounts to a null check.
        if( delegate instanceof MdlgIngredientTypeViewDelegate ) {
            delegate.onDisMiss();
        }
    }
}
