package com.prilevex.flashlightandclock.widget;

/**
 * The 3x2 transparent clock widget, placed while its "Widget5" flag is set.
 */
public class WidgetProvider3x2_transparent extends WidgetBaseProvider {
    public WidgetProvider3x2_transparent() {
        flag = "Widget5";
    }
}
