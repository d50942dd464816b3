/*
 * Free-text question view that inflates a layout holding an index, a title and a text field, and
 * labels the question as "n. " followed by the item's Name. A tap on the title row shows or hides
 * the answer area. The typed text is the answer. The item is valid when it is not required or the
 * text is non-empty, and the error message is built from that same check.
 */
package t3.s4.modquestionnaire;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import t3.s4.R;

public class MutilLineQuestionnaireItemView extends BaseQuestionnaireItemView
{
    private View view;
    private TextView vIndex;
    private TextView vTitle;
    private EditText vContent;
    private LinearLayout vAnswerOptions;
    private RelativeLayout vTitleWarp;

    public MutilLineQuestionnaireItemView(Context context, QuestionnaireItem data, int index)
    {
        super(context, data, index);
        init(context);
    }

    private void init(Context context)
    {
        // Inflating into this attaches the layout as this view's child, so the findViewById calls
        // below search inside it.
        view = LayoutInflater.from(getContext()).inflate(R.layout.item_questionnaire_singleline, this);
        vTitle = (TextView) view.findViewById(R.id.title);
        vIndex = (TextView) view.findViewById(R.id.index);
        vContent = (EditText) view.findViewById(R.id.editText1);
        vAnswerOptions = (LinearLayout) view.findViewById(R.id.answerOptions);
        vTitleWarp = (RelativeLayout) view.findViewById(R.id.RelativeLayoutTitle);
        vIndex.setText(getIndex() + ". ");
        vTitle.setText(getItem().Name);
        vTitleWarp.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (vAnswerOptions.getVisibility() == View.VISIBLE)
                {
                    vAnswerOptions.setVisibility(View.GONE);
                }
                else
                {
                    vAnswerOptions.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public String getValue()
    {
        return vContent.getText().toString();
    }

    @Override
    public void expand()
    {
        vAnswerOptions.setVisibility(View.VISIBLE);
    }

    @Override
    public void collapse()
    {
        vAnswerOptions.setVisibility(View.GONE);
    }

    @Override
    public boolean isValid()
    {
        // Example: a required item with empty text gives false, while an optional item is valid
        // even when its text is empty.
        return !getItem().IsRquired || !TextUtils.isEmpty(vContent.getText().toString());
    }

    @Override
    public String getError()
    {
        // Returns null when the item is valid, and otherwise a prompt quoting the item's Name, so
        // callers can treat null as meaning no error.
        return !isValid() ? "请填写“" + getItem().Name + "”" : null;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

}
