/*
 * Serves tests in four steps that a caller walks in order: test types, the tests of one type, the
 * questions of one test, and the result for a chosen set of answer ids. Each step builds its URL
 * by replacing a bracketed placeholder, passes a fresh XML handler to callXMLWebService and reads
 * the parsed list or result back from it. Any exception is logged and turned into null. Images use
 * the base class cache in test/cache/, one of the folders DBUtil.init creates.
 */
package cn.fendelia.mobile.knowledge.business.impl;

import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.TestManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Test;
import cn.fendelia.mobile.knowledge.business.api.domain.TestQuestion;
import cn.fendelia.mobile.knowledge.business.api.domain.TestResult;
import cn.fendelia.mobile.knowledge.business.api.domain.TestType;
import cn.fendelia.mobile.knowledge.business.impl.xml.TestQuestionXMLHandler;
import cn.fendelia.mobile.knowledge.business.impl.xml.TestResultXMLHandler;
import cn.fendelia.mobile.knowledge.business.impl.xml.TestTypeXMLHandler;
import cn.fendelia.mobile.knowledge.business.impl.xml.TestXMLHandler;

import java.util.ArrayList;

public class TestManagerImpl extends BaseManagerImpl implements TestManager {

	private static TestManagerImpl instance = null;

	private final String tag = TestManagerImpl.class.getName();

	private final String get_test_types_url = "http://app.knowledge-host.example/psychologyTestAction.do?method=getDataScaleTypeListXML";
	private final String get_tests_url = "http://app.knowledge-host.example/psychologyTestAction.do?method=getQuestionBankListXML&scaleTypeId=[testTypeId]";
	private final String get_questions_url = "http://app.knowledge-host.example/psychologyTestAction.do?method=getQuestionsListXML&childId=[testId]";
	/**
	 * The answers placeholder sits inside parentheses, so the ids arrive as a comma-separated list
	 * wrapped in ( ).
	 */
	private final String send_answer_url = "http://app.knowledge-host.example/psychologyTestAction.do?method=getTestResultXML&childId=[testId]&checkedSelects=([answers])";

	private TestManagerImpl() {
	}

	public static TestManagerImpl getInstance() {
		if (instance == null) {
			instance = new TestManagerImpl();
		}
		return instance;
	}

	@Override
	public Boolean isCachedFileExists(String imageFileName) {
		return super.isCachedFileExists(imageFileName, "/sdcard/XRMobile/KNOWLEDGE/test/cache/");
	}

	@Override
	public void downloadFileToCache(String imageFileName, String imageFileUrl)
			throws Exception {
		super.downloadFileToCache(imageFileName, imageFileUrl, "/sdcard/XRMobile/KNOWLEDGE/test/cache/");
	}

	@Override
	public Drawable getCachedImage(String imageFileName, int inSampleSize)
			throws Exception {
		return super.getCachedImage(imageFileName, "/sdcard/XRMobile/KNOWLEDGE/test/cache/", inSampleSize);
	}

	@Override
	public ArrayList<TestType> getTestTypeList() {

		ArrayList<TestType> ret = null;
		// A new handler per call keeps lists from separate requests apart.
		TestTypeXMLHandler handler = new TestTypeXMLHandler();

		try {
			callXMLWebService(get_test_types_url, handler);
			ret = handler.getTestTypeList();
		} catch (Exception ex) {
			Log.e(tag, "getLevel1List failed");
			Log.e(tag, Log.getStackTraceString(ex));
			ret = null;
		}

		return ret;
	}

	@Override
	public ArrayList<Test> getTestList(String testTypeId) {
		ArrayList<Test> ret = null;
		TestXMLHandler handler = new TestXMLHandler();
		// testTypeId must not be null, since String.replace rejects a null replacement and this
		// call sits outside the try.
		String url = get_tests_url.replace("[testTypeId]", testTypeId);

		try {
			callXMLWebService(url, handler);
			ret = handler.getTestList();
		} catch (Exception ex) {
			Log.e(tag, "getLevel1List failed");
			Log.e(tag, Log.getStackTraceString(ex));
			ret = null;
		}

		return ret;
	}

	@Override
	public ArrayList<TestQuestion> getTestQuestionList(String testId) {
		ArrayList<TestQuestion> ret = null;
		TestQuestionXMLHandler handler = new TestQuestionXMLHandler();
		String url = get_questions_url.replace("[testId]", testId);

		try {
			callXMLWebService(url, handler);
			ret = handler.getTestQuestionList();
		} catch (Exception ex) {
			Log.e(tag, "getLevel1List failed");
			Log.e(tag, Log.getStackTraceString(ex));
			ret = null;
		}

		return ret;
	}

	@Override
	public TestResult getTestResult(Test test, ArrayList<String> answers) {
		TestResult ret = null;
		// Joins the answer ids with commas: [3, 7] first becomes 3,7, and then loses its trailing
		// comma, giving checkedSelects=(3,7). A single id 5 gives 5 after the cut, and an empty
		// list leaves the buffer empty, sending ().
		StringBuffer answers_string = new StringBuffer();

		for (String id : answers) {
			answers_string.append(id);
			answers_string.append(',');
		}
		if (answers_string.length() > 1) {
			answers_string.deleteCharAt(answers_string.length() - 1);
		}
		
		TestResultXMLHandler handler = new TestResultXMLHandler();
		// The StringBuffer is accepted by replace as a CharSequence; test.getId() fills the testId
		// placeholder.
		String url = this.send_answer_url.replace("[testId]", test.getId()).replace("[answers]", answers_string);
		try {
			callXMLWebService(url, handler);
			ret = handler.getTestResult();
		} catch(Exception ex) {
			Log.e(tag, "getTestResult failed");
			Log.e(tag, Log.getStackTraceString(ex));
			ret = null;
		}
		
		return ret;
	}

}
