package com.valneren.verse.pigeon;

import java.util.Map;

/**
 * The Pigeon API between the app and its Dart side. FlutterMain: the calls the app makes to the
 * Dart side, each answered through a Reply. NativeMain: the calls the Dart side makes to the app.
 */
public class PigeonMain {
    public interface FlutterMain {
        interface Reply<T> {
            void reply(T reply);
        }

        /** The path of an image for a push, "" for none. */
        void getRandomPushImgPath(Reply<String> callback);

        void isTodayMorningAmen(Reply<Boolean> callback);

        void isTodayEnterMorningWish(Reply<Boolean> callback);

        void isTodayNightAmen(Reply<Boolean> callback);

        void isTodayEnterNightWish(Reply<Boolean> callback);

        void isPlanOn(Reply<Boolean> callback);

        /** Keys key_plan_str_list and key_plan_id_list: the names and ids of the user's plans. */
        void getNotificationPlanInfo(Reply<Map<String, Object>> callback);

        void onPushShow(String pushType, Reply<Void> callback);

        void onConsentStatus(Boolean granted, Reply<Void> callback);
    }

    public interface NativeMain {
        /** The Dart side's main() has run: FlutterMain calls are answered from now on. */
        void flutterMainComplete();
    }
}
