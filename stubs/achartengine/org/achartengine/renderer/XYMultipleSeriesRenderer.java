// A stand-in for the AChartEngine chart library's XYMultipleSeriesRenderer, written for this project.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of one chart and the renderers of its series (the n-th renderer draws the n-th
 * series). Axis limits left unset are NaN, and the chart then uses the data's range.
 */
public class XYMultipleSeriesRenderer {

    private float axisTitleTextSize = 12;
    private float labelsTextSize = 10;
    private float legendTextSize = 12;
    private int labelsColor = Color.LTGRAY;
    private int axesColor = Color.LTGRAY;
    private int marginsColor = Color.BLACK;
    private String xTitle = "";
    private String yTitle = "";
    private boolean showGrid;
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private int xLabels = 5;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private final Map<Double, String> textLabels = new LinkedHashMap<Double, String>();
    private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();

    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public float getAxisTitleTextSize() { return axisTitleTextSize; }

    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }

    /**
     * Stored but never read, since this stub draws no legend, while the library draws one by
     * default.
     */
    public void setLegendTextSize(float size) { legendTextSize = size; }

    public void setLabelsColor(int color) { labelsColor = color; }
    public int getLabelsColor() { return labelsColor; }

    public void setAxesColor(int color) { axesColor = color; }
    public int getAxesColor() { return axesColor; }

    public void setMarginsColor(int color) { marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }

    public void setXTitle(String title) { xTitle = title; }
    public String getXTitle() { return xTitle; }

    public void setYTitle(String title) { yTitle = title; }
    public String getYTitle() { return yTitle; }

    public void setShowGrid(boolean show) { showGrid = show; }
    public boolean isShowGrid() { return showGrid; }

    public void setXAxisMin(double min) { xAxisMin = min; }
    public double getXAxisMin() { return xAxisMin; }

    public void setXAxisMax(double max) { xAxisMax = max; }
    public double getXAxisMax() { return xAxisMax; }

    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getYAxisMin() { return yAxisMin; }

    public void setYAxisMax(double max) { yAxisMax = max; }
    public double getYAxisMax() { return yAxisMax; }

    /** Number of numeric X labels; 0 shows none, leaving only the text labels. */
    public void setXLabels(int count) { xLabels = count; }
    public int getXLabels() { return xLabels; }

    public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
    public Paint.Align getXLabelsAlign() { return xLabelsAlign; }

    public void addTextLabel(double x, String text) { textLabels.put(x, text); }
    public Map<Double, String> getXTextLabels() { return Collections.unmodifiableMap(textLabels); }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) { seriesRenderers.add(renderer); }
    public int getSeriesRendererCount() { return seriesRenderers.size(); }
    public SimpleSeriesRenderer getSeriesRendererAt(int index) { return seriesRenderers.get(index); }
}
