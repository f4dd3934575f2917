/*
 * list stays a raw JSON array until the caller parses it for the section type.
 */
package com.selvivex.core.entity.home

import com.alibaba.fastjson.JSONArray

/**
 * 首页的一个区块：type 为 HomeType 中的值，list 的元素类型由 type 决定
 */
class HomeDataWarp {
    var type: String = ""
    var list: JSONArray = JSONArray()
}
