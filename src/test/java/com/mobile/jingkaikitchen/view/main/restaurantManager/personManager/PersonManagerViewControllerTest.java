package com.mobile.jingkaikitchen.view.main.restaurantManager.personManager;

import android.content.Intent;
import android.widget.ListView;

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
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonManagerViewControllerTest {

    private StandInServer server;
    private PersonManagerViewController activity;

    @Before
    public void setUp() throws Exception {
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

    private static Person row(ListView list, int position) {
        return (Person) list.getAdapter().getItem(position);
    }

    @Test
    public void listShowsTheCompanysStaffByKind() {
        assertEquals(2, list(R.id.list_person_manager_food_safety).getCount());
        assertEquals(1, list(R.id.list_person_manager_restaurant_head).getCount());
        ListView holders = list(R.id.list_person_manager_emdical_certificate);
        assertEquals(3, holders.getCount());
        Person first = row(holders, 0);
        assertEquals("王小红", first.getStrName());
        assertEquals("320402199601011234", first.getCardNum());
        assertEquals(1, first.getSex());
        assertEquals("2030-12-31", first.getStrCertificateEffectiveDate());
    }

    @Test
    public void addButtonOpensEditorWithTypeOnlyAndAddedPersonJoinsList() {
        activity.findViewById(R.id.img_person_manager_restaurant_head_add).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonInfoController.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("type", -1));
        assertFalse(started.hasExtra("person"));

        Person added = new Person();
        added.setPersonId("99");
        added.setStrName("新代表");
        shadowOf(activity).receiveResult(started, 0, new Intent().putExtra("person", added));

        ListView heads = list(R.id.list_person_manager_restaurant_head);
        assertEquals(2, heads.getCount());
        assertEquals("新代表", row(heads, 1).getStrName());
    }

    @Test
    public void tappedPersonOpensEditorAndModifyOrDeleteUpdatesList() {
        ListView holders = list(R.id.list_person_manager_emdical_certificate);
        holders.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, started.getIntExtra("type", -1));
        Person person = (Person) started.getSerializableExtra("person");
        assertEquals("刘强", person.getStrName());

        person.setStrName("刘强强");
        shadowOf(activity).receiveResult(started, 2, new Intent().putExtra("person", person));
        assertEquals("刘强强", row(holders, 1).getStrName());

        holders.performItemClick(null, 1, 1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1,
                new Intent().putExtra("person", person));
        assertEquals(2, holders.getCount());
        assertEquals("周涛", row(holders, 1).getStrName());
    }

    @Test
    public void backWithoutResultLeavesListAsItWas() {
        activity.findViewById(R.id.img_person_manager_food_safety_add).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 0, null);
        assertEquals(2, list(R.id.list_person_manager_food_safety).getCount());
    }
}
