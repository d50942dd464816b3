/*
 * Shows a two-choice questionnaire entry with the same layout and folding behaviour as the
 * single-selection view, but its options are the item's TrueName and FalseName labels instead of a
 * comma-separated list. Tapping the title row shows or hides the options, and choosing one hides
 * them again. The answer returned is the chosen label's text, not a boolean, so callers get
 * TrueName or FalseName as written. The entry is valid once either button is checked, and getError
 * builds its message from the question name.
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

import java.util.UUID;

import t3.s4.R;

public class TrueFalseQuestionnaireItemView extends BaseQuestionnaireItemView {

	public TrueFalseQuestionnaireItemView(Context context,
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

		// Index 0 holds the true label and index 1 the false label, which fixes their display
		// order: true first.
		String[] items = new String[2];
		items[0] = getItem().TrueName;
		items[1] = getItem().FalseName;

		// Shared by both buttons; the check still takes place, this only collapses the list after
		// a choice.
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
			// The group identifies the checked button by view id, so each button gets its own id;
			// -1 is what the group reports when nothing is checked.
			rb.setId(Math.abs(UUID.randomUUID().hashCode()));
			vAnswerOptions.addView(rb);

			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rb.setLayoutParams(lp);

			rb.setOnClickListener(optionClickListener);
		}
		// Switches the options between VISIBLE and GONE on each tap of the title row.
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
		// Returns the label of the checked button, e.g. the TrueName text when the first button is
		// checked; needs isValid to be true first.
		return ((RadioButton) vAnswerOptions.findViewById(vAnswerOptions
				.getCheckedRadioButtonId())).getText().toString();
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
			// The message names the question so the user can find the unanswered entry.
			return "请选择“" + getItem().Name + "”";
		}

		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
