// A stand-in for the AChartEngine chart library's point styles, written for this project.
package org.achartengine.chart;

public enum PointStyle {
    /**
     * The library also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
     */
    CIRCLE
}
