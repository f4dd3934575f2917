/*
 * Turns each home page item into a view type based on its type string, and creates a new widget
 * view for each type to serve as the row's holder view. getDefItemViewType casts the item at the
 * given position to HomeDataWarp and maps its type, createWidget picks the widget class for that
 * view type, and onCreateDefViewHolder wraps the widget with createBaseViewHolder. The data list
 * must therefore contain HomeDataWarp items, while subclasses supply the row binding.
 */
package com.selvivex.core.ui.home.fragment.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivex.core.entity.home.HomeDataWarp;
import com.selvivex.core.ui.home.fragment.homepage.widget.HomeCarouselWidget;
import com.selvivex.core.ui.home.fragment.homepage.widget.HomeGameWidget;
import com.selvivex.core.ui.home.fragment.homepage.widget.HomeGoodsWidget;
import com.selvivex.core.ui.home.fragment.homepage.widget.HomeHotGoodsExchangeWidget;
import com.selvivex.core.ui.home.fragment.homepage.widget.HomeTaskWidget;
import com.selvivex.core.ui.home.fragment.homepage.widget.TypeOutWidget;

import java.util.ArrayList;

public abstract class HomePageBaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    //轮播图
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_CAROUSEL = 2;
    //任务
    public static final int TYPE_TASK = 3;
    //游戏列表
    public static final int TYPE_GAME = 4;
    //商品列表
    public static final int TYPE_GOODS = 5;
    //热门商品 加 热门兑换
    public static final int TYPE_HOT_GOODS_EXCHANGE = 6;
    //未匹配类型
    public static final int TYPE_OUT = 404;

    /**
     * Passes null data, so the adapter starts with no items until data is set.
     */
    public HomePageBaseAdapter() {
        super(null);
    }

    public HomePageBaseAdapter(ArrayList<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        try {
            // A failed cast, an out-of-range position or a null type string throws here, and the
            // catch below sends the row to TYPE_OUT.
            HomeDataWarp homeDataWarp = (HomeDataWarp) mData.get(position);
            // Only these five strings are mapped; TYPE_CAROUSEL is never returned by this method.
            switch (homeDataWarp.getType()){
                case "carouselList":    //轮播图
                    return TYPE_BANNER;
                case "signList":        //签到任务
                    return TYPE_TASK;
                case "gameList":        //游戏列表
                    return TYPE_GAME;
                case "hotGoodsList":    //热销商品
                    return TYPE_GOODS;
                case "hotGoodsExchangeList":    //热销兑换商品
                    return TYPE_HOT_GOODS_EXCHANGE;
            }
        } catch (Exception e) {
        }
        // Any unmatched string, such as "foo", ends here with 404 and gets a TypeOutWidget.
        return TYPE_OUT;
    }

    private View createWidget(Context context, int viewType){
        switch (viewType){
            case TYPE_BANNER:
                return new HomeCarouselWidget(context);
            case TYPE_GAME:
                return new HomeGameWidget(context);
            case TYPE_GOODS:
                return new HomeGoodsWidget(context);
            case TYPE_HOT_GOODS_EXCHANGE:
                return new HomeHotGoodsExchangeWidget(context);
            case TYPE_TASK:
                return new HomeTaskWidget(context);
            // Builds the same widget class as TYPE_BANNER.
            case TYPE_CAROUSEL:
                return new HomeCarouselWidget(context);
            case TYPE_OUT:
                return new TypeOutWidget(context);
            // Any other view type value falls back to the placeholder widget.
            default:
                return new TypeOutWidget(context);
        }
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The holder view is built in code with the parent's context instead of being inflated
        // from a layout.
        return createBaseViewHolder(createWidget(parent.getContext(),viewType));
    }
    
}
