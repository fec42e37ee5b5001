/*
 * Displays one knowledge leaf. onCreate shows a loading layout and starts GetKnowledgeContentTask
 * with the leaf's class number. The handler then either redirects to ErrorActivity or swaps in the
 * content layout. The fetched item has four HTML sections shown one at a time in a single WebView;
 * tapping the indicator group cycles through them, and mode records which one is visible. The
 * share button sends the visible section, stripped of tags, to ShareDraftActivity, so sharing and
 * cycling both depend on mode.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.asynctask.GetKnowledgeContentTask;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeContent;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel1;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevelX;

public class KnowledgeContentActivity extends Activity implements View.OnClickListener{

	private static String tag = KnowledgeContentActivity.class.getName();
	private KnowledgeLevel1 level1;
	private KnowledgeLevelX levelx;
	private KnowledgeContent content;
	private int default_font_size = 1;
	/**
	 * Prepended to each section's HTML every time a section is loaded into the WebView.
	 */
	String style = "";
	/**
	 * Index 0 to 3 of the section on screen. It starts at 0 to match the first section the handler
	 * loads, and only the indicator click advances it.
	 */
	private int mode = 0;
	PopupWindow popupWindow = null; 
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_screen);
		level1 = getIntent().getExtras().getParcelable("level1");
		levelx = getIntent().getExtras().getParcelable("levelx");
		// The task starts only when level1 is present, but it reads levelx, so both extras are
		// expected together. Without level1 the loading layout stays up.
		if(level1 != null){
			GetKnowledgeContentTask task = new GetKnowledgeContentTask(getKnowledgeContentHandler);
			task.execute(levelx.getClassNumber());
		}	
	}
	
	/**
	 * A null result sends the user to the retry screen with a PendingIntent of this screen's own
	 * intent, so retry reopens it with the same extras. Request code 0 matches an existing
	 * PendingIntent, and FLAG_UPDATE_CURRENT gives it this leaf's extras.
	 */
	private Handler getKnowledgeContentHandler = new Handler() {   
        public void handleMessage(Message msg) { 
        	final KnowledgeContentActivity activity = KnowledgeContentActivity.this;
        	// content is kept in a field because onClick later reads it for sharing and section
        	// switching. Those click listeners are attached only in the non-null branch, so
        	// onClick never sees it null.
        	content = msg.getData().getParcelable("content");
        	if(content == null){
        		Intent intent = new Intent(KnowledgeContentActivity.this, ErrorActivity.class);
        		PendingIntent pi = PendingIntent.getActivity(activity, 0, activity.getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);    
                intent.putExtra("source", pi);
        		startActivity(intent);
    			activity.finish();
        	}else{
        		setContentView(R.layout.knowledge_content);
    			
    			TextView tv_level1_classname = (TextView) findViewById(R.id.tv_level1_classname);
    			tv_level1_classname.setText(level1.getClassName());
    			
    			TextView tv_levelx_classname = (TextView) findViewById(R.id.tv_levelx_classname);
    			tv_levelx_classname.setText("【" + levelx.getClassName() + "】");
    			
    			WebView wv_content1 = (WebView) findViewById(R.id.wv_content1);
    			wv_content1.loadDataWithBaseURL(null, style + content.getContent1(), "text/html", "UTF-8", null);
    			// A transparent background lets the layout behind the WebView show through the
    			// HTML.
    			wv_content1.setBackgroundColor(getResources().getColor(R.color.transparent));  
    			wv_content1.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); 
    			wv_content1.getSettings().setDefaultFontSize(18);
    			wv_content1.getSettings().setJavaScriptEnabled(false); 
    			
    			// Tapping anywhere in the indicator group, not a single dot, advances to the next
    			// section.
    			LinearLayout ll_indicator_group = (LinearLayout) findViewById(R.id.ll_indicator_group);
    			ll_indicator_group.setOnClickListener(activity);
    			
    			ImageView iv_indicator_1 = (ImageView)findViewById(R.id.iv_indicator_1);
    			// Only the first dot is set here; the other dots keep their layout images, and
    			// each step in onClick turns off just the previous dot.
    			iv_indicator_1.setImageResource(R.drawable.knowledge_indicator_on);
    			
    			findViewById(R.id.topbarshare).setOnClickListener(activity);
    			findViewById(R.id.topbarreturn).setOnClickListener(activity);
        	}
        }; 
    }; 
	
	


	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topbarreturn:
			finish();
			break;
		case R.id.topbarshare:
			Intent intent = new Intent(KnowledgeContentActivity.this,ShareDraftActivity.class);
			// Picks the section matching mode, so the shared text is what the reader is viewing;
			// every section is stripped the same way.
			switch(mode){
			case 0:
				// Tags are removed by a plain regex and entities are not decoded. For example,
				// "<p>a &amp; b</p>" becomes "a &amp; b".
				intent.putExtra("content", content.getContent1().replaceAll("<[^>]*>", ""));
				break;
			case 1:
				intent.putExtra("content", content.getContent2().replaceAll("<[^>]*>", ""));
				break;
			case 2:
				intent.putExtra("content", content.getContent3().replaceAll("<[^>]*>", ""));
				break;
			case 3:
				intent.putExtra("content", content.getContent4().replaceAll("<[^>]*>", ""));
				break;
			}
			startActivity(intent);
		break;
		case R.id.ll_indicator_group:
			WebView wv_content1 = (WebView) findViewById(R.id.wv_content1);
			ImageView iv_indicator_1 = (ImageView)findViewById(R.id.iv_indicator_1);
			ImageView iv_indicator_2 = (ImageView)findViewById(R.id.iv_indicator_2);
			ImageView iv_indicator_3 = (ImageView)findViewById(R.id.iv_indicator_3);
			ImageView iv_indicator_4 = (ImageView)findViewById(R.id.iv_indicator_4);
			TextView tv_indicator = (TextView) findViewById(R.id.tv_indicator);
			// mode wraps after the fourth section. For example, from 3, (3 + 1) % 4 = 0 reloads
			// the first section, turns dot 4 off and dot 1 on, and restores the first label.
			mode = (mode + 1) % 4;
			switch(mode){
			case 0:
				wv_content1.loadDataWithBaseURL(null, style + content.getContent1(), "text/html", "UTF-8", null);
				iv_indicator_4.setImageResource(R.drawable.knowledge_indicator_off);
				iv_indicator_1.setImageResource(R.drawable.knowledge_indicator_on);
				tv_indicator.setText(getString(R.string.tv_indicator_1));
				break;
			case 1:
				wv_content1.loadDataWithBaseURL(null, style + content.getContent2(), "text/html", "UTF-8", null);
				iv_indicator_1.setImageResource(R.drawable.knowledge_indicator_off);
				iv_indicator_2.setImageResource(R.drawable.knowledge_indicator_on);
				tv_indicator.setText(getString(R.string.tv_indicator_2));
				break;
			case 2:
				wv_content1.loadDataWithBaseURL(null, style + content.getContent3(), "text/html", "UTF-8", null);
				iv_indicator_2.setImageResource(R.drawable.knowledge_indicator_off);
				iv_indicator_3.setImageResource(R.drawable.knowledge_indicator_on);
				tv_indicator.setText(getString(R.string.tv_indicator_3));
				break;
			case 3:
				wv_content1.loadDataWithBaseURL(null, style + content.getContent4(), "text/html", "UTF-8", null);
				iv_indicator_3.setImageResource(R.drawable.knowledge_indicator_off);
				iv_indicator_4.setImageResource(R.drawable.knowledge_indicator_on);
				tv_indicator.setText(getString(R.string.tv_indicator_4));
				break;
			}
			break;
		}
	}

}
