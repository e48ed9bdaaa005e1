/*
 * Tests plan filtering and price text against the purchase plans of the local backend's store
 * config. Before each test, a map holding those plans and an empty A/B key list goes through Gson
 * into Data.APP_CONFIG. A PresenterBase built with null then serves as the context for plan
 * filtering. Data.APP_CONFIG and Data.PURCHASE_DETAILS are static and shared, so each test sets
 * them first and the details are cleared after every test. ids lists the product ids that
 * getInAppPurchasesByTypes returns, plan finds one plan by id, and abTests replaces the A/B
 * answers that the filtering reads.
 */
package com.alrobex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alrobex.Host;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.models.ABTestsKey;
import com.alrobex.models.AppConfig;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.PurchaseDetails;
import com.alrobex.models.TypePaymentPages;
import com.alrobex.presenters.PresenterBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.LocalBackend;

/** The rules the purchase screens rest on: plans offered by price level and hidden plans, prices per period. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {

    private final Gson mGson = new Gson();
    private PresenterBase mPresenter;

    @Before
    public void start() {
        Map<String, Object> config = new LinkedHashMap<>();
        // Host.start() starts the local backend whose store supplies the plans; stop() shuts it
        // down after each test.
        config.put("inAppPurchases", Host.start().store().config.get("inAppPurchases"));
        config.put("potentialABTestsKeys", new ArrayList<>());
        // The round trip through JSON lets Gson map the plain store maps onto the AppConfig
        // fields.
        Data.APP_CONFIG = mGson.fromJson(mGson.toJson(config), AppConfig.class);
        mPresenter = new PresenterBase(null);
        Data.PURCHASE_DETAILS = null;
    }

    @After
    public void stop() {
        // Store details stay null outside a test, so the null-price case at the start of the price
        // test holds no matter which test ran before.
        Data.PURCHASE_DETAILS = null;
        LocalBackend.stop();
    }

    private List<String> ids(PresenterBase presenter, Constants.PurchaseItemTypeEnum type, Constants.PurchaseTypeEnum purchaseType) {
        List<String> ids = new ArrayList<>();
        for (InAppPurchase p : Data.APP_CONFIG.getInAppPurchasesByTypes(presenter, type, purchaseType)) ids.add(p.getInAppId());
        return ids;
    }

    private InAppPurchase plan(String id) {
        for (InAppPurchase p : Data.APP_CONFIG.inAppPurchases) if (p.getInAppId().equals(id)) return p;
        // An unknown id fails the test at once, naming the id, instead of passing null on.
        throw new AssertionError(id);
    }

    private void abTests(String json) {
        Data.APP_CONFIG.potentialABTestsKeys = mGson.fromJson(json, new TypeToken<List<ABTestsKey>>() {}.getType());
    }

    @Test
    public void plansFollowPriceLevelAndHiddenPlans() {
        // defaults: price level 1, the 12-month plan hidden
        assertEquals(Arrays.asList("vip_1m", "vip_3m", "vip_6m"), ids(mPresenter, Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION));
        // With a null presenter no price level or hidden-plan filter applies: every subscription
        // plan comes back, including the 12-month and level-2 plans.
        assertEquals(Arrays.asList("vip_1m", "vip_3m", "vip_6m", "vip_12m", "vip_1m_l2"), ids(null, Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION));

        // the server's A/B answers: new price level 2 (remote value "0"), hidden plans "1,3" (remote value "12")
        abTests("[{\"id\":\"0\",\"value\":\"2\"},{\"id\":\"12\",\"value\":\"1,3\"}]");
        assertEquals(Arrays.asList(), ids(mPresenter, Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION));
        // an unreadable list hides the 12-month plan only
        abTests("[{\"id\":\"0\",\"value\":\"2\"},{\"id\":\"12\",\"value\":\"1,x\"}]");
        assertEquals(Arrays.asList("vip_1m_l2"), ids(mPresenter, Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION));
        // boosts ignore price level and hidden plans
        assertEquals(Arrays.asList("boost_1", "boost_5", "boost_10"), ids(mPresenter, Constants.PurchaseItemTypeEnum.BOOST, Constants.PurchaseTypeEnum.PAYMENT));
    }

    @Test
    public void pricesPerPeriodFromStoreDetails() {
        TypePaymentPages week = mPresenter.getTypePaymentPages();
        TypePaymentPages total = mGson.fromJson("{\"type\":\"total\",\"denominator1month\":1,\"denominator6months\":1}", TypePaymentPages.class);
        // Before any store details are loaded, a plan has no price to show, so the result is null.
        assertNull(PurchaseUtils.getPriceForPurchase(week, plan("vip_3m")));

        Data.PURCHASE_DETAILS = new ArrayList<>();
        for (String[] d : new String[][]{{"vip_1m", "$29.99", "29990000"}, {"vip_3m", "$59.99", "59990000"}, {"vip_6m", "$89.99", "89990000"},
                {"boost_5", "1.014,99 €", "1014990000"}}) {
            // price_amount_micros carries the amount in millionths, so 59990000 is 59.99; price
            // carries the store's display text.
            Data.PURCHASE_DETAILS.add(mGson.fromJson("{\"productId\":\"" + d[0] + "\",\"price\":\"" + d[1] + "\",\"price_amount_micros\":" + d[2] + "}", PurchaseDetails.class));
        }
        // a week page divides by the weeks of the plan, cut to cents: 59.99 / 12 = 4.999
        assertEquals("$4.99", PurchaseUtils.getPriceForPurchase(week, plan("vip_3m")));
        assertEquals("$3.37", PurchaseUtils.getPriceForPurchase(week, plan("vip_6m")));
        // 1014990000 micros is 1014.99; 1014.99 / 5 = 202.998, cut to 202.99. The euro sign stays
        // after the amount, but the result uses a dot as the decimal mark.
        assertEquals("202.99 €", PurchaseUtils.getPriceForPurchase(week, plan("boost_5")));
        // The total price is the store's own price text for the plan.
        assertEquals("$59.99", PurchaseUtils.getTotalPriceForPurchase(plan("vip_3m")));
        // saving against the month plan: (7.49 - 4.99) / 7.49; on a total page the price is spread over the months first
        assertEquals("33", PurchaseUtils.getSaveForPurchase(week, plan("vip_3m"), plan("vip_1m")));
        assertEquals("50", PurchaseUtils.getSaveForPurchase(total, plan("vip_6m"), plan("vip_1m")));
        // vip_12m has no store details here, so no saving can be worked out and the result is
        // null.
        assertNull(PurchaseUtils.getSaveForPurchase(week, plan("vip_12m"), plan("vip_1m")));
    }
}
