/*
 * Stacks ViewPager pages vertically: translationX cancels the horizontal scroll and translationY
 * moves each page by its position, so at position 1 a page sits one full height below.
 */
package com.tornetro.futurepay.ui.view.transition;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CardTransformer implements ViewPager.PageTransformer {
    private float offsetY;

    @Override
    public void transformPage(View page, float position) {
        float offsetX = -position * page.getWidth();
        page.setTranslationX(offsetX);

        // Positions between -1 and 1 give partial slides: at -0.5 the page is half its height
        // above its slot.
        offsetY = position * page.getHeight();
        page.setTranslationY(offsetY);
    }

}
