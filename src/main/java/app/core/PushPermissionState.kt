/*
 * Eight singleton states; because the interface is sealed, a when over it without an else branch
 * must name every object, so adding a state forces each such when to handle it.
 */
package app.core

/** Where the notification-permission request stands, as PushPermissionHelper reports it. */
sealed interface PushPermissionState {
    data object Idle : PushPermissionState
    data object Unknown : PushPermissionState
    data object Pending : PushPermissionState
    data object Requested : PushPermissionState
    data object AlreadyShown : PushPermissionState
    data object AlreadyGranted : PushPermissionState
    data object Granted : PushPermissionState
    data object Denied : PushPermissionState
}
