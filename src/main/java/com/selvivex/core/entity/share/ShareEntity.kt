/*
 * Share content. url is used for web shares and image for image shares.
 */
package com.selvivex.core.entity.share

/**
 * shareType：1 分享网页，2 分享图片
 */
class ShareEntity {
    var shareType: String = ""
    var url: String = ""
    var subject: String = ""
    var text: String = ""
    var image: String = ""
}
