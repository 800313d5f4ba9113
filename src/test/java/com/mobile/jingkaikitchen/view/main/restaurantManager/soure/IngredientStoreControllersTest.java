/*
 * Covers the supplier and manufacturer store screens: the list with paging, search and a per-user
 * history of picked stores, and the add and edit form with its checks and uploads. It also covers
 * the detail page's edit path and the map address picker. The list is opened with type 2 for
 * suppliers and 1 for manufacturers, and it hands the chosen store back through its result intent.
 * The history is read and written through IngredientStoreUtil, so later list openings within a
 * test see what earlier ones saved, and the steps of each test must run in order.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.util.IngredientStoreUtil;
import com.mobile.jingkaikitchen.view.publicclient.flowlayout.TagFlowLayout;
import com.mobile.jingkaikitchen.vo.IngredientStore;
import com.mobile.jingkaikitchen.vo.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IngredientStoreControllersTest extends SoureTestBase {

    private static IngredientStoreListController openList(int type) {
        // type selects which kind of store the list shows: 2 gives the supplier list and 1 the
        // manufacturer list in these tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IngredientStoreListController.class);
        intent.putExtra("type", type);
        return start(IngredientStoreListController.class, intent);
    }

    private static IngredientStore picked(Activity list) {
        // The picked store comes back in the result intent under ingredientStore. Call this only
        // after a pick has set a result, since getResultIntent returns null before that.
        return (IngredientStore) shadowOf(list).getResultIntent().getSerializableExtra("ingredientStore");
    }

    private static void search(IngredientStoreListController screen, String text) {
        type(screen, R.id.edit_ingredient, text);
        // Search runs on the search icon here, whereas the ingredient list searches on Enter.
        screen.findViewById(R.id.img_ingredient_search).performClick();
    }

    @Test
    public void supplierListPagesSearchesAndKeepsOneHistoryEntryPerStore() throws Exception {
        User user = TestServer.login(server, TestServer.COMPANY);
        IngredientStoreListController screen = openList(2);
        ListView list = list(screen);
        waitFor(() -> rows(list) == 10);
        list.setSelection(9);
        // The drag from 300 to 100 at the last row loads the next page, which holds one more
        // store.
        drag(screen.findViewById(R.id.bga_refresh_layout), 300, 100);
        waitFor(() -> rows(list) == 11);
        search(screen, "冷链");
        waitFor(() -> rows(list) == 1);
        list.performItemClick(null, 0, 0);
        // A pick from the list returns result code 9 with tag 1. A pick from the history tags
        // returns tag 0, as checked below.
        assertEquals(9, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("tag", -1));
        assertEquals("鲜达冷链配送中心", picked(screen).getCaption());

        // Next time the history comes first, as tags.
        IngredientStoreListController again = openList(2);
        // The store picked above is now in the history, shown as one tag above the list.
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_history_select).getVisibility());
        TagFlowLayout tags = again.findViewById(R.id.tag_flow_layout);
        assertEquals(1, tags.getChildCount());
        search(again, "冷链");
        waitFor(() -> rows(list(again)) == 1);
        list(again).performItemClick(null, 0, 0);
        // Picking the same store a second time leaves the supplier history at one entry, so
        // entries are kept one per store rather than one per pick.
        assertEquals(1, IngredientStoreUtil.getSupplierStoreList(user, again).size());

        IngredientStoreListController third = openList(2);
        ((TagFlowLayout) third.findViewById(R.id.tag_flow_layout)).getChildAt(0).performClick();
        // Tapping the history tag returns the store with tag 0. Id 7 is the 冷链 store picked
        // earlier.
        assertEquals(0, shadowOf(third).getResultIntent().getIntExtra("tag", -1));
        assertEquals("7", picked(third).getId());

        IngredientStoreListController fourth = openList(2);
        fourth.findViewById(R.id.img_delete).performClick();
        // Clearing asks for confirmation, and the dialog's OK is what empties the history.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("历史选择已清空", ShadowToast.getTextOfLatestToast());
        // With the history gone, the screen shows the server's first page of ten.
        waitFor(() -> rows(list(fourth)) == 10);
        // A cleared history reads back as null, not as an empty list.
        assertEquals(null, IngredientStoreUtil.getSupplierStoreList(user, fourth));
    }

    @Test
    public void newManufacturerIsCheckedUploadedAndRemembered() throws Exception {
        User user = TestServer.login(server, TestServer.COMPANY);
        IngredientStoreListController list = openList(1);
        // Company 1 sees three manufacturers.
        waitFor(() -> rows(list(list)) == 3);
        list.findViewById(R.id.img_ingredient_list_add).performClick();
        ShadowActivity.IntentForResult request = started(list, IngredientStoreAddController.class);
        IngredientStoreAddController form = start(IngredientStoreAddController.class, request.intent);
        // The form opened from the manufacturer list titles itself manufacturer_add.
        assertEquals(form.getString(R.string.manufacturer_add), text(form, R.id.txt_ingredient_add));

        type(form, R.id.edit_business_license_id, "91320400TEST0001X");
        type(form, R.id.edit_ingredient_name, "新鲜农场");
        type(form, R.id.edit_address, "天宁区青龙东路8号");
        type(form, R.id.edit_input_phone_num, "12345");
        tap(form, R.id.ll_ingredient_add_finish);
        // The licence photo is also missing, yet the phone message is the one shown, so the phone
        // is checked before the photo.
        assertEquals(form.getString(R.string.register_phone_num_illegal), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_input_phone_num, "13800138000");
        tap(form, R.id.ll_ingredient_add_finish);
        assertEquals(form.getString(R.string.please_improve_info), ShadowToast.getTextOfLatestToast()); // no licence photo

        tap(form, R.id.img_business_license_pic);
        takePhoto(form, "picture_restaurant_license_ingredient.jpg");
        tap(form, R.id.ll_ingredient_add_finish);
        // The store list is read once the form has finished, after the upload and save.
        waitFor(form::isFinishing);

        List<JsonObject> stores = server.store().list("foodBusinesses");
        // The new store is the last entry in foodBusinesses; type 1 and an uploaded /files/
        // licence path are expected.
        JsonObject saved = stores.get(stores.size() - 1);
        assertEquals("新鲜农场", saved.get("caption").getAsString());
        assertEquals(1, saved.get("type").getAsInt());
        assertTrue(saved.get("businessLicensePic").getAsString().contains("/files/"));
        // Saving also puts the store into the user's manufacturer history.
        assertEquals("新鲜农场", IngredientStoreUtil.getManufacturerStoreList(user, form).get(0).getCaption());

        // Answering the list with the form's result makes the list return result code 8 with the
        // new store, so a store added from the picker counts as picked.
        answer(list, request, form);
        assertEquals(8, shadowOf(list).getResultCode());
        assertEquals(saved.get("id").getAsString(), picked(list).getId());
    }

    @Test
    public void duplicateLicenceAndVanishedStoreShowTheirMessages() throws Exception {
        TestServer.login(server, TestServer.COMPANY);
        Intent add = new Intent(RuntimeEnvironment.getApplication(), IngredientStoreAddController.class);
        add.putExtra("type", 1);
        IngredientStoreAddController form = start(IngredientStoreAddController.class, add);
        // This licence number is already on the server. The form is otherwise complete, so
        // business_license_already_exists is the only message expected.
        type(form, R.id.edit_business_license_id, "92320412MA1XL0001A");
        type(form, R.id.edit_ingredient_name, "绿野二号基地");
        type(form, R.id.edit_address, "武进区湖塘镇绿野路2号");
        type(form, R.id.edit_input_phone_num, "13800138000");
        tap(form, R.id.img_business_license_pic);
        takePhoto(form, "picture_restaurant_license_ingredient.jpg");
        tap(form, R.id.ll_ingredient_add_finish);
        waitFor(() -> form.getString(R.string.business_license_already_exists).equals(ShadowToast.getTextOfLatestToast()));

        // Edit from the store's page (opened from the list's detail area), after the store left the server.
        IngredientStoreListController list = openList(1);
        waitFor(() -> rows(list(list)) == 3);
        // Builds row 0's view directly and clicks its detail area, which opens the store's page
        // instead of picking the row.
        list(list).getAdapter().getView(0, null, list(list)).findViewById(R.id.ll_ingredient_store_detail).performClick();
        IngredientStoreInfoController info = start(IngredientStoreInfoController.class,
                started(list, IngredientStoreInfoController.class).intent);
        assertEquals("太湖水产养殖合作社", text(info, R.id.txt_ingredient_name));
        tap(info, R.id.img_ingredient_edit);
        ShadowActivity.IntentForResult request = started(info, IngredientStoreAddController.class);
        IngredientStoreAddController edit = start(IngredientStoreAddController.class, request.intent);
        // The edit form is prefilled from the store, including its licence number.
        assertEquals("93320400MA1XL0003C", text(edit, R.id.edit_business_license_id));
        type(edit, R.id.edit_ingredient_name, "太湖水产合作社");
        type(edit, R.id.edit_input_phone_num, "13905190003"); // the seeded landline fails the form's check
        // Store 3, the one being edited, is removed just before saving, so the save is expected to
        // end with data_no_exist.
        server.store().remove("foodBusinesses", "id", "3");
        tap(edit, R.id.ll_ingredient_add_finish);
        waitFor(() -> edit.getString(R.string.data_no_exist).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addressPickedOnTheMapFillsTheStoreForm() throws Exception {
        TestServer.login(server, TestServer.COMPANY);
        IngredientStoreAddController form = start(IngredientStoreAddController.class,
                new Intent(RuntimeEnvironment.getApplication(), IngredientStoreAddController.class));
        tap(form, R.id.img_imgredient_address);
        ShadowActivity.IntentForResult request = started(form, IngredientStoreLocationController.class);
        IngredientStoreLocationController map = start(IngredientStoreLocationController.class, request.intent);
        String before = text(map, R.id.edt_ingredient_store_location); // the centre's address on opening
        // The map is the container's first child, and the touches go to it directly.
        View mapView = ((ViewGroup) map.findViewById(R.id.ingredient_store_location)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down, move and up sequence over 100 ms drags the map 80 px right and 60 px down. This
        // moves its centre and is expected to change the address text.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 180, 160, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 180, 160, 0));
        // The address updates asynchronously after the drag, so the test waits for the text to
        // differ from the opening one.
        waitFor(() -> !before.equals(text(map, R.id.edt_ingredient_store_location)));
        String address = text(map, R.id.edt_ingredient_store_location);
        // The address is expected to begin with 北纬, and the text itself is passed as the failure
        // message.
        assertTrue(address, address.startsWith("北纬"));

        // Saving returns the address to the form, which puts it in the address field unchanged.
        map.findViewById(R.id.ll_restaurant_info_location_save).performClick();
        answer(form, request, map);
        assertEquals(address, text(form, R.id.edit_address));
    }

    @Test
    public void aFullHistoryDropsItsOldestStoreForEachNewOne() throws Exception {
        User user = TestServer.login(server, TestServer.COMPANY);
        List<IngredientStore> history = new ArrayList<>();
        // Twenty entries fill the manufacturer history, and the two adds below show that twenty is
        // its cap.
        for (int i = 0; i < 20; i++) {
            IngredientStore old = new IngredientStore();
            old.setId("old" + i);
            old.setType(1);
            history.add(old);
        }
        // Stored directly through the util, so the test starts with a full history without going
        // through the screens.
        IngredientStoreUtil.saveManufacturerStoreList(history, user, RuntimeEnvironment.getApplication());

        String[] names = {"新鲜农场", "阳光农场"};
        for (int i = 0; i < names.length; i++) {
            Intent add = new Intent(RuntimeEnvironment.getApplication(), IngredientStoreAddController.class);
            add.putExtra("type", 1);
            IngredientStoreAddController form = start(IngredientStoreAddController.class, add);
            // Each store gets its own licence number, so the duplicate-licence check does not
            // refuse the second add.
            type(form, R.id.edit_business_license_id, "91320400TEST000" + i + "X");
            type(form, R.id.edit_ingredient_name, names[i]);
            type(form, R.id.edit_address, "天宁区青龙东路8号");
            type(form, R.id.edit_input_phone_num, "13800138000");
            tap(form, R.id.img_business_license_pic);
            takePhoto(form, "picture_restaurant_license_ingredient.jpg");
            tap(form, R.id.ll_ingredient_add_finish);
            waitFor(form::isFinishing);
        }

        history = IngredientStoreUtil.getManufacturerStoreList(user, RuntimeEnvironment.getApplication());
        // Each add appended the new store at the end and dropped the oldest. So old0 and old1 are
        // gone, old2 leads, and the two new stores sit at 18 and 19 in the order they were added.
        assertEquals(20, history.size());
        assertEquals("old2", history.get(0).getId());
        assertEquals("新鲜农场", history.get(18).getCaption());
        assertEquals("阳光农场", history.get(19).getCaption());
    }
}
