/*
 * Builds TestQuestion objects, each with its list of TestQuestionOption answers, from a pull
 * parser. A mode field switches between reading question fields and reading options. The Selects
 * start tag creates the options list and enters option mode, and each Select inside it becomes an
 * option tagged with the question's id. The Selects end tag returns to question mode. Closing
 * Question adds the question to the result. Errors are logged, and the completed questions are
 * returned.
 */
package cn.fendelia.mobile.knowledge.business.impl.xml;

import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.domain.TestQuestion;
import cn.fendelia.mobile.knowledge.business.api.domain.TestQuestionOption;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class TestQuestionXMLHandler extends BaseXmlHandler {

    private static final String tag = TestQuestionXMLHandler.class.getName();

    enum Mode {
       question,
       option
    }

    /**
     * Held on the instance rather than inside the method, so the mode the last call ended in is
     * where the next call on the same handler starts.
     */
    private Mode mode = Mode.question;

    public ArrayList<TestQuestion> getTestQuestionList() {
        ArrayList<TestQuestion> result = new ArrayList<TestQuestion>();
        TestQuestion testQuestion = null;
        TestQuestionOption testQuestionOption = null;

        try {
            int eventType;
            eventType = parser.getEventType();
            boolean done = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                String name;
                switch (eventType) {
                case (XmlPullParser.START_TAG):
                    name = parser.getName();
                    switch (mode) {
                    case question:
                        // Field tags before any Question, or after one closes, fall through
                        // without effect.
                        if (name.equals("Question")) {
                            testQuestion = new TestQuestion();
                        } else if (testQuestion != null) {
                            if (name.equals("QuestionId")) {
                                testQuestion.setId(parser.nextText());
                            } else if (name.equals("QuestionBankId")) {
                                testQuestion.setTestId(parser.nextText());
                            } else if (name.equals("QuestionNum")) {
                                testQuestion.setNumber(parser.nextText());
                            } else if (name.equals("QuestionName")) {
                                testQuestion.setName(parser.nextText());
                            } else if (name.equals("Selects")) {
                                testQuestion.setOptions(new ArrayList<TestQuestionOption>());
                                // From here until Selects closes, QuestionId and the other
                                // question tags are ignored.
                                mode = Mode.option;
                            }
                        }
                        break;
                    case option:
                        if (name.equals("Select")) {
                            testQuestionOption = new TestQuestionOption();
                            // The option takes the question id read so far, so QuestionId must
                            // come before Selects in the stream for the link to carry the id.
                            testQuestionOption.setQuestionId(testQuestion.getId());
                        } else if (testQuestionOption != null) {
                            if (name.equals("SelectId")) {
                                testQuestionOption.setId(parser.nextText());
                            } else if (name.equals("SelectName")) {
                                testQuestionOption.setName(parser.nextText());
                            } else if (name.equals("SelectLable")) {
                                testQuestionOption.setLable(parser.nextText());
                            }
                        }
                        break;
                    }
                    break;
                case (XmlPullParser.END_TAG):
                    name = parser.getName();
                    if (name.equals("Question") && testQuestion != null) {
                        result.add(testQuestion);
                        testQuestion = null;
                    }
                    // Each closing Select appends the current option to the open question's list
                    // and then clears it.
                    if (name.equals("Select"))
                    {
                        testQuestion.getOptions().add(testQuestionOption);
                        testQuestionOption = null;
                    }
                    // Closing Selects restores question mode, so later field tags go to the
                    // question again.
                    if (name.equals("Selects")) {
                        mode = Mode.question;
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
