/*
 * Shows magazines as rows with a thumbnail, name, short description and formatted update date,
 * plus share controls. A null entry in the list renders as an empty placeholder cell. Thumbnails
 * are queued on an ImageBatchUpdateTask, and the ImageView's tag holds the URL last queued so an
 * unchanged row is not requested again. The adapter is its own click listener. Share views carry
 * their row position in their tag, and onClick turns that position into a ShareDraftActivity
 * launch that carries the magazine's short description.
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
import cn.fendelia.mobile.knowledge.business.api.MagazineManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Magazine;
import cn.fendelia.mobile.knowledge.business.impl.MagazineManagerImpl;

import java.util.List;

public class MagazinesAllListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private static String tag = MagazinesAllListAdapter.class.getName();
	private MagazineManager service = MagazineManagerImpl.getInstance();
	/**
	 * Both drawables are loading02 and the flag is true, the same arguments resumeUpdateImage
	 * passes.
	 */
	private ImageBatchUpdateTask imageUpdateTask = ImageBatchUpdateTask
			.getInstance(service, R.drawable.loading02,
					R.drawable.loading02, true);

	private LayoutInflater inflater;
	private List<Magazine> magazines;
	/**
	 * Kept so that onClick can start ShareDraftActivity.
	 */
	private Context context;

	public MagazinesAllListAdapter(Context context, List<Magazine> magazines) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.magazines = magazines;
	}

	public int getCount() {
		return (magazines == null ? 0 : magazines.size());
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Magazine magazine = magazines.get(position);
		if (magazine == null) {
			// A null entry always inflates a new empty cell and never reuses convertView.
			convertView = inflater
					.inflate(R.layout.magazine_info_empty_cell, null);
		} else {
			// The placeholder cell has no iv_thumbnail, so a recycled placeholder is replaced by a
			// fresh magazine_info_cell.
			if (convertView == null
					|| convertView.findViewById(R.id.iv_thumbnail) == null) {
				convertView = inflater.inflate(R.layout.magazine_info_cell,
						null);
			}

			ImageView iv_thumbnail = (ImageView) convertView
					.findViewById(R.id.iv_thumbnail);
			String magazineThumbnail = magazine.getThumbnailUrl();

			// A thumbnail view that was never tagged, or was recycled from a row with a different
			// URL, queues the new URL. When the URL is the same, the earlier request is left to
			// finish.
			if (iv_thumbnail.getTag() == null
					|| !iv_thumbnail.getTag().equals(magazineThumbnail)) {
				(imageUpdateTask).addImageView(magazineThumbnail, iv_thumbnail);
				iv_thumbnail.setTag(magazineThumbnail);
			}

			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			tv_title.setText(magazine.getName());

			TextView tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			tv_desc.setText(magazine.getShortdesc());

			TextView tv_no = (TextView) convertView.findViewById(R.id.tv_no);
			tv_no.setText(magazine.getFormattedUpdatedate());

			// The row view's tag holds the magazine id, separate from the thumbnail's URL tag and
			// the share views' position tags.
			convertView.setTag(magazine.getId());

			ImageView iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
			// The tag is rewritten on every bind, because a recycled view would otherwise send
			// onClick to the row it showed before.
			iv_share.setTag(Integer.valueOf(position));
			iv_share.setOnClickListener(this);

			TextView tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			tv_share.setTag(Integer.valueOf(position));
			tv_share.setOnClickListener(this);
			
		}

		return convertView;
	}

	/**
	 * Finish is called on the task the field holds now. resumeUpdateImage replaces the field with
	 * the task returned by getInstance.
	 */
	public void cancelUpdateImage() {
		imageUpdateTask.Finish();
	}

	public void resumeUpdateImage() {
		imageUpdateTask = ImageBatchUpdateTask.getInstance(service,
				R.drawable.loading02, R.drawable.loading02, true);
	}

	@Override
	public void onClick(View v) {
		// The position must still index a non-null magazine in the list. Share views exist only on
		// rows that were bound to one.
		Integer position = (Integer) v.getTag();
		Magazine magazine = magazines.get(position);

		Intent intent = new Intent(this.context, ShareDraftActivity.class);
		intent.putExtra("content", magazine.getShortdesc());
		this.context.startActivity(intent);
	}
}
