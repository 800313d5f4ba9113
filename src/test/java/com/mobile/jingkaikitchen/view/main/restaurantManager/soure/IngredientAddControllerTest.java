/*
 * Drives the ingredient add and edit form against the test server, then checks both the stored
 * JSON records and what the calling screen receives. Each test logs in and opens the form from the
 * ingredient list, from a record's detail page, or directly with an intent. fillForm and
 * pickSupplier walk the form through its two child pickers, each started for a result and answered
 * back, so they must run after the form starts and before publish. The server store is shared
 * state that the tests read once the form finishes, and pickSupplier can change it between the
 * pick and the answer.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.util.IngredientStoreUtil;
import com.mobile.jingkaikitchen.vo.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IngredientAddControllerTest extends SoureTestBase {

    /**
     * Takes the last element as the most recently stored record. On an empty list, size() - 1 is
     * -1 and get throws IndexOutOfBoundsException, so callers use it only after a save has been
     * awaited.
     */
    private static JsonObject newest(List<JsonObject> records) {
        return records.get(records.size() - 1);
    }

    /** Name, category (through the category screen), dates and quantity. */
    private static void fillForm(IngredientAddController form) throws Exception {
        type(form, R.id.edt_ingredient_name, "黄瓜");
        form.findViewById(R.id.rl_ingredient_category).performClick();
        // The category row opens the type picker for a result, and the picker is started from the
        // intent the form sent, as the app would start it.
        ShadowActivity.IntentForResult request = started(form, IngredientTypeController.class);
        IngredientTypeController types = start(IngredientTypeController.class, request.intent);
        GridView grid = types.findViewById(R.id.grid_view_ingredient_type);
        // The grid fills from the server asynchronously, so the test waits for all six categories
        // before clicking position 0.
        waitFor(() -> grid.getAdapter().getCount() == 6);
        grid.performItemClick(null, 0, 0); // 蔬菜类, at most 1 month
        answer(form, request, types);
        // Picking the category fills the guarantee period from it: the vegetable class's one-month
        // cap shows as 30 days. The publish test later expects the same 30 and category id 1 in
        // the record.
        assertEquals("30", text(form, R.id.text_ingredient_quality_guarantee_period));
        // 06-01 plus 30 days ends well after the 06-03 purchase, so the date checks exercised in
        // the edit test accept this pair.
        pickDate(form.findViewById(R.id.rl_ingredient_product_date), 2024, 6, 1);
        pickDate(form.findViewById(R.id.rl_ingredient_purchase_date), 2024, 6, 3);
        type(form, R.id.edt_ingredient_num, "3公斤");
    }

    /** Picks the newest supplier from the server list; the server may change it before the form hears back. */
    private void pickSupplier(IngredientAddController form, Runnable meanwhile) throws Exception {
        form.findViewById(R.id.rl_ingredient_supplieer).performClick();
        ShadowActivity.IntentForResult request = started(form, IngredientStoreListController.class);
        IngredientStoreListController stores = start(IngredientStoreListController.class, request.intent);
        // The supplier list's first page holds ten rows. Row 0 is store 14, which the publish test
        // expects as supplieerId.
        waitFor(() -> rows(list(stores)) == 10);
        list(stores).performItemClick(null, 0, 0); // 东方食品供应链公司, id 14
        // Runs between the pick and the answer, so any server change made here is in place before
        // the form receives the picked store. The rename test uses this to change store 14's
        // caption.
        meanwhile.run();
        answer(form, request, stores);
    }

    @Test
    public void publishedRecordReachesTheServerAndTheList() throws Exception {
        TestServer.login(server, TestServer.COMPANY);
        // Company 1's list, whose id the saved record is expected to carry as enterpriseId.
        IngredientListController list = openIngredients("1");
        list.findViewById(R.id.img_ingredient_list_add).performClick();
        ShadowActivity.IntentForResult request = started(list, IngredientAddController.class);
        IngredientAddController form = start(IngredientAddController.class, request.intent);

        // Only this test types a commodity code; fillForm leaves the field alone.
        type(form, R.id.edt_commodity_code, "6901234567892");
        fillForm(form);
        pickSupplier(form, () -> { });
        assertEquals("东方食品供应链公司", text(form, R.id.text_ingredient_supplieer));
        // The purchasing-documents picture goes through the camera helper, and the saved record is
        // later expected to hold an uploaded path containing /files/.
        form.findViewById(R.id.img_ingredient_purchasing_documents).performClick();
        takePhoto(form, "picture_ingredient.jpg");
        form.findViewById(R.id.ll_ingredient_add_publish).performClick();
        // The store is read only after the form finishes, by which point the save has been made.
        waitFor(form::isFinishing);

        JsonObject saved = newest(server.store().list("ingredients"));
        assertEquals("黄瓜", saved.get("commodityCaption").getAsString());
        assertEquals("1", saved.get("enterpriseId").getAsString());
        assertEquals("14", saved.get("supplieerId").getAsString());
        assertEquals("1", saved.get("ingredientsCategory").getAsString());
        assertEquals("30", saved.get("qualityGuaranteePeriod").getAsString());
        assertEquals("2024-06-01", saved.get("productionDate").getAsString());
        assertTrue(saved.get("purchasingDocumentsPic").getAsString().contains("/files/"));

        // Hands the form's result to the list, which reloads. The new record appears at row 0
        // while the first page still shows ten rows.
        answer(list, request, form);
        waitFor(() -> "黄瓜".equals(rowText(list(list), 0, R.id.text_ingredient_caption)));
        assertEquals(10, rows(list(list)));
    }

    @Test
    public void dateChecksRefuseBadInputThenTheEditIsSaved() throws Exception {
        TestServer.login(server, TestServer.COMPANY);
        IngredientInfoController info = IngredientInfoControllerTest.openFromList(4); // 牛肉: produced 05-07, bought 05-08, keeps 5 days
        info.findViewById(R.id.img_ingredient_edit).performClick();
        ShadowActivity.IntentForResult edit = started(info, IngredientAddController.class);
        IngredientAddController form = start(IngredientAddController.class, edit.intent);
        assertEquals(form.getString(R.string.ingredient_edit), text(form, R.id.text_ingredient_title));
        assertEquals("5", text(form, R.id.text_ingredient_quality_guarantee_period));

        // 05-09 is after the 05-08 purchase date, and the form refuses it with the
        // ingredient_max_time message.
        pickDate(form.findViewById(R.id.rl_ingredient_product_date), 2024, 5, 9);
        form.findViewById(R.id.ll_ingredient_add_publish).performClick();
        assertEquals(form.getString(R.string.ingredient_max_time), ShadowToast.getTextOfLatestToast());

        // 05-02 plus the stored 5 days ends on 05-07, a day before the 05-08 purchase, so the
        // goods would have expired when bought. The form shows ingredient_off_time.
        pickDate(form.findViewById(R.id.rl_ingredient_product_date), 2024, 5, 2);
        form.findViewById(R.id.ll_ingredient_add_publish).performClick();
        assertEquals(form.getString(R.string.ingredient_off_time), ShadowToast.getTextOfLatestToast());

        // With 6 days the expiry equals the purchase date and is accepted, so the boundary day
        // still counts as valid.
        type(form, R.id.text_ingredient_quality_guarantee_period, "6"); // 05-02 + 6 days = 05-08
        form.findViewById(R.id.ll_ingredient_add_publish).performClick();
        waitFor(form::isFinishing);
        // Record 8 is the 牛肉 row opened above, and the edit overwrites its date and period in
        // place.
        JsonObject record = server.store().find("ingredients", "id", "8");
        assertEquals("2024-05-02", record.get("productionDate").getAsString());
        assertEquals("6", record.get("qualityGuaranteePeriod").getAsString());
        assertEquals(14, server.store().list("ingredients").size()); // edited, not added
        // Answering the detail page with the form's result makes that page finish as well.
        answer(info, edit, form);
        assertTrue(info.isFinishing()); // back to the list, which reloads
    }

    @Test
    public void entryFromTheAlarmTellsTheAlarmList() throws Exception {
        TestServer.login(server, TestServer.COMPANY);
        // Collects every local broadcast with the alarm action, so the test can check that
        // publishing from the alarm entry notifies the alarm list.
        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.mobile.jingkaikitchen.view.alarm"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IngredientAddController.class);
        // from = 1 marks entry from the alarm screen. This entry is expected to end with
        // RESULT_OK, an isNeedRefresh broadcast, and alarm 11 marked handled with operateStatus 1.
        intent.putExtra("from", 1);
        IngredientAddController form = start(IngredientAddController.class, intent);
        fillForm(form);
        pickSupplier(form, () -> { });
        form.findViewById(R.id.ll_ingredient_add_publish).performClick();
        // Waits for both the finish and the broadcast; waiting on isFinishing alone could inspect
        // the list of broadcasts before one arrives.
        waitFor(() -> form.isFinishing() && !broadcasts.isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(broadcasts.get(0).getBooleanExtra("isNeedRefresh", false));
        assertEquals("黄瓜", newest(server.store().list("ingredients")).get("commodityCaption").getAsString());
        // the 食材未录入 alarm is listed under 已处理 when the list reloads
        assertEquals(1, server.store().find("alarms", "id", "11").get("operateStatus").getAsInt());
    }

    @Test
    public void pickedSupplierIsRefreshedWhenTheServerRenamedIt() throws Exception {
        User user = TestServer.login(server, TestServer.COMPANY);
        IngredientAddController form = start(IngredientAddController.class,
                new Intent(RuntimeEnvironment.getApplication(), IngredientAddController.class));
        // Renames store 14 on the server after the pick but before the form gets it, so the form's
        // caption no longer matches the server.
        pickSupplier(form, () -> server.store().find("foodBusinesses", "id", "14").addProperty("caption", "东方食品集团"));
        // The form is expected to show the new caption, toast the name followed by
        // ingredient_update, and rewrite the saved supplier history, whose first entry then
        // carries the new caption.
        waitFor(() -> "东方食品集团".equals(text(form, R.id.text_ingredient_supplieer)));
        assertEquals("东方食品集团" + form.getString(R.string.ingredient_update), ShadowToast.getTextOfLatestToast());
        assertEquals("东方食品集团",
                IngredientStoreUtil.getSupplierStoreList(user, RuntimeEnvironment.getApplication()).get(0).getCaption());
    }
}
