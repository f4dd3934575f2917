/*
 * Binds guess records, one MyGussRecordEntity per row, into item_my_guss_detail_view. Each bind
 * fills the game name, image, amount and time. The record's status then picks the status text, and
 * a click handler opens the detail screen through RouterUtil, passing the guess id and game name.
 */
package com.selvivex.core.ui.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.base.utils.ImageLoader
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.account.MyGussRecordEntity

class MyGussAdapter() :
    BaseQuickAdapter<MyGussRecordEntity, BaseViewHolder>(R.layout.item_my_guss_detail_view) {
    override fun convert(helper: BaseViewHolder?, item: MyGussRecordEntity?) {
        bindRecord(helper, item)
    }

    protected fun bindRecord(holder: BaseViewHolder?, item: MyGussRecordEntity?) {
        if (null == holder || null == item) return

        var root: View = holder.itemView
        root.findViewById<TextView>(R.id.gameName).setText(item.gameName)
        ImageLoader
            .load(item.gamePic)
            .skipMemoryCache(true)
            .into(root.findViewById<ImageView>(R.id.gameAvatar))
        // totalMoney goes straight to setText without conversion.
        root.findViewById<TextView>(R.id.gameAction).setText(item.totalMoney)
        root.findViewById<TextView>(R.id.gameTime).setText(item.addTime)
        // Status 0 shows a fixed label, and statuses 1 and 2 both show bonus. For any other
        // status, such as 3, gameStatus keeps whatever text it last held.
        when (item.status) {
            0 -> {
                root.findViewById<TextView>(R.id.gameStatus).setText("未开奖")

            }
            1 -> {
                root.findViewById<TextView>(R.id.gameStatus).setText(item.bonus)
            }
            2 -> {
                root.findViewById<TextView>(R.id.gameStatus).setText(item.bonus)

            }
            else -> {}
        }
        root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The template turns guessId into a string, and the view's own context starts the
                // screen.
                RouterUtil.startMyGussDetailActivity(root.context, "${item.guessId}", item.gameName)
            }
        })
    }
}
