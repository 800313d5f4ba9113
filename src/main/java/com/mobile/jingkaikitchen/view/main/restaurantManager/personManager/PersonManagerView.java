/*
 * Hosts three lists of people (food safety, restaurant head and health certificate), each backed
 * by its own PersonManagerAdapter built with a type constant, plus an add button per list and a
 * back button. It holds no data itself: the controller pushes each list in through updateList,
 * which picks the adapter by type. Back and add clicks, and item clicks on any of the three lists,
 * become calls on a PersonManagerViewDelegate carrying the type, so the delegate knows which list
 * is meant; without such a delegate, clicks do nothing.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.personManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.vo.Person;

import java.util.List;

/**
 * 人员管理列表View: 三类人员各一个列表和添加按钮
 */
public class PersonManagerView extends BaseView implements AdapterView.OnItemClickListener {
    private ImageView imgBack;
    private ImageView imgFoodSafetyAdd;
    private ImageView imgRestaurantHeadAdd;
    private ImageView imgEmdicalCertificateAdd;
    private ListView lvFoodSafety;
    private ListView lvRestaurantHead;
    private ListView lvEmdicalCertificate;
    /**
     * Public so the controller can show and hide it around its network requests.
     */
    public CircleProgressBarView circleProgressBarView;

    private PersonManagerAdapter foodSafetyAdapter;
    private PersonManagerAdapter restaurantHeadAdapter;
    private PersonManagerAdapter emdicalCertificateAdapter;

    public PersonManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_person_manager_view, this);
    }

    @Override
    protected void initViews() {
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgFoodSafetyAdd = (ImageView) view.findViewById(R.id.img_person_manager_food_safety_add);
        imgRestaurantHeadAdd = (ImageView) view.findViewById(R.id.img_person_manager_restaurant_head_add);
        imgEmdicalCertificateAdd = (ImageView) view.findViewById(R.id.img_person_manager_emdical_certificate_add);
        lvFoodSafety = (ListView) view.findViewById(R.id.list_person_manager_food_safety);
        lvRestaurantHead = (ListView) view.findViewById(R.id.list_person_manager_restaurant_head);
        lvEmdicalCertificate = (ListView) view.findViewById(R.id.list_person_manager_emdical_certificate);
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.circleProgressBarView);

        // Each adapter gets the type constant of its list; updateList and the delegate callbacks
        // use the same constants, so these three places must stay in step.
        foodSafetyAdapter = new PersonManagerAdapter(context, AppMacro.PERSON_MANAGER_FOOD_SAFETY);
        restaurantHeadAdapter = new PersonManagerAdapter(context, AppMacro.PERSON_MANAGER_RESTAURANT_HEAD);
        emdicalCertificateAdapter = new PersonManagerAdapter(context, AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE);
        lvFoodSafety.setAdapter(foodSafetyAdapter);
        lvRestaurantHead.setAdapter(restaurantHeadAdapter);
        lvEmdicalCertificate.setAdapter(emdicalCertificateAdapter);
    }

    @Override
    protected void addListener() {
        imgBack.setOnClickListener(this);
        imgFoodSafetyAdd.setOnClickListener(this);
        imgRestaurantHeadAdd.setOnClickListener(this);
        imgEmdicalCertificateAdd.setOnClickListener(this);
        // One listener serves all three lists; onItemClick tells them apart through the adapter's
        // type rather than by view id.
        lvFoodSafety.setOnItemClickListener(this);
        lvRestaurantHead.setOnItemClickListener(this);
        lvEmdicalCertificate.setOnItemClickListener(this);
    }

    @Override
    public void initData(Object... objects) {
    }

    /**
     * Any type other than food safety or restaurant head falls through to the health-certificate
     * adapter, so an unknown type updates that list.
     */
    private PersonManagerAdapter getAdapter(int type) {
        if (type == AppMacro.PERSON_MANAGER_FOOD_SAFETY) {
            return foodSafetyAdapter;
        } else if (type == AppMacro.PERSON_MANAGER_RESTAURANT_HEAD) {
            return restaurantHeadAdapter;
        }
        return emdicalCertificateAdapter;
    }

    /**
     * 刷新某类人员列表
     */
    public void updateList(int type, List<Person> list) {
        // The list is handed over by reference and notifyDataSetChanged then redraws the rows, so
        // the adapter shows whatever the caller keeps in that list.
        PersonManagerAdapter adapter = getAdapter(type);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onClickListener(View v) {
        // With no PersonManagerViewDelegate set there is nothing to call, so every click is
        // ignored.
        if (!(delegate instanceof PersonManagerViewDelegate)) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_back:
                ((PersonManagerViewDelegate) delegate).onClickBack();
                break;
            case R.id.img_person_manager_food_safety_add:
                ((PersonManagerViewDelegate) delegate).onClickAdd(AppMacro.PERSON_MANAGER_FOOD_SAFETY);
                break;
            case R.id.img_person_manager_restaurant_head_add:
                ((PersonManagerViewDelegate) delegate).onClickAdd(AppMacro.PERSON_MANAGER_RESTAURANT_HEAD);
                break;
            case R.id.img_person_manager_emdical_certificate_add:
                ((PersonManagerViewDelegate) delegate).onClickAdd(AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is one of the three ListViews, whose adapters are all PersonManagerAdapter
        // instances set in initViews.
        PersonManagerAdapter adapter = (PersonManagerAdapter) parent.getAdapter();
        // Positions past the data are skipped; with no list set getCount is 0, so getList is never
        // read while null. For a list of 3 people, position 3 does nothing.
        if (delegate instanceof PersonManagerViewDelegate && position < adapter.getCount()) {
            ((PersonManagerViewDelegate) delegate).onClickItem(adapter.getType(), adapter.getList().get(position));
        }
    }

    /**
     * Implemented by the screen that owns this view; every type passed is one of the three
     * person-type constants.
     */
    public interface PersonManagerViewDelegate {
        void onClickBack();

        void onClickAdd(int type);

        void onClickItem(int type, Person person);
    }
}
