/*
 * Drives the questionnaire screen through Robolectric against the dealer store's data. Each test
 * opens the screen, waits for its five question rows, fills in the plate, car, owner, date and
 * answers, and clicks the submit button. Helpers reach each row's answer container by index and
 * read what reached the store's _QuestionnaireAnswers array, so a test can check both the closing
 * toast and the exact JSON that was submitted. Validation reports one problem per click, fields
 * first and then the required questions in row order. One test changes the store's questionnaire
 * id mid-run to see a refusal leave the screen open.
 */
package t3.s4.modquestionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static t3.s4.modappointment.AppointmentJobsTest.error;
import static t3.s4.modappointment.AppointmentJobsTest.pickDate;
import static t3.s4.modappointment.AppointmentJobsTest.text;
import static t3.s4.modappointment.AppointmentJobsTest.type;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import t3.s4.R;

/** The questionnaire (QuestionnaireActivity) from GetQuestionnaire to SubmitQuestionnaire. */
public class QuestionnaireJobsTest extends AppTestBase {

	/**
	 * Builds and sets up the activity, then blocks until the questions list holds exactly five
	 * rows. The questions arrive after setup, and every test relies on the row indices 0 to 4
	 * existing.
	 */
	private static QuestionnaireActivity open() {
		QuestionnaireActivity q = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
		LinearLayout items = (LinearLayout) q.findViewById(R.id.layout_5);
		waitFor("questions", () -> items.getChildCount() == 5);
		return q;
	}

	/**
	 * Returns the answerOptions container inside question row i. Its children are the clickable
	 * options or, for the text questions, the EditText at index 0.
	 */
	private static ViewGroup answers(QuestionnaireActivity q, int i) {
		return (ViewGroup) ((ViewGroup) q.findViewById(R.id.layout_5)).getChildAt(i).findViewById(R.id.answerOptions);
	}

	/**
	 * Gives 0 when no submission has ever created the _QuestionnaireAnswers array, so before/after
	 * counts work on a fresh store.
	 */
	private static int sentCount() {
		JsonObject data = dealer.store().data();
		return data.has("_QuestionnaireAnswers") ? data.getAsJsonArray("_QuestionnaireAnswers").size() : 0;
	}

	/**
	 * Fails if nothing was sent, since the array is then absent.
	 */
	private static JsonObject lastSent() {
		return dealer.store().data().getAsJsonArray("_QuestionnaireAnswers").get(sentCount() - 1).getAsJsonObject();
	}

	/**
	 * Question-level validation messages surface as toasts, while field errors go to the views'
	 * error text, so this helper returns the latest toast after the click.
	 */
	private static String submit(QuestionnaireActivity q) {
		q.findViewById(R.id.btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * A logged-in customer's plate, car, owner and sex are prefilled from the profile, and the
	 * rows come back in a fixed widget order before everything is answered and submitted.
	 */
	@Test
	public void customerAnswersAndScreenTipsAndCloses() {
		login("13900000002", "654321");
		QuestionnaireActivity q = open();
		assertEquals("AC3301", text(q, R.id.license_plate));
		assertEquals("晨曦 2.0L 七座商务版", text(q, R.id.car_value));
		assertEquals("李娜", text(q, R.id.car_owner));
		assertEquals("女", ((Spinner) q.findViewById(R.id.sex_value)).getSelectedItem());
		ViewGroup items = (ViewGroup) q.findViewById(R.id.layout_5);
		// Expected widget class for each row, in the order the questions come back.
		Class<?>[] kinds = { SingleSelectionQuestionnaireItemView.class, TrueFalseQuestionnaireItemView.class,
				MutilSelectionQuestionnaireItemView.class, SingleLineQuestionnaireItemView.class, MutilLineQuestionnaireItemView.class };
		for (int i = 0; i < 5; i++)
			assertEquals(kinds[i], items.getChildAt(i).getClass());
		assertEquals("3. 您希望我们改进哪些方面", ((TextView) items.getChildAt(2).findViewById(R.id.index)).getText() + ""
				+ ((TextView) items.getChildAt(2).findViewById(R.id.title)).getText());
		assertEquals("否", ((TextView) answers(q, 1).getChildAt(1)).getText().toString());

		pickDate(q, LocalDate.of(2026, 12, 3));
		q.findViewById(R.id.radioServiceBoth).performClick();
		// Row 0 takes its second option and row 1 its first. Row 2, the multi-select, takes its
		// first and third options, which appear joined in the JSON checked below.
		answers(q, 0).getChildAt(1).performClick();
		answers(q, 1).getChildAt(0).performClick();
		answers(q, 2).getChildAt(0).performClick();
		answers(q, 2).getChildAt(2).performClick();
		((EditText) answers(q, 3).getChildAt(0)).setText("小刘");
		((EditText) answers(q, 4).getChildAt(0)).setText("休息区可以再大些");
		q.findViewById(R.id.btn).performClick();
		// A successful submit finishes the activity, and the toast counts all five answered
		// questions.
		waitFor("screen closes", q::isFinishing);
		assertEquals("问卷提交成功（回答 5 题），感谢您的参与", ShadowToast.getTextOfLatestToast());

		JsonObject sent = lastSent();
		// The sent plate carries a prefix character the plate field does not show. The model id
		// comes from the profile, and service type 3 comes from the radioServiceBoth button.
		assertEquals("川AC3301 31 3 2026-12-03", sent.get("LicensePlate").getAsString() + " " + sent.get("CarModelId").getAsString()
				+ " " + sent.get("ServiceType").getAsString() + " " + sent.get("ArrivalDate").getAsString());
		// Answers are keyed by question number, and the multi-select's picked options are joined
		// with a comma.
		assertEquals("{\"1\":\"满意\",\"2\":\"是\",\"3\":\"等待时间,价格透明\",\"4\":\"小刘\",\"5\":\"休息区可以再大些\"}",
				sent.get("Answers").toString());
	}

	/**
	 * With CarModelId zeroed, the screen demands a model. The picker's result clears that error,
	 * so the next submit moves on to the missing date.
	 */
	@Test
	public void customerWhoseCarHasNoModelPicksOne() {
		// The store is edited before login so the screen loads the changed car.
		dealer.store().data().getAsJsonArray("Customers").get(1).getAsJsonObject().getAsJsonArray("_Cars").get(0).getAsJsonObject()
				.addProperty("CarModelId", 0);
		login("13900000002", "654321");
		QuestionnaireActivity q = open();
		q.findViewById(R.id.btn).performClick();
		assertEquals("请选择车型", error(q, R.id.car_value));
		q.findViewById(R.id.car_value).performClick();
		// Clicking car_value starts the picker. Handing its Intent back with RESULT_OK and
		// series/model ids simulates the user's choice.
		shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivity(), Activity.RESULT_OK, new android.content.Intent()
				.putExtra("Result_CarSeriesId", 3).putExtra("Result_CarModelId", 31));
		q.findViewById(R.id.btn).performClick();
		assertNull(error(q, R.id.car_value));
		assertEquals("请填写到店日期", error(q, R.id.myDate));
	}

	/**
	 * Without a login every field starts empty. Each submit names only the first missing item:
	 * plate, car, owner, date, then the required questions in row order.
	 */
	@Test
	public void emptyRequiredAnswersAndFieldsAreRefusedInOrder() {
		QuestionnaireActivity q = open();
		q.findViewById(R.id.btn).performClick();
		assertEquals("请填写正确的车牌号码", error(q, R.id.license_plate));
		type(q, R.id.license_plate, "A12345");
		q.findViewById(R.id.btn).performClick();
		assertEquals("请选择车型", error(q, R.id.car_value));
		q.findViewById(R.id.car_value).performClick();
		// This picker result also carries names, which the screen shows as series then model.
		shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivity(), Activity.RESULT_OK, new android.content.Intent()
				.putExtra("Result_CarSeriesId", 1).putExtra("Result_CarModelId", 12).putExtra("Result_CarModelName", "1.6L 自动豪华型")
				.putExtra("Result_CarSeriesName", "云帆"));
		assertEquals("云帆 1.6L 自动豪华型", text(q, R.id.car_value));
		q.findViewById(R.id.btn).performClick();
		assertEquals("请填写姓名", error(q, R.id.car_owner));
		type(q, R.id.car_owner, "张伟");
		q.findViewById(R.id.btn).performClick();
		assertEquals("请填写到店日期", error(q, R.id.myDate));
		pickDate(q, LocalDate.of(2026, 11, 20));

		// Rows 2 and 4 are never answered and the submit still succeeds, so those questions are
		// optional, while rows 0, 1 and 3 are required.
		assertEquals("请选择“您对本次服务的总体评价”", submit(q));
		answers(q, 0).getChildAt(0).performClick();
		assertEquals("请选择“服务顾问是否主动说明维修项目和费用”", submit(q));
		answers(q, 1).getChildAt(1).performClick();
		assertEquals("请填写“为您服务的顾问姓名”", submit(q));
		assertFalse(q.isFinishing());
		((EditText) answers(q, 3).getChildAt(0)).setText("小刘");
		q.findViewById(R.id.btn).performClick();
		waitFor("screen closes", q::isFinishing);
		JsonObject sent = lastSent();
		// The typed plate gets the same prefix as in the first test.
		assertEquals("川A12345", sent.get("LicensePlate").getAsString());
		// Only the three answered questions are sent.
		assertEquals(3, sent.getAsJsonObject("Answers").size());
	}

	/**
	 * Bumping the store's QuestionnaireId while the screen still holds the old one gets the
	 * submission refused.
	 */
	@Test
	public void refusedSubmissionIsTippedAndScreenStaysOpen() {
		login("13800000001", "123456");
		QuestionnaireActivity q = open();
		pickDate(q, LocalDate.of(2026, 11, 20));
		answers(q, 0).getChildAt(0).performClick();
		answers(q, 1).getChildAt(0).performClick();
		((EditText) answers(q, 3).getChildAt(0)).setText("小刘");
		int before = sentCount();
		// The id is changed under the store's lock and put back in finally, so later tests see the
		// original questionnaire even if the wait fails.
		synchronized (dealer.store()) {
			dealer.store().data().getAsJsonObject("Questionnaire").addProperty("QuestionnaireId", 2);
		}
		try {
			q.findViewById(R.id.btn).performClick();
			// The button becomes enabled again once the refusal arrives, which is the signal to
			// stop waiting.
			waitFor("refusal", () -> q.findViewById(R.id.btn).isEnabled());
		} finally {
			synchronized (dealer.store()) {
				dealer.store().data().getAsJsonObject("Questionnaire").addProperty("QuestionnaireId", 1);
			}
		}
		assertEquals("问卷已更新，请重新打开问卷", ShadowToast.getTextOfLatestToast());
		assertFalse(q.isFinishing());
		// A refused submission records nothing.
		assertEquals(before, sentCount());
	}
}
