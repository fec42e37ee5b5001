/*
 * Shows a downloaded magazine as a horizontally paged reader. onCreate loads the package named by
 * the "magazine" extra, adds one page view per content page to the ScrollLayout, and fills only
 * the first two. Filling a page makes it visible and starts a MagazinePageLoadTask, which is kept
 * as the view's tag; unloadScreen cancels that task, clears the tag and empties the view. As the
 * user swipes, onScreenChange keeps the current page and its neighbours filled, and the handler
 * given to every task fills any still-hidden neighbour when a message arrives. The top bar offers
 * return, sharing the current page's text, and a three-step font size choice.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fendelia.mobile.knowledge.OnScreenChangeListener;
import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.ScrollLayout;
import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.asynctask.MagazinePageLoadTask;
import cn.fendelia.mobile.knowledge.business.api.MagazineManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Magazine;
import cn.fendelia.mobile.knowledge.business.api.domain.MagazineContent;
import cn.fendelia.mobile.knowledge.business.impl.MagazineManagerImpl;

/**
 * 杂志内容显示
 *
 */
public class MagazineContentActivity extends Activity implements OnScreenChangeListener,View.OnClickListener{
	
	private static String tag = MagazineContentActivity.class.getName();
	private LayoutInflater inflater;
	private ScrollLayout sl;
	private MagazineManager service = MagazineManagerImpl.getInstance();
	private MagazineContent content = null;
	private Magazine magazine =null;
	/**
	 * Last screen reported by onScreenChange; it tells the swipe direction there and picks the
	 * page that the share button sends.
	 */
	private int oldScreenNumber = 0;
	private Handler handler = null;
	/**
	 * Taken from the loaded package; it stays 0 if loading throws, but onCreate then finishes
	 * before anything reads it.
	 */
	private int totalPageCount = 0;
	/**
	 * Number of leading pages filled in onCreate; pages from this index on start out INVISIBLE.
	 */
	private static final int displayPageCount = 2;
	/**
	 * Index into the font dialog's items, 0 largest to 2 smallest; 1 is preselected until the user
	 * picks a size.
	 */
	private int default_font_size = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.magazine_content_screen);
		
		inflater = LayoutInflater.from(this);
		
		// The Parcelable under "magazine" is what MagazinesAllActivity puts in the extras when the
		// package file is already on the device.
		magazine = getIntent().getExtras().getParcelable("magazine");
		
		try {
			// A throw here, including from size() on a null page list, is only logged; the check
			// below then shows a toast and ends the activity.
			content  = service.loadPackageFile(Util.parsePackageName(magazine.getPackageUrl()));
			totalPageCount = content.getPages().size();
		} catch (Exception e) {
			Log.e(tag, "get content"+" | "+"fail" );
			Log.e(tag,Log.getStackTraceString(e));
		}
		
		//如果杂志内容中的版面数据为空
		if(content == null || content.getPages() == null){
			Toast.makeText(this,R.string.msg_magazine_package_error,Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}
		sl= (ScrollLayout) findViewById(R.id.sl_pages);
		sl.setOnScreenChangeListener(this);
		findViewById(R.id.magazineshrink).setOnClickListener(this);
		findViewById(R.id.topbarshare).setOnClickListener(this);
		findViewById(R.id.topbarreturn).setOnClickListener(this);
		
		//加载下一屏内容的Handler
		handler = new Handler(){
			public void handleMessage(Message msg) {
				int currentScreenPosition = sl.getCurScreen();
				
				// On the last screen, getChildAt(current+1) returns null, so the null check below
				// skips it.
				if(currentScreenPosition < content.getPages().size()){
					//读取当前屏的下一屏
					View rightScreen = sl.getChildAt(currentScreenPosition+1);
					if(rightScreen != null && rightScreen.getVisibility() == View.INVISIBLE){
						loadScreen(rightScreen,currentScreenPosition+1);
					}
				}
				
				if(currentScreenPosition > 0){
					//读取当前屏的上一屏内容
					View leftScreen = sl.getChildAt(currentScreenPosition-1);
					if(leftScreen != null && leftScreen.getVisibility() == View.INVISIBLE){
						loadScreen(leftScreen,currentScreenPosition-1);
					}
				}		
			}
		};
		
		// Every page gets its view up front, so a child's index equals its page index, which
		// onScreenChange and the handler rely on.
		for(int i=0;i<content.getPages().size();i++){
			View view = inflater.inflate(R.layout.magazine_content_page, null);
			TextView tv_current_page_number = (TextView) view.findViewById(R.id.tv_current_page_number);
			tv_current_page_number.setText(i+1+"");
			TextView tv_total_page_number = (TextView) view.findViewById(R.id.tv_total_page_number);
			tv_total_page_number.setText(content.getPages().size()+"");
			
			//设置当前显示的两个屏为可见
			if(i >= displayPageCount){
				view.setVisibility(View.INVISIBLE);
			}else{
				loadScreen(view,i);
			}
			
			sl.addView(view);
		}
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbarreturn:
				this.finish();
				break;
			case R.id.topbarshare:
				// The page index is the last one reported by onScreenChange, so this shares the
				// visible page, or page 0 before any swipe.
				MagazineContent.Page page = content.getPages().get(oldScreenNumber);
				String content_s=null;
				// A page with no text falls back to the magazine's short description.
				if(page.getText()!=null){
					content_s = content.getText(page.getText());
				}else{
					content_s = magazine.getShortdesc();
				}
				Intent intent = new Intent(this, ShareDraftActivity.class);
				intent.putExtra("content", content_s);
				startActivity(intent);
				break;
			case R.id.magazineshrink:
				final String[] items = new String[]{"大","中","小"}; 
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("字体大小")
				.setSingleChoiceItems(items, default_font_size, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:setFontSize(0);
								break;
							case 1:setFontSize(1);
								break;
							case 2:setFontSize(2);
								break;
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", null) 
				.show(); 
				
				break;
			default:
				break;
		}
	}

	/**
	 * Example with 5 pages, moving from screen 2 to 3: page 4 is filled (3 < 4) and page 1 is
	 * emptied (3 > 1), leaving 2, 3 and 4 filled. Moving back from 3 to 2 fills page 1 and empties
	 * page 4 (2 < 3).
	 */
	public void onScreenChange(int screenNumber) {
		//滚动到右边
		if(screenNumber > oldScreenNumber){
			//加载从当前页面的右边一页开始,到右边一页结束
			if(screenNumber < totalPageCount - 1){
				View nextScreen = sl.getChildAt(screenNumber + 1);
				// A neighbour whose load is still running holds its task as the tag and is not loaded again.
				if(nextScreen.getTag() == null){
					loadScreen(nextScreen,screenNumber + 1);
				}
			}
			
			//释放当前页面左边第二页
			if(screenNumber > 1){
				View view = sl.getChildAt(screenNumber - 2);
				unloadScreen(view);
			}
		}
		
		//滚动到左边
		if(screenNumber < oldScreenNumber){
			//加载从当前页面的左边一页开始,到左边第一页结束
			if(screenNumber > 0){
				View nextScreen = sl.getChildAt(screenNumber - 1);
				if(nextScreen.getTag() == null){
					loadScreen(nextScreen,screenNumber - 1);
				}
			}
			
			//释放当前页右边第二页
			if(screenNumber < totalPageCount - 2){
				View view = sl.getChildAt(screenNumber + 2);
				unloadScreen(view);
			}
		}
		

		// Updated last, so the next call compares against this screen.
		oldScreenNumber = screenNumber;
	}

	/**
	 * Callers check the tag or the visibility first, so a page that is already filling is not
	 * given a second task.
	 */
	private void loadScreen(View view,int pageNumber){
		//显示当前屏
		view.setVisibility(View.VISIBLE);
		//加载当前屏的图片和文字
		MagazinePageLoadTask task = new MagazinePageLoadTask(view,content,pageNumber,handler);
		task.execute();
		
		//设置View的Tag,表明此View的内容已经被加载,可以用于检查View的内容是否被加载
		view.setTag(task);
	}
	
	private void setFontSize(int fontSize){
		default_font_size = fontSize;
		// Item 0 gives 22, item 1 gives 18 and item 2 gives 14; the size goes to every page's text
		// view, filled or not.
		int textSize = 22 - fontSize * 4;
		ViewGroup pages = (ViewGroup) findViewById(R.id.sl_pages);
		for(int i=0;i<pages.getChildCount();i++){
			ViewGroup thisPage = (ViewGroup) pages.getChildAt(i);
			
			TextView tv_magazine_content_text = (TextView) thisPage.findViewById(R.id.tv_magazine_content_text);
			tv_magazine_content_text.setTextSize(textSize);
		}
	}
	
	/**
	 * Reverses loadScreen: the tag becomes null and the view INVISIBLE, so onScreenChange or the
	 * handler fills the page again once it is a neighbour.
	 */
	private void unloadScreen(View view){
		//从View中取得加载的Task,并停止此Task
		MagazinePageLoadTask task = (MagazinePageLoadTask) view.getTag();
		if(task != null){
			task.cancel();
			view.setTag(null);
		}
		
		//将View设置为不显示
		view.setVisibility(View.INVISIBLE);
		ImageView iv_magazine_content_image = (ImageView) view.findViewById(R.id.iv_magazine_content_image);
		iv_magazine_content_image.setImageDrawable(null);
		ImageView iv_magazine_content_delimiter= (ImageView) view.findViewById(R.id.iv_magazine_content_delimiter);
		iv_magazine_content_delimiter.setVisibility(View.INVISIBLE);
		TextView tv_magazine_content_text = (TextView) view.findViewById(R.id.tv_magazine_content_text);
		tv_magazine_content_text.setText(null);
	}
}
