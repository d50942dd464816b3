package t3.s4.modquestionnaire;

/**
 * One question as received from the server; Type picks its view.
 */
public class QuestionnaireItem {
	
	public int QuestionnaireItemId;
	public String Name;
	// 0 single choice, 1 true/false, 2 multiple choice, 3 single line text, 4 multi line text
	public int Type;
	public Boolean IsRquired;
	public String CandidateItems;
	public String TrueName;
	public String FalseName;
	
}
