/*
 * Lists the newest magazines a page at a time and opens or downloads the one tapped. onCreate
 * shows a loading layout and runs a GetMagazinesTask for the first page; the result reaches
 * initMagazinesHandler, which either switches to the list layout or hands off to an error screen.
 * Scrolling to the end asks for the next page, which comes back through addMagazinesHandler. After
 * the first load, the list ends in a single null entry. A tap opens MagazineContentActivity when
 * the package file is on the device; otherwise it asks the bound download service to fetch it, and
 * that service is bound only between onResume and onPause.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.asynctask.GetMagazinesTask;
import cn.fendelia.mobile.knowledge.business.api.MagazineManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Magazine;
import cn.fendelia.mobile.knowledge.business.impl.MagazineManagerImpl;
import cn.fendelia.mobile.knowledge.listadapter.MagazinesAllListAdapter;
import cn.fendelia.mobile.knowledge.service.FileDownloadService;
import cn.fendelia.mobile.knowledge.service.MagazineMineService;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新杂志展示
 * 
 */
public class MagazinesAllActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener,AbsListView.OnScrollListener{
	
	private static String tag = MagazinesAllActivity.class.getName();
	/**
	 * Backing list given to the adapter and read by both handlers and onItemClick; after the first
	 * load its last element is null.
	 */
	private List<Magazine> newMagazines = new ArrayList<Magazine>();
	/**
	 * Magazines asked for per request; onScroll also uses it to tell whether the last page came
	 * back full.
	 */
	private final int pageSize = 5;
	private PopupWindow popupWindow;
    private Handler initMagazinesHandler;
    private Handler addMagazinesHandler;
    private MagazineManager service;
    
	/**
	 * The handlers are built in the constructor, so they run on the looper of the thread that
	 * creates the activity, the main thread.
	 */
	public MagazinesAllActivity(){
		popupWindow =null;
		// 初始化Handler的处理逻辑
		initMagazinesHandler = new Handler(){
			public void handleMessage(Message msg) {
				//第一次启动时等待3秒
				if (Util.isFirstStart) {
					Util.isFirstStart = false;
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
				}
				MagazinesAllActivity activity = MagazinesAllActivity.this;
				ArrayList<Magazine> magazines = msg.getData().getParcelableArrayList("magazines");
				// Null and empty both count as failure: the error screen gets a PendingIntent for
				// this activity's own intent under "source", and this activity finishes.
				if(magazines ==null || magazines.size() ==0){
					Intent intent = new Intent(MagazinesAllActivity.this,ErrorActivity.class);
					PendingIntent pi = PendingIntent.getActivity(activity, 0, activity.getIntent(), 0); 
					intent.putExtra("source", pi);
					MagazinesAllActivity.this.startActivity(intent);
					activity.finish();
				}else{
                	// The list layout replaces the loading layout only here; onResume and onPause
                	// treat a null lookup of the list as the sign that this has not happened yet.
                	activity.setContentView(R.layout.magazines_all_screen);

    				for(Magazine m :magazines){
    					newMagazines.add(m);
    				}
    				// The trailing null makes the row count one more than the magazine count;
    				// addMagazinesHandler removes it before appending and then adds it back.
    				newMagazines.add(null);
    				
                	ListView lv_new_magazines = (ListView) activity.findViewById(R.id.lv_magazines);
    				MagazinesAllListAdapter adapter_new_magazines = new MagazinesAllListAdapter(MagazinesAllActivity.this, newMagazines);
    				lv_new_magazines.setAdapter(adapter_new_magazines);
    				lv_new_magazines.setOnItemClickListener(activity);
    				lv_new_magazines.setOnScrollListener(activity);
    				activity.findViewById(R.id.showdownload).setOnClickListener(activity);
				}
			}
		};
		
		addMagazinesHandler = new Handler(){
			public void handleMessage(Message msg) {
				// The bar shown by onScroll is hidden for every result, which lets a failed
				// request be asked for again.
				LinearLayout ll_magazines_loading = (LinearLayout) MagazinesAllActivity.this.findViewById(R.id.ll_magazines_loading);
				ll_magazines_loading.setVisibility(View.INVISIBLE);
				
				MagazinesAllActivity home = MagazinesAllActivity.this;
				ArrayList<Magazine> magazines = msg.getData().getParcelableArrayList("magazines");
				// A failed load (null) leaves the list as it is, and the next scroll asks again.
				if(magazines != null && magazines.size() != 0){

					newMagazines.remove(newMagazines.size() - 1);
					for(Magazine m :magazines){
						newMagazines.add(m);
					}
					newMagazines.add(null);
					
					ListView lv_new_magazines = (ListView) home.findViewById(R.id.lv_magazines);
					
					// Reuses the adapter set by initMagazinesHandler and only tells it that the
					// list changed.
					MagazinesAllListAdapter adapter_new_magazines = (MagazinesAllListAdapter)lv_new_magazines.getAdapter();
					adapter_new_magazines.notifyDataSetChanged();
				}else if(magazines != null){
					// No further magazines: stop asking for more pages.
					((ListView) home.findViewById(R.id.lv_magazines)).setOnScrollListener(null);
				}
			}
		};
		
		service = MagazineManagerImpl.getInstance();
	}
	
	 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_screen);
		// The first page is asked for with the arguments 1 and pageSize, and the answer goes to
		// initMagazinesHandler.
		GetMagazinesTask initMagazinesTask = new GetMagazinesTask(initMagazinesHandler);
		initMagazinesTask.execute(1,pageSize);
		
		Log.e(tag,"onCreate");
		Intent intent = new Intent(this,MagazineMineService.class);
		// Started as well as bound, so unbinding in onPause does not by itself end the service.
		startService(intent);
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Log.e(tag,"onResume");
		//绑定MagazineMineService
        Intent intent = new Intent(this,MagazineMineService.class);
        // Bound through the application context; Android requires onPause to unbind through that
        // same context.
        getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		
		ListView lv_new_magazines = (ListView) findViewById(R.id.lv_magazines);
		//内容是否已加载判断
		if(lv_new_magazines != null){
			MagazinesAllListAdapter adapter_new_magazines = (MagazinesAllListAdapter)lv_new_magazines.getAdapter();
			// Paired with cancelUpdateImage in onPause, so image updates run only while the screen
			// is in front.
			adapter_new_magazines.resumeUpdateImage();
			adapter_new_magazines.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//解绑MagazineMineService
		getApplicationContext().unbindService(mConnection);
		ListView lv_new_magazines = (ListView) findViewById(R.id.lv_magazines);

		//内容是否已加载判断
		if(lv_new_magazines != null){
			MagazinesAllListAdapter adapter = (MagazinesAllListAdapter) lv_new_magazines.getAdapter();
			adapter.cancelUpdateImage();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * 实现View.OnClickListener接口
	 */
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.bt_confirm:
			finish();
			break;
		case R.id.bt_close:
			popupWindow.dismiss();
			break;
		case R.id.showdownload:
			Intent intent = new Intent(this,MagazinesMineActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 *   实现AdapterView.OnItemClickListener接口
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Magazine  magazine = null;
		switch (parent.getId()) {
		case R.id.lv_magazines:
			// The position indexes newMagazines directly, so list rows and list entries have to
			// stay in step.
			magazine = newMagazines.get(position);
			if(service.isPackageFileExists(Util.parsePackageName(magazine.getPackageUrl()))){
				//杂志文件存在这跳转到杂志具体内容的显示
				Intent viewMagazineIntent = new Intent(this,MagazineContentActivity.class);
				Bundle extras = new Bundle();
				extras.putParcelable("magazine", magazine);
				viewMagazineIntent.putExtras(extras);
				startActivity(viewMagazineIntent);
			}else{
				//下载文件
				try {
					// Until onServiceConnected sets mService, a tap starts nothing and the user stays
					// on this screen; waiting here would block the connection itself.
					if(mService == null)
						break;
					// Only when this call returns does the user move to the library to follow the
					// download; a throw is logged and the user stays here.
					mService.startDownload(magazine);
				} catch (Exception ex) {
					Log.e(tag, "startTask failed");
					Log.e(tag, Log.getStackTraceString(ex));
					break;
				}
				
				//跳转到我的杂志图书馆
				Intent downloadMagazineIntent = new Intent(this,MagazinesMineActivity.class);
				startActivity(downloadMagazineIntent);
			}
			break;
		}
	}

	/**
	 * 实现OnScrollListener接口
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/*
	 * 滚动到底部自动请求额外数据
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		LinearLayout ll_magazines_loading = (LinearLayout) this.findViewById(R.id.ll_magazines_loading);
		//滚动到底部
		// The loading bar shows while a page is on its way, so a burst of callbacks asks once.
		if(firstVisibleItem + visibleItemCount == totalItemCount && 1 == totalItemCount % pageSize && ll_magazines_loading.getVisibility() != View.VISIBLE){
			ll_magazines_loading.setVisibility(View.VISIBLE);
			GetMagazinesTask addMagazinesTask = new GetMagazinesTask(addMagazinesHandler);
			addMagazinesTask.execute(totalItemCount,totalItemCount + pageSize -1);
		}
	}
	
	@Override
	public void onBackPressed(){
		// Back asks for confirmation through a dialog instead of closing at once.
		exitDialog();
	}
	
	private void exitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.choice_exit);
        builder.setTitle(R.string.dialog_tip);

        builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MagazinesAllActivity.this.finish();
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }
	/**
	 * mService is set on connect and cleared on disconnect; onItemClick needs it to download.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
			Log.e(tag, "onConnected");
        	// Turns the raw binder into the FileDownloadService interface that onItemClick calls.
        	mService = FileDownloadService.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName className) {
        	mService = null;
        }
    };
    
    FileDownloadService mService = null;
}
