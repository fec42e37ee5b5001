// A stand-in for the AChartEngine chart library's ChartFactory, written for this project.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Makes the chart views: a line chart or a bar chart over a dataset and its renderer. */
public class ChartFactory {

    private ChartFactory() {
    }

    public static GraphicalView getLineChartView(Context context,
            XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, dataset, renderer, false);
    }

    /**
     * Ignores type and, unlike the library, never rejects unequal series and renderer counts.
     */
    public static GraphicalView getBarChartView(Context context,
            XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new GraphicalView(context, dataset, renderer, true);
    }
}
