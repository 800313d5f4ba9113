/*
 * Checks the staff list screen against the test server's company data. setUp starts the activity
 * with no extras and waits until all three lists have rows. One test counts the rows in each list
 * and reads the first holder's row text and adapter item. The other shows that an editor closing
 * with no result leaves a list as it was.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.personManager;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.vo.Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonManagerViewControllerTest {

    private StandInServer server;
    private PersonManagerViewController activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, logged in as the company account, before the activity is
        // built.
        server = TestServer.start();
        TestServer.login(server, TestServer.COMPANY);
        // started with no extras, as the home screen's staff tile does
        activity = Robolectric.buildActivity(PersonManagerViewController.class).setup().get();
        TestServer.waitFor(() -> list(R.id.list_person_manager_emdical_certificate).getCount() > 0
                && list(R.id.list_person_manager_food_safety).getCount() > 0
                && list(R.id.list_person_manager_restaurant_head).getCount() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    @Test
    public void listShowsTheCompanysStaffByKind() {
        assertEquals(2, list(R.id.list_person_manager_food_safety).getCount());
        assertEquals(1, list(R.id.list_person_manager_restaurant_head).getCount());
        ListView holders = list(R.id.list_person_manager_emdical_certificate);
        assertEquals(3, holders.getCount());
        // A fresh row view is built from the adapter, passing a null convertView, so the text
        // checked is exactly what the adapter binds for row 0.
        View shown = holders.getAdapter().getView(0, null, holders);
        assertEquals("王小红", ((TextView) shown.findViewById(R.id.txt_person_item_name)).getText().toString());
        // The date row shows a fixed label followed by the effective end date as stored.
        assertEquals("有效期至 2026-12-31", ((TextView) shown.findViewById(R.id.txt_person_item_date)).getText().toString());
        // the fields the editor is handed
        Person first = (Person) holders.getAdapter().getItem(0);
        assertEquals("320402199601011234", first.getCardNum());
        assertEquals(1, first.getSex());
    }

    @Test
    public void backWithoutResultLeavesListAsItWas() {
        activity.findViewById(R.id.img_person_manager_food_safety_add).performClick();
        // A result code of 0 with null data must not change the list, so the food-safety count
        // stays at 2.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 0, null);
        assertEquals(2, list(R.id.list_person_manager_food_safety).getCount());
    }
}
