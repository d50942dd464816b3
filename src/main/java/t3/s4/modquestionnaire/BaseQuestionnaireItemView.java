/*
 * Abstract base for one questionnaire question shown as a RelativeLayout. It keeps the question
 * data and its display number, and leaves reading the answer, validation, the error text and
 * showing or hiding the answer area to subclasses.
 */
package t3.s4.modquestionnaire;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseQuestionnaireItemView extends RelativeLayout implements QuestionnaireItemView
{

    public BaseQuestionnaireItemView(Context context, QuestionnaireItem data, int index)
    {
        super(context);
        mData = data;
        mIndex = index;
    }

    private QuestionnaireItem mData;

    public QuestionnaireItem getItem()
    {
        return mData;
    }

    private int mIndex;

    public int getIndex()
    {
        return mIndex;
    }

    public abstract String getValue();

    public abstract boolean isValid();

    public abstract String getError();

    public abstract void expand();

    public abstract void collapse();

}
