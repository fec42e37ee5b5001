/*
 * Binds a flat list of second-level knowledge entries, choosing a layout for each row. A row gets
 * knowledge_level2_cell, which has a toggle icon, when it is a top entry or not a leaf (isLeaf
 * "0"). Every other row gets the plainer knowledge_level3_cell. A recycled view is identified by
 * whether it holds ib_toggle, and a fresh one is inflated when the recycled view is the wrong
 * kind.
 */
package cn.fendelia.mobile.knowledge.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.business.api.BaseManager;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel2;
import cn.fendelia.mobile.knowledge.business.impl.KnowledgeManagerImpl;

import java.util.ArrayList;

public class KnowledgeLevelXListAdapter extends BaseAdapter {

	private static String tag = KnowledgeLevelXListAdapter.class.getName();
	BaseManager service = KnowledgeManagerImpl.getInstance();

	private LayoutInflater inflater;
	private ArrayList<KnowledgeLevel2> knowledgeLevelXList;

	
	/**
	 * Later getCount and getView calls read the new list. Nothing in this method notifies the list
	 * view's observers.
	 */
	public void setKnowledgeLevelXList(ArrayList<KnowledgeLevel2> knowledgeLevelXList) {
		this.knowledgeLevelXList = knowledgeLevelXList;
	}

	public KnowledgeLevelXListAdapter(Context context,
			ArrayList<KnowledgeLevel2> knowledgeLevelXList) {
		inflater = LayoutInflater.from(context);
		this.knowledgeLevelXList = knowledgeLevelXList;
	}

	public int getCount() {
		return (knowledgeLevelXList == null ? 0 : knowledgeLevelXList.size());
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		KnowledgeLevel2 level2 = knowledgeLevelXList.get(position);
		
		// getIsLeaf must return non-null here. Example: isTop true with isLeaf "1" gives a level2
		// cell with a hidden toggle, while isTop false with isLeaf "1" gives a level3 cell.
		if(level2.isTop ||level2.getIsLeaf().equals("0")){
			if (convertView == null || convertView.findViewById(R.id.ib_toggle) == null) {
				convertView = inflater.inflate(R.layout.knowledge_level2_cell,
						null);
			}
			ImageView ib_toggle = (ImageView)convertView.findViewById(R.id.ib_toggle);
			if(level2.getIsLeaf().equals("1")){					
				// Only top entries that are leaves reach this branch. INVISIBLE, unlike GONE,
				// keeps the icon's space in the row.
				ib_toggle.setVisibility(View.INVISIBLE);
			}else{
				if(level2.mode == KnowledgeLevel2.Mode.collapse){
					ib_toggle.setVisibility(View.VISIBLE);
				}else{
					ib_toggle.setVisibility(View.VISIBLE);					
				}
				
			}
		}else{
			// A recycled view that holds ib_toggle is a level2 cell, so it cannot be reused for a
			// level3 row.
			if (convertView == null || convertView.findViewById(R.id.ib_toggle) != null) {
				convertView = inflater.inflate(R.layout.knowledge_level3_cell,
						null);
			}
		}
		TextView tv_class_name = (TextView)convertView.findViewById(R.id.tv_class_name);
		tv_class_name.setText(level2.getClassName());
		return convertView;
	}


	
}
