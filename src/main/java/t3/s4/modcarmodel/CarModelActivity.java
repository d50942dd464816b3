/*
 * Lists the models of the series given in the CarSeriesId extra, first from the local cache and
 * then from the network. Tapping a model returns it, together with the series id and name, as the
 * activity result. Both sources feed one list through the adapter's addItem, which skips ids
 * already present, so cached and fresh rows merge without duplicates.
 */
package t3.s4.modcarmodel;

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

public class CarModelActivity extends HybtActivity implements FindCacheCallback<CarModel>,IApiCallback<GetCarModelResponse> {
	
	ListView vListView1;
	/**
	 * Backing list shared by the adapter and the click listener; list view positions index it
	 * directly.
	 */
	List<CarModel> mCarModels;
	@DiInject CarModelManager mCarModelManager;
	MyAdpter adpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carmodel);
		
		// The list and the adapter must exist before getCarModels below, because its cache
		// callback runs during that call.
		mCarModels = new ArrayList<CarModel>();
	
		vListView1 = (ListView) findViewById(R.id.listView1);
		adpter = new MyAdpter();
		
		vListView1.setAdapter(adpter);
		
		// A missing extra becomes series 0.
		mCarModelManager.getCarModels(getIntent().getIntExtra("CarSeriesId", 0), this, this);
		
		vListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 CarModel carModel = mCarModels.get(position);
				 Intent it = new Intent();
				 it.putExtra(CarModelManager.Result_CarModelId, carModel.CarModelId);
				 it.putExtra(CarModelManager.Result_CarModelName, carModel.Name);
				 it.putExtra(CarModelManager.Result_CarSeriesId, getIntent().getIntExtra("CarSeriesId", 0));
				 it.putExtra(CarModelManager.Result_CarSeriesName, getIntent().getStringExtra("CarSeriesName"));
				 setResult(RESULT_OK, it);
				 finish();
			}
		});

	}

	@Override
	public void onFailure(Exception exception) {
		
	}

	@Override
	public void onSuccess(GetCarModelResponse response) {
		if(response.StatusCode == 1){
			// Emptying the list lets network results replace the cached rows; addItem then drops
			// any repeated ids within the response.
			mCarModels.clear();
			for (CarModel model : response.CarModels) {
				adpter.addItem(model);
			}
			adpter.notifyDataSetChanged();
		}
	}
	
	private class MyAdpter extends BaseAdapter{

		@Override
		public int getCount() {
			return mCarModels.size();
		}

		@Override
		public Object getItem(int position) {
			return mCarModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CarModel carModel = mCarModels.get(position);
			// Rows are plain TextViews created once; a recycled view only gets its text replaced.
			if(convertView == null){
				TextView view = new TextView(CarModelActivity.this);
				view.setTextSize(16);
				view.setPadding(20, 20, 20, 20);
				convertView = view;
			}
			
			TextView view = (TextView) convertView;
			view.setText(carModel.Name);
			
			return view;
		}
		
		public void addItem(CarModel carModel){
			
			if(!isin(carModel)){
				mCarModels.add(carModel);
			}
			
		}

		/**
		 * Linear scan in which two models count as the same only when their CarModelId matches.
		 */
		private boolean isin(CarModel carModel) {
			for (CarModel model : mCarModels) {
				if(model.CarModelId == carModel.CarModelId)
					return true;
			}
			return false;
		}
		
	}

	@Override
	public void findCache(List<CarModel> cache) {
		// A null cache, which is passed when nothing is stored or the query failed, leaves the
		// list untouched.
		if(cache != null){
			for (CarModel model : cache) {
				adpter.addItem(model);
			}
			adpter.notifyDataSetChanged();
		}
	}

}
