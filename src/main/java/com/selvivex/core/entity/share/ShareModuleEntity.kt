/*
 * Holds the module, moduleId and method values that the share alert request sends.
 */
package com.selvivex.core.entity.share

class ShareModuleEntity {
    var module: String = ""
    var moduleId: String = ""
    var method: String = ""
}
