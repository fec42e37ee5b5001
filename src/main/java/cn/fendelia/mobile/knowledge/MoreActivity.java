/*
 * Shows a fixed list of chart names. A tap starts TableActivity and passes the matching entry of
 * types as the "type" extra, so names and types must keep the same length and order.
 */
package cn.fendelia.mobile.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the two charts of the stored life index; a row opens TableActivity with its type.
 */
public class MoreActivity extends Activity implements AdapterView.OnItemClickListener {

	/** Row i opens TableActivity with type types[i]: "1" is the life index line chart. */
	private static final String[] names = { "幸福指数统计图", "压力事件统计图" };
	private static final String[] types = { "1", "2" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morelist);

		ListView list = (ListView) findViewById(R.id.morelist);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.more_list_cell, R.id.tv_name, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TableActivity.class);
		// position is the tapped row's index, so it picks the entry of types at the same index as
		// the shown name.
		intent.putExtra("type", types[position]);
		startActivity(intent);
	}
}
