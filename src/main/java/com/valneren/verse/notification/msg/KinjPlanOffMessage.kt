/*
 * Handles the plan-off push: it fires inside a fixed time window once isExpired passes, and builds
 * a start-style notification titled from the unstarted-plan config. Unlike the plan message, it
 * consults no Flutter state and keeps no status between calls, so its overrides do not depend on
 * each other's order.
 */
package com.valneren.verse.notification.msg

import util.AppSettings
import com.valneren.verse.R
import com.valneren.verse.pigeon.PigeonNotification
import push.PushStateStore
import ads.AdPlatform
import builder.PlanStartNotification

class KinjPlanOffMessage : AbsMessage(
    category = AdPlatform.IMPOTENT,
    pageType = PigeonNotification.PageType.PLAN,
    pushType = PigeonNotification.PushType.PLAN_OFF
) {
    override suspend fun shouldNotify(
        lastPulledTime: Long,
        currentTime: Long,
        recentCheckSuccessTime: Long
    ): Boolean {
        // clearPending runs only when both checks pass; otherwise false is returned and nothing is
        // cleared.
        return (isInTimeWindow(currentTime, 10, 13) && isExpired()).takeIf { it }?.run {
            clearPending()
            true
        } ?: false
    }

    override fun buildNotification(msgData: MsgData): PlanStartNotification {
        return PlanStartNotification(this, msgData)
    }

    override suspend fun createMsgData(ext: Any?): MsgData {
        val planConfig = PushStateStore.unstartedPlanConfig
        val portraitIndex = AppSettings.instance.portraitIndex()
        val appName = getButtonLabel(planConfig.titleRes)
        // A new title is drawn at random from the config's options on each build.
        val title = getButtonLabel(planConfig.options.random())
        val priority = planConfig.priority
        val selImagePath = requestRandomImagePath()
        val bundle = createBundle().apply {
            putString("KEY_BTN", getButtonLabel(R.string.kinj_common_btn_start))
            putString("KEY_BTN2", getButtonLabel(R.string.kinj_push_btn_later))
            putInt("KEY_PORTRAIT", portraitIndex)
        }
        return MsgData(
            msg = this,
            appName = appName,
            title = title,
            priority = priority,
            selImagePath = selImagePath,
            bundle = bundle
        )
    }

    override suspend fun getMaxCount() = 5
}
