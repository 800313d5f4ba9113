/*
 * Base for pages inside a ViewPager that load their data when they become visible. The framework
 * reports visibility through setUserVisibleHint; this class records it in isVisible and calls
 * lazyLoad every time the page turns visible, so the same page may load more than once.
 */
package com.mobile.jingkaikitchen.view.alarm;

import com.mobile.jingkaikitchen.base.BaseFragment;

/**
 * 懒加载的Fragment基类: 在ViewPager中切换到该页(可见)时才加载数据
 */
public abstract class PublicBaseFragment extends BaseFragment {

    /**
     * 当前是否对用户可见
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call keeps Fragment's own hint in step with isVisible.
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Turning hidden only updates the flag; nothing is unloaded.
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * 可见时加载数据,子类自己判断界面是否已创建、是否已加载过
     */
    protected abstract void lazyLoad();
}
