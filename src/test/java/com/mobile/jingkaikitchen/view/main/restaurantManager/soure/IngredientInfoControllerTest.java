/*
 * Checks the ingredient detail screen opened from company 1's list: its fields, the picture
 * preview, and the edit and supplier links for a company user. It also checks what a regulator
 * sees and what a record without a manufacturer shows. openFromList is also used by the add-form
 * tests, so both open record 8 the same way the list does.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Intent;
import android.view.View;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.view.publicclient.PicturePreviewActivity;
import com.mobile.jingkaikitchen.vo.Ingredients;

import org.junit.Test;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IngredientInfoControllerTest extends SoureTestBase {

    /** The record at the position of company 1's list, opened as the list opens it. */
    static IngredientInfoController openFromList(int position) throws Exception {
        IngredientListController list = openIngredients("1");
        // The detail screen is started from the intent the list produced, so it reads the record
        // exactly as the list sent it.
        list(list).performItemClick(null, position, position);
        return start(IngredientInfoController.class, started(list, IngredientInfoController.class).intent);
    }

    @Test
    public void showsTheRecordAndOpensItsStoresPictureAndEditForm() throws Exception {
        TestServer.login(server, TestServer.COMPANY);
        IngredientInfoController info = openFromList(4); // 牛肉, record 8
        assertEquals("6900012345677", text(info, R.id.text_commodity_code));
        assertEquals("牛肉", text(info, R.id.text_ingredient_name));
        assertEquals("肉类", text(info, R.id.text_ingredient_category));
        assertEquals("2024-05-07", text(info, R.id.text_ingredient_product_date));
        assertEquals("5", text(info, R.id.text_ingredient_quality_guarantee_period));
        assertEquals("2024-05-08", text(info, R.id.text_ingredient_purchase_date));
        assertEquals("江南肉类加工有限公司", text(info, R.id.text_ingredient_product));
        assertEquals("老王牛羊肉店", text(info, R.id.text_ingredient_supplieer));
        assertEquals("10公斤", text(info, R.id.text_ingredient_num));

        // The documents picture opens the preview with a one-element list of URLs. Only the suffix
        // is checked, since the host part comes from the test server.
        info.findViewById(R.id.img_ingredient_purchasing_documents).performClick();
        Intent preview = shadowOf(info).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra("list").get(0).endsWith("/img/licence.png"));

        info.findViewById(R.id.img_ingredient_edit).performClick();
        // The edit form receives the record under the extra key ingredients, and it is record 8.
        Intent edit = started(info, IngredientAddController.class).intent;
        assertEquals("8", ((Ingredients) edit.getSerializableExtra("ingredients")).getId());

        // The supplier's page asks the server for the store by id and offers no edit.
        info.findViewById(R.id.rl_ingredient_supplieer).performClick();
        IngredientStoreInfoController store = start(IngredientStoreInfoController.class, shadowOf(info).getNextStartedActivity());
        // The store's fields arrive from a server request, so the test waits until the licence
        // text is non-empty before reading them.
        waitFor(() -> text(store, R.id.txt_business_license_id).length() > 0);
        assertEquals("92320400MA1GY0012X", text(store, R.id.txt_business_license_id));
        assertEquals("13905190012", text(store, R.id.txt_input_phone_num));
        assertEquals(store.getString(R.string.supplier_details), text(store, R.id.txt_detail_info));
        assertEquals(View.GONE, store.findViewById(R.id.img_ingredient_edit).getVisibility());
    }

    @Test
    public void recordWithoutManufacturerOffersNoStoreAndRegulatorCannotEdit() throws Exception {
        TestServer.login(server, TestServer.REGULATOR);
        IngredientInfoController info = openFromList(0); // 鸡蛋 has no manufacturer
        assertEquals(info.getString(R.string.news_detail_no_data), text(info, R.id.text_ingredient_product));
        // With no manufacturer, the row shows news_detail_no_data and is not clickable, so no
        // store page can open. The regulator login also hides the edit icon.
        assertFalse(info.findViewById(R.id.rl_ingredient_product).isClickable());
        assertEquals(View.GONE, info.findViewById(R.id.img_ingredient_edit).getVisibility());
    }
}
