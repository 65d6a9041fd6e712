/*
 * Lays out category cells in a grid where each item takes exactly one span, so every row holds
 * spanCount categories. It also mirrors the layout horizontally whenever MyConfig.USE_RTL_VERSION
 * is true.
 */
package com.alvara.aghani_khalijia.layout_manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.alvara.aghani_khalijia.config.MyConfig;
import com.alvara.aghani_khalijia.model.Category;

import java.util.List;

public class CategoriesGridLayoutManager extends GridLayoutManager {
    private int itemsCount;
    private List<Category> objects;
    public CategoriesGridLayoutManager(Context context, int spanCount, List<Category> objects) {
        super(context, spanCount);
        this.itemsCount = spanCount;
        this.objects = objects;
        // The lookup is a field initializer, which runs after super() and before this line, so it
        // is already non-null here.
        setSpanSizeLookup(mySpanSizeLookup);
    }


    public GridLayoutManager.SpanSizeLookup mySpanSizeLookup = new  GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int i) {
            // A fixed span of 1 fills rows in order; with spanCount 3, items 0–2 form row one and
            // items 3–5 form row two.
            return 1;
        }
    };

    /**
     * Direction comes from the config flag, so this grid does not consult the view's own layout
     * direction.
     */
    @Override
    protected boolean isLayoutRTL() {
        return MyConfig.USE_RTL_VERSION;
    }

}
