/*
 * Shows a grid of color swatches, one per position, each colored by
 * ColorPalette.resolveColor(context, position). Tapping a swatch stores that color in BlockerPrefs
 * as the clock color. Depending on type, it also stores it as the hour, minute or date color. It
 * then posts a MessageEvent on the default EventBus and moves the selection marks to the tapped
 * cell. When a cell is bound, it shows its marks if its color equals the stored clock color.
 */
package app.clock.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ColorPalette;

import org.greenrobot.eventbus.EventBus;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

public class ColorGridAdapter extends BaseAdapter{
	
	/**
	 * count is the number of swatches returned by getCount; colorMode is kept as the constructor
	 * gives it.
	 */
	int count;int colorMode=1;
    LayoutInflater inflater = null;
    View currentView= null;
	/**
	 * Compared with equals on every tap, so it must not be null by the time a swatch is tapped.
	 */
	String type;
	Context context;
	ColorPalette colorProvider;
	BlockerPrefs prefs;

	
	public ColorGridAdapter(Context context, int count,int colorMode, String type) {
		super();
		this.context = context;
		this.colorProvider= new ColorPalette();
		this.prefs= new BlockerPrefs(context);
		this.count=count;
		this.colorMode=colorMode;
		this.type=type;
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
		   // A holder is made per call and captured by this cell's click listener, so a tap marks
		   // exactly this cell's check and outline views.
		   final ColorViewHolder holder = new  ColorViewHolder();
		currentView = inflater.inflate(R.layout.content_colors_adapter, null);
		holder.styleIcon = (ImageView)currentView.findViewById(R.id.iv_fontstyle);
		holder.styleOutline= (ImageView)currentView.findViewById(R.id.iv_fontstyle_o);
		holder.selectedCheck= (ImageView)currentView.findViewById(R.id.img_fontsel);
		// The swatch's existing background is recolored in place, with the setter chosen by its
		// drawable class; a background of any other class keeps the color from the layout.
		Drawable background = holder.styleIcon.getBackground();

		if (background instanceof ShapeDrawable) {
			// cast to 'ShapeDrawable'
			ShapeDrawable shapeDrawable = (ShapeDrawable) background;
			shapeDrawable.getPaint().setColor(colorProvider.resolveColor(context,position));
		} else if (background instanceof GradientDrawable) {
			// cast to 'GradientDrawable'
			GradientDrawable gradientDrawable = (GradientDrawable) background;
			gradientDrawable.setColor(colorProvider.resolveColor(context,position));
		} else if (background instanceof ColorDrawable) {
			ColorDrawable colorDrawable = (ColorDrawable) background;
			colorDrawable.setColor(colorProvider.resolveColor(context,position));
		}

		holder.styleIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageEvent clockEvent= new MessageEvent();
				// setClockColor is written on every tap. A type other than the three strings leaves the
				// hour, minute and date colors unchanged.
				prefs.setClockColor(colorProvider.resolveColor(context,position));
				if(type.equals("hr"))
				prefs.setHourColor(colorProvider.resolveColor(context,position));
				else if(type.equals("mnt"))
				prefs.setMntsColor(colorProvider.resolveColor(context,position));
				else if(type.equals("date"))
					prefs.setDateColor(colorProvider.resolveColor(context,position));
				// Subscribers receive the tapped position as the event's quantity.
				clockEvent.setQuantity(position);
				// Pages set their header to the event's title, so it carries the stored header text.
				clockEvent.setTitle(prefs.getClockText());
				// The clock pages read their colors back from BlockerPrefs when the event arrives,
				// so the prefs writes above must come before this post.
				EventBus.getDefault().post(clockEvent);
				// clear the selection marks on every color cell
				for(int i=0; i<parent.getChildCount(); i++)
				{
					// Only the attached cells are cleared; a cell bound later takes its mark from
					// getClockColor in getView.
					View cell = parent.getChildAt(i);
					// Each attached child is expected to be a color cell holding both of these
					// ids.
					ImageView outline = (ImageView)cell.findViewById(R.id.iv_fontstyle_o);
					ImageView sel = (ImageView)cell.findViewById(R.id.img_fontsel);
					outline.setVisibility(View.GONE);
					sel.setVisibility(View.GONE);
				}
				// These views belong to the tapped cell, so setting them after the clearing loop
				// leaves exactly this cell marked among the attached ones.
				holder.selectedCheck.setVisibility(View.VISIBLE);
				holder.styleOutline.setVisibility(View.VISIBLE);
				if(colorMode==1)
				{
				}
			}
		});
		// Exact int comparison: if two positions resolve to the same color as the stored clock
		// color, both show the marks. Both branches set visibility, so the result never depends on
		// the layout's defaults.
		if(colorProvider.resolveColor(context,position)==prefs.getClockColor())
		{
			holder.selectedCheck.setVisibility(View.VISIBLE);
			holder.styleOutline.setVisibility(View.VISIBLE);
		}
			else
			{
				holder.selectedCheck.setVisibility(View.GONE);
				holder.styleOutline.setVisibility(View.GONE);
			}
		return currentView;
		}
	/**
	 * Groups the swatch, its check mark and its outline for one cell.
	 */
	public static class ColorViewHolder{
		ImageView styleIcon;
		ImageView selectedCheck;
		ImageView styleOutline;
	}
}
