/*
 * Pairs a questionnaire item's id with the answer text given for it.
 */
package t3.s4.modquestionnaire;

public class QuestionAnswerItem
{

    public int QuestionnaireItemId;

    public String Answer;

}
