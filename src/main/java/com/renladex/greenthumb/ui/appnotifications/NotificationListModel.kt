/*
 * Holds a single mutable user id, empty unless one is given.
 */
package com.renladex.greenthumb.ui.appnotifications

class NotificationListModel(user_id: String = "") {
    var user_id: String = user_id

}
