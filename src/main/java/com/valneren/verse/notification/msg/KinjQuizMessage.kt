/*
 * Schedules the quiz push and alternates between an attract quiz and the origin quiz taken from
 * PushStateStore. shouldNotify requires a time window and two hours since the last pull.
 * createMsgData picks the quiz, records which variant it used and fills the bundle.
 * buildNotification then chooses start or ongoing from the quizStatus that createMsgData left, so
 * it must follow that call.
 */
package com.valneren.verse.notification.msg

import app.util.KeyValueStore
import app.util.TimeConstants
import com.valneren.verse.pigeon.PigeonNotification
import time.TimeUtils
import push.PushStateStore
import push.PushLimits
import ads.AdPlatform
import builder.MsgNotification
import builder.QuizOngoingNotification
import builder.QuizStartNotification

class KinjQuizMessage : AbsMessage(
    category = AdPlatform.IMPOTENT,
    pageType = PigeonNotification.PageType.QUIZ,
    pushType = PigeonNotification.PushType.QUIZ
) {
    /** 0：Start quiz notification, 1:ongoing quiz */
    private var quizStatus: Long = 0
    override fun isDailyOnly(): Boolean {
        // True only when full-screen display is possible and the stored last full-screen quiz time
        // is not today; a key that was never set reads as 0.
        return canUseFullScreen() && !TimeUtils.isToday(
            KeyValueStore.getLong(
                "KEY_LAST_SHOW_QUIZ_FSI_TIME", 0L
            )
        )
    }

    override suspend fun shouldNotify(
        lastPulledTime: Long,
        currentTime: Long,
        recentCheckSuccessTime: Long
    ): Boolean {
        // Both the window with bounds 10 and 22 and a gap of at least two hours since
        // lastPulledTime must hold before pending state is cleared.
        return (isInTimeWindow(currentTime, 10, 22) &&
                getElapsedSince(lastPulledTime) >= 2 * TimeConstants.hourMillis).takeIf {
            it
        }?.run {
            clearPending()
            true
        } ?: false
    }

    override suspend fun createMsgData(ext: Any?): MsgData {
        val quizConfig = PushStateStore.quizConfig
        quizStatus = PushStateStore.lastQuizType
        var msgQuiz = if (quizStatus == 0L) {
            PushStateStore.getAttractQuiz()
        } else {
            PushStateStore.getOriginQuiz()
        }
        // With no attract quiz, the origin quiz is used and the status is forced to 1. So a stored
        // type of 0 with no attract quiz stores 0 again, and the next call retries the attract
        // quiz.
        if (msgQuiz == null){
            msgQuiz = PushStateStore.getOriginQuiz()
            quizStatus = 1 //change to origin quiz
        }
        PushStateStore.lastQuizType = 1 - quizStatus
        msgQuiz?.errorAnswer
        val bigTitle = getButtonLabel(quizConfig.titleRes)
        val appName = msgQuiz?.quizTitle ?: ""
        val priority = quizConfig.priority
        val selImagePath = requestRandomImagePath()
        val bundle = createBundle().apply {
            putString("KEY_BTN", getButtonLabel(quizConfig.buttonRes))
            putParcelable("KEY_QUIZ", msgQuiz)
            putString("key_quiz_content", msgQuiz?.quizTitle)
            putString("key_quiz_right_answer", msgQuiz?.rightAnswer)
            putStringArrayList("key_quiz_answer_list", msgQuiz?.quizAnswer?.let { ArrayList(it) })
        }
        // The config title goes in as appName and the quiz title as title.
        return MsgData(
            msg = this,
            appName = bigTitle,
            title = appName,
            priority = priority,
            selImagePath = selImagePath,
            bundle = bundle,
            extra = quizStatus.toString()
        )
    }

    override fun buildNotification(msgData: MsgData): MsgNotification {
        return if (quizStatus == 0L) {
            QuizStartNotification(this, msgData)
        } else {
            QuizOngoingNotification(this, msgData)
        }
    }
    override suspend fun getMaxCount() = PushLimits.maxCountFor(3)
}
