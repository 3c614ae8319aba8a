package ads

/**
 * The category of a push message (kept in its Parcel); IMPOTENT is the name the messages use for
 * "important".
 */
enum class AdPlatform {
    IMPOTENT,
    KEEP_LIVE,
}
