/*
 * Shows a quiz as a list where each row holds one question and a checkbox per option, and records
 * the chosen answers on the option objects themselves. The constructor indexes every option by
 * question id and option id in options. That index holds the same objects the list holds, so a
 * click resolved through a checkbox tag changes what getView later draws. onClick allows at most
 * one selected option per question and redraws the list; isAllQuestionAnswered then checks each
 * question and fills answers, which getAnswers returns.
 */
package cn.fendelia.mobile.knowledge.listadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.business.api.domain.TestQuestion;
import cn.fendelia.mobile.knowledge.business.api.domain.TestQuestionOption;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类功能描述:测验列表的Adapter
 * 
 */
public class TestQuestionListAdapter extends BaseAdapter implements View.OnClickListener {
	private static String tag = TestQuestionListAdapter.class.getName();
	
	private LayoutInflater inflater;
    private ArrayList<TestQuestion> questionList;
    
    /**
     * Null until isAllQuestionAnswered runs; then it holds one selected option id per answered
     * question, in the HashMap's iteration order rather than list order.
     */
    ArrayList<String> answers = null;
    
	//测验选项HashMap  
    HashMap<String, HashMap<String, TestQuestionOption>> options = 
    	new HashMap<String, HashMap<String, TestQuestionOption>>();
 
    /**
     * Constructor.
     * @param context context
     * @param list question list
     */
    public TestQuestionListAdapter(Context context, ArrayList<TestQuestion> list){
        inflater = LayoutInflater.from(context);
        this.questionList = list;
        
        //将数据按照问题和问题的选项放入HashMap当中，供标记及读取时使用
        for (TestQuestion testQuestion : list) {
			// The list must not be null, as it is iterated here; a duplicate option id within a
			// question keeps only the last option, and a duplicate question id replaces the
			// earlier question's map.
			HashMap<String, TestQuestionOption> optionsForQuestion = new HashMap<String, TestQuestionOption>();
			for (TestQuestionOption testQuestionOption : testQuestion.getOptions()) {
				optionsForQuestion.put(testQuestionOption.getId(), testQuestionOption);
			}
			
			options.put(testQuestion.getId(), optionsForQuestion);
		}
       
    }
    
	@Override
    public int getCount() {
        return questionList == null ? 0 :questionList.size();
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
			view = inflater.inflate(R.layout.test_question_cell, null);
		}

		final TestQuestion testQuestion = questionList.get(position);
		
		final TextView tv_test_question_position= (TextView) view.findViewById(R.id.tv_test_question_position);
		// The int sum is taken before the string join, so position 0 shows "1.".
		tv_test_question_position.setText(position + 1 + ".");
		
		final TextView tv_test_question_name= (TextView) view.findViewById(R.id.tv_test_question_name);
		tv_test_question_name.setText(testQuestion.getName());
		
		final LinearLayout ll_options = (LinearLayout) view.findViewById(R.id.ll_options);
		// A recycled row still holds the option cells of the question it showed before; without
		// clearing, options would pile up across questions.
		ll_options.removeAllViews();
		
		String questionId = testQuestion.getId();
		HashMap<String, TestQuestionOption> optionsForQuestion = options.get(questionId);
		
		//加载问题的选项
		for (TestQuestionOption testQuestionOption : testQuestion.getOptions()) {
			String optionId = testQuestionOption.getId();

			View option_cell = inflater.inflate(R.layout.test_question_option_cell, null);
			
			//加载选项序号、美观按钮
			CheckBox cb_test_question_option_lable = (CheckBox) option_cell.findViewById(R.id.cb_test_question_option_lable);
			cb_test_question_option_lable.setText(testQuestionOption.getLable());
			cb_test_question_option_lable.setChecked(testQuestionOption.getSelected());
			//以"问题id|选项id"作为标记，点击时据此找到对应的选项
			cb_test_question_option_lable.setTag(questionId + "|" + optionId);
			cb_test_question_option_lable.setOnClickListener(this);
			
			if(optionsForQuestion.containsKey(optionId) && optionsForQuestion.get(optionId).getSelected()){
				cb_test_question_option_lable.setChecked(true);
			}
			
			//加载选项值
			TextView tv_test_question_option_name = (TextView) option_cell.findViewById(R.id.tv_test_question_option_name);
			tv_test_question_option_name.setText(testQuestionOption.getName());
			
			ll_options.addView(option_cell);
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		
		// Only option checkboxes are handled; any other view passed in is ignored.
		if(v.getId() == R.id.cb_test_question_option_lable){
			
			// TextUtils.split takes a regular expression, hence the escaped bar; a tag "q7|o2"
			// gives ["q7", "o2"], so ids must not contain a bar themselves.
			String arr[] = TextUtils.split((String) v.getTag(), "\\|");
			
			String questionId = arr[0];
			String optionId = arr[1];
			
			HashMap<String, TestQuestionOption> optionsForQuestion = options.get(questionId);	
			
			TestQuestionOption option = optionsForQuestion.get(optionId);
			// Clicking a selected option clears it, leaving the question unanswered; clicking an
			// unselected one selects it and clears every other option of the same question, so at
			// most one stays selected.
			if(option.getSelected()){
				option.setSelected(false);
			}else{
				option.setSelected(true);
				for (String key : optionsForQuestion.keySet()) {
					if(!optionId.equals(key)){
						optionsForQuestion.get(key).setSelected(false);
					}
				}
				
			}
			
			// Redraws all rows so the other checkboxes of the question show their cleared state,
			// as getView reads the flags back from the option objects.
			this.notifyDataSetChanged();
		}

	}
	
	public ArrayList<String> getAnswers(){
		
		return answers;
	}	
	
	//判断是不是所有问题都被回答了
	public boolean isAllQuestionAnswered(){
		
		// Rebuilt on each call, so a call that returns false leaves answers holding only the ids
		// gathered before the first unanswered question it met.
		answers = new ArrayList<String>();
		
		//输出所有问题选项的选中状态
		for (String questionId : options.keySet()) {
			// Logs every option's selection state before the check; this pass changes nothing.
			Log.e(tag, "questionId: " + questionId);
			
			HashMap<String, TestQuestionOption> optionsForQuestion = options.get(questionId);
			for (String optionId : optionsForQuestion.keySet()) {
				TestQuestionOption option = optionsForQuestion.get(optionId);
				Log.e(tag, "optionId: " + optionId + " | isChecked = " + option.getSelected());
			}
		}
		
		for (String questionId : options.keySet()) {
			HashMap<String, TestQuestionOption> optionsForQuestion = options.get(questionId);
			boolean isAnswered = false;
			for (String optionId : optionsForQuestion.keySet()) {
				
				TestQuestionOption option = optionsForQuestion.get(optionId);
				
				if(option.getSelected()){
					answers.add(optionId);
					isAnswered = true;
					// Only the first selected option found is taken, one id per question.
					break;
				}
			}
			
			//当HashMap ForEach一个Question后，如果没有被选中的选项，则代表该题目未被回答
			if(!isAnswered){
				return false;
			}
		}
		
		// Also true when there are no questions at all.
		return true;
	}

	

}
