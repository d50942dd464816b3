/*
 * Shows a list of car series and lets the user pick one. The rows come from two sources: the cache
 * callback findCache and the API response onSuccess. Both add through the adapter, which skips
 * duplicate CarSeriesId values and stores rows in the shared mCarSeries. A tap either returns the
 * series id and name to the caller or opens CarModelActivity to pick a model. onActivityResult
 * then passes that model result back as this activity's own result.
 */
package t3.s4.modcarmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.di.DiInject;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.store.FindCacheCallback;

import java.util.ArrayList;
import java.util.List;

import t3.s4.R;

public class CarSeriesActivity extends HybtActivity implements
		FindCacheCallback<CarSeries>, IApiCallback<GetCarSeriesResponse> {
	@DiInject
	CarModelManager mCarModelManager;
	/**
	 * Shared backing list. Callbacks fill it through adpter.addItem, the adapter renders it, and
	 * the click handler indexes it by list position.
	 */
	List<CarSeries> mCarSeries;
	ListView vListView1;
	MyAdpter adpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carseries);
		mCarSeries = new ArrayList<CarSeries>();
		vListView1 = (ListView) this.findViewById(R.id.listView1);
		adpter = new MyAdpter();
		vListView1.setAdapter(adpter);
		// Called only after adpter is set, because both findCache and onSuccess add rows through
		// it.
		mCarModelManager.getCarSeries(this, this);
		vListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes mCarSeries directly, since the adapter has no headers
				// and getItemId returns the position.
				CarSeries carseries = mCarSeries.get(position);
				// In Series style the picker stops at the series level and returns straight away;
				// any other style goes on to pick a model.
				if (CarModelManager.getCarModelStyle() == CarModelCustomization.Series) {
					Intent it = new Intent();
					it.putExtra(CarModelManager.Result_CarSeriesId, carseries.CarSeriesId);
					it.putExtra(CarModelManager.Result_CarSeriesName, carseries.Name);
					setResult(Activity.RESULT_OK, it);
					finish();
				} else {
					Intent it = new Intent(getBaseContext(), CarModelActivity.class);
					it.putExtra("CarSeriesId", carseries.CarSeriesId);
					it.putExtra("CarSeriesName", carseries.Name);
					startActivityForResult(it, CarModelManager.RequestCode_GetCarModel);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent intent) {
		// A model chosen in CarModelActivity is passed back unchanged, so the caller gets that
		// activity's extras rather than the series extras. A cancel or another request code leaves
		// this list open.
		if (resultcode == RESULT_OK && requestcode == CarModelManager.RequestCode_GetCarModel) {
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		super.onActivityResult(requestcode, resultcode, intent);
	}

	@Override
	public void findCache(List<CarSeries> cache) {
		// A null cache adds nothing, and cached series whose ids are already listed are skipped.
		if (cache != null) {
			for (CarSeries series : cache) {
				adpter.addItem(series);
			}
			adpter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(Exception exception) {
	}

	@Override
	public void onSuccess(GetCarSeriesResponse response) {
		// Only StatusCode 1 updates the list. Clearing first lets the server list replace the
		// rows: with ids 3 and 5 shown and a response of 5 and 7, the list becomes 5 and 7.
		if (response.StatusCode == 1) {
			mCarSeries.clear();
			for (CarSeries series : response.CarSeriess) {
				adpter.addItem(series);
			}

			adpter.notifyDataSetChanged();
		}
	}

	private class MyAdpter extends BaseAdapter {

		public void addItem(CarSeries carseries) {
			// Uniqueness is by CarSeriesId through a linear scan, so adding n series costs on the
			// order of n squared comparisons.
			if (!isin(carseries)) {
				mCarSeries.add(carseries);
			}
		}

		private boolean isin(CarSeries carseries) {
			boolean res = false;
			for (CarSeries series : mCarSeries) {
				if (series.CarSeriesId == carseries.CarSeriesId) {
					res = true;
					break;
				}
			}
			return res;
		}

		@Override
		public int getCount() {
			return mCarSeries.size();
		}

		@Override
		public Object getItem(int position) {

			return mCarSeries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CarSeries carseries = mCarSeries.get(position);
			// Each row is a plain padded TextView built once; a recycled row only has its text
			// replaced.
			if (convertView == null) {
				convertView = new TextView(CarSeriesActivity.this);
				((TextView) convertView).setTextSize(16);
				((TextView) convertView).setPadding(20, 20, 20, 20);
			}
			((TextView) convertView).setText(carseries.Name);

			return convertView;
		}
	}
}
