/*
 * Lists the tests of one test type. The type arrives as an intent extra, its id goes to a
 * background task, and the handler swaps the loading layout for a list once the tests come back.
 * The returned list is kept in a field so that tapping a row can look up its test by position and
 * open the question screen with it. A null or empty list leads instead to an error screen, which
 * can relaunch this activity through a pending intent.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.asynctask.GetTestsTask;
import cn.fendelia.mobile.knowledge.business.api.domain.Test;
import cn.fendelia.mobile.knowledge.business.api.domain.TestType;
import cn.fendelia.mobile.knowledge.listadapter.TestListAdapter;

import java.util.ArrayList;

public class TestsActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private static String tag = TestsActivity.class.getName();
	ArrayList<Test> tests;
	TestType testType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_loading_screen);
		
		// Without a type no task starts, and the loading layout stays on screen.
		testType = getIntent().getExtras().getParcelable("testType");
		
		if(testType != null) {
			GetTestsTask task = new GetTestsTask(handler);
			task.execute(testType.getId());
		}

	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			final TestsActivity activity = TestsActivity.this;
			// The key tests must match the key GetTestsTask writes into the message bundle.
			tests = msg.getData().getParcelableArrayList("tests");
			
			if(tests == null || tests.size() == 0) {
				Intent intent = new Intent(TestsActivity.this, ErrorActivity.class);
				PendingIntent pi = PendingIntent.getActivity(activity, 0, activity.getIntent(), 0);
				intent.putExtra("source", pi);
				startActivity(intent);
				activity.finish();
			} else {
				setContentView(R.layout.tests_screen);
				
				TextView tv_test_type_name = (TextView) findViewById(R.id.tv_test_type_name);
				tv_test_type_name.setText(testType.getName());
				
				ListView lv_test_list = (ListView) activity.findViewById(R.id.lv_test_list);
				// The adapter receives the same list that the field holds, so row positions line
				// up with tests.get(position) in onItemClick.
				TestListAdapter adapter = new TestListAdapter(TestsActivity.this, tests);
				lv_test_list.setAdapter(adapter);
				lv_test_list.setOnItemClickListener(activity);
				
				findViewById(R.id.topbarreturn).setOnClickListener(activity);

			}
		}
	};


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item listener is attached only after the handler has filled tests with a non-empty
		// list, so the field is set whenever this runs.
		Test test = tests.get(position);
		Intent intent = new Intent(this, TestQuestionsActivity.class);
		intent.putExtra("test", test);
		startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarreturn:
			finish();
			break;

		default:
			break;
		}

	}

}
