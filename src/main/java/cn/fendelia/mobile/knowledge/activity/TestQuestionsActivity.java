/*
 * Shows the questions of one test, passed in as the "test" extra, and sends the chosen answers on
 * to the result screen. onCreate puts up a loading layout and runs GetTestQuestionsTask. The
 * handler either opens ErrorActivity when no questions came back, or builds the test header and
 * the question list. Submitting asks the list adapter whether every question is answered before
 * starting TestResultActivity with the test and the answers. The share controls pass the test
 * description to ShareDraftActivity.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.asynctask.GetTestQuestionsTask;
import cn.fendelia.mobile.knowledge.asynctask.ImageUpdateTask;
import cn.fendelia.mobile.knowledge.business.api.TestManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Test;
import cn.fendelia.mobile.knowledge.business.api.domain.TestQuestion;
import cn.fendelia.mobile.knowledge.business.impl.TestManagerImpl;
import cn.fendelia.mobile.knowledge.listadapter.TestQuestionListAdapter;

import java.util.ArrayList;

public class TestQuestionsActivity extends Activity implements View.OnClickListener {
	
	private static String tag = TestQuestionsActivity.class.getName();
	
	Test test;
	
	TestManager service = TestManagerImpl.getInstance();
	
	/**
	 * Set first from the task's reply, then replaced with the list from the service before the
	 * adapter is built.
	 */
	ArrayList<TestQuestion> questionList;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_loading_screen);
        
        test = this.getIntent().getExtras().getParcelable("test");
        
        // With no test in the extras, no task starts and the loading layout stays on screen.
        if (test != null) {
        	GetTestQuestionsTask task = new GetTestQuestionsTask(handler);
    		task.execute(test.getId());
        }
    }
    
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			final TestQuestionsActivity activity = TestQuestionsActivity.this;
			
			questionList = msg.getData().getParcelableArrayList("testQuestions");
			
			// Nothing came back, so ErrorActivity gets a PendingIntent for this activity's launch
			// intent under "source", and this screen closes.
			if (questionList == null || questionList.size() == 0) {
				Intent intent = new Intent(activity, ErrorActivity.class);
				PendingIntent pi = PendingIntent.getActivity(activity, 0, activity.getIntent(), 0);
				intent.putExtra("source", pi);
				TestQuestionsActivity.this.startActivity(intent);
				activity.finish();
			} else {
				// set layout to show ListView
				TestQuestionsActivity.this.setContentView(R.layout.test_questions_screen);
					
				// set image
				ImageView iv_test_image = (ImageView) TestQuestionsActivity.this.findViewById(R.id.iv_test_image);
				ImageUpdateTask task = new ImageUpdateTask(iv_test_image, test.getImage(), R.drawable.loading03, R.drawable.loading03, service);
			  	task.execute();
			  		
			  	// set name
			  	TextView tv_test_name = (TextView) TestQuestionsActivity.this.findViewById(R.id.tv_test_name);
			  	tv_test_name.setText(test.getName());
		
			  	// set count
			  	TextView tv_test_count = (TextView) TestQuestionsActivity.this.findViewById(R.id.tv_test_count);
			  	tv_test_count.setText(test.getCount());
					
			  	// set description
			  	TextView tv_test_desc = (TextView) TestQuestionsActivity.this.findViewById(R.id.tv_test_desc);
			  	tv_test_desc.setText(test.getDesc());
			  	
			  	// set share button event	
			  	ImageView iv_share = (ImageView) TestQuestionsActivity.this.findViewById(R.id.iv_share);
			  	iv_share.setOnClickListener(activity);
			  	
			  	// set share button event	
			  	TextView tv_share = (TextView) TestQuestionsActivity.this.findViewById(R.id.tv_share);
			  	tv_share.setOnClickListener(activity);
				
				// get test question list and show them
			  	questionList = TestQuestionsActivity.this.service.getTestQuestionList(test.getId());
				ListView lv_test_question_list = (ListView) TestQuestionsActivity.this.findViewById(R.id.lv_test_question_list);
				TestQuestionListAdapter adapter = new TestQuestionListAdapter(activity, questionList);
				lv_test_question_list.setAdapter(adapter);
				
				// button events
				TestQuestionsActivity.this.findViewById(R.id.topbarreturn).setOnClickListener(activity);
				TestQuestionsActivity.this.findViewById(R.id.tv_submit).setOnClickListener(activity);
			}
		}
	};

	public void onClick(View v) {
		final int id = v.getId();
		
		switch(id) {
		case R.id.topbarreturn:
			TestQuestionsActivity.this.finish();
			break;
		case R.id.iv_share:
		case R.id.tv_share:
			Intent shareIntent = new Intent(this, ShareDraftActivity.class);
			// The test description becomes the share text, which ShareDraftActivity stores in
			// Util.
			shareIntent.putExtra("content", test.getDesc());
   			startActivity(shareIntent);
			break;
		case R.id.tv_submit:
			ListView lv_test_question_list = (ListView) TestQuestionsActivity.this.findViewById(R.id.lv_test_question_list);
			TestQuestionListAdapter adapter = (TestQuestionListAdapter)lv_test_question_list.getAdapter();
			
			// Submission goes ahead only when the adapter reports every question answered.
			// Otherwise a toast asks for the rest, and the screen stays.
			if (adapter.isAllQuestionAnswered()) {
				ArrayList<String> answers = adapter.getAnswers();
				
				Intent resultIntent = new Intent(this, TestResultActivity.class);
				resultIntent.putExtra("test", test);
				resultIntent.putExtra("answers", answers);
	   			startActivity(resultIntent);
	   			
	   			// Finishing here means that going back from the results skips this screen.
	   			this.finish();
			} else {
				Toast.makeText(this, R.string.msg_test_question_notanswerd, Toast.LENGTH_LONG).show();
			}
			
			break;
		default:
			break;
		}
	}
}
