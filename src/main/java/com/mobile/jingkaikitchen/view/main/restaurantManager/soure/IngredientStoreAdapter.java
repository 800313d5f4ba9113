/*
 * Adapter that shows one row per IngredientStore, with a caption and an address. Each row has a
 * detail area that reports its row position to an optional IngredientStoreAdapterDelegate when
 * tapped.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.vo.IngredientStore;

import java.util.List;

public class IngredientStoreAdapter extends BaseAdapter implements View.OnClickListener{

    private List<IngredientStore>
            ingredientStores;

    private Context
            mContext;

    private IngredientStoreAdapterDelegate
            delegate;

    public IngredientStoreAdapter(Context mContext, List<IngredientStore> ingredientStores) {
        this.mContext = mContext;
        this.ingredientStores = ingredientStores;
    }


    /**
     * A null list is ignored and the old list is kept. The caller must call notifyDataSetChanged
     * itself for a new list to appear.
     */
    public void updateList(List<IngredientStore> ingredientStores) {
        if (ingredientStores == null) {
            L.e("list == null");
        } else {
            this.ingredientStores = ingredientStores;
        }
    }

    @Override
    public int getCount() {
        return ingredientStores==null?0:ingredientStores.size();
    }

    @Override
    public Object getItem(int position) {
        return ingredientStores==null?null:ingredientStores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, or 0 when there is no list.
        return ingredientStores==null?0:position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        IngredientStoreListHolderChild child;
        // Rows are recycled: a new view gets a holder stored in its tag, and a reused view gets
        // its holder back from that tag, so findViewById runs once per inflated row.
        if (view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_ingredient_stores_list, null);
            child = new IngredientStoreListHolderChild();
            child.ingredientStoreCaption = (TextView) view.findViewById(R.id.txt_ingredient_store_caption);
            child.ingredientStoreAddress = (TextView) view.findViewById(R.id.txt_ingredient_store_address);

            child.ingredientStoreDetailLl = (LinearLayout) view.findViewById(R.id.ll_ingredient_store_detail);

            view.setTag(child);
        }else {
            child = (IngredientStoreListHolderChild) view.getTag();
        }

        child.ingredientStoreCaption.setText(ingredientStores.get(position).getCaption());
        child.ingredientStoreAddress.setText(ingredientStores.get(position).getAddress());

        // 位置存入 tag，供 onClick 取回
        child.ingredientStoreDetailLl.setOnClickListener(this);
        // The tag is set again on every bind, so a recycled row reports its current position and
        // not the one it first had.
        child.ingredientStoreDetailLl.setTag(position);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_ingredient_store_detail:
                // Taps are dropped silently until setDelegate has been called.
                if (delegate!=null){
                    delegate.onClickDetail((Integer) view.getTag());
                }
                break;
            default:
                break;
        }
    }

    private class IngredientStoreListHolderChild{
        public LinearLayout
                ingredientStoreDetailLl;

        private TextView
                ingredientStoreCaption,
                ingredientStoreAddress;
    }

    public void setDelegate(IngredientStoreAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public interface IngredientStoreAdapterDelegate{
        void onClickDetail(int position);
    }
}
