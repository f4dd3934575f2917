// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI), a sign-in service: there is no WeChat
// or QQ app on this device, so asking for the user's platform info always ends in onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();
    // the action code passed to UMAuthListener for a platform-info request
    private static final int ACTION_GET_PROFILE = 2;

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onError(platform, ACTION_GET_PROFILE, notInstalled(platform));
        }
    }

    // the error reported for a platform whose app is not on this device
    static Throwable notInstalled(SHARE_MEDIA platform) {
        boolean weixin = platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE;
        return new IllegalStateException(weixin ? "未安装微信" : "未安装QQ");
    }
}
