/*
 * Exercises the ingredient list screen: paging and pull-to-refresh, keyword search, the category
 * and purchase-date popup filters, and the no-data view. It also checks what a company user sees
 * compared with a regulator. popup and pickPurchaseDate read the most recently shown popup window,
 * so each call must follow the click that opened it.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.vo.Ingredients;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IngredientListControllerTest extends SoureTestBase {

    private static View popup() {
        // Returns the content of the latest popup the app showed. It throws NullPointerException
        // if no popup has opened yet, which is why the filter test polls for the popup first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pickPurchaseDate(IngredientListController screen, int year, int month, int day) {
        screen.findViewById(R.id.ll_ingredient_list_date).performClick();
        ((TimeSelector) popup().findViewById(R.id.timeselecter_start_time)).updateDate(year, month - 1, day);
        popup().findViewById(R.id.txt_select_time_ok).performClick();
    }

    @Test
    public void companyPagesSearchesRefreshesAndOpensARecord() throws Exception {
        TestServer.login(server, TestServer.COMPANY);
        IngredientListController screen = openIngredients("1");
        ListView list = list(screen);
        assertEquals(10, rows(list));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_ingredient_list_add).getVisibility());
        assertEquals("鸡蛋", rowText(list, 0, R.id.text_ingredient_caption));
        assertEquals("肉类", rowText(list, 0, R.id.text_ingredient_category));
        assertEquals("2024-05-12", rowText(list, 0, R.id.text_ingredient_date));

        View refresh = screen.findViewById(R.id.rl_ingredient_refresh);
        // Selecting the last of the ten rows puts the list at its end, so the upward drag from y
        // 300 to 100 counts as a pull-up to load more.
        list.setSelection(9);
        drag(refresh, 300, 100); // up at the end: load more
        // The second page adds two rows, making 12 in all.
        waitFor(() -> rows(list) == 12);
        list.setSelection(11);
        drag(refresh, 300, 100); // the second page was short
        assertEquals(screen.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        list.setSelection(0);
        drag(refresh, 50, 1000); // down at the top: refresh
        waitFor(() -> rows(list) == 10);

        type(screen, R.id.edit_ingredient, "牛");
        // The search runs on the Enter key in the field. Two records match 牛, and row 1 is 牛奶.
        screen.findViewById(R.id.edit_ingredient).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> rows(list) == 2);
        list.performItemClick(null, 1, 1);
        // The list passes the record to the detail screen under the extra key ingredient.
        Ingredients picked = (Ingredients) started(screen, IngredientInfoController.class).intent.getSerializableExtra("ingredient");
        assertEquals("牛奶", picked.getCommodityCaption());

        // The delete icon drops the keyword filter, and the list returns to its unfiltered first
        // page of ten.
        screen.findViewById(R.id.img_ingredient_list_delete).performClick();
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void categoryAndDateFiltersAndTheNoDataView() throws Exception {
        TestServer.login(server, TestServer.COMPANY);
        IngredientListController screen = openIngredients("1");
        ListView list = list(screen);
        // The category popup opens only once the categories have loaded, so the click is repeated
        // inside waitFor until a popup exists.
        waitFor(() -> { // the popup opens once the categories are in
            screen.findViewById(R.id.ll_ingredient_list_type).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        GridView grid = popup().findViewById(R.id.grid_view_ingredient_type);
        assertEquals(7, grid.getAdapter().getCount()); // "全部" and the server's six
        // Position 0 is 全部, so position 2 is the server's second category, 肉类, which matches 3
        // records.
        grid.performItemClick(null, 2, 2);
        waitFor(() -> rows(list) == 3);
        assertEquals("肉类", text(screen, R.id.text_ingredient_type));

        // Adding a purchase date narrows the 肉类 results to the one bought on 05-02, so the two
        // filters combine.
        pickPurchaseDate(screen, 2024, 5, 2);
        waitFor(() -> rows(list) == 1);
        assertEquals("猪肉", rowText(list, 0, R.id.text_ingredient_caption));
        assertEquals("2024-05-02", text(screen, R.id.text_ingredient_list_date));

        pickPurchaseDate(screen, 2024, 6, 1);
        // No record was bought on 06-01, so the empty result shows the no-data view instead of
        // rows.
        waitFor(() -> screen.findViewById(R.id.txt_ingredient_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));

        screen.findViewById(R.id.ll_ingredient_list_date).performClick();
        // Reset clears only the date while the category filter stays, so the three 肉类 rows come
        // back and the no-data view hides.
        popup().findViewById(R.id.txt_select_time_reset).performClick();
        waitFor(() -> rows(list) == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.txt_ingredient_no_data).getVisibility());
    }

    @Test
    public void regulatorSeesThePickedCompanyWithoutAdding() throws Exception {
        TestServer.login(server, TestServer.REGULATOR);
        // Company 2's list has two records, and a regulator gets no add icon.
        IngredientListController screen = openIngredients("2");
        assertEquals(2, rows(list(screen)));
        assertEquals(View.GONE, screen.findViewById(R.id.img_ingredient_list_add).getVisibility());
    }
}
