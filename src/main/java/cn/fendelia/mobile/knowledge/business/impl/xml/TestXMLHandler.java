/*
 * Reads a list of Test records from a pull parser, one per QuestionBank element. Each record's id,
 * name, description, count and image are copied as text from the QuestionBankId, QuestionBankName,
 * QuestionBankDesc, QuestionBankTestCount and QuestionBankImgDir children. Each record is appended
 * at its closing tag. Tag names are case-sensitive, and a failure is logged, leaving the records
 * finished so far in the result.
 */
package cn.fendelia.mobile.knowledge.business.impl.xml;

import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.domain.Test;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class TestXMLHandler extends BaseXmlHandler {

    private static final String tag = TestXMLHandler.class.getName();

    public ArrayList<Test> getTestList() {
        ArrayList<Test> result = new ArrayList<Test>();
        Test test = null;

        try {
            int eventType;
            eventType = parser.getEventType();
            boolean done = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                case (XmlPullParser.START_TAG):
                    String name = parser.getName();
                    if (name.equals("QuestionBank")) {
                        test = new Test();
                    } else if (test != null) {
                        if (name.equals("QuestionBankId")) {
                            test.setId(parser.nextText());
                        } else if (name.equals("QuestionBankName")) {
                            test.setName(parser.nextText());
                        } else if (name.equals("QuestionBankDesc")) {
                            test.setDesc(parser.nextText());
                        } else if (name.equals("QuestionBankTestCount")) {
                            // The count is kept as the element's text; no number is parsed here.
                            test.setCount(parser.nextText());
                        } else if (name.equals("QuestionBankImgDir")) {
                            test.setImage(parser.nextText());
                        }
                    }
                    break;
                case (XmlPullParser.END_TAG):
                    // Appending and then clearing means each QuestionBank adds one record, and
                    // child tags after it are ignored until the next one opens.
                    if (parser.getName().equals("QuestionBank") && test != null) {
                        result.add(test);
                        test = null;
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            Log.e(tag, "getTestTypeList failed");
            Log.e(tag, Log.getStackTraceString(ex));
        }

        return result;

    }

}
