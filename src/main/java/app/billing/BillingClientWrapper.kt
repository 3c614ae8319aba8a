package app.billing

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The one Play Billing client of the purchase reporting. It connects once; a query puts the
 * purchases Play answers into pendingPurchases (purchase token to the purchase's JSON) and their
 * products' details into productDetails, then calls back.
 */
class BillingClientWrapper private constructor(private val client: BillingClient) {

    @Suppress("DEPRECATION")
    fun queryPurchases(productType: String, done: () -> Unit) {
        client.queryPurchasesAsync(productType) { result, purchases ->
            if (result.responseCode == BillingResponseCode.OK) purchases.forEach { pendingPurchases[it.purchaseToken] = JSONObject(it.originalJson) }
            queryProductDetails(productType, done)
        }
    }

    @Suppress("DEPRECATION")
    fun queryHistory(productType: String, done: () -> Unit) {
        client.queryPurchaseHistoryAsync(productType) { result, records ->
            if (result.responseCode == BillingResponseCode.OK) records?.forEach { pendingPurchases[it.purchaseToken] = JSONObject(it.originalJson) }
            queryProductDetails(productType, done)
        }
    }

    private fun queryProductDetails(productType: String, done: () -> Unit) {
        val ids = pendingPurchases.values.flatMap { productIds(it) }.distinct().filter { it !in productDetails }
        if (ids.isEmpty()) return done()
        val products = ids.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build() }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { _, details ->
            details.forEach { productDetails[it.productId] = it }
            done()
        }
    }

    companion object {
        @JvmField
        val isConnected = AtomicBoolean(false)
        @JvmField
        val pendingPurchases: MutableMap<String, JSONObject> = ConcurrentHashMap()
        @JvmField
        val productDetails: MutableMap<String, ProductDetails> = ConcurrentHashMap()
        private var instance: BillingClientWrapper? = null

        @JvmStatic
        @Synchronized
        fun getOrCreateInstance(context: Context): BillingClientWrapper? {
            instance?.let { return it }
            val client = BillingClient.newBuilder(context.applicationContext)
                .setListener { _, _ -> } // purchases are read by query, not as they are made
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    isConnected.set(result.responseCode == BillingResponseCode.OK)
                }

                override fun onBillingServiceDisconnected() {
                    isConnected.set(false)
                }
            })
            return BillingClientWrapper(client).also { instance = it }
        }

        /** A purchase's products: "productIds", or the older single "productId". */
        fun productIds(purchase: JSONObject): List<String> =
            purchase.optJSONArray("productIds")?.let { a -> List(a.length()) { a.getString(it) } }
                ?: listOfNotNull(purchase.optString("productId").ifEmpty { null })
    }
}
