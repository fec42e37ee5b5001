/*
 * Builds a two-level list of KnowledgeLevel2 items from a pull parser. Each Level2Class element
 * becomes a top entry, and each Level3Class inside its ChildrenLevel3List becomes a child in that
 * entry's children list. A local mode flag sends className, classNumber, classParentNumber and
 * isLeaf to either the open level-2 item or the open level-3 item. Names compare
 * case-insensitively, and errors are logged with the completed entries returned.
 */
package cn.fendelia.mobile.knowledge.business.impl.xml;

import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel2;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class KnowledgeLevel2XMLHandler extends BaseXmlHandler {

    private static final String tag = KnowledgeLevel2XMLHandler.class.getName();
    /**
     * Copied into every level-2 item this handler creates, so set it before calling
     * getKnowledgeLevel2List; level-3 items always get false.
     */
    public boolean isTop;
    private enum Mode
    {
        level2,
        level3
    }

    public ArrayList<KnowledgeLevel2> getKnowledgeLevel2List() {
        ArrayList<KnowledgeLevel2> result = new ArrayList<KnowledgeLevel2>();
        KnowledgeLevel2 knowledgeLevel2 = null;
        KnowledgeLevel2 knowledgeLevel3 = null;
        // Starts at level2, switches to level3 at a Level3Class start tag, and switches back once
        // that child is attached.
        Mode mode = Mode.level2;

        try {
            int eventType;
            eventType = parser.getEventType();
            boolean done = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                String name;
                switch (eventType) {
                case (XmlPullParser.START_TAG):
                    name = parser.getName();
                    if (name.equalsIgnoreCase("Level2Class")) {
                        knowledgeLevel2 = new KnowledgeLevel2();
                        knowledgeLevel2.isTop = isTop;
                    }
                    if (name.equalsIgnoreCase("Level3Class")) {
                        knowledgeLevel3 = new KnowledgeLevel2();
                        knowledgeLevel3.isTop = false;
                        mode = Mode.level3;
                    }
                    // The children list is only created here. A Level3Class whose parent has not
                    // yet seen ChildrenLevel3List is therefore never attached.
                    if (name.equalsIgnoreCase("ChildrenLevel3List")) {
                        if (knowledgeLevel2 != null) {
                            knowledgeLevel2.setChildren(new ArrayList<KnowledgeLevel2>());
                        }
                    } else if (mode == Mode.level2 && knowledgeLevel2 != null) {
                        if (name.equalsIgnoreCase("className")) {
                            knowledgeLevel2.setClassName(parser.nextText());
                        } else if (name.equalsIgnoreCase("classNumber")) {
                            knowledgeLevel2.setClassNumber(parser.nextText());
                        } else if (name.equalsIgnoreCase("classParentNumber")) {
                            knowledgeLevel2.setClassParentNumber(parser.nextText());
                        } else if (name.equalsIgnoreCase("isLeaf")) {
                            knowledgeLevel2.setIsLeaf(parser.nextText());
                        }
                    } else if (mode == Mode.level3 && knowledgeLevel3 != null) {
                        if (name.equalsIgnoreCase("className")) {
                            knowledgeLevel3.setClassName(parser.nextText());
                        } else if (name.equalsIgnoreCase("classNumber")) {
                            knowledgeLevel3.setClassNumber(parser.nextText());
                        } else if (name.equalsIgnoreCase("classParentNumber")) {
                            knowledgeLevel3.setClassParentNumber(parser.nextText());
                        } else if (name.equalsIgnoreCase("isLeaf")) {
                            knowledgeLevel3.setIsLeaf(parser.nextText());
                        }
                    }
                    break;
                case (XmlPullParser.END_TAG):
                    name = parser.getName();
                    if (name.equalsIgnoreCase("Level3Class")) {
                        // If the parent or its children list is missing, the child is left out of
                        // the output and mode stays level3. Later field tags then keep going to
                        // that child until another Level3Class replaces it.
                        if (knowledgeLevel2 != null && knowledgeLevel2.getChildren() != null){
                            knowledgeLevel2.getChildren().add(knowledgeLevel3);
                            knowledgeLevel3 = null;
                            mode = Mode.level2;
                        }
                    }
                    if (name.equalsIgnoreCase("Level2Class")) {
                        if (knowledgeLevel2 != null) {
                            // A level-2 entry is added with whatever children were attached; its
                            // children stay unset if ChildrenLevel3List never appeared.
                            result.add(knowledgeLevel2);
                            knowledgeLevel2 = null;
                        }
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            Log.e(tag, "getKnowledgeLevel2List failed");
            Log.e(tag, Log.getStackTraceString(ex));
        }

        return result;

    }

}
