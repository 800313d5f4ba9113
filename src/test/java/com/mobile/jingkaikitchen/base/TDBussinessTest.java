package com.mobile.jingkaikitchen.base;

import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.vo.IngredientsCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TDBussinessTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(server, TestServer.COMPANY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The whole chain: TDBussiness → NetWorkServer → the NoHttp replacement → the stand-in server and back. */
    @Test
    public void foodCategoriesComeFromTheServer() throws Exception {
        final List<Object> answers = new ArrayList<>();
        TDBussiness bussiness = new TDBussiness(RuntimeEnvironment.getApplication(),
                new TDBussiness.TDBussinessDelegate() {
                    @Override
                    public void noData(int what) {
                        answers.add("noData");
                    }

                    @Override
                    public void onSuccess(int what, Object object) {
                        answers.add(object);
                    }

                    @Override
                    public void onFailed(int what) {
                        answers.add("failed");
                    }

                    @Override
                    public void showStartDialog(int what) {
                    }

                    @Override
                    public void hiddenDialog(int what) {
                    }
                });
        bussiness.getFoodCategory(4);
        TestServer.waitFor(() -> !answers.isEmpty());

        @SuppressWarnings("unchecked")
        List<IngredientsCategory> categories = (List<IngredientsCategory>) answers.get(0);
        assertEquals(server.store().list("foodCategories").size(), categories.size());
        IngredientsCategory first = categories.get(0);
        assertEquals(server.store().list("foodCategories").get(0).get("caption").getAsString(),
                first.getIngredientsCategory());
        assertEquals(server.store().list("foodCategories").get(0).get("maxPeriod").getAsInt(),
                first.getQualityGuaranteePeriod());
    }
}
