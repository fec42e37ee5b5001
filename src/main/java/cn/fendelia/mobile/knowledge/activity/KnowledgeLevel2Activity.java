/*
 * Shows one top-level category as a collapsible tree. onCreate runs GetKnowledgeLevel2ListTask
 * with the category's class number, and the handler either opens ErrorActivity or shows the
 * category header and a list. The list shows a flattened copy of the level-2 tree built by
 * add2List, which includes children only of expanded nodes. Tapping a non-leaf toggles its mode
 * and rebuilds that copy, while tapping a leaf opens KnowledgeContentActivity with the category
 * and the tapped node. level2List holds the tree and each node's mode; levelXList holds the
 * current visible order.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.asynctask.GetKnowledgeLevel2ListTask;
import cn.fendelia.mobile.knowledge.asynctask.ImageUpdateTask;
import cn.fendelia.mobile.knowledge.business.api.KnowledgeManager;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel1;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel2;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevelX;
import cn.fendelia.mobile.knowledge.business.impl.KnowledgeManagerImpl;
import cn.fendelia.mobile.knowledge.listadapter.KnowledgeLevelXListAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class KnowledgeLevel2Activity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private static String tag = KnowledgeLevel2Activity.class.getName();
	private KnowledgeManager service = KnowledgeManagerImpl.getInstance();
	private KnowledgeLevel1 level1;
	private ArrayList<KnowledgeLevel2> level2List;
	/**
	 * Visible rows in display order. onItemClick indexes it by list position, so it must always be
	 * the same list the adapter holds.
	 */
	private ArrayList<KnowledgeLevel2> levelXList;
	
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_screen);
		level1 = getIntent().getExtras().getParcelable("level1");
		
		if(level1 != null){
			GetKnowledgeLevel2ListTask task = new GetKnowledgeLevel2ListTask(getKnowledgeLevel2ListHandler);
			task.execute(level1.getClassNumber());
		}	
	}
	
	private Handler getKnowledgeLevel2ListHandler = new Handler() {   
        public void handleMessage(Message msg) { 
        	final KnowledgeLevel2Activity activity = KnowledgeLevel2Activity.this;
        	level2List = msg.getData().getParcelableArrayList("level2List");
			// Only null counts as failure here; an empty result shows an empty list under the
			// header.
			if(level2List == null){
        		Intent intent = new Intent(KnowledgeLevel2Activity.this, ErrorActivity.class);
        		PendingIntent pi = PendingIntent.getActivity(activity, 0, activity.getIntent(), 0);    
                intent.putExtra("source", pi);
        		startActivity(intent);
    			activity.finish();
        	}else{
        		setContentView(R.layout.knowledge_level2);
        		
    			TextView tv_class_name = (TextView) findViewById(R.id.tv_parent_class_name);
    			tv_class_name.setText(level1.getClassName());
    			ImageView iv_parent_class_picture = (ImageView) findViewById(R.id.iv_parent_class_picture);
    			// The header picture loads in the background, with the same placeholder drawable
    			// passed for both resource arguments.
    			ImageUpdateTask task = new ImageUpdateTask(iv_parent_class_picture, level1.getClassPicture(), R.drawable.news_ads_placeholder, R.drawable.news_ads_placeholder, service);
    			task.execute();
    			
    			findViewById(R.id.topbarreturn).setOnClickListener(KnowledgeLevel2Activity.this);
    			// Flatten the tree into the visible list
    			levelXList = new ArrayList<KnowledgeLevel2>();
    			add2List(level2List, levelXList);
    			
    			ListView lv_knowledge_levelx_list = (ListView) findViewById(R.id.lv_knowledge_levelx_list);
    			KnowledgeLevelXListAdapter adapter = new KnowledgeLevelXListAdapter(KnowledgeLevel2Activity.this, levelXList);
    			
    			lv_knowledge_levelx_list.setAdapter(adapter);
    			
    			lv_knowledge_levelx_list.setOnItemClickListener(activity);
        	}
        }; 
    }; 
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		KnowledgeLevelX levelx = levelXList.get(position);
		// isLeaf is compared as the string "1"; any other value is treated as a branch.
		if(levelx.getIsLeaf().equals("1")){
			Intent intent = new Intent(KnowledgeLevel2Activity.this, KnowledgeContentActivity.class);
			intent.putExtra("level1", level1);
			intent.putExtra("levelx", levelx);
			startActivity(intent);
		}else{
			// Toggle the node and rebuild the visible list
			if(levelx instanceof KnowledgeLevel2){
				// The mode is changed on the node inside level2List itself, so the rebuild below
				// sees it, and the state lasts as long as this activity.
				KnowledgeLevel2 level2 = (KnowledgeLevel2) levelx;
				if(level2.mode == KnowledgeLevel2.Mode.collapse){
					level2.mode = KnowledgeLevel2.Mode.expand;
				}else{
					level2.mode = KnowledgeLevel2.Mode.collapse;
				}
				// A new list is built and handed to the adapter, so levelXList and the adapter
				// again share the same rows. For example, expanding the second of three roots that
				// has two children gives five rows: root 1, root 2, child 1, child 2, root 3.
				levelXList = new ArrayList<KnowledgeLevel2>();
    			add2List(level2List, levelXList);
    			
				ListView lv_knowledge_levelx_list = (ListView) findViewById(R.id.lv_knowledge_levelx_list);
    			
				KnowledgeLevelXListAdapter adapter = (KnowledgeLevelXListAdapter)lv_knowledge_levelx_list.getAdapter();
				adapter.setKnowledgeLevelXList(levelXList);
				adapter.notifyDataSetChanged();
			}
			
			
		}
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topbarreturn:
			finish();
			break;
		}

	}

	
	/**
	 * Depth-first, parent before children, appending into target. It recurses only into expanded
	 * non-leaf nodes whose children are non-null. A collapsed node hides its whole subtree, but
	 * its descendants keep their own modes, which show again when it is reopened.
	 */
	private void add2List(ArrayList<KnowledgeLevel2> source, ArrayList<KnowledgeLevel2> target){
		
		Iterator<KnowledgeLevel2> iterator = source.iterator();
		// add every node, then the children of expanded non-leaf nodes
		while(iterator.hasNext()){
			KnowledgeLevel2 levelx = iterator.next();
			target.add(levelx);
			if(!levelx.getIsLeaf().equals("1") && levelx.getChildren() != null && levelx.mode == KnowledgeLevel2.Mode.expand){
				add2List(levelx.getChildren() , target);
			}
		}
		
	}

}
