// A stand-in for the AChartEngine chart library's SimpleSeriesRenderer, written for this project.
package org.achartengine.renderer;

import android.graphics.Color;

/** How one series is drawn: its colour, and whether its values are written on the chart. */
public class SimpleSeriesRenderer {

    private int color = Color.BLUE;
    private boolean displayChartValues;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }
}
