package pushconfig

/**
 * What kind of notification a push opened the app from (extra push_host_type).
 */
enum class PushHostType {
    SYS_COMMON,
    MEDIA,
}
