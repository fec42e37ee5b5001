/*
 * Lists test types as rows with a name and an image, handing each image to an ImageBatchUpdateTask
 * obtained through getInstance, which fills the view later. Each ImageView is tagged with the
 * image address last queued for it, so a recycled row is queued again only when it now shows a
 * different address. cancelUpdateImage calls Finish on that task.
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
import cn.fendelia.mobile.knowledge.business.api.domain.TestType;
import cn.fendelia.mobile.knowledge.business.impl.TestManagerImpl;

import java.util.ArrayList;

/**
 * 类功能描述:测验列表的Adapter
 * 
 */
public class TestTypeListAdapter extends BaseAdapter {
	private static String tag = TestTypeListAdapter.class.getName();
	private BaseManager service = TestManagerImpl.getInstance();
	
    private LayoutInflater inflater;
    private ArrayList<TestType> testTypeList;
    private ImageBatchUpdateTask imageUpdateTask;
 
    /**
     * Constructor.
     * @param context context
     * @param list test type list
     */
    public TestTypeListAdapter(Context context, ArrayList<TestType> list){
        imageUpdateTask = ImageBatchUpdateTask.getInstance(service, R.drawable.loading03, R.drawable.loading03, false);
        inflater = LayoutInflater.from(context);
        this.testTypeList = list;
    }
    
	@Override
    public int getCount() {
        // A null list counts as empty, so getView is only reached when the list is non-null.
        return testTypeList == null ? 0 :testTypeList.size();
    }
    


	@Override
	public Object getItem(int position) {
		return null;
	}



	@Override
	public long getItemId(int position) {
		return 0;
	}



    @Override
	//函数作用为修改显示时的外部界面布局，使其很适于作为模板列表显示。
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			view = inflater.inflate(R.layout.test_type_cell, null);			
		}

		final TestType testType = testTypeList.get(position);
		
		//图片加载
		final String testImage = testType.getImage();
		
		ImageView iv_test_type_image = (ImageView)view.findViewById(R.id.iv_test_type_image);
		// A null tag means the view was never queued; a matching tag means this address was
		// already requested, so scrolling back does not queue it twice. Example: a row tagged with
		// address A and reused for address B is queued for B and retagged B.
		if(iv_test_type_image.getTag() == null || !iv_test_type_image.getTag().equals(testImage)){
			imageUpdateTask.addImageView(testImage, iv_test_type_image);
			iv_test_type_image.setTag(testImage);
		}		
		

		
		//classname加载
		final TextView tv_test_type_name = (TextView) view.findViewById(R.id.tv_test_type_name);
		tv_test_type_name.setText(testType.getName());

		return view;
	}
	
	public void cancelUpdateImage(){
		
		imageUpdateTask.Finish();
	}
	
}
