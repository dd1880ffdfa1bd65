/*
 * Declares a chainable carousel setup: each setter returns the config so calls can be strung
 * together, and start returns nothing, so it ends the chain.
 */
package com.tornetro.futurepay.ui.view.transition2;

public interface CarouselConfig {
    CarouselConfig setInterval(int i);

    CarouselConfig setMargins(int i, int i2, int i3, int i4);

    CarouselConfig setOnSlideListener(SliderView.SliderIndicatorOrientation sliderIndicatorOrientation);

    CarouselConfig setIndicatorSize(int i);

    CarouselConfig setIndicatorRadius(int i);

    CarouselConfig setIndicatorSpacing(int i);

    void start();
}
