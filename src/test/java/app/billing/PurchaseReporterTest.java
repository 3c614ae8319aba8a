package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseReporterTest {

    private static List<String> purchaseEvents() {
        return ShadowLog.getLogsForTag("EventLogger").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("purchase ")).collect(Collectors.toList());
    }

    @Test
    public void playBillingAnswersNothingBoughtAndAPurchaseIsReportedOnce() throws Exception {
        // The app's start asked Play Billing; with no Play Store on this device it answers "unavailable".
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BillingClientWrapper.isConnected.get());
        assertTrue(BillingClientWrapper.pendingPurchases.isEmpty());
        assertTrue(purchaseEvents().isEmpty());

        // A purchase the test puts in the queue of a client taken as connected: the first run (the day's
        // history query) reports it and empties the queue; the next run (current purchases) does not
        // report the same token again.
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"premium\",\"purchaseToken\":\"t1\"}";
        BillingClientWrapper.isConnected.set(true);
        try {
            BillingClientWrapper.pendingPurchases.put("t1", new JSONObject(json));
            PurchaseReporter.initPurchaseReporting(app);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, purchaseEvents().size());
            assertTrue(purchaseEvents().get(0).contains("product_id=premium"));
            assertTrue(BillingClientWrapper.pendingPurchases.isEmpty());

            BillingClientWrapper.pendingPurchases.put("t1", new JSONObject(json));
            PurchaseReporter.initPurchaseReporting(app);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, purchaseEvents().size());
            assertTrue(BillingClientWrapper.pendingPurchases.isEmpty());
        } finally {
            BillingClientWrapper.isConnected.set(false);
            BillingClientWrapper.pendingPurchases.clear();
        }
    }
}
