/*
 * Lists the magazines being downloaded or already downloaded, and lets the user read, pause,
 * resume or delete them from popups. Rows follow magazinesMineKeys in order, and each row is
 * looked up in magazinesMine by package URL. onCreate starts MagazineMineService, and each
 * onResume binds to it. Once connected, the activity registers mCallback, restarts unfinished
 * downloads and merges the service's magazines into both collections. Progress pushed through
 * mCallback is merged on the UI thread via progressHandler, which then refreshes the adapter;
 * onPause unregisters the callback and unbinds.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.business.api.domain.Magazine;
import cn.fendelia.mobile.knowledge.listadapter.MagazinesMineListAdapter;
import cn.fendelia.mobile.knowledge.service.FileDownloadCallback;
import cn.fendelia.mobile.knowledge.service.FileDownloadService;
import cn.fendelia.mobile.knowledge.service.MagazineMineService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的期刊
 * 
 */
public class MagazinesMineActivity extends BaseTopbarActivity implements
		OnItemClickListener, OnItemLongClickListener {
	/**
	 * Log tag for the RemoteException handlers below.
	 */
	private static String tag = MagazinesMineActivity.class.getName();

	/**
	 * Row positions index this list, and onItemClick and onItemLongClick then look the key up in
	 * magazinesMine, so each key shown here needs an entry in the map.
	 */
	private List<String> magazinesMineKeys = new ArrayList<String>();// 正在下载和已下载完成的期刊
	/**
	 * Keyed by package URL. Entries can stay here after their key leaves magazinesMineKeys,
	 * because onServiceConnected rebuilds only the key list.
	 */
	private Map<String, Magazine> magazinesMine = new HashMap<String, Magazine>();// 正在下载和已下载完成的期刊
	/**
	 * Holds the popup most recently opened by onItemClick or onItemLongClick, which the popup
	 * buttons in onClick dismiss.
	 */
	private PopupWindow popupWindow = null;

	private FileDownloadService mService;
	/**
	 * Built with the activity on the UI thread, so both its messages and the runnables posted from
	 * mCallback run there; each message only refreshes the list.
	 */
	private Handler progressHandler = new Handler() {// 从service中获取到进度后更新界面
		@Override
		public void handleMessage(Message msg) {

			ListView lv_downloading_magazines = (ListView) findViewById(R.id.lv_downloading_magazines);
			MagazinesMineListAdapter la_downloading_magazines = (MagazinesMineListAdapter) lv_downloading_magazines
					.getAdapter();

			la_downloading_magazines.notifyDataSetChanged();
		}
	};
	/**
	 * Called by the service with the latest state of changed magazines; it only copies the map and
	 * hands the merge to progressHandler.
	 */
	private FileDownloadCallback mCallback = new FileDownloadCallback.Stub() {// 从service中获取数据的回调方法，service会主动通知

		public void updateProgress(Map receivedMagazines)
				throws RemoteException {
			assert (receivedMagazines != null);
			// Copied here, as the service clears its map once this returns. The lists the adapter
			// reads change on the UI thread only, through progressHandler.
			final HashMap<String, Magazine> updatedMagazineMap = new HashMap<String, Magazine>(receivedMagazines);

			progressHandler.post(new Runnable() {
				public void run() {
					// An unknown package URL is appended as a new row. A known one keeps its
					// Magazine object and takes only the new status and progress, so tags already
					// set on popup buttons still point at the object shown in the list.
					Iterator<String> packageUrls = updatedMagazineMap.keySet()
							.iterator();
					while (packageUrls.hasNext()) {
						String packageUrl = packageUrls.next();
						Magazine updatedMagazine = updatedMagazineMap.get(packageUrl);
						int progress = updatedMagazine.getProgress();

						Magazine magazine = magazinesMine.get(packageUrl);
						if (magazine == null) {
							magazinesMineKeys.add(packageUrl);
							magazinesMine.put(packageUrl, updatedMagazine);

						} else {
							magazine.setStatus(updatedMagazine.getStatus());
							magazine.setProgress(updatedMagazine.getProgress());
						}

						// Sends one refresh message per reported entry, so a batch of three
						// magazines queues three notifyDataSetChanged calls behind this runnable.
						Message msg = progressHandler.obtainMessage();
						progressHandler.sendMessage(msg);
					}
				}
			});
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {// 跟service通信的连接

		public void onServiceConnected(ComponentName className,
				IBinder boundService) {
			// mService stays null until this runs; onPause checks for that, and the popup actions
			// in onClick call it.
			mService = FileDownloadService.Stub.asInterface(boundService);
			try {
				mService.registerCallback(mCallback);// 注册通知
				// Restarts downloads that were not started or still in progress. This walks the
				// local map before the service's list is merged, so on this activity's first
				// connection the map is still empty: merges posted by mCallback run only after
				// this method returns on the UI thread.
				Iterator<String> packageUrls = magazinesMine.keySet()
						.iterator();
				while (packageUrls.hasNext()) {// 开始所有先前在下载队列但没有下载完成的任务
					String packageurl = packageUrls.next();
					Magazine magazine = magazinesMine.get(packageurl);
					int status = magazine.getStatus();
					if (status == Magazine.STATUS_NOTSTART || status == Magazine.STATUS_INPROGRESS) {
						mService.startDownload(magazine);
					}
				}

				// /////////从Service中获取正在下载和已经下载完成的期刊信息//////////
				Map<String, Magazine> myMagazinesFromService = mService
						.getMyMagazines();

				// The key list is rebuilt in the iteration order of the service's map. Existing
				// local Magazine objects are kept rather than replaced, and only URLs missing
				// locally take the service's object.
				magazinesMineKeys.clear();// 初始化显示

				Iterator<String> iter = myMagazinesFromService.keySet()
						.iterator();
				while (iter.hasNext()) {
					String packageUrl = iter.next();
					magazinesMineKeys.add(packageUrl);
					if (!magazinesMine.containsKey(packageUrl)) {
						magazinesMine.put(packageUrl,
								myMagazinesFromService.get(packageUrl));
					}
				}

				// ////////////////////初始化界面////////////////////
				ListView lv_downloading_magazines = (ListView) findViewById(R.id.lv_downloading_magazines);
				MagazinesMineListAdapter la_downloading_magazines = (MagazinesMineListAdapter) lv_downloading_magazines
						.getAdapter();

				la_downloading_magazines.notifyDataSetChanged();
			} catch (RemoteException ex) {
				// Any failure skips the steps after it; for example, if registerCallback throws,
				// no downloads are restarted and the list is not refreshed.
				Log.e(tag, "registerCallback failed");
				Log.e(tag, Log.getStackTraceString(ex));
			}
		}

		// Clearing the handle makes onPause skip unregistering.
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazines_mine_screen);
		initButtons(this, Module.magazine);

		// //////////////////启动服务//////////////////
		Intent service = new Intent(this, MagazineMineService.class);
		// Started as well as bound, so the service keeps running after onPause unbinds it.
		startService(service);

		// /////////////////将获取到的数据填充到列表中///////////////////
		ListView lv_downloading_magazines = (ListView) findViewById(R.id.lv_downloading_magazines);
		// The adapter is built over the same key list and map that the rest of this class changes
		// before each notifyDataSetChanged.
		MagazinesMineListAdapter adapter_downloading_magazines = new MagazinesMineListAdapter(
				this.getBaseContext(), magazinesMineKeys, magazinesMine);
		lv_downloading_magazines.setAdapter(adapter_downloading_magazines);
		// A tap opens the popup whose action depends on the magazine's status, and a long press
		// opens the delete popup.
		lv_downloading_magazines.setOnItemClickListener(this);
		lv_downloading_magazines.setOnItemLongClickListener(this);

		// //////////////////顶部栏按钮点击事件//////////////////
		findViewById(R.id.topbarreturn).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent service = new Intent(this, MagazineMineService.class);
		// Pairs with the unbind in onPause. BIND_AUTO_CREATE creates the service if it is not
		// running.
		bindService(service, mConnection, Context.BIND_AUTO_CREATE);// 绑定服务
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Unregistered before unbinding so the service stops pushing progress once the screen
			// is paused. mService is null until the bind connects, and after a disconnect.
			if (mService != null)
				mService.unRegisterCallback();// 取消注册
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		unbindService(mConnection);// 解除绑定
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { // 创建选项菜单（MENU）
		// Menu.FIRST opens all magazines and Menu.FIRST + 1 opens About Us, matching the ids in
		// onOptionsItemSelected.
		menu.add(0, Menu.FIRST, 1, getString(R.string.menu_all_magazines));
		menu.add(0, Menu.FIRST + 1, 2, getString(R.string.menu_about_us));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {// 菜单（MENU）响应事件
		Intent intent;
		switch (item.getItemId()) {
		case Menu.FIRST:// 全部期刊
			intent = new Intent(this, MagazinesAllActivity.class);
			startActivity(intent);
			break;
		case Menu.FIRST + 1:// 关于我们
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		}
		// Returns true for any item, including ids it does not handle.
		return true;
	}

	/**
	 * Popup buttons carry their Magazine in the view tag set by onItemClick or onItemLongClick.
	 * Ids not handled here go to the base class.
	 */
	public void onClick(View v) {// 统一的点击事件
		switch (v.getId()) {
		case R.id.topbarreturn:// 返回
			finish();
			break;
		case R.id.bt_close:// 关闭对话框
			popupWindow.dismiss();
			break;
		case R.id.bt_read:// 阅读
			Magazine magazine4 = (Magazine) v.getTag();

			Intent viewMagazineIntent = new Intent(this,
					MagazineContentActivity.class);
			Bundle bundle = new Bundle();
			// The magazine goes to MagazineContentActivity as a Parcelable under the key
			// "magazine".
			bundle.putParcelable("magazine", magazine4);
			viewMagazineIntent.putExtras(bundle);

			this.startActivity(viewMagazineIntent);

			popupWindow.dismiss();
			break;
		case R.id.bt_resume:// 恢复
			Magazine magazine3 = (Magazine) v.getTag();

			try {
				// Asks the service to start the tagged magazine again. The row's status changes
				// once the service reports progress through mCallback.
				mService.startDownload(magazine3);
			} catch (RemoteException ex) {
				Log.e(tag, "resume download failed");
				Log.e(tag, Log.getStackTraceString(ex));
			}

			popupWindow.dismiss();
			break;
		case R.id.bt_pause:// 暂停
			Magazine magazine1 = (Magazine) v.getTag();
			try {
				// Pause passes false here, where delete passes true.
				mService.stopDownload(magazine1, false);
			} catch (RemoteException ex) {
				Log.e(tag, "pause download failed");
				Log.e(tag, Log.getStackTraceString(ex));
			}

			popupWindow.dismiss();
			break;
		case R.id.bt_delete:// 删除
			Magazine magazine2 = (Magazine) v.getTag();
			try {
				// The status is reset before the service stops the download. The row is then
				// removed from both collections and the list refreshed; a RemoteException skips
				// the removal, so the row stays.
				magazine2.initStatus();
				mService.stopDownload(magazine2, true);

				magazinesMine.remove(magazine2.getPackageUrl());
				magazinesMineKeys.remove(magazine2.getPackageUrl());

				ListView lv_downloading_magazines = (ListView) findViewById(R.id.lv_downloading_magazines);
				MagazinesMineListAdapter la_downloading_magazines = (MagazinesMineListAdapter) lv_downloading_magazines
						.getAdapter();

				la_downloading_magazines.notifyDataSetChanged();
			} catch (RemoteException ex) {
				Log.e(tag, "delete download failed");
				Log.e(tag, Log.getStackTraceString(ex));
			}
			popupWindow.dismiss();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {// 根据期刊状态弹出操作菜单

		// The position selects a key, and the key selects the Magazine.
		Magazine magazine = magazinesMine.get(magazinesMineKeys.get(position));

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.dialog_magazine_mine_sc, null, true);
		
		// Makes one action button visible by status: read when downloaded, pause while not started
		// or in progress, resume when failed or paused. Any other status leaves only the close
		// button.
		switch (magazine.getStatus()) {
		case Magazine.STATUS_SUCCESSED:// 已下载
			View bt_read = layout
					.findViewById(R.id.bt_read);
			bt_read.setOnClickListener(this);
			bt_read.setVisibility(View.VISIBLE);
			bt_read.setTag(magazine);
			
			break;
		case Magazine.STATUS_NOTSTART:
		case Magazine.STATUS_INPROGRESS:// 下载中
			View bt_pause = layout
					.findViewById(R.id.bt_pause);
			bt_pause.setOnClickListener(this);
			bt_pause.setVisibility(View.VISIBLE);
			bt_pause.setTag(magazine);
			
			break;
		case Magazine.STATUS_FAILED:
		case Magazine.STATUS_PAUSED:// 已暂停或失败
			View bt_resume = layout
					.findViewById(R.id.bt_resume);
			bt_resume.setOnClickListener(this);
			bt_resume.setVisibility(View.VISIBLE);
			bt_resume.setTag(magazine);
			
			break;
		}
		
		View bt_close = layout.findViewById(R.id.bt_close);
		bt_close.setOnClickListener(this);

		// The popup is focusable and placed at top centre, offset down by the row's top plus 130
		// pixels; for example, a row whose top is 200 gives 330.
		popupWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				0, view.getTop()+130);
		
		popupWindow.update();
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Magazine magazine = magazinesMine.get(magazinesMineKeys.get(position));

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.dialog_magazine_mine_lc, null,true);// 使用外部xml布局文件生成弹窗布局

		View bt_delete = layout
				.findViewById(R.id.bt_delete);
		bt_delete.setOnClickListener(this);
		bt_delete.setTag(magazine);

		View bt_close = layout.findViewById(R.id.bt_close);
		bt_close.setOnClickListener(this);
		bt_close.setTag(magazine);

		popupWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				0, view.getTop()+130);
		
		popupWindow.update();
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
}
