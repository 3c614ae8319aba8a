/*
 * Turns each PermissionEvent into a Platform.reportEvent call made of a group name and a specific
 * event name. The groups cover prompt show and click, guide show, confirm show, autostart choice
 * and notification outcome. The autostart-open and notification-allowed events also report where
 * the flow was opened from, read from the bundle.
 */
package app.util

import android.os.Bundle
import app.permission.PermissionEvent

class PermissionEventReporter {
    fun onPermissionEvent(
        id: PermissionEvent,
        bundle: Bundle
    ) {
        when (id) {
            PermissionEvent.perms_show_auto -> Platform.reportEvent("kinj_permission_show", "kinj_permission_show_auto")
            PermissionEvent.perms_show_notifiy -> Platform.reportEvent("kinj_permission_show", "kinj_permission_show_notifiy")
            PermissionEvent.perms_click_auto -> Platform.reportEvent("kinj_permission_click", "kinj_permission_click_auto")
            PermissionEvent.perms_click_notifiy -> Platform.reportEvent("kinj_permission_click", "kinj_permission_click_notifiy")
            // Both close events share the name kinj_permission_click_close, so the reports can't
            // tell the auto prompt from the notify prompt.
            PermissionEvent.perms_click_close_auto,
            PermissionEvent.perms_click_close_notifiy -> Platform.reportEvent("kinj_permission_click", "kinj_permission_click_close")
            PermissionEvent.perms_guide_show_autostart -> Platform.reportEvent("kinj_permission_guide_show", "kinj_permission_guide_show_autostart")
            PermissionEvent.perms_guide_show_notify -> Platform.reportEvent("kinj_permission_guide_show", "kinj_permission_guide_show_notify")
            PermissionEvent.perms_guide_show_none -> Platform.reportEvent("kinj_permission_guide_show", "kinj_permission_guide_show_none")
            PermissionEvent.perms_confirm_show_success -> Platform.reportEvent("kinj_permission_confirm_show", "kinj_permission_confirm_show_success")
            PermissionEvent.perms_confirm_show_none -> Platform.reportEvent("kinj_permission_confirm_show", "kinj_permission_confirm_show_none")
            // Only this case and the notification-allowed case read the bundle; every other event
            // ignores it.
            PermissionEvent.perms_confirm_click_open -> {
                Platform.reportEvent("kinj_permission_autostart", "kinj_permission_autostart_open")
                reportOpenSource(bundle)
            }
            PermissionEvent.perms_confirm_click_none -> Platform.reportEvent("kinj_permission_autostart", "kinj_permission_autostart_none")
            PermissionEvent.perms_confirm_click_close -> Platform.reportEvent("kinj_permission_autostart", "kinj_permission_autostart_close")
            PermissionEvent.perms_notifiy_is_allowed -> {
                Platform.reportEvent("kinj_permission_notify", "kinj_permission_notify_success")
                reportOpenSource(bundle)
            }
            PermissionEvent.perms_notifiy_is_not_allowed -> Platform.reportEvent("kinj_permission_notify", "kinj_permission_notify_none")
        }
    }

    /**
     * Only FROM_HOME and FROM_MANAGER produce an event, the latter under the name ending in
     * _permission; a missing KEY_FROM or any other value reports nothing.
     */
    fun reportOpenSource(bundle: Bundle) {
        when (bundle.getString("KEY_FROM")) {
            "FROM_HOME" -> Platform.reportEvent("kinj_permission_openlocation", "kinj_permission_openlocation_home")
            "FROM_MANAGER" -> Platform.reportEvent("kinj_permission_openlocation", "kinj_permission_openlocation_permission")
        }
    }

    companion object
}
