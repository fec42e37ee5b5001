/*
 * Shows a loading layout while GetTestTypesTask fetches test types. The task's message to the
 * handler then either swaps in a grid of types or redirects to ErrorActivity. The fetched list
 * stays in testTypes so item clicks can index it, and the adapter is kept so onDestroy can cancel
 * its image updates.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.asynctask.GetTestTypesTask;
import cn.fendelia.mobile.knowledge.business.api.domain.TestType;
import cn.fendelia.mobile.knowledge.listadapter.TestTypeListAdapter;

import java.util.ArrayList;

/**
 * Grid of test types; tapping one opens TestsActivity with it as the "testType" extra.
 */
public class TestTypesActivity extends Activity implements AdapterView.OnItemClickListener {

	private static String tag = TestTypesActivity.class.getName();
	ArrayList<TestType> testTypes;
	TestTypeListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_screen);

		GetTestTypesTask task = new GetTestTypesTask(handler);
		task.execute();
	}

	/**
	 * Set when the activity object is constructed, so it already exists when onCreate hands it to
	 * the task. It handles messages on the main thread that created it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final TestTypesActivity activity = TestTypesActivity.this;
			testTypes = msg.getData().getParcelableArrayList("testTypes");
			if (testTypes == null || testTypes.size() == 0) {
				Intent intent = new Intent(activity, ErrorActivity.class);
				// The error screen receives this activity's own start intent, wrapped in a
				// PendingIntent, as the "source" extra; this screen then finishes.
				PendingIntent pi = PendingIntent.getActivity(activity, 0, activity.getIntent(), 0);
				intent.putExtra("source", pi);
				startActivity(intent);
				activity.finish();
			} else {
				setContentView(R.layout.test_types_screen);
				GridView gv_test_type_list = (GridView) findViewById(R.id.gv_test_type_list);
				adapter = new TestTypeListAdapter(activity, testTypes);
				gv_test_type_list.setAdapter(adapter);
				gv_test_type_list.setOnItemClickListener(activity);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TestsActivity.class);
		// position indexes the same list the adapter shows, so it picks the tapped type.
		intent.putExtra("testType", testTypes.get(position));
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// adapter stays null if the list never loaded or came back empty.
			adapter.cancelUpdateImage();
		}
	}
}
