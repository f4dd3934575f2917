/*
 * Shows one game name per row in item_my_guss_game_list_view. Taps are not handled here: each row
 * passes its bound MyGussGameEntity to the MyGameListItemClickListener given to the constructor.
 */
package com.selvivex.core.ui.account

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selvivex.core.R
import com.selvivex.core.entity.account.MyGussGameEntity

class MyGameListAdapter(listener: MyGameListItemClickListener) :
    BaseQuickAdapter<MyGussGameEntity, BaseViewHolder>(R.layout.item_my_guss_game_list_view) {

    /**
     * The listener comes from the constructor. Because it is a var, replacing it later changes
     * where clicks from later taps go.
     */
    var listener: MyGameListItemClickListener


    init {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder?, item: MyGussGameEntity?) {
        bindGame(helper, item)
    }

    protected fun bindGame(holder: BaseViewHolder?, item: MyGussGameEntity?) {
        if (null == holder || null == item) return

        var root: View = holder.itemView
        root.findViewById<TextView>(R.id.gameName).setText(item.name)
        // The listener is replaced on each bind, so a tap always reports the item currently shown
        // in that row.
        root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onClick(item)
            }
        })

    }

}
