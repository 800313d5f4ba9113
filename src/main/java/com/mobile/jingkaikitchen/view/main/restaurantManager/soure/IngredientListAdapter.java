/*
 * Backs a ListView of ingredients by reading directly from a list the caller supplies. Each row
 * shows caption, category name and purchase date. Row views are recycled through a tag-held
 * holder, and updateList swaps the backing list without copying it.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.vo.Ingredients;

import java.util.List;

public class IngredientListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Ingredients> ingredients;

    public IngredientListAdapter(Context mContext, List<Ingredients> ingredients) {
        this.mContext = mContext;
        this.ingredients = ingredients;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows instead of throwing.
        return ingredients == null ? 0 : ingredients.size();
    }

    @Override
    public Object getItem(int position) {
        return ingredients == null ? null : ingredients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return ingredients == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IngredientListHolderChild holderChild = null;
        // Inflates and caches the three text views only for a new row. A recycled convertView
        // reuses the holder stored in its tag, which avoids repeated findViewById lookups while
        // scrolling.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_ingredient_list,null);
            holderChild = new IngredientListHolderChild();
            holderChild.ingredientCaption = (TextView) convertView.findViewById(R.id.text_ingredient_caption);
            holderChild.ingredientCategory = (TextView) convertView.findViewById(R.id.text_ingredient_category);
            holderChild.ingredientDate = (TextView) convertView.findViewById(R.id.text_ingredient_date);
            convertView.setTag(holderChild);
        }else{
            holderChild = (IngredientListHolderChild) convertView.getTag();
        }

        if (null == ingredients){
            L.e("ingredients == null || ingredients.get(position) == null");
        }else if (ingredients.size() > position && null != ingredients.get(position)){
            holderChild.ingredientCaption.setText(ingredients.get(position).getCommodityCaption());
            if (null != ingredients.get(position).getIngredientsCategory()){
                holderChild.ingredientCategory.setText(ingredients.get(position).getIngredientsCategory().getIngredientsCategory());
            }else{
                // The category is cleared explicitly so a recycled row does not keep the category
                // of the item it showed before.
                holderChild.ingredientCategory.setText("");
            }
            holderChild.ingredientDate.setText(ingredients.get(position).getPurchaseDate());
        }
        return convertView;
    }

    /**
     * Replaces the list reference with the caller's list. A null argument is logged and ignored,
     * keeping the previous data.
     */
    public void updateList(List<Ingredients> ingredients){
        if (null == ingredients){
            L.e("ingredients == null");
            return;
        }else{
            this.ingredients = ingredients;
        }
    }

    private class IngredientListHolderChild{
        private TextView ingredientCaption;
        private TextView ingredientCategory;
        private TextView ingredientDate;
    }
}
