package com.prilevex.flashlightandclock.widget;

/**
 * The 1x1 clock widget, placed while its "Widget3" flag is set.
 */
public class WidgetProvider1x1 extends WidgetBaseProvider {
    public WidgetProvider1x1() {
        flag = "Widget3";
    }
}
