/*
 * Reports in-app purchases once the Play Billing purchase class can be loaded and a connected
 * billing wrapper exists. AdPlatform.isEligible chooses the query: purchase history when true,
 * current purchases otherwise, and both callbacks end in the same flush. The flush hands
 * BillingClientWrapper's shared pending purchases and product details to
 * AdPlatform.reportPurchases and then clears the pending list. Every method first asks CrashGuard
 * whether reporting is blocked and passes any Throwable to CrashGuard.handle instead of letting it
 * escape.
 */
package app.billing

import android.content.Context
import app.guard.CrashGuard

object PurchaseReporter {
    @JvmStatic
    fun initPurchaseReporting(context: Context) {
        if (CrashGuard.isBlocked(PurchaseReporter::class.java)) return
        try {
            if (ClassFinder.findClass("com.android.billingclient.api.Purchase") == null) {
                // Nothing to report without the Play Billing library on the classpath
                return
            }
            // No connection is attempted here, so when the wrapper exists but isConnected is
            // false, nothing is queried or reported.
            val wrapper = BillingClientWrapper.getOrCreateInstance(context) ?: return
            if (BillingClientWrapper.isConnected.get()) {
                if (AdPlatform.isEligible()) {
                    wrapper.queryHistory("inapp") { flushPurchasesOnSuccess() }
                } else {
                    wrapper.queryPurchases("inapp") { flushPurchasesOnFailure() }
                }
            }
        } catch (t: Throwable) {
            CrashGuard.handle(t, PurchaseReporter::class.java)
        }
    }

    private fun flushPurchasesOnSuccess() {
        if (CrashGuard.isBlocked(PurchaseReporter::class.java)) return
        try {
            flushPurchases()
        } catch (t: Throwable) {
            CrashGuard.handle(t, PurchaseReporter::class.java)
        }
    }

    private fun flushPurchasesOnFailure() {
        if (CrashGuard.isBlocked(PurchaseReporter::class.java)) return
        try {
            flushPurchases()
        } catch (t: Throwable) {
            CrashGuard.handle(t, PurchaseReporter::class.java)
        }
    }

    private fun flushPurchases() {
        if (CrashGuard.isBlocked(this)) return
        try {
            AdPlatform.reportPurchases(BillingClientWrapper.pendingPurchases, BillingClientWrapper.productDetails)
            // Clearing only after a successful report keeps those purchases from being sent again
            // on a later flush; if reportPurchases throws, the clear is skipped and they stay
            // pending.
            BillingClientWrapper.pendingPurchases.clear()
        } catch (t: Throwable) {
            CrashGuard.handle(t, this)
        }
    }
}
