/*
 * Contract for a question view: report its answer and open its answer area.
 */
package t3.s4.modquestionnaire;

public interface QuestionnaireItemView {
	
	public String getValue();
	public void expand();
}
