/*
 * Question view for a one-line free-text answer. The constructor passes the item and its display
 * number to the base class. init then inflates the layout into this view, shows the number and
 * question name, and makes a tap on the title row toggle the answer area; expand and collapse set
 * that area directly. getValue returns the typed text unchanged, and the activity sends it as the
 * answer. isValid fails only when the item is required and the text is empty. getError calls
 * isValid again and returns null when valid, otherwise a prompt naming the question.
 */
package t3.s4.modquestionnaire;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import t3.s4.R;

public class SingleLineQuestionnaireItemView extends BaseQuestionnaireItemView {

	private View view;
	private TextView vTitle;
	private TextView vIndex;
	private EditText vContent;
	private LinearLayout vAnswerOptions;
	private RelativeLayout vTitleWarp;
	
	public SingleLineQuestionnaireItemView(Context context, QuestionnaireItem item,int index) {
		super(context, item,index);
		init(context);
	}

	
		
		private void init(Context context) {
		// Inflating with this view as the root attaches the layout as its children, so the
		// findViewById calls that follow search inside it.
		view=LayoutInflater.from(getContext()).inflate(R.layout.item_questionnaire_singleline, this);
				vTitle=(TextView)view.findViewById(R.id.title);
				vIndex=(TextView)view.findViewById(R.id.index);
				vContent=(EditText)view.findViewById(R.id.editText1);
				vAnswerOptions=(LinearLayout)view.findViewById(R.id.answerOptions);
				vTitleWarp=(RelativeLayout)view.findViewById(R.id.RelativeLayoutTitle);
				
				vIndex.setText(getIndex()+ ". ");
				vTitle.setText(getItem().Name);
				
				vTitleWarp.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (vAnswerOptions.getVisibility()==View.VISIBLE) {
							vAnswerOptions.setVisibility(View.GONE);
						}else {
							vAnswerOptions.setVisibility(View.VISIBLE);
						}
					}
				});
		}
		
		@Override
		public String getValue() {
			return vContent.getText().toString();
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
			boolean a=getItem().IsRquired;
			Log.e("boolean a", String.valueOf(a));
			// Empty means zero length, so text made only of spaces counts as an answer.
			boolean b= !TextUtils.isEmpty(vContent.getText().toString());
			Log.e("boolean b", String.valueOf(b));
			// valid unless the item is required and left empty
			boolean c= !(a&&!b);
			Log.e("boolean c", String.valueOf(c));
			return c;
		}
		@Override
		public String getError() {
			// For a required question named "Comments" left blank, this returns the fill-in prompt
			// quoting "Comments".
			return isValid() ? null: "请填写“" + getItem().Name + "”";
		}

		@Override
		protected void onDraw(Canvas canvas) {
		    super.onDraw(canvas);
		}
}
