package com.prilevex.flashlightandclock.widget;

/**
 * The 3x2 clock widget, placed while its "Widget4" flag is set.
 */
public class WidgetProvider3x2 extends WidgetBaseProvider {
    public WidgetProvider3x2() {
        flag = "Widget4";
    }
}
