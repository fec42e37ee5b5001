/*
 * Asks the user once per calendar day for a life-index rating and a stress event, stores the pair
 * locally, then sends it to a web endpoint before moving on to KnowledgeLevel1Activity. onCreate
 * compares the "publishDate" preference with today's date and goes straight to the next screen
 * when they match. Otherwise the rating bar and spinner listeners keep lifeIndex and eventIndex
 * current and enable the publish button only when both are above zero. A click inserts a row into
 * the lifeindex table and starts a thread that uploads the values, stores the reply in backStr and
 * posts to publishHandler. On the main thread the handler reports a failed upload, records today's
 * date and leaves.
 */
package cn.fendelia.mobile.knowledge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import cn.fendelia.mobile.knowledge.activity.KnowledgeLevel1Activity;

import java.sql.Timestamp;

//上传生活指数的Activity
public class PublishLifeIndexActivity extends Activity {

	/**
	 * Stays 0 until the user rates, which keeps the publish button disabled.
	 */
	private float lifeIndex = 0f;

	/**
	 * Spinner position; 0 is the prompt entry, so only 1 to 20 count as a chosen event.
	 */
	private int eventIndex = 0;

	Context context;

	private RatingBar rb;

	private Button publishButton;

	private ProgressDialog progressDialog;

	/**
	 * Written by the upload thread and read by publishHandler after the message is sent.
	 */
	private String backStr;

	private ArrayAdapter<String> eventAdapter;

	private Spinner sp;

	private Animation eventAnim;

	DBOpenHelper mydb;

	/**
	 * The chosen position is what is stored and sent as the event id; TableActivity labels
	 * positions 1 to 20 with the letters a to t.
	 */
	private static final String[] eventStr = { "请选择你今天的压力事件", "a:升迁或转职", "b:家人健康状况的突然改变",
			"c:法律纠纷", "d:生活水平的改变", "e:亲人或朋友去世", "f:怀孕（配偶怀孕）", "g:工作要求或工作时间变化",
			"h:社交活动转变", "i:夫妻（情侣）吵架次数转变", "j:配偶开始或停止工作", "k:与上司闹矛盾",
			"l:与同事相处不和谐", "m:过重大节日", "n:轻微违规（闯红灯、扰乱秩序）", "o:贷款超过收入的一半",
			"p:结婚", "q:睡眠时间和习惯的改变", "r:被解雇", "s:身体受伤或生病", "t:家庭成员增加" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = getApplicationContext();

		// Same database name and version as TableActivity, which charts the rows written here.
		mydb = new DBOpenHelper(this, "rongker_db",// 数据库
				null, 1);

		// True when publishDate equals today's date, so the form is skipped once the handler has
		// run today.
		if (getPublishLifeIndex()) { // 判断是否提交过生活指数
			this.goMainActivity();
		} else {

			setContentView(R.layout.publishlifeindex);

			// 为Rating设置监听器
			rb = (RatingBar) findViewById(R.id.lifeIndex);

			rb.setOnRatingBarChangeListener(rbChange);

			// 为Spinner设置监听器
			sp = (Spinner) findViewById(R.id.pressEvent);

			// 将可选内容与ArrayAdapter连接起来
			eventAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, eventStr);

			// 设置下拉列表的风格
			eventAdapter
					.setDropDownViewResource(R.layout.pressevent_dropdown);

			// 将adapter 添加到spinner中
			sp.setAdapter(eventAdapter);

			// 设置spinner的事件监听器
			sp.setOnItemSelectedListener(eventSelected);

			// 设置下拉列表的动画
			eventAnim = AnimationUtils.loadAnimation(this,
					R.layout.pressevent_dropdown_anim);

			sp.setOnTouchListener(eventTouch);

			// 为publishButton设置监听器
			publishButton = (Button) findViewById(R.id.publishLifeIndex);

			// Enabled only by rbChange or eventSelected once both a rating and an event are
			// chosen.
			publishButton.setEnabled(false);

			publishButton.setOnClickListener(publishClick);

		}
	}

	private void goMainActivity() {
		Intent intent = new Intent();
		intent.setClass(PublishLifeIndexActivity.this,
				KnowledgeLevel1Activity.class);

		// If the target is already in the task, the activities above it are cleared, and finish()
		// drops this form from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);

		this.finish();
	}

	// 调用webservice
	private View.OnClickListener publishClick = new View.OnClickListener() {
		public void onClick(View v) { // 压力事件和压力指数都被选择, 发送请求

			// One tap publishes once: the form closes when the upload answers.
			publishButton.setEnabled(false);
			progressDialog = ProgressDialog.show(PublishLifeIndexActivity.this,
					"", getResources().getString(R.string.loading), true);

			// The local row is written before the upload, so it is kept whatever the server
			// answers.
			SQLiteDatabase db = mydb.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("userid", Util.getUserId(context));
			values.put("evnetindex", eventIndex);
			values.put("lifeindex", lifeIndex);
			values.put("createtime", new Timestamp(System.currentTimeMillis())
					.toString());
			// insert returns the new row id, or -1 on error.
			Long i = db.insert("lifeindex", "_id", values);

			db.close();
			if (i == -1) {
				Toast.makeText(PublishLifeIndexActivity.this,
						R.string.lifeindexlocalfail, 1000)
						.show();
			}else{
				Toast.makeText(PublishLifeIndexActivity.this,
						R.string.lifeindexlocalok, 1000)
						.show();
			}
			
			new Thread() {
				@Override
				public void run() {
					try {
						// Defaults to "0" when the preference was never set.
						String hasInit = getSharedPreferences("kelvin", Context.MODE_PRIVATE)
								.getString("hasInit", "0");
						
						// Float concatenation keeps the decimal: hasInit "0", rating 3 and event 4
						// give "03.04", whose MD5 is sent as access.
						String encodeString = hasInit + lifeIndex + eventIndex;
						String access = MD5.getMD5(encodeString);

						String soapUrl = Util.xrBaseUrl
								+ Util.publishLifeIndexUrl + "&userId="
								+ Util.getUserId(context) + "&access=" + access
								+ "&lifeIndex=" + lifeIndex + "&eventId="
								+ eventIndex;

						backStr = HttpDownloaderUtils
								.downloadStringFromInternetFile(soapUrl);

						// The handler was created on the main thread, so handleMessage runs there
						// and may touch the dialog and toasts.
						publishHandler.sendEmptyMessage(1);

					} catch (Exception e) {
					}
				}
			}.start();
		}
	};

	// 提交返回
	private Handler publishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only null or exactly "FALSE" count as failure; any other reply is treated as
			// success.
			if ( backStr == null || backStr.equals("FALSE")) {
				// 提示上传失败
				Toast.makeText(PublishLifeIndexActivity.this,
						R.string.lifeindexsubmitfail, 1000)
						.show();
			} 
			// Runs on success and failure alike, so the date is recorded and the form is not shown
			// again today either way.
			progressDialog.cancel();
			publishLifeIndex();
			goMainActivity();
		}
	};

	// spinner事件选择监听器
	private Spinner.OnItemSelectedListener eventSelected = new Spinner.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Undoes the INVISIBLE set in eventTouch.
			parent.setVisibility(View.VISIBLE);
			eventIndex = position;
			if (eventIndex > 0 && lifeIndex > 0) {
				publishButton.setEnabled(true);
			} else {
				publishButton.setEnabled(false);
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private View.OnTouchListener eventTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Plays the dropdown animation and hides the spinner while its list is open.
			v.startAnimation(eventAnim);
			v.setVisibility(View.INVISIBLE);
			// Returning false lets the Spinner still handle the touch and open its dropdown.
			// onItemSelected, or the window's focus coming back when the dropdown closes, makes
			// the view visible again.
			return false;
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The dropdown has closed, also with no choice or the same one, which onItemSelected
		// does not report.
		if (hasFocus && sp != null) {
			sp.setVisibility(View.VISIBLE);
		}
	}

	// rating监听器
	private RatingBar.OnRatingBarChangeListener rbChange = new RatingBar.OnRatingBarChangeListener() {
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			lifeIndex = rb.getRating();
			// Same test as eventSelected, so the order in which the two are picked does not
			// matter; a rating dragged back to zero disables the button.
			if (eventIndex > 0 && lifeIndex > 0) {
				publishButton.setEnabled(true);
			} else {
				publishButton.setEnabled(false);
			}
		}
	};

	/** 记录今天已提交生活指数 */
	private void publishLifeIndex() {
		// Timestamp.toString starts with yyyy-mm-dd, so the first 10 characters are the local
		// date.
		Timestamp time = new Timestamp(System.currentTimeMillis());
		SharedPreferences sp = this.getSharedPreferences("kelvin",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("publishDate", time.toString().substring(0, 10));
		editor.putString("submitNum", "0");
		editor.commit();
	}

	/** 是否已提交过生活指数 */
	private Boolean getPublishLifeIndex() {
		Timestamp time = new Timestamp(System.currentTimeMillis());
		SharedPreferences sp = this.getSharedPreferences("kelvin",
				Context.MODE_PRIVATE);
		// The default "0" never equals a date, so a first run always shows the form.
		String publishDate = sp.getString("publishDate", "0");
		if (publishDate.equals(time.toString().substring(0, 10))) {
			return true;
		}
		return false;
	}
}
