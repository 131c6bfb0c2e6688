/*
 * Supplies a fixed number of rows, each a newly inflated content_clock_adapter layout.
 * ClockStyleApplier then styles the row's linear_clocklist container according to the row
 * position. Items carry no data object, so the position alone decides how a row looks.
 */
package app.clock.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ClockStyleApplier;

public class ClockListAdapter extends BaseAdapter{
	
	/**
	 * Row count, fixed by the constructor and returned by getCount.
	 */
	int count;
    LayoutInflater inflater = null;
    LinearLayout currentLayout;
    View currentView= null;
	Context context;
	ClockStyleApplier clockHelper;

	
	public ClockListAdapter(Context context, int count) {
		super();
		this.context = context;
		this.clockHelper= new ClockStyleApplier();
		this.count=count;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {		
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so currentView and currentLayout only ever refer to
		// the most recently built row.
		currentView = inflater.inflate(R.layout.content_clock_adapter, null);
		currentLayout = (LinearLayout) currentView.findViewById(R.id.linear_clocklist);
		clockHelper.applyStyle(position, currentLayout,context);
		return currentView;
		}

}
