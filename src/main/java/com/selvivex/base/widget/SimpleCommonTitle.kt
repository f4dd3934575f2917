/*
 * Inflates a title bar layout into this LinearLayout and offers setters for its back label, title,
 * back click handler and an optional right button. Every setter reaches its child views through
 * findCachedView, which fills a per-instance id-to-view map lazily on first use. The layout is
 * inflated in init, so the child views exist before any setter runs.
 */
package com.selvivex.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selvivex.base.R
import java.util.HashMap

class SimpleCommonTitle(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    // Views looked up by id, kept so findViewById runs once per id
    private var viewCache:HashMap<Int,View?>?=null

    init {
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.common_simple_title,this,true)
    }

    fun initTitle(
        backText: String,
        titleText: String,
        backListener: View.OnClickListener
    ) {
        (findCachedView( R.id.backContent) as TextView).text = backText
        (findCachedView(R.id.titleContent) as TextView).text = titleText
        (findCachedView(R.id.backContainer) as LinearLayout).setOnClickListener(backListener)
    }

    /**
     * Sets only the title; the back text and back listener keep whatever earlier calls set.
     */
    fun initTitle(title:String) {
        (findCachedView(R.id.titleContent) as TextView).text=title
    }

    fun initTitle(backTextRes: Int, titleTextRes: Int, backListener: View.OnClickListener) {
        (findCachedView( R.id.backContent) as TextView).setText(backTextRes)
        (findCachedView(R.id.titleContent) as TextView).setText(titleTextRes)
        (findCachedView(R.id.backContainer) as LinearLayout).setOnClickListener(backListener)
    }


    /**
     * Makes the right button container visible; nothing in this class hides it again.
     */
    fun showRightButton(rightText: Int, rightListener: View.OnClickListener) {
        (findCachedView(R.id.rightButtonContainer) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(R.id.rightButtonContainer) as LinearLayout).setOnClickListener(rightListener)
        (findCachedView(R.id.rightButtonText) as TextView).setText(rightText)
    }

    fun showRightButton(rightText:String, rightListener: View.OnClickListener) {
        (findCachedView(R.id.rightButtonContainer) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(R.id.rightButtonContainer) as LinearLayout).setOnClickListener(rightListener)
        (findCachedView(R.id.rightButtonText) as TextView).text=rightText
    }

    fun changeRightButtonText(rightText:Int){
        (findCachedView(R.id.rightButtonText) as TextView).setText(rightText)
    }

    fun clearCache(){
        // Cached views would go stale if the children were replaced, so this drops them; before
        // the first lookup the map is still null and the call does nothing.
        viewCache?.clear()
    }

    fun findCachedView(viewId:Int):View?{
        if(viewCache==null){
            viewCache=HashMap<Int, View?>()
        }
        var view=viewCache!![viewId]
        // A missing id stores null, so the lookup repeats on every call, and the callers' non-null
        // casts then throw.
        if(view==null){
            view=findViewById(viewId)
            viewCache!![viewId]=view
        }
        return view
    }
}
