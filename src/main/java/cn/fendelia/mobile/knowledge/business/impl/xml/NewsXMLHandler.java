/*
 * Parses a page of News items from a pull parser and signals whether more pages exist. Each
 * SpiderNews element becomes one News, filled from its id, title, summary, picture, URL and date
 * children. A Total element holds the overall item count. When that count exceeds what the pages
 * up to pageNo cover, a null entry is added as a more-pages marker, at the point in the list where
 * Total appears in the stream.
 */
package cn.fendelia.mobile.knowledge.business.impl.xml;

import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.domain.News;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class NewsXMLHandler extends BaseXmlHandler {

    private static final String tag = NewsXMLHandler.class.getName();
    /**
     * pageSize and pageNo are only used in the comparison against Total.
     */
    private int pageSize;
    private int pageNo;

    public NewsXMLHandler(int pageSize, int pageNo) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    public ArrayList<News> getNewsList() {
        ArrayList<News> result = new ArrayList<News>();
        News news = null;

        try {
            int eventType;
            eventType = parser.getEventType();
            boolean done = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                String name;
                switch (eventType) {
                case (XmlPullParser.START_TAG):
                    name = parser.getName();
                    if (name.equals("SpiderNews")) {
                        news = new News();
                    } else if (news != null) {
                        if (name.equals("SpiderNewsID")) {
                            news.setId(parser.nextText());
                        } else if (name.equals("SpiderNewsTitle")) {
                            news.setTitle(parser.nextText());
                        } else if (name.equals("SpiderNewsSummary")) {
                            news.setSummary(parser.nextText());
                        } else if (name.equals("SpiderNewsPicture")) {
                            news.setPicture(parser.nextText());
                        } else if (name.equals("SpiderNewsURL")) {
                            // The URL element is stored as the item's source.
                            news.setSource(parser.nextText());
                        } else if (name.equals("SpiderNewsDate")) {
                            news.setDate(parser.nextText());
                        }
                    }
                    // This check runs for every start tag, inside or outside a SpiderNews, because
                    // it sits outside the chain above.
                    if (name.equals("Total")) {
                        String total_s = parser.nextText();
                        try {
                            int total_i = Integer.parseInt(total_s);
                            // With pageSize 10 and pageNo 2, a Total of 25 exceeds 20, so the null
                            // marker is added; a Total of 20 adds nothing. The product is an int
                            // and wraps for very large inputs.
                            if (total_i > pageSize*pageNo) {
                                result.add(null);
                            }
                        } catch (Throwable ex) {
                             Log.e(tag, "total_i failed");
                             Log.e(tag, Log.getStackTraceString(ex));
                        }
                    }
                    break;
                case (XmlPullParser.END_TAG):
                    if (parser.getName().equals("SpiderNews") && news != null) {
                        result.add(news);
                        news = null;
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
