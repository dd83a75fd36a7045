/*
 * Robolectric tests that call the app's data classes directly, with no screen shown: the cached
 * product database looked up by barcode, the local database of recent scans and user lists,
 * JSONDecode reading update responses, and chained product comparators. Each database test works
 * through the application context held in app, while the comparator test sorts plain ProductItem
 * objects built by product().
 */
package com.dalrodor.foodswitch;

import android.Manifest;
import android.app.Application;

import com.dalrodor.foodswitch.beans.ListsGroup;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.database.DatabaseHelperLocal;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.models.ScannedLabelItem;
import com.dalrodor.foodswitch.net.JSONDecode;
import com.dalrodor.foodswitch.util.ProductChainedComparator;
import com.dalrodor.foodswitch.util.ProductHSRPointsComparator;
import com.dalrodor.foodswitch.util.ProductNameComparator;
import com.dalrodor.foodswitch.util.ProductSodium_100Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's core without its screens: the product database, the local database, update pages, the order of products. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void barcodeLookupFindsTheProductAndHealthierProductsOfItsGroup() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DatabaseHelperCached db = DatabaseHelperCached.getHelperCachedInstance(app);

        ProductItem flakes = db.findProductsForBarcode("5012345001012");
        assertEquals("Honey Frosted Flakes", flakes.getName());
        // isLessScore must return only products of the same group with strictly fewer HSR points;
        // for rolled oats it returns null rather than an empty list, and an unknown barcode also
        // gives null.
        List<ProductItem> healthier = db.isLessScore(flakes);
        assertEquals(4, healthier.size());
        for (ProductItem item : healthier) {
            assertEquals(flakes.getId_group(), item.getId_group());
            assertTrue(item.getHsr_points() < flakes.getHsr_points());
        }
        assertNull(db.isLessScore(db.findProductsForBarcode("5012345001050")));
        assertNull(db.findProductsForBarcode("5012345009999"));
    }

    @Test
    public void localDatabaseKeepsRecentsNewestFirstAndListsInTheirOrder() {
        DatabaseHelperLocal local = new DatabaseHelperLocal(app);
        // With no scans stored, findLatestScannedProducts still returns an item, so the loop can
        // read getOrd() from it before the first insert.
        assertEquals("", local.findLatestScannedProducts().getBarcode());
        for (int i = 1; i <= 12; i++) {
            // Each insert takes the latest ord plus one, so ord grows with every scan and code12
            // ends up newest.
            local.insertScannedProduct("code" + i, "product " + i, i, 1, local.findLatestScannedProducts().getOrd() + 1);
        }
        // After trimming, ten remain newest first, code12 down to code3, so code1 and code2 are
        // the ones dropped.
        local.deleteOldScannedLabels();
        List<ScannedLabelItem> recents = local.findLatest10Products();
        assertEquals(10, recents.size());
        assertEquals("code12", recents.get(0).getBarcode());
        assertEquals("code3", recents.get(9).getBarcode());

        ListsGroup first = local.getNewGroupList(new ListsGroup("Weekly", 1L));
        ListsGroup second = local.getNewGroupList(new ListsGroup("Party", 2L));
        // Ords are swapped and saved, so getLocalList must return Party before Weekly although
        // Weekly was created first.
        second.setOrd(0);
        first.setOrd(1);
        local.updateOrd(new ArrayList<>(Arrays.asList(second, first)));
        List<ListsGroup> lists = local.getLocalList();
        assertEquals("Party", lists.get(0).getTitle());
        assertEquals("Weekly", lists.get(1).getTitle());
        ProductItem product = new ProductItem();
        product.setBarcode("5012345001012");
        product.setName("Honey Frosted Flakes");
        // The product is added only to Weekly's group, so the membership check is true there and
        // false for Party.
        local.insertProductInLists(product, first.getId_list_group());
        assertTrue(local.isItemaAlreadyAddedToGroup(first.getId_list_group(), "5012345001012"));
        assertFalse(local.isItemaAlreadyAddedToGroup(second.getId_list_group(), "5012345001012"));
    }

    @Test
    public void anUpdatePageIsReadIntoItemsAndARefusedOneIntoNone() {
        // One page with two pulled products, the first with sodium_100 of 20.5 and the second with
        // status 3; a page with success false decodes to null, and checkUpdateExist takes its
        // count from totalCount.
        String page = "{\"success\":true,\"data\":{\"totalCount\":2,\"pull\":["
                + "{\"id_product\":7,\"id_group\":1,\"gtin\":\"5012345001074\",\"name\":\"Granola\",\"hsr_points\":3,\"sodium_100\":20.5},"
                + "{\"id_product\":8,\"id_group\":5,\"gtin\":\"5012345005010\",\"name\":\"Sourdough\",\"status\":3}]}}";
        List<ProductItem> items = JSONDecode.getUpdateProductItem(page);
        assertEquals(2, items.size());
        assertEquals("5012345001074", items.get(0).getBarcode());
        assertEquals(20.5, items.get(0).getSodium_100(), 0);
        assertEquals(3, items.get(1).getStatus());
        assertNull(JSONDecode.getUpdateProductItem("{\"success\":false,\"data\":{}}"));
        assertEquals(2, JSONDecode.checkUpdateExist("{\"success\":true,\"data\":{\"totalCount\":2,\"capacity\":9}}").getCount());
    }

    @Test
    public void comparatorsPutTheHealthierProductFirst() {
        // By HSR points Best (1) precedes the two 5-point products, whose tie the name comparator
        // breaks as Plain before Salty; by sodium first Plain (100) precedes the two 900s, whose
        // tie HSR points break as Best (1) before Salty (5).
        ProductItem salty = product("Salty", 5, 900);
        ProductItem plain = product("Plain", 5, 100);
        ProductItem best = product("Best", 1, 900);
        List<ProductItem> items = new ArrayList<>(Arrays.asList(salty, best, plain));
        Collections.sort(items, new ProductChainedComparator(new ProductHSRPointsComparator(), new ProductNameComparator()));
        assertEquals(Arrays.asList(best, plain, salty), items);
        Collections.sort(items, new ProductChainedComparator(new ProductSodium_100Comparator(), new ProductHSRPointsComparator()));
        assertEquals(Arrays.asList(plain, best, salty), items);
    }

    /**
     * Builds a product with only the name, HSR points and sodium that the sorts above compare.
     */
    private static ProductItem product(String name, int hsrPoints, double sodium) {
        ProductItem item = new ProductItem();
        item.setName(name);
        item.setHsr_points(hsrPoints);
        item.setSodium_100(sodium);
        return item;
    }
}
