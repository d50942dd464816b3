/*
 * Robolectric tests of the car picker as the appointment form starts it for a result. The series
 * list starts the model list for a result, and the chosen model's ids and names return as result
 * extras. The series screen then finishes with the same result, and the form shows the series and
 * model names. Results are handed back by calling receiveResult on each shadow, because
 * Robolectric does not deliver them between activities built separately. A second test checks that
 * the series list first shows the locally stored series and is replaced once the server's list
 * arrives.
 */
package t3.s4.modcarmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import t3.s4.R;
import t3.s4.modappointment.AppointmentActivity;

/** The car picker (CarSeriesActivity, CarModelActivity) as the appointment form opens it. */
public class CarPickerJobsTest extends AppTestBase {

	/**
	 * Each row is rendered with no recycled view and read as a TextView, so this fits only
	 * adapters whose row view is a bare TextView.
	 */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return out;
	}

	@Test
	public void pickedModelComesBackToTheAppointmentForm() {
		AppointmentActivity form = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
		form.findViewById(R.id.car_value).performClick();
		Intent toSeries = shadowOf(form).getNextStartedActivityForResult().intent;
		CarSeriesActivity series = Robolectric.buildActivity(CarSeriesActivity.class, toSeries).setup().get();
		ListView seriesList = (ListView) series.findViewById(R.id.listView1);
		// Series load asynchronously, so the test waits for the three seeded ones.
		waitFor("series", () -> seriesList.getAdapter().getCount() == 3);
		assertEquals(List.of("云帆", "岚峰", "晨曦"), names(seriesList));

		// Position 1 picks the second series, whose id the result below shows as 2.
		shadowOf(seriesList).performItemClick(1);
		Intent toModels = shadowOf(series).getNextStartedActivityForResult().intent;
		assertEquals(CarModelActivity.class.getName(), toModels.getComponent().getClassName());
		CarModelActivity models = Robolectric.buildActivity(CarModelActivity.class, toModels).setup().get();
		ListView modelList = (ListView) models.findViewById(R.id.listView1);
		waitFor("models", () -> modelList.getAdapter().getCount() == 2);
		assertEquals(List.of("2.0T 两驱精英型", "2.0T 四驱旗舰型"), names(modelList));

		shadowOf(modelList).performItemClick(1);
		Intent chosen = shadowOf(models).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(models).getResultCode());
		// The four result extras joined by spaces: series id 2, series name, model id 22 and model
		// name.
		assertEquals("2 岚峰 22 2.0T 四驱旗舰型", chosen.getIntExtra(CarModelManager.Result_CarSeriesId, 0) + " "
				+ chosen.getStringExtra(CarModelManager.Result_CarSeriesName) + " " + chosen.getIntExtra(CarModelManager.Result_CarModelId, 0)
				+ " " + chosen.getStringExtra(CarModelManager.Result_CarModelName));
		assertTrue(models.isFinishing());

		// Handing the model result to the series screen must make it finish, and its own result is
		// then passed to the form.
		shadowOf(series).receiveResult(toModels, Activity.RESULT_OK, chosen);
		assertTrue(series.isFinishing());
		shadowOf(form).receiveResult(toSeries, shadowOf(series).getResultCode(), shadowOf(series).getResultIntent());
		assertEquals("岚峰 2.0T 四驱旗舰型", ((TextView) form.findViewById(R.id.car_value)).getText().toString());
	}

	@Test
	public void seriesShowFromTheDatabaseUntilTheServerAnswers() {
		ListView first = (ListView) Robolectric.buildActivity(CarSeriesActivity.class).setup().get().findViewById(R.id.listView1);
		waitFor("series", () -> first.getAdapter().getCount() == 3);
		// The third series is removed from the server data while the store's lock is held, and the
		// new screen is opened under that same lock.
		JsonArray stored = dealer.store().data().getAsJsonArray("CarSeries");
		ListView second;
		synchronized (dealer.store()) {
			stored.remove(2);
			second = (ListView) Robolectric.buildActivity(CarSeriesActivity.class).setup().get().findViewById(R.id.listView1);
			// Inside the lock the list must still show the three series already on the device,
			// although the server now holds two.
			assertEquals(List.of("云帆", "岚峰", "晨曦"), names(second));
		}
		// Once the lock is released the server's answer arrives and replaces the list with the two
		// remaining series.
		waitFor("server list", () -> second.getAdapter().getCount() == 2);
		assertEquals(List.of("云帆", "岚峰"), names(second));
	}
}
