// Stand-in for the app's Dart side: its Flutter engine and Dart code are not in this tree.
package com.valneren.verse.dart

import android.content.Context
import app.bridge.NativeMainImpl
import com.valneren.verse.pigeon.PigeonMain
import com.valneren.verse.pigeon.PigeonMain.FlutterMain.Reply
import org.json.JSONArray

/**
 * Answers the app's FlutterMain calls from the Dart side's stored settings (SharedPreferences file
 * FlutterSharedPreferences, key "flutter." + the call's name; lists as JSON arrays) where the key
 * is set, else as the app expects by default: nothing done today, no plan, no image. Once made, it
 * tells the app that its main() has run.
 */
class DartSide(context: Context) : PigeonMain.FlutterMain {
    private val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

    init {
        NativeMainImpl.flutterMainComplete()
    }

    private fun flag(name: String, callback: Reply<Boolean>) =
        callback.reply(prefs.getBoolean("flutter.$name", false))

    private fun list(name: String): List<String> {
        val array = JSONArray(prefs.getString("flutter.$name", "[]"))
        return List(array.length()) { array.getString(it) }
    }

    override fun getRandomPushImgPath(callback: Reply<String>) =
        callback.reply(prefs.getString("flutter.getRandomPushImgPath", ""))

    override fun isTodayMorningAmen(callback: Reply<Boolean>) = flag("isTodayMorningAmen", callback)

    override fun isTodayEnterMorningWish(callback: Reply<Boolean>) = flag("isTodayEnterMorningWish", callback)

    override fun isTodayNightAmen(callback: Reply<Boolean>) = flag("isTodayNightAmen", callback)

    override fun isTodayEnterNightWish(callback: Reply<Boolean>) = flag("isTodayEnterNightWish", callback)

    override fun isPlanOn(callback: Reply<Boolean>) = flag("isPlanOn", callback)

    override fun getNotificationPlanInfo(callback: Reply<Map<String, Any>>) = callback.reply(
        mapOf("key_plan_str_list" to list("key_plan_str_list"), "key_plan_id_list" to list("key_plan_id_list"))
    )

    override fun onPushShow(pushType: String, callback: Reply<Void>) {
        prefs.edit().putString("flutter.onPushShow", pushType).apply()
        callback.reply(null)
    }

    override fun onConsentStatus(granted: Boolean, callback: Reply<Void>) {
        prefs.edit().putBoolean("flutter.onConsentStatus", granted).apply()
        callback.reply(null)
    }
}
