/*
 * Robolectric tests for the violation-type picker. It loads types from the server into a GridView,
 * marks those passed in under "list" as selected, and returns the selection under "list" when sure
 * is tapped. Each test starts a server and logs in as the regulator, then waits for the grid's
 * adapter and for the progress circle to hide. In these tests, sure finishes with RESULT_OK even
 * when the list is empty, while cancel finishes without any result Intent.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.vo.ViolationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The violation-type picker, opened as the add screen and the record tabs open it (request 4, extra "list"). */
@RunWith(RobolectricTestRunner.class)
public class MfrmViolationTypeControllerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(server, TestServer.REGULATOR);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serverTypesArePickedOnTopOfTheCurrentChoice() throws Exception {
        ViolationType current = new ViolationType();
        current.setViolationId("3");
        ArrayList<ViolationType> list = new ArrayList<>();
        list.add(current);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MfrmViolationTypeController.class).putExtras(bundle);
        MfrmViolationTypeController a = Robolectric.buildActivity(MfrmViolationTypeController.class, intent).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.grid_view);
        // The hidden circle alone is not enough: the grid must also have its adapter before its
        // items are read.
        TestServer.waitFor(() -> grid.getAdapter() != null
                && a.findViewById(R.id.violation_circle).getVisibility() == View.GONE);

        // The server offers six types. The passed-in type "3" is item 2 and starts out selected.
        assertEquals(6, grid.getAdapter().getCount());
        assertTrue(((ViolationType) grid.getAdapter().getItem(2)).isSelected());
        grid.performItemClick(null, 0, 0);
        // Item 0 is tapped and item 2 is tapped again, and only type "1" comes back.
        grid.performItemClick(null, 2, 2);
        a.findViewById(R.id.sure_txt).performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        @SuppressWarnings("unchecked")
        List<ViolationType> picked = (List<ViolationType>) shadowOf(a).getResultIntent().getExtras().getSerializable("list");
        assertEquals(1, picked.size());
        assertEquals("1", picked.get(0).getViolationId());
        assertEquals("环境卫生不达标", picked.get(0).getDescription());
    }

    @Test
    public void sureBeforeTheTypesLoadedReturnsAnEmptyList() throws Exception {
        // With the server stopped, the type request fails and the grid has nothing to choose from.
        server.stop(); // the type list request fails
        MfrmViolationTypeController a = Robolectric.buildActivity(MfrmViolationTypeController.class).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.violation_circle).getVisibility() == View.GONE);
        a.findViewById(R.id.sure_txt).performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result still carries the "list" extra, holding an empty list.
        assertTrue(((List<?>) shadowOf(a).getResultIntent().getExtras().getSerializable("list")).isEmpty());
    }

    @Test
    public void cancelReturnsNothing() throws Exception {
        // Cancel is tapped without waiting for the load to finish.
        MfrmViolationTypeController a = Robolectric.buildActivity(MfrmViolationTypeController.class).setup().get();
        a.findViewById(R.id.cancel_txt).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getResultIntent());
    }
}
