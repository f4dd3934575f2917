/*
 * A home-page row that holds a vertical RecyclerView of games, taking full width and content
 * height when placed as a RecyclerView item. The constructor inflates the layout and attaches a
 * LinearLayoutManager and the lazily built GameAdapter. initData passes data to that adapter.
 */
package com.selvivex.core.ui.home.fragment.homepage.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.selvivex.core.R
import com.selvivex.core.entity.home.IHomeDataType

class HomeGameWidget : LinearLayout, WidgetInterface {
    /**
     * The adapter is first accessed in the constructor, so one adapter instance serves the widget
     * for its whole lifetime.
     */
    private val gameAdapter: GameAdapter by lazy {
        GameAdapter()
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_home_page_game_view, this, true)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.gameContainer).layoutManager = manager
        findViewById<RecyclerView>(R.id.gameContainer).adapter = gameAdapter
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun initData(data: ArrayList<IHomeDataType>) {
        // An empty list is ignored and the games already shown remain. Any non-empty list fully
        // replaces them through setNewData.
        if (data.size != 0) {
            gameAdapter.setNewData(data)
        }
    }

}
