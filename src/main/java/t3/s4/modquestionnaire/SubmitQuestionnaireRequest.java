/*
 * Request body posted to the questionnaire submission path named in Apiurl; its public fields
 * carry the visit details plus one answer entry for each question.
 */
package t3.s4.modquestionnaire;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

import java.util.Date;

@Apiurl(url = "/Questionnaire/SubmitQuestionnaire")
public class SubmitQuestionnaireRequest extends RequestBase {
	public Date ArrivalDate;
	public int CarModelId;
	public String LicensePlate;
	public String Name;
	public int QuestionnaireId;
	public QuestionAnswerItem[] AnswerItem;
	public int ServiceType;
}
