/*
 * Builds one questionnaire entry whose answer options come from the item's comma-separated
 * CandidateItems string, one radio button per part, inside a RadioGroup. Tapping the title row
 * shows or hides the option list, and picking an option hides it again, so the list acts as a
 * collapsible section that expand and collapse also drive. The answer is the checked button's
 * label text, and the entry counts as valid only when some button is checked. The superclass
 * constructor must store the item and index before init reads them through getItem and getIndex.
 */
package t3.s4.modquestionnaire;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.util.UUID;

import t3.s4.R;

public class SingleSelectionQuestionnaireItemView extends
		BaseQuestionnaireItemView {

	public SingleSelectionQuestionnaireItemView(Context context,
			QuestionnaireItem data, int index) {
		super(context, data, index);
		init(context);
	}

	private View view;
	private TextView vTitle;
	private TextView vIndex;
	private RadioGroup vAnswerOptions;
	private RelativeLayout vTitleWarp;

	private void init(Context context) {
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_questionnaire_singleselection, this);
		vTitle = (TextView) view.findViewById(R.id.title);
		vIndex = (TextView) view.findViewById(R.id.index);
		vAnswerOptions = (RadioGroup) view.findViewById(R.id.answerOptions);
		vTitleWarp = (RelativeLayout) view
				.findViewById(R.id.RelativeLayoutTitle);

		vIndex.setText(getIndex() + ". ");

		vTitle.setText(getItem().Name);

		// Each comma-separated part becomes one button in the same order, e.g. "Good,Fair,Poor"
		// gives three buttons; spaces next to commas stay in the labels.
		String[] items = getItem().CandidateItems.split(",");
		// One listener is shared by every button; the button still gets checked as usual, and this
		// only folds the list away after a choice.
		final View.OnClickListener optionClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vAnswerOptions.setVisibility(View.GONE);
			}
		};
		for (String item : items) {
			RadioButton rb = new RadioButton(getContext());
			rb.setText(item);
			rb.setTextColor(getResources().getColor(android.R.color.black));
			// RadioGroup tracks the checked button by view id and getValue looks the button up by
			// that id, so each button needs its own id; getCheckedRadioButtonId returns -1 when
			// nothing is checked.
			rb.setId(Math.abs(UUID.randomUUID().hashCode()));

			LogUtils.d(item + ":" + rb.getId());
			vAnswerOptions.addView(rb);

			// MATCH_PARENT stretches each button across the row, so tapping anywhere on the row
			// selects that option.
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rb.setLayoutParams(lp);

			rb.setOnClickListener(optionClickListener);
		}
		// Toggles between VISIBLE and GONE; any state other than VISIBLE, including INVISIBLE, is
		// turned into VISIBLE.
		vTitleWarp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vAnswerOptions.getVisibility() == View.VISIBLE)
					vAnswerOptions.setVisibility(View.GONE);
				else
					vAnswerOptions.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public String getValue() {
		// Finds the checked button inside the group by its id and returns its label; call only
		// after isValid returned true.
		RadioButton rb = (RadioButton) vAnswerOptions.findViewById(vAnswerOptions.getCheckedRadioButtonId());
		return rb.getText().toString();
	}

	@Override
	public void expand() {
		vAnswerOptions.setVisibility(View.VISIBLE);
	}

	@Override
	public void collapse() {
		vAnswerOptions.setVisibility(View.GONE);
	}

	@Override
	public boolean isValid() {
		return vAnswerOptions.getCheckedRadioButtonId() != -1;
	}

	@Override
	public String getError() {
		if (!isValid()) {
			// The message quotes the question name so the user can find which entry is still
			// unanswered.
			return "请选择“" + getItem().Name + "”";
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
