package app.billing

import android.content.Context
import android.os.Bundle
import com.android.billingclient.api.ProductDetails
import com.blankj.utilcode.util.Utils
import org.json.JSONObject
import util.EventLogger

/**
 * Where the purchase reporting sends what Play answers: each purchase once (its token is kept), as a
 * "purchase" analytics event per product with its price. The purchase history is asked for at most
 * once a day; in between, the current purchases.
 */
object AdPlatform {
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    private fun prefs() = Utils.getApp().getSharedPreferences("purchase_reporting", Context.MODE_PRIVATE)

    fun isEligible(): Boolean {
        val now = System.currentTimeMillis()
        if (now - prefs().getLong("history_query_time", 0) < DAY_MS) return false
        prefs().edit().putLong("history_query_time", now).apply()
        return true
    }

    fun reportPurchases(purchases: Map<String, JSONObject>, details: Map<String, ProductDetails>) {
        val reported = prefs().getStringSet("reported_tokens", emptySet())!!.toMutableSet()
        for ((token, purchase) in purchases) {
            if (!reported.add(token)) continue
            for (productId in BillingClientWrapper.productIds(purchase)) {
                val offer = details[productId]?.oneTimePurchaseOfferDetails
                EventLogger.logEvent("purchase", Bundle().apply {
                    putString("product_id", productId)
                    putString("order_id", purchase.optString("orderId"))
                    if (offer != null) {
                        putDouble("value", offer.priceAmountMicros / 1_000_000.0)
                        putString("currency", offer.priceCurrencyCode)
                    }
                })
            }
        }
        prefs().edit().putStringSet("reported_tokens", reported).apply()
    }
}
