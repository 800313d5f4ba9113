/*
 * Keeps per-user lists of IngredientStore records in two SharedPreferences files, one for type 1
 * (manufacturer) and one for type 2 (supplier), each stored as Gson JSON under the user's ID. The
 * get and save pairs read and write whole lists. updateInfo and addIngredientStore pick the file
 * from the record's type, load the list, change it in memory and save it back.
 * deleteIngredientStoreList wipes one file for all users at once.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.jingkaikitchen.vo.IngredientStore;
import com.mobile.jingkaikitchen.vo.User;

import java.util.ArrayList;
import java.util.List;

public class IngredientStoreUtil {

    /**
     * One shared Gson instance serves every read and write in this class.
     */
    private static Gson gson = new Gson();

    //------------------------------------------------------------
    //厂商食材仓库
    //------------------------------------------------------------
    public static List<IngredientStore> getManufacturerStoreList(User user, Context context) {
        List<IngredientStore> storeList = new ArrayList<>();
        if (user != null && context != null) {
            SharedPreferences sp = context.getSharedPreferences("manufacturerStoreList", Context.MODE_PRIVATE);
            String json = sp.getString(user.getUserID(), "");
            // When nothing is stored the JSON is the empty string, which Gson turns into null, so
            // callers get null rather than an empty list. The empty ArrayList above is returned
            // only when user or context is null.
            storeList = gson.fromJson(json, new TypeToken<List<IngredientStore>>() {
            }.getType());
        }
        return storeList;
    }

    public static void saveManufacturerStoreList(List<IngredientStore> storeList, User user, Context context) {
        if (user != null && context != null) {
            SharedPreferences sp = context.getSharedPreferences("manufacturerStoreList", Context.MODE_PRIVATE);
            // apply makes the change visible to later reads in this process at once but writes it
            // to disk in the background.
            sp.edit().putString(user.getUserID(), gson.toJson(storeList)).apply();
        }
    }

    //------------------------------------------------------------
    //供应商食材仓库
    //------------------------------------------------------------
    public static List<IngredientStore> getSupplierStoreList(User user, Context context) {
        List<IngredientStore> storeList = new ArrayList<>();
        if (user != null && context != null) {
            SharedPreferences sp = context.getSharedPreferences("SupplierStoreList", Context.MODE_PRIVATE);
            String json = sp.getString(user.getUserID(), "");
            // Same empty-string-to-null behaviour as the manufacturer list: a user with no saved
            // supplier list gets null.
            storeList = gson.fromJson(json, new TypeToken<List<IngredientStore>>() {
            }.getType());
        }
        return storeList;
    }

    public static void saveSupplierStoreList(List<IngredientStore> storeList, User user, Context context) {
        SharedPreferences sp = context.getSharedPreferences("SupplierStoreList", Context.MODE_PRIVATE);
        sp.edit().putString(user.getUserID(), gson.toJson(storeList)).apply();
    }

    //------------------------------------------------------------
    //更新仓库信息
    //------------------------------------------------------------
    public static void updateInfo(IngredientStore ingredientStore, User user, Context context) {
        List<IngredientStore> list = null;
        // Types other than 1 or 2 leave list null, and nothing is updated.
        if (ingredientStore.getType() == 1) {
            list = getManufacturerStoreList(user, context);
        } else if (ingredientStore.getType() == 2) {
            list = getSupplierStoreList(user, context);
        }

        if (list != null && list.size() != 0) {
            for (IngredientStore store : list) {
                // Only the first record with an equal ID is replaced. The list is then saved and
                // the loop left at once, so later duplicates keep their old data; with no match
                // nothing is saved.
                if (ingredientStore.getId().equals(store.getId())) {
                    list.set(list.indexOf(store), ingredientStore);
                    if (ingredientStore.getType() == 1) {
                        saveManufacturerStoreList(list, user, context);
                    } else if (ingredientStore.getType() == 2) {
                        saveSupplierStoreList(list, user, context);
                    }
                    break;
                }
            }
        }
    }

    //------------------------------------------------------------
    //为当前用户添加仓库
    //------------------------------------------------------------
    public static void addIngredientStore(IngredientStore ingredientStore, User user, Context context) {
        List<IngredientStore> list = null;

        if (ingredientStore.getType() == 1) {
            list = getManufacturerStoreList(user, context);
        } else if (ingredientStore.getType() == 2) {
            list = getSupplierStoreList(user, context);
        }

        // Null comes back when the user has no saved list yet or the type is neither 1 nor 2.
        if (list == null) {
            list = new ArrayList<>();
        }

        //最多存20条
        if (list.size() >= 20) {
            list.remove(0);
            list.add(ingredientStore);
        } else {
            list.add(ingredientStore);
        }
        // A record of any other type is added only to the local list and never saved.
        if (ingredientStore.getType() == 1) {
            saveManufacturerStoreList(list, user, context);
        } else if (ingredientStore.getType() == 2) {
            saveSupplierStoreList(list, user, context);
        }
    }

    //------------------------------------------------------------
    //根据角色类型清空仓库
    //------------------------------------------------------------
    public static void deleteIngredientStoreList(int type, Context context) {
        if (type == 1) {
            SharedPreferences sp = context.getSharedPreferences("manufacturerStoreList", Context.MODE_PRIVATE);
            // clear removes every user's list in this file, and commit writes synchronously before
            // returning.
            sp.edit().clear().commit();
        } else if (type == 2) {
            SharedPreferences sp = context.getSharedPreferences("SupplierStoreList", Context.MODE_PRIVATE);
            sp.edit().clear().commit();
        }
    }
}
