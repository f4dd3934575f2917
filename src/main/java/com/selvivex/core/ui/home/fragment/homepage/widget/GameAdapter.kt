/*
 * Binds each game row on the home page with its icon and name, and opens the game page with the
 * row's URL when tapped.
 */
package com.selvivex.core.ui.home.fragment.homepage.widget

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.base.utils.ImageLoader
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.home.HomeGameList
import com.selvivex.core.entity.home.IHomeDataType

/**
 * Each row is bound from a HomeGameList; a tap opens the game page.
 */
class GameAdapter : BaseQuickAdapter<IHomeDataType, BaseViewHolder>(R.layout.item_home_page_game_view) {
    override fun convert(helper: BaseViewHolder?, item: IHomeDataType?) {
        if (helper == null || item == null) {
            return
        }
        // Relies on HomePageAdapter mapping typeGameList to HomeGameList. An item of any other
        // class would throw ClassCastException here.
        val data = item as HomeGameList
        ImageLoader.load(data.picture).into(helper.itemView.findViewById<ImageView>(R.id.gameIcon))
        helper.itemView.findViewById<TextView>(R.id.gameName).text = data.name
        helper.itemView.setOnClickListener {
            // The listener is replaced on every bind, so a recycled row opens its current item's
            // URL.
            RouterUtil.startH5GameActivity(helper.itemView.context, data.url)
        }
    }
}
