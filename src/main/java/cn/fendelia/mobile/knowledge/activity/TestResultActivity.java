/*
 * Shows the outcome of a finished test. It puts up a loading layout, passes the test and the
 * chosen answers from its launching intent to a background task, and rebuilds the screen when the
 * task's message reaches the handler. The handler stores the returned result in a field that the
 * share buttons read later, so the second share pair does nothing until a result has arrived. A
 * missing result sends the user to an error screen, which receives a pending intent that
 * relaunches this same activity, and then this activity closes.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.asynctask.GetTestResultTask;
import cn.fendelia.mobile.knowledge.asynctask.ImageUpdateTask;
import cn.fendelia.mobile.knowledge.business.api.TestManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Test;
import cn.fendelia.mobile.knowledge.business.api.domain.TestResult;
import cn.fendelia.mobile.knowledge.business.impl.TestManagerImpl;

import java.util.ArrayList;

public class TestResultActivity extends Activity implements
		View.OnClickListener {

	private static String tag = TestResultActivity.class.getName();
	private TestManager service = TestManagerImpl.getInstance();
	private Test test;
	private ArrayList<String> answers;
	private TestResult testResult = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_loading_screen);
		
		// Both extras are read without checking getExtras() first. The task starts only when both
		// values are present; otherwise the loading layout stays up with nothing pending.
		test = getIntent().getExtras().getParcelable("test");
		answers = getIntent().getExtras().getStringArrayList("answers");
		
		if(test != null && answers != null) {
			GetTestResultTask task = new GetTestResultTask(handler);
			task.execute(test, answers);
		}

	}
	
	/**
	 * The handler runs on the thread that created it, which is the UI thread here, so it can swap
	 * the layout and touch views directly. The result is read under the key testResult, which must
	 * match the key GetTestResultTask writes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			final TestResultActivity activity = TestResultActivity.this;
			testResult = msg.getData().getParcelable("testResult");
			
			if(testResult == null) {
				Intent intent = new Intent(activity, ErrorActivity.class);
				// Wraps the intent that opened this activity, including its test and answers
				// extras, so the error screen can repeat the same request.
				PendingIntent pi = PendingIntent.getActivity(activity, 0, activity.getIntent(), 0);
				intent.putExtra("source", pi);
				startActivity(intent);
				activity.finish();
			} else {
				// The result layout replaces the loading layout only at this point, so every
				// findViewById below must run after this call.
				setContentView(R.layout.test_result_screen);

				ImageView iv_test_image = (ImageView) findViewById(R.id.iv_test_image);
				// A separate task fetches the test image, given the view and the service, so the
				// text fields below fill in without waiting for the image.
				ImageUpdateTask task = new ImageUpdateTask(iv_test_image, test.getImage(), 
						R.drawable.loading03, R.drawable.loading03, service);
				task.execute();
				
				TextView tv_test_name = (TextView) findViewById(R.id.tv_test_name);
				tv_test_name.setText(test.getName());
				
				TextView tv_test_count = (TextView) findViewById(R.id.tv_test_count);
				tv_test_count.setText(test.getCount());
				
				TextView tv_test_desc = (TextView) findViewById(R.id.tv_test_desc);
				tv_test_desc.setText(test.getDesc());
				
				// The return bar and both share pairs route their clicks to onClick in this
				// activity.
				findViewById(R.id.topbarreturn).setOnClickListener(activity);

				ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
				iv_share.setOnClickListener(activity);
				
				TextView tv_share = (TextView) findViewById(R.id.tv_share);
				tv_share.setOnClickListener(activity);
				
				ImageView iv_share_2 = (ImageView) findViewById(R.id.iv_share_2);
				iv_share_2.setOnClickListener(activity);
				
				TextView tv_share_2 = (TextView) findViewById(R.id.tv_share_2);
				tv_share_2.setOnClickListener(activity);
				
				// 解析结果
				if(answers != null && answers.size() > 0) {
					
					TextView tv_test_result = (TextView) findViewById(R.id.tv_test_result);
					tv_test_result.setText(testResult.getResult());

					TextView tv_test_result_desc = (TextView) findViewById(R.id.tv_test_result_desc);
					tv_test_result_desc.setText(testResult.getResultDetail());
					
				}
				
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The first share pair sends the test description and the second sends the result detail.
		// Only the second pair checks for null, because testResult is set only by the handler.
		switch (v.getId()) {
		case R.id.iv_share:
		case R.id.tv_share:
			Intent intent1 = new Intent(this, ShareDraftActivity.class);
			intent1.putExtra("content", test.getDesc());
			startActivity(intent1);
			break;
		case R.id.topbarreturn:
			this.finish();
			break;
		case R.id.iv_share_2:
		case R.id.tv_share_2:
			if (testResult != null) {
				Intent intent2 = new Intent(this, ShareDraftActivity.class);
				intent2.putExtra("content", testResult.getResultDetail());
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}
}
