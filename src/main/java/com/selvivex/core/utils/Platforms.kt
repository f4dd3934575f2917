package com.selvivex.core.utils

/**
 * Channel identifiers are plain lowercase strings. Nothing here folds case or maps values, so
 * matches must use the exact value.
 */
object Platforms {
    val MAIN = "main"
    // 应用汇
    val YING_YONG_HUI = "yingyonghui"
    // 推啊
    val TUI_A = "tuia"
    // 木蚂蚁
    val MU_MA_YI = "mumayi"
    // 联想
    val LENOVO = "lenovo"
    // 搜狗
    val SO_GOU = "sogou"
    // 百度
    val BAI_DU = "baidu"
    // 豌豆荚
    val WAN_DOU_JIA = "wandoujia"
    // 小米
    val XIAO_MI = "xiaomi"
    // OPPO
    val OPPO = "oppo"
    // 乐视
    val LE_SHI = "leshi"
    // 金立
    val JIN_LI = "jinli"
    val YOU_YI = "youyi"
    // PP助手
    val PP = "pp"
    // VIVO
    val VIVO = "vivo"
    // 讯飞
    val XUN_FEI = "xunfei"
    // 华为
    val HUA_WEI = "huawei"
    // 魅族
    val MEI_ZU = "meizu"
    // 360
    val QH_360 = "qh360"
    // 腾讯
    val TENCENT = "tencent"
    // 三星
    val SAMSUNG = "samsung"
}
