/*
 * Response carrying a questionnaire's name, its numeric id and the list of items to show as
 * questions.
 */
package t3.s4.modquestionnaire;

import com.dorrevio.http.ResponseBase;

import java.util.List;

public class GetQuestionnaireResponse extends ResponseBase
{
    public String Name;

    public int QuestionnaireId;

    public List<QuestionnaireItem> Items;
}
