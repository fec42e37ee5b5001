// A stand-in for the AChartEngine chart library's BarChart, written for this project.
package org.achartengine.chart;

/** Only carries the bar chart type passed to ChartFactory.getBarChartView. */
public final class BarChart {

    public enum Type {
        /**
         * The library also has STACKED.
         */
        DEFAULT
    }

    private BarChart() {
    }
}
