/*
 * Reads NewsType records from a pull parser into a list. Each NewsType element starts a record,
 * its NewsTypeId and NewsTypeName children set the id and name, and the closing tag appends it.
 * Names match case-sensitively. Errors are logged, and the list built so far is returned.
 */
package cn.fendelia.mobile.knowledge.business.impl.xml;

import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.domain.NewsType;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class NewsTypeXMLHandler extends BaseXmlHandler {

    private static final String tag = NewsTypeXMLHandler.class.getName();

    public ArrayList<NewsType> getNewsTypeList() {
        ArrayList<NewsType> result = new ArrayList<NewsType>();
        NewsType newsType = null;

        try {
            int eventType;
            eventType = parser.getEventType();
            boolean done = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                case (XmlPullParser.START_TAG):
                    String name = parser.getName();
                    if (name.equals("NewsType")) {
                        newsType = new NewsType();
                    } else if (newsType != null) {
                        if (name.equals("NewsTypeId")) {
                            newsType.setId(parser.nextText());
                        } else if (name.equals("NewsTypeName")) {
                            newsType.setName(parser.nextText());
                        }
                    }
                    break;
                case (XmlPullParser.END_TAG):
                    // Adding and then clearing the record makes the next NewsType start fresh, and
                    // a second closing tag adds nothing.
                    if (parser.getName().equals("NewsType") && newsType != null) {
                        result.add(newsType);
                        newsType = null;
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            Log.e(tag, "getNewsTypeList failed");
            Log.e(tag, Log.getStackTraceString(ex));
        }

        // The list is empty when no complete record was read.
        return result;

    }

}
