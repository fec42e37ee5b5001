/*
 * Shows the top-level knowledge categories in a grid. onCreate puts up a loading layout and runs
 * GetKnowledgeLevel1ListTask, whose handler either opens ErrorActivity with a PendingIntent for
 * this screen or fills the grid. Picking a category passes it to KnowledgeLevel2Activity, and the
 * tomore button opens MoreActivity. Back asks for confirmation before finishing. onResume and
 * onPause resume and cancel the adapter's image updates once the grid exists.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.fendelia.mobile.knowledge.MoreActivity;
import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.asynctask.GetKnowledgeLevel1ListTask;
import cn.fendelia.mobile.knowledge.business.api.KnowledgeManager;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel1;
import cn.fendelia.mobile.knowledge.business.impl.KnowledgeManagerImpl;
import cn.fendelia.mobile.knowledge.listadapter.KnowledgeLevel1ListAdapter;

import java.util.ArrayList;

public class KnowledgeLevel1Activity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private static String tag = KnowledgeLevel1Activity.class.getName();
	KnowledgeManager service = KnowledgeManagerImpl.getInstance();
	/**
	 * Set by the handler and kept so onItemClick can map a grid position back to its category.
	 */
	ArrayList<KnowledgeLevel1> level1List;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_screen);
		
		GetKnowledgeLevel1ListTask task = new GetKnowledgeLevel1ListTask(mHandler);
		task.execute();
	}
	
	private Handler mHandler = new Handler() {   
	        public void handleMessage(Message msg) {  
	        	final KnowledgeLevel1Activity activity = KnowledgeLevel1Activity.this;
	        	level1List = msg.getData().getParcelableArrayList("level1List");
	        	// An empty list counts as a failed load, so it leads to the retry screen rather
	        	// than an empty grid.
	        	if(level1List == null || level1List.size() == 0){
	        		Intent intent = new Intent(KnowledgeLevel1Activity.this, ErrorActivity.class);
	        		// With flags 0, an existing matching PendingIntent with request code 0 is
	        		// returned as it is rather than being updated with this intent's extras.
	        		PendingIntent pi = PendingIntent.getActivity(activity, 0, activity.getIntent(), 0);    
	                intent.putExtra("source", pi);
	        		startActivity(intent);
	    			activity.finish();
	        	}else{
	        		setContentView(R.layout.knowledge_level1);
	        		findViewById(R.id.tomore).setOnClickListener(activity);
	        		GridView gv_knowledge_level1_list = (GridView) findViewById(R.id.gv_knowledge_level1_list);
		            KnowledgeLevel1ListAdapter adapter = new KnowledgeLevel1ListAdapter(KnowledgeLevel1Activity.this, level1List);
		            // The blocked flag is read again in onResume, so the grid reflects any change
		            // made while another screen was on top.
		            adapter.setIsblocked(Util.getWeiboed(getApplicationContext()));

					gv_knowledge_level1_list.setAdapter(adapter);
					gv_knowledge_level1_list.setOnItemClickListener(activity);
		        	
	        	}
	        }; 
	    }; 
	
	@Override
	public void onResume(){
		super.onResume();
		// On the first resume the handler has usually not run yet, the loading layout has no grid,
		// and the null check skips the adapter work.
		GridView gv_knowledge_level1_list = (GridView) findViewById(R.id.gv_knowledge_level1_list);
		if(gv_knowledge_level1_list != null){
			KnowledgeLevel1ListAdapter adapter = (KnowledgeLevel1ListAdapter)gv_knowledge_level1_list.getAdapter();
			adapter.setIsblocked(Util.getWeiboed(getApplicationContext()));
			adapter.resumeUpdateImage();
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		GridView gv_knowledge_level1_list = (GridView) findViewById(R.id.gv_knowledge_level1_list);
		if(gv_knowledge_level1_list != null){
			KnowledgeLevel1ListAdapter adapter = (KnowledgeLevel1ListAdapter)gv_knowledge_level1_list.getAdapter();
			// Image updates stop while the screen is paused and restart in onResume.
			adapter.cancelUpdateImage();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter was built from this same list, so the position indexes it directly.
		KnowledgeLevel1 level1 = level1List.get(position);
		Intent intent = new Intent(KnowledgeLevel1Activity.this, KnowledgeLevel2Activity.class);
		intent.putExtra("level1", level1);
		startActivity(intent);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item is reported as handled without doing anything.
		return true;
	}
	
	@Override
    public void onBackPressed() {  
		// Back never leaves directly; only the dialog's confirm button finishes the activity, and
		// cancel just closes the dialog.
		exitDialog();  
    }
	
	 private void exitDialog() {  
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		  builder.setMessage(R.string.choice_exit);  
		  builder.setTitle(R.string.dialog_tip);  
	  
		  builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {  
	  
		   @Override  
		   public void onClick(DialogInterface dialog, int which) {  
		    dialog.dismiss();  
		    KnowledgeLevel1Activity.this.finish();  
		   }  
		  });  
	  
		  builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {  
	  
		   @Override  
		   public void onClick(DialogInterface dialog, int which) {  
		    dialog.dismiss();  
		   }  
		  });  
		  builder.create().show();  
		 }  

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Opens MoreActivity on top of this screen without finishing it.
		case R.id.tomore:
			Intent intent = new Intent(KnowledgeLevel1Activity.this, MoreActivity.class);
    		startActivity(intent);
    		break;
		}
		
	}

}
