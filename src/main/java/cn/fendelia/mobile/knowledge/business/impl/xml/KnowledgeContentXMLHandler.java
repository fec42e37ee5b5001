/*
 * Reads one knowledge content record from a pull parser by walking its events and copying the text
 * of recognised elements into a single KnowledgeContent. Element names match case-insensitively,
 * and no enclosing record element is needed. A repeated element overwrites the earlier value.
 * Parsing errors are logged, and the partly filled object is still returned.
 */
package cn.fendelia.mobile.knowledge.business.impl.xml;

import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeContent;

import org.xmlpull.v1.XmlPullParser;

public class KnowledgeContentXMLHandler extends BaseXmlHandler {

    private static final String tag = KnowledgeContentXMLHandler.class.getName();

    public KnowledgeContent getKnowledgeContent() {
        KnowledgeContent result = new KnowledgeContent();

        try {
            int eventType;
            // Starts from the parser's current event, so the parser must already be set and
            // positioned. A null parser throws here; the catch below handles it, and an empty
            // object comes back.
            eventType = parser.getEventType();
            boolean done = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                case (XmlPullParser.START_TAG):
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("className")) {
                        // nextText leaves the parser on this element's END_TAG, so the next() call
                        // below steps past it.
                        result.setClassName(parser.nextText());
                    } else if (name.equalsIgnoreCase("classNumber")) {
                        result.setClassNumber(parser.nextText());
                    } else if (name.equalsIgnoreCase("classParentNumber")) {
                        result.setClassParentNumber(parser.nextText());
                    } else if (name.equalsIgnoreCase("Content1")) {
                        result.setContent1(parser.nextText());
                    } else if (name.equalsIgnoreCase("Content2")) {
                        result.setContent2(parser.nextText());
                    } else if (name.equalsIgnoreCase("Content3")) {
                        result.setContent3(parser.nextText());
                    } else if (name.equalsIgnoreCase("Content4")) {
                        result.setContent4(parser.nextText());
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            Log.e(tag, "getKnowledgeContent failed");
            Log.e(tag, Log.getStackTraceString(ex));
        }

        return result;

    }

}
