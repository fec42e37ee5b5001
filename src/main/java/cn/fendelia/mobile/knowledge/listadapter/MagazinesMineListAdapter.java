/*
 * Lists the user's own magazines in the order of a key list, looking up each key in a map of
 * magazines. Each row shows a cached thumbnail, name, download progress, status and size.
 * Thumbnails are read synchronously from the manager's image cache, using a name parsed from the
 * thumbnail URL, and any exception falls back to the loading drawable. A negative progress shows
 * an indeterminate bar, 100 hides both the bar and the progress text, and any other value fills a
 * determinate bar.
 */
package cn.fendelia.mobile.knowledge.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.business.api.MagazineManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Magazine;
import cn.fendelia.mobile.knowledge.business.impl.MagazineManagerImpl;

import java.util.List;
import java.util.Map;

public class MagazinesMineListAdapter extends BaseAdapter {

	private static String tag = MagazinesMineListAdapter.class.getName();
	MagazineManager service = MagazineManagerImpl.getInstance();

	private LayoutInflater inflater;
	/**
	 * keys sets the row count and order. Each key must map to a non-null Magazine in magazines, or
	 * getView fails on that row.
	 */
	private List<String> keys;
	private Map<String, Magazine> magazines;

	public MagazinesMineListAdapter(Context context, List<String> keys,
			Map<String, Magazine> magazines) {
		inflater = LayoutInflater.from(context);
		this.keys = keys;
		this.magazines = magazines;
	}

	public int getCount() {
		return (keys == null ? 0 : keys.size());
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Magazine magazine = magazines.get(keys.get(position));

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.magazine_info_ding_cell,
					null);
		}
		ImageView iv_thumbnail = (ImageView) convertView
				.findViewById(R.id.iv_thumbnail);
		// Util.parseImageName turns the thumbnail URL into the name passed to getCachedImage, with
		// 1 as the second argument.
		String imageName = Util.parseImageName(magazine
				.getThumbnailUrl());

		if (iv_thumbnail.getTag() == null
				|| !iv_thumbnail.getTag().equals(imageName)) {
			try {
				iv_thumbnail.setImageDrawable(service
						.getCachedImage(imageName, 1));
			} catch (Exception e) {
				// Any exception from the cache lookup shows loading02 instead of the thumbnail.
				iv_thumbnail.setImageResource(R.drawable.loading02);
			}
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setText(magazine.getName());

		ProgressBar pb_progress = (ProgressBar) convertView
				.findViewById(R.id.pb_progress);
		if (magazine.getProgress().intValue() < 0) {
			// The reset writes 0 back into the magazine itself. Example: progress -1 shows an
			// indeterminate bar now. A later bind with no newer progress then reads 0 and shows a
			// determinate bar at 0.
			magazine.setProgress(0);
			pb_progress.setIndeterminate(true);
			pb_progress.setVisibility(View.VISIBLE);
		} else if (magazine.getProgress().intValue() == 100) {
			// INVISIBLE keeps the bar's space in the row.
			pb_progress.setVisibility(View.INVISIBLE);
		} else {
			pb_progress.setIndeterminate(false);
			pb_progress.setProgress(magazine.getProgress().intValue());
			pb_progress.setVisibility(View.VISIBLE);
		}

		TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
		// A status outside these five constants leaves whatever text a recycled view last held.
		switch (magazine.getStatus()) {
		case Magazine.STATUS_FAILED:
			tv_status.setText(R.string.download_failed);
			break;
		case Magazine.STATUS_PAUSED:
			tv_status.setText(R.string.download_paused);
			break;
		case Magazine.STATUS_NOTSTART:
			tv_status.setText(R.string.download_notstart);
			break;
		case Magazine.STATUS_INPROGRESS:
			tv_status.setText(R.string.download_inprogress);
			break;
		case Magazine.STATUS_SUCCESSED:
			tv_status.setText(R.string.download_successed);
			break;
		}

		TextView tv_progress = (TextView) convertView
				.findViewById(R.id.tv_progress);
		// At 100 the text is blanked, matching the hidden bar.
		if (magazine.getProgress().intValue() == 100) {
			tv_progress.setText("");
		} else {
			tv_progress.setText(magazine.getFormattedProgress());
		}

		TextView tv_size = (TextView) convertView.findViewById(R.id.tv_size);
		// A negative size is shown as blank text instead of being formatted.
		if (magazine.getSize().intValue() < 0) {
			tv_size.setText("");
		} else {
			tv_size.setText(magazine.getFormattedSize());
		}

		convertView.setTag(magazine.getId());

		return convertView;
	}
}
