/*
 * Declares a two-step lifecycle, onCreate then onDestroy, for presenters to implement.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.statistics.source;

public interface IBasePresenter {
    void onCreate();

    void onDestroy();
}
