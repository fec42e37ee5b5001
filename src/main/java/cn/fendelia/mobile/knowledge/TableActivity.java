/*
 * Draws one of two charts from the local lifeindex table, chosen by the "type" intent extra. "1"
 * gives a line chart of every stored life index against a flat reference line at 3. Any other
 * value gives a bar chart of how often each of the 20 stress events was recorded. Each dataset
 * method opens the database, reads with a raw query and closes it again, and its renderer method
 * supplies series styles in the same order the series were added. The return button just finishes
 * the activity.
 */
package cn.fendelia.mobile.knowledge;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TableActivity extends Activity {

	DBOpenHelper mydb;

	private ArrayList<Map<String, String>> maps = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mydb = new DBOpenHelper(this,
			    "rongker_db",// 数据库
				null, 1);	
		
		setContentView(R.layout.table_show);

		String type = getIntent().getStringExtra("type");

		LinearLayout chart = (LinearLayout)findViewById(R.id.ll_table);
		TextView title = (TextView)findViewById(R.id.title_name);

		if(type.equals("1")){
			title.setText("幸福指数统计图");
			GraphicalView mChartView = ChartFactory.getLineChartView(this, getDataset(),
					getRenderer());
			chart.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}else{
			title.setText("压力事件统计图");
			GraphicalView mChartView = ChartFactory.getBarChartView(this, getBarDemoDataset(),
					getBarDemoRenderer(), BarChart.Type.DEFAULT);
			chart.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
		
		Button breturn = (Button) this.findViewById(R.id.topbarreturn);
		breturn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	// 折线图的数据
	private XYMultipleSeriesDataset getDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		// 自己的幸福指数
		SQLiteDatabase db = mydb.getWritableDatabase();
		
		// There is no ORDER BY, so the line follows whatever row order SQLite returns.
		Cursor c = db.rawQuery("select lifeindex from lifeindex ",
				new String[] {});

		XYSeries series = new XYSeries("幸福指数");
		XYSeries aver = new XYSeries("平均幸福指数");
		int i = 1;
		// Both series start at x=0, so the i-th stored record sits at x=i; three rows give points
		// at x 0 to 3.
		series.add(0, 0);
		aver.add(0, 3);

		while (c.moveToNext()) {
			float f = c.getFloat(0);
			series.add(i,f);
			aver.add(i,3);
			i++;
		}

		c.close();
		db.close();

		// aver is added first, so it gets the red renderer r and series gets the green circles of
		// r1.
		dataset.addSeries(aver);// 加折线1的数据
		dataset.addSeries(series);// 加折线2的数据

		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(); // 创建一个组合图形的容器对象renderer

		renderer.setAxisTitleTextSize(15);// 设置轴标题文本大小
		renderer.setLabelsTextSize(15);// 设置标签的文本大小
		renderer.setLegendTextSize(20);// 图例文本大小
		renderer.setXLabelsAlign(Paint.Align.RIGHT);// 横轴标签的对齐用法
		renderer.setLabelsColor(Color.BLACK);// 标签颜色
		renderer.setAxesColor(Color.BLACK);// 坐标轴颜色
		renderer.setMarginsColor(Color.WHITE);// 图形的边际颜色
		renderer.setXTitle("天");
		renderer.setYTitle("幸福指数");
		renderer.setShowGrid(true);// 是否显示网格

		// The Y range is fixed at 0 to 6 whatever the data holds.
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(6);

		XYSeriesRenderer r = new XYSeriesRenderer();// 序列数据渲染(颜色/形状/)
		r.setColor(Color.RED);// 设置颜色
		r.setLineWidth(2.5f);// 设置线宽
		renderer.addSeriesRenderer(r); // 将要绘制的点的样式和颜色等信息保存到renderer中

		XYSeriesRenderer r1 = new XYSeriesRenderer();// 序列数据渲染(颜色/形状/)
		r1.setColor(Color.GREEN);// 设置颜色
		r1.setFillPoints(true);// 点是否填充
		r1.setPointStyle(PointStyle.CIRCLE);// 设置点的样式
		r1.setLineWidth(2.5f);// 设置线宽
		renderer.addSeriesRenderer(r1); // 将要绘制的点的样式和颜色等信息保存到renderer中

		return renderer;
	}

	private XYMultipleSeriesDataset getBarDemoDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		// 各压力事件的次数

		SQLiteDatabase db = mydb.getWritableDatabase();
	
		Cursor c = db.rawQuery(
				"select evnetindex,count(*) from lifeindex group by evnetindex order by evnetindex ",
				new String[] {});

		// On an empty result getCount() is 0, so the inner loop never reads and every bar is 0.
		c.moveToFirst();// 将指针移到开始

		XYSeries series = new XYSeries("压力事件");
		// The extra point at x=0 sits inside the axis range of 0 to 21 set in setChartSettings.
		series.add(0, 0);
		// 1-20
		for (int j = 1; j <= 20; j++) {
			int t = 0;
			for (int i = 0; i < c.getCount(); i++) {
				if(j== c.getInt(0)){//有这个压力事件
					t=c.getInt(1);
				}
				c.moveToNext();
			}
			
			// Rewinds so the next j scans all rows again.
			c.moveToFirst();// 将指针移到开始

			series.add(j, t);
		}

		
		c.close();
		db.close();

		
		dataset.addSeries(series);// 加柱状图数据
		return dataset;
	}

	public XYMultipleSeriesRenderer getBarDemoRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(Color.BLUE);
		// Shows each bar's count above it.
		r.setDisplayChartValues(true);
		renderer.addSeriesRenderer(r);
		setChartSettings(renderer);
		return renderer;
	}

	private void setChartSettings(XYMultipleSeriesRenderer renderer) {
		renderer.setLabelsColor(Color.BLACK);
		renderer.setAxesColor(Color.BLACK);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setAxisTitleTextSize(15);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(20);
		renderer.setXTitle("事件类型");
		renderer.setYTitle("合计次数");
		renderer.setShowGrid(true);// 是否显示网格

		// Hides the numeric X labels, so only the letters a to t at x 1 to 20 appear, matching the
		// letters in eventStr of PublishLifeIndexActivity.
		renderer.setXLabels(0);
		String str[]={"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t"};
		for(int i=1;i<=str.length;i++){
			renderer.addTextLabel(i, str[i-1]);
		}
		
		// 0 and 21 leave one unit of margin around the bars at 1 to 20.
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(21);
	}

}
