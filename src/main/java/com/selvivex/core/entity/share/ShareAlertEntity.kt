/*
 * Holds the message text returned by the share alert request.
 */
package com.selvivex.core.entity.share

class ShareAlertEntity {
    var alertMessage: String = ""
}
