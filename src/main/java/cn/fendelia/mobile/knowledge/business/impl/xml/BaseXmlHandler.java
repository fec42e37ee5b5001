/*
 * Holds the pull parser that subclass handlers read from; set it before calling any parse method.
 */
package cn.fendelia.mobile.knowledge.business.impl.xml;

import org.xmlpull.v1.XmlPullParser;

public class BaseXmlHandler {
    
    protected XmlPullParser parser;

    public void setXmlParser(XmlPullParser parser) {
        this.parser = parser;
    }

}
