/*
 * Reads a single TestResult from a pull parser by copying the Score, ResultEl and Result element
 * texts into one object. The TestResult element itself is recognised but sets nothing when it
 * opens or closes. Errors are logged, and the result object is returned even when empty.
 */
package cn.fendelia.mobile.knowledge.business.impl.xml;

import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.domain.TestResult;

import org.xmlpull.v1.XmlPullParser;

public class TestResultXMLHandler extends BaseXmlHandler {

    private static final String tag = TestResultXMLHandler.class.getName();

    public TestResult getTestResult() {
        TestResult result = new TestResult();

        try {
            int eventType;
            eventType = parser.getEventType();
            boolean done = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                case (XmlPullParser.START_TAG):
                    String name = parser.getName();
                    // Matching TestResult first keeps the wrapper element out of the field chain.
                    // Exact, case-sensitive names mean ResultEl and Result never match each other.
                    if (name.equals("TestResult")) {
                    } else if (name.equals("Score")) {
                        result.setScore(parser.nextText());
                    } else if (name.equals("ResultEl")) {
                        result.setResult(parser.nextText());
                    } else if (name.equals("Result")) {
                        result.setResultDetail(parser.nextText());
                    }
                    break;
                case (XmlPullParser.END_TAG):
                    if (parser.getName().equals("TestResult")) {
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            Log.e(tag, "getTestResult failed");
            Log.e(tag, Log.getStackTraceString(ex));
        }

        return result;

    }

}
