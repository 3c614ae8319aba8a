package com.valneren.verse.pigeon;

/**
 * The push enums of the Pigeon API shared with the Dart side: which push was shown (PushType) and
 * which page of the app it opens (PageType).
 */
public class PigeonNotification {
    public enum PushType {
        DAY,
        NIGHT,
        PLAN,
        PLAN_OFF,
        MORNING_WISH,
        NIGHT_WISH,
        QUIZ,
        READ_BIBLE,
        DAILY,
        MEDIA_DAILY,
        MEDIA_MORNING,
        MEDIA_NIGHT,
    }

    public enum PageType {
        DAY,
        NIGHT,
        WISH,
        PLAN,
        PLAN_DETAIL,
        QUIZ,
        VERSE,
    }
}
