package com.prilevex.flashlightandclock.widget;

/**
 * The 4x1 clock widget, placed while its "Widget1" flag is set.
 */
public class WidgetProvider4x1 extends WidgetBaseProvider {
    public WidgetProvider4x1() {
        flag = "Widget1";
    }
}
