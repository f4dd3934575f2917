/*
 * Progress row for a task. For example, currentProg 3 with allProg 7 means three of seven steps
 * are done.
 */
package com.selvivex.core.entity.home

/**
 * achieveStatus 为 0 表示奖励未领取
 */
class HomeSignList : IHomeDataType() {
    var title: String = ""
    var allProg: Int = 0
    var currentProg: Int = 0
    var achieveStatus: Int = 0
}
