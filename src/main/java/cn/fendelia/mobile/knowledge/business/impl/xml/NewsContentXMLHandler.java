/*
 * Pulls the text of the NewsContent element out of a parsed response and returns it as a string.
 * If the element appears more than once, the last one wins. If it never appears, or parsing fails,
 * the result is null.
 */
package cn.fendelia.mobile.knowledge.business.impl.xml;

import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class NewsContentXMLHandler extends BaseXmlHandler {

    private static final String tag = NewsContentXMLHandler.class.getName();

    public String getNewsContent() {
        String result = null;

        try {
            int eventType;
            eventType = parser.getEventType();
            boolean done = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                case (XmlPullParser.START_TAG):
                    String name = parser.getName();
                    if (name.equals("NewsContent")) {
                        // nextText reads text only, so a NewsContent with child elements throws
                        // and ends the parse.
                        result = parser.nextText();
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            Log.e(tag, "getNewsList failed");
            Log.e(tag, Log.getStackTraceString(ex));
        }

        return result;

    }

}
