/*
 * Decides whether to push a plan notification and builds it, asking Flutter for data through
 * suspended Pigeon calls. shouldNotify fires only when Flutter says a plan is on and the window
 * and expiry checks pass. createMsgData flips the stored plan type between 0 and 1 and keeps the
 * value it read in planStatus. buildNotification reads that field to choose the start or ongoing
 * layout, so it must run after createMsgData on the same instance. The two fetcher classes turn
 * Pigeon reply callbacks into coroutine resumes and fall back to a default when the reply is null.
 */
package com.valneren.verse.notification.msg

import kotlinx.coroutines.suspendCancellableCoroutine as wrapSuspend
import util.AppSettings
import util.EventLogger
import com.valneren.verse.FlutterHolder
import com.valneren.verse.R
import com.valneren.verse.pigeon.PigeonMain
import com.valneren.verse.pigeon.PigeonNotification
import kotlin.coroutines.resume
import kotlin.reflect.typeOf
import kotlinx.coroutines.CancellableContinuation
import push.PushStateStore
import ads.AdPlatform
import builder.MsgNotification
import builder.PlanOngoingNotification
import builder.PlanStartNotification

class KinjPlanMessage : AbsMessage(
    category = AdPlatform.IMPOTENT,
    pageType = PigeonNotification.PageType.PLAN_DETAIL,
    pushType = PigeonNotification.PushType.PLAN
) {
    /** 0: Start plan notification, 1: ongoing plan notification */
    private var planStatus: Long = 0
    override suspend fun shouldNotify(
        lastPulledTime: Long,
        currentTime: Long,
        recentCheckSuccessTime: Long
    ): Boolean {
        // With no Flutter engine the plan counts as off; otherwise the coroutine waits until
        // Flutter replies or the reply falls back to false.
        val isPlanOn = FlutterHolder.flutterMain()?.let {
            wrapSuspend(block = PlanOnFetcher({ main, reply -> main.isPlanOn(reply) },
                it, false
            ))
        } ?: false
        return if (!isPlanOn) {
            false
        }
        else (isInTimeWindow(currentTime, 10, 13) && isExpired()).takeIf { it }?.run {
            clearPending()
            true
        } ?: false
    }

    override suspend fun createMsgData(ext: Any?): MsgData {
        // Reading the stored type and writing back its complement makes calls alternate: a stored
        // 0 gives planStatus 0 and stores 1, and the next call gives 1 and stores 0.
        planStatus = PushStateStore.lastPlanType
        PushStateStore.lastPlanType = 1 - planStatus
        //get flutter data
        val flutterData = FlutterHolder.flutterMain()?.let {
            wrapSuspend(block = PlanInfoFetcher({ main, reply -> main.getNotificationPlanInfo(reply) }, it, emptyMap<String, Any>()))
        } ?: emptyMap<String, Any>()
        // A missing key becomes an empty list; the cast is unchecked, so a value of another type
        // fails only when it is used.
        val planStrList = (flutterData["key_plan_str_list"] ?: emptyList<String>()) as List<String>
        val planIdList = (flutterData["key_plan_id_list"] ?: emptyList<String>()) as List<String>
        val portraitIndex = AppSettings.instance.portraitIndex()
        val planConfig = PushStateStore.unstartedPlanConfig
        // For example, with plan strings ["Run"] the title is the undo-plan label followed by
        // "Run".
        val bigTitle = if (planStatus == 0L) {
            // Only start messages get a title; with no plan strings the label stands alone.
            getButtonLabel(R.string.kinj_today_txt_undoplan) + (planStrList.firstOrNull() ?: "")
        } else {
            ""
        }
        val appName = getButtonLabel(planConfig.titleRes)
        val priority = planConfig.priority
        val selImagePath = requestRandomImagePath()
        // The notification builders read these bundle keys, so renaming a key here breaks them.
        val bundle = createBundle().apply {
            putString("KEY_BTN", getButtonLabel(R.string.kinj_common_btn_start))
            putString("KEY_BTN2", getButtonLabel(R.string.kinj_push_btn_later))
            putStringArrayList("key_plan_str_list", ArrayList(planStrList))
            putStringArrayList("key_plan_id_list", ArrayList(planIdList))
            // The first plan id is the selected one; it is null if Flutter sent no ids.
            putString("key_sel_plan_id", planIdList.firstOrNull())
            putInt("KEY_PORTRAIT", portraitIndex)
        }
        return MsgData(
            msg = this,
            appName = appName,
            title = bigTitle,
            priority = priority,
            selImagePath = selImagePath,
            bundle = bundle,
            extra = planStatus.toString()
        )
    }

    override fun buildNotification(msgData: MsgData): MsgNotification {
        // planStatus comes from the latest createMsgData call, so calling this first uses the
        // initial 0 or a stale value.
        return if (planStatus == 0L) {
            PlanStartNotification(this, msgData)
        } else {
            PlanOngoingNotification(this, msgData)
        }
    }

    override suspend fun getMaxCount() = 4

    /**
     * An instance is passed as the block to suspendCancellableCoroutine; invoke starts the Pigeon
     * call with a reply that resumes that continuation.
     */
    private class PlanInfoFetcher(
        private val function: (PigeonMain.FlutterMain, PigeonMain.FlutterMain.Reply<Map<String, Any>>) -> Unit,
        private val flutterMain: PigeonMain.FlutterMain,
        private val defaultValue: Map<String, Any>
    ) : (CancellableContinuation<Map<String, Any>>) -> Unit {
        override fun invoke(p1: CancellableContinuation<Map<String, Any>>) {
            function.invoke(flutterMain, PlanInfoReply(p1, defaultValue))
        }

        /** Resumes with the default value when Flutter replies null for a non-nullable result. */
        private class PlanInfoReply(
            private val continuation: CancellableContinuation<Map<String, Any>>,
            private val defaultValue: Map<String, Any>
        ) : PigeonMain.FlutterMain.Reply<Map<String, Any>> {
            override fun reply(result: Map<String, Any>?) {
                // typeOf of a non-nullable Map is never marked nullable, so this branch runs
                // whenever the result is null.
                if (result == null && !typeOf<Map<String, Any>>().isMarkedNullable) {
                    EventLogger.logEvent("kinj_Android_getfail_fromflutter")
                    // The return stops the continuation from being resumed a second time.
                    continuation.resume(defaultValue)
                    return
                }
                continuation.resume(result as Map<String, Any>)
            }
        }
    }
    /**
     * Follows the same pattern as PlanInfoFetcher for the Boolean plan-on query.
     */
    private class PlanOnFetcher(
        private val function: (PigeonMain.FlutterMain, PigeonMain.FlutterMain.Reply<Boolean>) -> Unit,
        private val flutterMain: PigeonMain.FlutterMain,
        private val defaultValue: Boolean
    ) : (CancellableContinuation<Boolean>) -> Unit {
        override fun invoke(p1: CancellableContinuation<Boolean>) {
            function.invoke(flutterMain, PlanOnReply(p1, defaultValue))
        }

        /** Resumes with the default value when Flutter replies null for a non-nullable result. */
        private class PlanOnReply(
            private val continuation: CancellableContinuation<Boolean>,
            private val defaultValue: Boolean
        ) : PigeonMain.FlutterMain.Reply<Boolean> {
            override fun reply(result: Boolean?) {
                // As above, a null reply always takes this branch, logs the event and resumes with
                // the default.
                if (result == null && !typeOf<Boolean>().isMarkedNullable) {
                    EventLogger.logEvent("kinj_Android_getfail_fromflutter")
                    continuation.resume(defaultValue)
                } else {
                    continuation.resume(result as Boolean)
                }
            }
        }
    }

}
