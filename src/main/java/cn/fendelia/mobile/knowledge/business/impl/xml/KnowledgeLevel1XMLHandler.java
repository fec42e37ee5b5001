/*
 * Turns a pull-parser stream into a list of KnowledgeLevel1 items, one per RootClass element. A
 * RootClass start tag opens a fresh item, and its child elements fill the name, number and
 * picture. The matching end tag appends the item to the list and clears it. Tag names compare
 * case-insensitively. On a parser error the exception is logged, and the items completed so far
 * are returned.
 */
package cn.fendelia.mobile.knowledge.business.impl.xml;

import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel1;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class KnowledgeLevel1XMLHandler extends BaseXmlHandler {

    private static final String tag = KnowledgeLevel1XMLHandler.class.getName();

    public ArrayList<KnowledgeLevel1> getKnowledgeLevel1List() {
        ArrayList<KnowledgeLevel1> result = new ArrayList<KnowledgeLevel1>();
        KnowledgeLevel1 knowledgeLevel1 = null;

        try {
            int eventType;
            eventType = parser.getEventType();
            boolean done = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                case (XmlPullParser.START_TAG):
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("RootClass")) {
                        knowledgeLevel1 = new KnowledgeLevel1();
                    } else if (knowledgeLevel1 != null) {
                        if (name.equalsIgnoreCase("className")) {
                            knowledgeLevel1.setClassName(parser.nextText());
                        } else if (name.equalsIgnoreCase("classNumber")) {
                            knowledgeLevel1.setClassNumber(parser.nextText());
                        } else if (name.equalsIgnoreCase("classPicture")) {
                            knowledgeLevel1.setClassPicture(parser.nextText());
                        }
                    }
                    break;
                case (XmlPullParser.END_TAG):
                    // The null check keeps a stray closing RootClass from adding an empty entry.
                    if (parser.getName().equalsIgnoreCase("RootClass") && knowledgeLevel1 != null) {
                        result.add(knowledgeLevel1);
                        knowledgeLevel1 = null;
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            Log.e(tag, "getKnowledgeLevel1List failed");
            Log.e(tag, Log.getStackTraceString(ex));
        }

        // The list is empty when no RootClass closed or the parser was never set.
        return result;

    }

}
