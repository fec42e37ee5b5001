/*
 * Collects TestType records from a pull parser, one per DataPTScaleType element. Each record's id,
 * name and image come from its Id, Name and ImgDir children, and the record is appended at its
 * closing tag. Names are case-sensitive; errors are logged, and finished records are kept.
 */
package cn.fendelia.mobile.knowledge.business.impl.xml;

import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.domain.TestType;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class TestTypeXMLHandler extends BaseXmlHandler {

    private static final String tag = TestTypeXMLHandler.class.getName();

    public ArrayList<TestType> getTestTypeList() {
        ArrayList<TestType> result = new ArrayList<TestType>();
        TestType testType = null;

        try {
            int eventType;
            eventType = parser.getEventType();
            boolean done = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                case (XmlPullParser.START_TAG):
                    String name = parser.getName();
                    if (name.equals("DataPTScaleType")) {
                        testType = new TestType();
                    } else if (testType != null) {
                        if (name.equals("Id")) {
                            testType.setId(parser.nextText());
                        } else if (name.equals("Name")) {
                            testType.setName(parser.nextText());
                        } else if (name.equals("ImgDir")) {
                            // The ImgDir text is stored as the record's image.
                            testType.setImage(parser.nextText());
                        }
                    }
                    break;
                case (XmlPullParser.END_TAG):
                    // The null guard stops a closing tag with no matching start from adding an
                    // entry.
                    if (parser.getName().equals("DataPTScaleType") && testType != null) {
                        result.add(testType);
                        testType = null;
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
