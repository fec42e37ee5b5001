/*
 * Parses a list of Magazine records from a pull parser, one per magazine element. An opening
 * magazine tag starts a record, and the name, number, updatedate, shortdesc, thumbnail and package
 * children fill it. The closing tag appends the record to the result. Tag names here are
 * case-sensitive. On failure the exception is logged, and the records finished before it are kept.
 */
package cn.fendelia.mobile.knowledge.business.impl.xml;

import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.domain.Magazine;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class MagazineXMLHandler extends BaseXmlHandler {

    private static final String tag = MagazineXMLHandler.class.getName();

    public ArrayList<Magazine> getMagazineList() {
        ArrayList<Magazine> result = new ArrayList<Magazine>();
        Magazine magazine = null;

        try {
            int eventType;
            eventType = parser.getEventType();
            boolean done = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                case (XmlPullParser.START_TAG):
                    String name = parser.getName();
                    if (name.equals("magazine")) {
                        magazine = new Magazine();
                    } else if (magazine != null) {
                        if (name.equals("name")) {
                            magazine.setName(parser.nextText());
                        } else if (name.equals("number")) {
                            magazine.setNumber(parser.nextText());
                        } else if (name.equals("updatedate")) {
                            magazine.setUpdatedate(parser.nextText());
                        } else if (name.equals("shortdesc")) {
                            magazine.setShortdesc(parser.nextText());
                        } else if (name.equals("thumbnail")) {
                            // The thumbnail and package element texts go to the URL setters as
                            // read.
                            magazine.setThumbnailUrl(parser.nextText());
                        } else if (name.equals("package")) {
                            magazine.setPackageUrl(parser.nextText());
                        }
                    }
                    break;
                case (XmlPullParser.END_TAG):
                    // Only a record that is still open is added, so a closing tag without a start
                    // adds nothing.
                    if (parser.getName().equals("magazine") && magazine != null) {
                        result.add(magazine);
                        magazine = null;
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
