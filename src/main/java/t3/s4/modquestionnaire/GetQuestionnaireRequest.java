/*
 * Empty request whose class annotation supplies the endpoint path for fetching a questionnaire.
 */
package t3.s4.modquestionnaire;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

@Apiurl(url = "/Questionnaire/GetQuestionnaire")
public class GetQuestionnaireRequest extends RequestBase
{

}
