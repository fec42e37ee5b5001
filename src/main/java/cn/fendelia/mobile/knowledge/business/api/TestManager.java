/*
 * Declares the quiz flow: list the quiz types, list the quizzes of one type, load one quiz's
 * questions by id, then submit the quiz with the user's answers as strings to get a TestResult.
 * Cache download and image reading come from BaseManager.
 */
package cn.fendelia.mobile.knowledge.business.api;

import cn.fendelia.mobile.knowledge.business.api.domain.Test;
import cn.fendelia.mobile.knowledge.business.api.domain.TestQuestion;
import cn.fendelia.mobile.knowledge.business.api.domain.TestResult;
import cn.fendelia.mobile.knowledge.business.api.domain.TestType;

import java.util.ArrayList;

public interface TestManager extends BaseManager{

	/**
	 * 获取测验类型列表
	 * @return
	 */
	public ArrayList<TestType> getTestTypeList();
	
	/**
	 * 获取测验列表
	 * @return
	 */
	public ArrayList<Test> getTestList(String typeId);
	
	/**
	 * 获取测验题目列表
	 * @param testId
	 * @return
	 */
	public ArrayList<TestQuestion> getTestQuestionList(String testId);
	
	/**
	 * 提交获取测验结果
	 * @param test
	 * @param userAnswers
	 * @return
	 */
	public TestResult getTestResult(Test test, ArrayList<String> userAnswers);
	
}
