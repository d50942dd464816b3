/*
 * Multiple-choice question view that builds one CheckBox for each comma-separated candidate of the
 * item and labels the question with its number. A tap on the title row toggles the option list.
 * The answer is the text of each checked box, joined by commas in list order. Validation accepts
 * any state, so getError always yields null.
 */
package t3.s4.modquestionnaire;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import t3.s4.R;

public class MutilSelectionQuestionnaireItemView extends BaseQuestionnaireItemView
{
    private View view;
    private TextView vIndex;
    private TextView vTitle;
    private LinearLayout vAnswerOptions;
    private RelativeLayout vTitleWarp;

    public MutilSelectionQuestionnaireItemView(Context context, QuestionnaireItem data, int index)
    {
        super(context, data, index);
        init(context);
    }

    private void init(Context context)
    {
        view = LayoutInflater.from(getContext()).inflate(R.layout.item_questionnaire_mutilselection, this);
        vTitle = (TextView) view.findViewById(R.id.title);
        vIndex = (TextView) view.findViewById(R.id.index);
        vAnswerOptions = (LinearLayout) view.findViewById(R.id.answerOptions);
        vTitleWarp = (RelativeLayout) view.findViewById(R.id.RelativeLayoutTitle);
        vIndex.setText(getIndex() + ". ");
        vTitle.setText(getItem().Name);

        // Splitting on commas turns "A,B,C" into three boxes. An empty CandidateItems gives one
        // box with empty text, because split returns a single empty element.
        String[] items = getItem().CandidateItems.split(",");
        for (String item : items)
        {
            CheckBox radio = new CheckBox(getContext());
            radio.setText(item);
            radio.setTextColor(getResources().getColor(android.R.color.black));
            // Each box gets a random id taken from a UUID hash, and that id is logged together
            // with its option text.
            radio.setId(Math.abs(UUID.randomUUID().hashCode()));
            LogUtils.d(item + ":" + radio.getId());
            vAnswerOptions.addView(radio);
            // The layout params are set after addView and give each box the full width of the list
            // and its own content height.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            radio.setLayoutParams(lp);
        }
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
        List<String> arr = new ArrayList<String>();
        int count = vAnswerOptions.getChildCount();
        // Every child of vAnswerOptions is cast to CheckBox, so the list must hold only the boxes
        // added in init.
        for (int i = 0; i < count; i++)
        {
            CheckBox check = (CheckBox) vAnswerOptions.getChildAt(i);
            if (check.isChecked())
            {
                arr.add(check.getText().toString());
            }
        }
        // Example: with boxes A, B and C, checking A and C gives "A,C", and checking none gives an
        // empty string.
        return TextUtils.join(",", arr);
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
        return true;
    }

    @Override
    public String getError()
    {
        return !isValid() ? "请选择“" + getItem().Name + "”" : null;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

}
