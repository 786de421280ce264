package com.prilevex.flashlightandclock.widget;

/**
 * The 4x1 transparent clock widget, placed while its "Widget2" flag is set.
 */
public class WidgetProvider4x1_transparent extends WidgetBaseProvider {
    public WidgetProvider4x1_transparent() {
        flag = "Widget2";
    }
}
