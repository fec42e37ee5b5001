/*
 * Shows tests as rows with an image, name, count and description, plus share controls that open
 * ShareDraftActivity with the test's description. Images are queued on an ImageBatchUpdateTask.
 * Each ImageView's tag stores the URL last queued, so rebinding an unchanged row skips the
 * request. The share views carry their row position as a tag, and the adapter itself handles their
 * clicks. cancelUpdateImage calls Finish on the current task, and resumeUpdateImage fetches
 * another one from getInstance.
 */
package cn.fendelia.mobile.knowledge.listadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.activity.ShareDraftActivity;
import cn.fendelia.mobile.knowledge.asynctask.ImageBatchUpdateTask;
import cn.fendelia.mobile.knowledge.business.api.BaseManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Test;
import cn.fendelia.mobile.knowledge.business.impl.TestManagerImpl;

import java.util.ArrayList;

public class TestListAdapter extends BaseAdapter implements View.OnClickListener {
	private static String tag = TestListAdapter.class.getName();
	private BaseManager service = TestManagerImpl.getInstance();
	/**
	 * Both drawables are loading03, and this first task is requested with the flag set to true.
	 */
	private ImageBatchUpdateTask imageUpdateTask = ImageBatchUpdateTask
			.getInstance(service, R.drawable.loading03,
					R.drawable.loading03, true);

	private LayoutInflater inflater;
	private ArrayList<Test> tests;
	/**
	 * Held so that onClick can start ShareDraftActivity.
	 */
	private Context context;

	public TestListAdapter(Context context, ArrayList<Test> tests) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.tests = tests;
	}

	public int getCount() {
		return (tests == null ? 0 : tests.size());
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Every row uses test_cell, so any recycled view is rebound without checking its
			// layout.
			convertView = inflater.inflate(R.layout.test_cell, null);
		}
		Test test = tests.get(position);
		String testImage = test.getImage();

		ImageView iv_test_image = (ImageView) convertView.findViewById(R.id.iv_test_image);
		// Example: a recycled view tagged with the previous row's image URL fails the equals
		// check. It then queues this row's URL and takes that URL as its tag.
		if (iv_test_image.getTag() == null
				|| !iv_test_image.getTag().equals(testImage)) {
			(imageUpdateTask).addImageView(testImage, iv_test_image);
			iv_test_image.setTag(testImage);
		}

		TextView tv_test_name = (TextView) convertView
				.findViewById(R.id.tv_test_name);
		tv_test_name.setText(test.getName());

		TextView tv_test_count = (TextView) convertView
				.findViewById(R.id.tv_test_count);
		tv_test_count.setText(test.getCount());

		TextView tv_test_desc = (TextView) convertView.findViewById(R.id.tv_test_desc);
		tv_test_desc.setText(test.getDesc());

		// The row tag holds the test id, while the share views below hold the position.
		convertView.setTag(test.getId());

		ImageView iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
		// The tag is rewritten on every bind, since a recycled view still holds the position of
		// the row it showed before.
		iv_share.setTag(Integer.valueOf(position));
		iv_share.setOnClickListener(this);

		TextView tv_share = (TextView) convertView.findViewById(R.id.tv_share);
		tv_share.setTag(Integer.valueOf(position));
		tv_share.setOnClickListener(this);

		return convertView;
	}

	public void cancelUpdateImage() {
		imageUpdateTask.Finish();
	}

	public void resumeUpdateImage() {
		imageUpdateTask = ImageBatchUpdateTask.getInstance(service,
				R.drawable.loading03, R.drawable.loading03, false);
	}

	@Override
	public void onClick(View v) {
		// The tag holds the position set in getView, and it must still index a test in the list
		// when the click happens.
		Integer position = (Integer) v.getTag();
		Test test = tests.get(position);

		Intent intent = new Intent(this.context, ShareDraftActivity.class);
		intent.putExtra("content", test.getDesc());
		this.context.startActivity(intent);
	}
}
