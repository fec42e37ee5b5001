/*
 * Fills one magazine page view from its MagazineContent entry. The page's image and text are
 * fetched off the UI thread. The view's image, delimiter and text widgets are then updated, and
 * the caller's Handler is sent an empty message. cancel only sets a flag that onPostExecute
 * checks, so a cancelled task still does its background loading but leaves the view and handler
 * untouched.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.business.api.domain.MagazineContent;

public class MagazinePageLoadTask extends AsyncTask<Object, Object, Boolean>{

	private final String tag = MagazinePageLoadTask.class.getName();
	private int pageNumber;
	private final View magazinePageView;
	private MagazineContent content;
	private Boolean isCanceled = false;
	private Handler handler;
	private Bitmap image;
	private String textContent;
	private Handler updateViewHandler = new Handler();
	
	public MagazinePageLoadTask(View magazinePageView, MagazineContent content, int pageNumber, Handler handler){
		this.magazinePageView = magazinePageView;
		this.content = content;
		this.pageNumber = pageNumber;
		this.handler = handler;
	}
	
	public void cancel(){
		isCanceled = true;
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		// pageNumber must be a valid index into getPages(). The image or text field stays null
		// when the page has none.
		MagazineContent.Page page = content.getPages().get(pageNumber);
		if(page.getImage() != null){
			image = content.getDrawable(page.getImage());
		}
		if(page.getText() != null){
			textContent = content.getText(page.getText());
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result){
		if(isCanceled){
			//如果是cancel，最后依然会返回一个不为null的值，因此要确认是否被cancel了。
			//如果被cancel了，就不更新了。
			return;
		}
		
		ImageView iv_magazine_content_image = ((ImageView)magazinePageView.findViewById(R.id.iv_magazine_content_image));
		
		if (image != null) {
			iv_magazine_content_image.setImageBitmap(image);    		
		} else {
			// A page with no image, or a null fetch result, shows the placeholder resource.
			iv_magazine_content_image.setImageResource(R.drawable.magazine_content_placeholder);
		}
		
		ImageView iv_magazine_content_delimiter = (ImageView)magazinePageView.findViewById(R.id.iv_magazine_content_delimiter);
		TextView tv_magazine_content_text = ((TextView)magazinePageView.findViewById(R.id.tv_magazine_content_text));
		// Without text, the delimiter and text views keep whatever visibility and text they
		// already had.
		if(textContent != null){
			iv_magazine_content_delimiter.setVisibility(View.VISIBLE);
			tv_magazine_content_text.setText(textContent);
			ViewGroup.LayoutParams layoutParams = tv_magazine_content_text.getLayoutParams();
			// Height is reset to wrap content so the text view sizes to the new text. The posted
			// Runnable invalidates the page and text view again on a later pass of the UI loop.
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			tv_magazine_content_text.setLayoutParams(layoutParams);
			tv_magazine_content_text.setVisibility(View.VISIBLE);
			updateViewHandler.post(new Runnable() {
				@Override
				public void run() {
					magazinePageView.invalidate();
					magazinePageView.findViewById(R.id.tv_magazine_content_text).invalidate();
				}
			});
		}
		// The cleared tag and the empty message are the only signals this task gives its caller
		// that loading has finished.
		magazinePageView.setTag(null);
		Message message = handler.obtainMessage();
		handler.sendMessage(message);
	}
	
}
