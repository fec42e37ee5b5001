// A stand-in for the AChartEngine chart library's chart view, written for this project.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Locale;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws a dataset plainly: margins, axes, grid, each series in its renderer's colour (lines with
 * points, or bars), scaled to the axis limits set or else to the data, labels and axis titles.
 */
public class GraphicalView extends View {

    private static final int Y_LABELS = 5;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final boolean bars;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The library's view is built from a Context and a chart object; this one takes the dataset,
     * renderer and a bars flag directly.
     */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, boolean bars) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.bars = bars;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        XYMultipleSeriesRenderer r = renderer;
        float label = r.getLabelsTextSize(), title = r.getAxisTitleTextSize();
        float left = title + label * 3 + 10, top = 20;
        float right = getWidth() - 20, bottom = getHeight() - (title + label * 2 + 10);
        if (right <= left || bottom <= top) {
            return;
        }
        canvas.drawColor(r.getMarginsColor());

        // The range shown: the axis limits set, else the data's (bars get half a step each side).
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX > maxX) {
            minX = 0; maxX = 1; minY = 0; maxY = 1;
        }
        if (bars) {
            minX -= 0.5; maxX += 0.5; minY = Math.min(minY, 0);
        }
        if (!Double.isNaN(r.getXAxisMin())) minX = r.getXAxisMin();
        if (!Double.isNaN(r.getXAxisMax())) maxX = r.getXAxisMax();
        if (!Double.isNaN(r.getYAxisMin())) minY = r.getYAxisMin();
        if (!Double.isNaN(r.getYAxisMax())) maxY = r.getYAxisMax();
        if (maxX <= minX) maxX = minX + 1;
        if (maxY <= minY) maxY = minY + 1;
        float sx = (float) ((right - left) / (maxX - minX));
        float sy = (float) ((bottom - top) / (maxY - minY));

        // Grid, Y labels, then numeric and text X labels.
        int axes = r.getAxesColor();
        int grid = Color.argb(60, Color.red(axes), Color.green(axes), Color.blue(axes));
        paint.setStrokeWidth(1);
        paint.setTextSize(label);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= Y_LABELS; i++) {
            double v = minY + i * (maxY - minY) / Y_LABELS;
            float y = (float) (bottom - (v - minY) * sy);
            if (r.isShowGrid()) {
                paint.setColor(grid);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(r.getLabelsColor());
            canvas.drawText(format(v), left - 4, y + label / 3, paint);
        }
        paint.setTextAlign(r.getXLabelsAlign());
        for (int i = 0; r.getXLabels() > 0 && i <= r.getXLabels(); i++) {
            double v = minX + i * (maxX - minX) / r.getXLabels();
            drawXLabel(canvas, (float) (left + (v - minX) * sx), top, bottom, format(v), grid);
        }
        for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
            if (e.getKey() >= minX && e.getKey() <= maxX) {
                drawXLabel(canvas, (float) (left + (e.getKey() - minX) * sx), top, bottom, e.getValue(), grid);
            }
        }

        // Series, clipped to the plot area; the n-th renderer draws the n-th series.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        int count = dataset.getSeriesCount();
        float base = (float) (bottom - (Math.max(minY, Math.min(0, maxY)) - minY) * sy);
        float barWidth = Math.max(1, sx * 0.6f / Math.max(1, count));
        paint.setTextAlign(Paint.Align.CENTER);
        // Series without a renderer are skipped here, while the library's ChartFactory throws
        // IllegalArgumentException when the series and renderer counts differ.
        for (int s = 0; s < count && s < r.getSeriesRendererCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            SimpleSeriesRenderer sr = r.getSeriesRendererAt(s);
            XYSeriesRenderer xr = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : null;
            float width = xr != null ? xr.getLineWidth() : 2;
            paint.setColor(sr.getColor());
            paint.setStrokeWidth(width);
            float prevX = 0, prevY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - minX) * sx);
                float y = (float) (bottom - (series.getY(i) - minY) * sy);
                if (bars) {
                    x = x - sx * 0.3f + s * barWidth;
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x, Math.min(y, base), x + barWidth, Math.max(y, base), paint);
                    x += barWidth / 2;
                } else {
                    if (i > 0) {
                        canvas.drawLine(prevX, prevY, x, y, paint);
                    }
                    paint.setStyle(xr == null || xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    // Every point is a circle whatever PointStyle the renderer holds, unlike the
                    // library, which draws the style set on each XYSeriesRenderer.
                    canvas.drawCircle(x, y, width + 2, paint);
                    paint.setStyle(Paint.Style.FILL);
                }
                if (sr.isDisplayChartValues()) {
                    canvas.drawText(format(series.getY(i)), x, Math.min(y, base) - 4, paint);
                }
                prevX = x;
                prevY = y;
            }
        }
        canvas.restore();

        // Axes and axis titles.
        paint.setColor(axes);
        paint.setStrokeWidth(1);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        // No legend is drawn, while the library shows one by default.
        paint.setColor(r.getLabelsColor());
        paint.setTextSize(title);
        canvas.drawText(r.getXTitle(), (left + right) / 2, getHeight() - 6, paint);
        canvas.save();
        canvas.rotate(-90, title, (top + bottom) / 2);
        canvas.drawText(r.getYTitle(), title, (top + bottom) / 2, paint);
        canvas.restore();
    }

    private void drawXLabel(Canvas canvas, float x, float top, float bottom, String text, int grid) {
        if (renderer.isShowGrid()) {
            paint.setColor(grid);
            canvas.drawLine(x, top, x, bottom, paint);
        }
        paint.setColor(renderer.getLabelsColor());
        canvas.drawText(text, x, bottom + renderer.getLabelsTextSize() + 4, paint);
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.1f", v);
    }
}
