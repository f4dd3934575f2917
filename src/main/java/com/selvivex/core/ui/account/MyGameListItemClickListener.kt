/*
 * Callback through which MyGameListAdapter reports the tapped game.
 */
package com.selvivex.core.ui.account

import com.selvivex.core.entity.account.MyGussGameEntity

interface MyGameListItemClickListener {
    fun onClick(item: MyGussGameEntity?)
}
