/*
 * Gives activities a shared top bar. initButtons makes the given activity the click listener of
 * each top bar button and highlights the button for the current module. onClick then opens the
 * screen for the tapped button. Subclasses must call initButtons after setting a layout that holds
 * the buttons, because before that findViewById finds nothing and each missing button is simply
 * skipped.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.fendelia.mobile.knowledge.R;

public abstract class BaseTopbarActivity extends Activity implements View.OnClickListener{
	private static String tag = BaseTopbarActivity.class.getName();
	
	/**
	 * share has no button in initButtons, so passing it leaves all four buttons transparent.
	 */
	protected static enum Module{
		magazine,news,knowledge,test, share
	}
	
	/**
	 * currentInstance is used both to look up the buttons and as their listener, so taps reach
	 * this class's onClick unless a subclass overrides it. Only the button matching module gets
	 * the highlight drawable; the rest are reset to transparent, so calling again with another
	 * module moves the highlight.
	 */
	public void initButtons(BaseTopbarActivity currentInstance, Module module){
		
		Button bt_topbar_magazine = (Button) currentInstance.findViewById(R.id.bt_topbar_magazine);
		if(bt_topbar_magazine != null){
			bt_topbar_magazine.setOnClickListener(currentInstance);
			if(Module.magazine == module){
				bt_topbar_magazine.setBackgroundResource(R.drawable.topbar_button);
			}else{
				bt_topbar_magazine.setBackgroundResource(R.color.transparent);
			}
		}
		Button bt_topbar_news = (Button) currentInstance.findViewById(R.id.bt_topbar_news);
		if(bt_topbar_news != null){
			bt_topbar_news.setOnClickListener(currentInstance);
			if(Module.news == module){
				bt_topbar_news.setBackgroundResource(R.drawable.topbar_button);
			}else{
				bt_topbar_news.setBackgroundResource(R.color.transparent);
			}
		}
		Button bt_topbar_knowledge = (Button) currentInstance.findViewById(R.id.bt_topbar_knowledge);
		if(bt_topbar_knowledge != null){
			bt_topbar_knowledge.setOnClickListener(currentInstance);
			if(Module.knowledge == module){
				bt_topbar_knowledge.setBackgroundResource(R.drawable.topbar_button);
			}else{
				bt_topbar_knowledge.setBackgroundResource(R.color.transparent);
			}
		}
		Button bt_topbar_test = (Button) currentInstance.findViewById(R.id.bt_topbar_test);
		if(bt_topbar_test != null){
			bt_topbar_test.setOnClickListener(currentInstance);
			if(Module.test == module){
				bt_topbar_test.setBackgroundResource(R.drawable.topbar_button);
			}else{
				bt_topbar_test.setBackgroundResource(R.color.transparent);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each tap starts a new activity without finishing this one, so repeated taps stack
		// screens; ids not listed are ignored.
		switch(v.getId()){
		case R.id.bt_topbar_magazine:
			Intent intent1 = new Intent(BaseTopbarActivity.this, MagazinesAllActivity.class);
			startActivity(intent1);
			break;
		case R.id.bt_topbar_news:
			Intent intent2 = new Intent(BaseTopbarActivity.this, NewsListMixedActivity.class);
			startActivity(intent2);
			break;
		case R.id.bt_topbar_knowledge:
			Intent intent3 = new Intent(BaseTopbarActivity.this, KnowledgeLevel1Activity.class);
			startActivity(intent3);
			break;
		case R.id.bt_topbar_test:
			Intent intent4 = new Intent(BaseTopbarActivity.this, TestTypesActivity.class);
			startActivity(intent4);
			break;
		}
	}
}
