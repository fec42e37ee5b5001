/*
 * Declares an abstract activity base whose subclasses must handle view clicks.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.view.View;

public abstract class BaseKnowledgeActivity extends Activity implements View.OnClickListener{
	private static String tag = BaseKnowledgeActivity.class.getName();
}
