/*
 * Holds one game name from the guess game list.
 */
package com.selvivex.core.entity.account

class MyGussGameEntity {
    var name: String = ""
}
