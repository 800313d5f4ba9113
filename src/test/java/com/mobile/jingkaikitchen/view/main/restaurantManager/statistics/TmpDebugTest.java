package com.mobile.jingkaikitchen.view.main.restaurantManager.statistics;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TmpDebugTest {
    @Test
    public void debug() throws Exception {
        StandInServer server = TestServer.start();
        TestServer.login(server, TestServer.REGULATOR);
        StoreStatisticsController a = Robolectric.buildActivity(StoreStatisticsController.class).setup().get();
        for (int i = 0; i < 30; i++) {
            TestServer.waitFor(() -> true);
            Thread.sleep(100);
        }
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            System.out.println("FRAG " + f + " view=" + f.getView());
            if (f instanceof StoreFragment) {
                RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.list);
                for (int i = 0; i < rv.getAdapter().getItemCount(); i++) System.out.println("   type " + rv.getAdapter().getItemViewType(i));
                java.lang.reflect.Field fld = StoreFragment.class.getDeclaredField("companyInfos"); fld.setAccessible(true);
                System.out.println("   infos " + ((java.util.List) fld.get(f)).size());
                System.out.println("  adapter=" + rv.getAdapter() + " count=" + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()));
            }
        }
        server.stop();
    }
}
