// A stand-in for the AChartEngine chart library's XYSeriesRenderer, written for this project.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** How one line series is drawn: line width and point style. */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private float lineWidth = 1f;
    private boolean fillPoints;
    private PointStyle pointStyle;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    /**
     * Stored but never read: points are always drawn as circles.
     */
    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }
}
