/*
 * Lets a signed-in user edit text and post it to Weibo. onCreate stores any "content" extra as the
 * share text and, when there is no token, hands over to ShareAuthActivity and finishes. onResume
 * builds the draft screen once, prefilled from Util's formatted share content. A TextWatcher then
 * keeps the count of characters left against a limit of 280 units from Util.getStringLength, shown
 * halved. Sharing runs ShareTask behind a blocking progress dialog, and mHandler receives the
 * result, closing the screen on success or showing the failure message.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.asynctask.ShareTask;

public class ShareDraftActivity extends BaseTopbarActivity implements TextWatcher {
	
	private static String tag = ShareDraftActivity.class.getName();
	
	/**
	 * Created on each share tap and dismissed by mHandler. It is null until the first share.
	 */
	private ProgressDialog progressDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (this.getIntent().getExtras() != null) {
        	String content = this.getIntent().getExtras().getString("content");
	        // A launch without a "content" key stores null here.
	        Util.setShareContent(content);
        }
        
        // This check runs after the content is stored, so the text waits in Util while the user
        // signs in. ShareAuthActivity reopens this screen without extras, which leaves that text
        // in place.
        if (Util.getWeiboAccessToken() == null) {
        	Intent intent = new Intent(this, ShareAuthActivity.class);
			startActivity(intent);
			
			// end this page
			this.finish();
        }
    }
    
    @Override
	public void onResume() {
    	super.onResume();
    	
    	// The layout is built only when a token exists. Otherwise the activity is already
    	// finishing from onCreate. It is built once, so returning here keeps the user's edits.
    	if (Util.getWeiboAccessToken() != null && findViewById(R.id.et_content) == null) {
	    	setContentView(R.layout.share_draft);
	    	
	    	super.initButtons(this, Module.share);
	    	
	    	TextView tv_screen_name = (TextView)this.findViewById(R.id.tv_screen_name);
	    	tv_screen_name.setText(Util.getWeiboScreenName());
	    	
	    	Button bt_cancel = (Button)this.findViewById(R.id.bt_cancel);
	    	bt_cancel.setOnClickListener(this);
	    	
	    	Button bt_share = (Button)this.findViewById(R.id.bt_share);
	    	bt_share.setOnClickListener(this);
	    	
	    	Button bt_logout = (Button)this.findViewById(R.id.bt_logout);
	    	bt_logout.setOnClickListener(this);
	    	
	    	EditText et_content = (EditText)this.findViewById(R.id.et_content);
	    	
	    	String text = Util.getFormatedShareContent();
	    	
	    	et_content.setText(text);
	    	
	    	// show how many characters are left
	    	TextView tv_text_left = (TextView)this.findViewById(R.id.tv_text_left);
	    	// Example: a length of 30 units gives 140 - 15 = 125 left.
	    	int length = Util.getStringLength(text) / 2;
	    	int text_left = 140 - length;
	    	String s = getText(R.string.msg_weibo_text_left).toString();
			s = s.replace("[number]", "" + text_left);
			tv_text_left.setText(s);
			// The same limit as afterTextChanged: prefilled text past it can't be shared.
			bt_share.setEnabled(Util.getStringLength(text) <= 280);
	    	
	    	// The listener is added after setText, so the prefilled text does not trigger
	    	// afterTextChanged.
	    	et_content.addTextChangedListener(this);
    	}
    }

	@Override
	public void onClick(View v) {
		
		final int id = v.getId();
		
		switch(id) {
		case R.id.bt_cancel:
			this.finish();
			break;
		case R.id.bt_share:
			// show the progress dialog
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getText(R.string.msg_weibo_share_ing));
			progressDialog.setCancelable(false);
			// The dialog is not cancelable, so the user waits until mHandler dismisses it.
			progressDialog.show();
			
			// disable the share button
			Button bt_share = (Button)this.findViewById(R.id.bt_share);
			// This keeps a second ShareTask from starting while one is running. mHandler turns the
			// button back on.
			bt_share.setEnabled(false);
			
			EditText et_content = (EditText)this.findViewById(R.id.et_content);
			final String content = et_content.getText().toString();
			
			ShareTask task = new ShareTask(mHandler);
			task.execute(content);
			
			break;
		case R.id.bt_logout:
			// Removes the stored Weibo sign-in before reopening ShareAuthActivity, whose
			// successful redirect leads back to this screen.
			Util.cleanWeiboInfo();
			
			// start the auth page
			Intent intent = new Intent(ShareDraftActivity.this, ShareAuthActivity.class);
			startActivity(intent);
			
			// end this page
			ShareDraftActivity.this.finish();
			break;
		default:
			// Any other id is passed to BaseTopbarActivity's handler.
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes every menu selection without acting on it.
		return true;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			
			final ShareDraftActivity home = ShareDraftActivity.this;
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			// enable the share button
			Button bt_share = (Button)home.findViewById(R.id.bt_share);
			// The button is re-enabled on both outcomes, so a failed share can be retried.
			bt_share.setEnabled(true);
			
			final boolean isSuccess = msg.getData().getBoolean("isSuccess");
			
			if (isSuccess) {
				Toast.makeText(home, R.string.msg_weibo_share_success, Toast.LENGTH_LONG).show();
				// Records through Util that a share succeeded, before this screen closes.
				Util.setWeiboed(getApplicationContext());
				home.finish();
			} else {
				final String message = msg.getData().getString("message");
				Toast.makeText(home, getString(R.string.msg_weibo_share_fail) + message, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	// [Begin] implements TextWatcher
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	public void afterTextChanged(Editable s) {
		// update the characters left or exceeded
		TextView tv_text_left = (TextView)this.findViewById(R.id.tv_text_left);
		Button bt_share = (Button)this.findViewById(R.id.bt_share);
		String text = s.toString();
		int length = Util.getStringLength(text);
		// Example: 290 units shows (290 - 280) / 2 = 5 over and disables sharing. 101 units shows
		// (280 - 101) / 2 = 89 left, because integer division drops the half.
		if (length > 280) {
			int text_exceed = (length - 280) / 2;
			String s1 = getText(R.string.msg_weibo_text_exceed).toString();
			s1 = s1.replace("[number]", "" + text_exceed);
			tv_text_left.setText(s1);
			bt_share.setEnabled(false);
		}
		else {
			int text_left = (280 - length) / 2;
			String s1 = getText(R.string.msg_weibo_text_left).toString();
			s1 = s1.replace("[number]", "" + text_left);
			tv_text_left.setText(s1);
			bt_share.setEnabled(true);
		}
	}
	// [End] implements TextWatcher
}
