/*
 * Binds top-level knowledge categories to list rows, each with a class picture and class name in a
 * recycled knowledge_level1_cell view. Pictures are queued on an ImageBatchUpdateTask. The
 * ImageView's tag records the URL last queued, so rebinding the same row does not request that
 * picture again. The isblocked flag, set by the caller, decides whether class number "112" gets
 * the fixed block image. cancelUpdateImage calls Finish on the current task, and resumeUpdateImage
 * takes a new one from getInstance.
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
import cn.fendelia.mobile.knowledge.asynctask.ImageBatchUpdateTask;
import cn.fendelia.mobile.knowledge.business.api.BaseManager;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel1;
import cn.fendelia.mobile.knowledge.business.impl.KnowledgeManagerImpl;

import java.util.ArrayList;

public class KnowledgeLevel1ListAdapter extends BaseAdapter {

	private static String tag = KnowledgeLevel1ListAdapter.class.getName();
	private BaseManager service = KnowledgeManagerImpl.getInstance();
	/**
	 * Both drawable arguments are loading03. The field initializer runs for each adapter instance,
	 * and only resumeUpdateImage replaces the task afterwards.
	 */
	private ImageBatchUpdateTask imageUpdateTask = ImageBatchUpdateTask
			.getInstance(service, R.drawable.loading03,
					R.drawable.loading03, false);

	private LayoutInflater inflater;
	private ArrayList<KnowledgeLevel1> knowledgeLevel1List;
	/**
	 * Defaults to false, so unless setIsblocked(true) is called, a "112" row gets the block image
	 * on every bind.
	 */
	private Boolean isblocked = false;

	public KnowledgeLevel1ListAdapter(Context context,
			ArrayList<KnowledgeLevel1> knowledgeLevel1List) {
		inflater = LayoutInflater.from(context);
		this.knowledgeLevel1List = knowledgeLevel1List;
	}

	public int getCount() {
		return (knowledgeLevel1List == null ? 0 : knowledgeLevel1List.size());
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.knowledge_level1_cell,
					null);
		}

		KnowledgeLevel1 knowledgeLevel1 = knowledgeLevel1List.get(position);

		String classPicture = knowledgeLevel1.getClassPicture();
		ImageView iv_class_picture = (ImageView) convertView.findViewById(R.id.iv_class_picture);
		// Example: a view last queued for "a.png" that rebinds "a.png" skips the request. The same
		// view recycled for "b.png" queues "b.png" and then takes it as its tag.
		if (iv_class_picture.getTag() == null
				|| !iv_class_picture.getTag().equals(classPicture)) {
			// Class number "112" shows the fixed block image and becomes clickable unless
			// isblocked is set. The tag is cleared on this path, so a recycled view's old URL
			// can't match later and the check runs again on every bind.
			if (knowledgeLevel1.getClassNumber().equals("112") && !isblocked) {
				iv_class_picture.setClickable(true);
				iv_class_picture.setImageResource(R.drawable.block);
				iv_class_picture.setTag(null);
			}else{
				iv_class_picture.setClickable(false);
				(imageUpdateTask).addImageView(classPicture,
						iv_class_picture);
				iv_class_picture.setTag(classPicture);
			}
		}

		TextView tv_class_name = (TextView)convertView.findViewById(R.id.tv_class_name);
		tv_class_name.setText(knowledgeLevel1.getClassName());
		return convertView;
	}
	
	public void cancelUpdateImage(){
		// Finish is called on whatever task the field holds right now. resumeUpdateImage then
		// swaps in the task returned by getInstance for later binds.
		imageUpdateTask.Finish();
	}
	
	public void resumeUpdateImage(){
		imageUpdateTask = ImageBatchUpdateTask
				.getInstance(service, R.drawable.loading03,
						R.drawable.loading03, false);
	}

	public Boolean getIsblocked() {
		return isblocked;
	}

	public void setIsblocked(Boolean isblocked) {
		this.isblocked = isblocked;
	}

}
