/*
 * Fills RecyclerView rows from a list of drawable resource ids: Glide loads each row's image, and
 * every row shows the same title and subtitle. Row taps are forwarded to an ItemClickListener with
 * the position. getItemViewType returns 0 for every position, so rows are created and bound as
 * PictureViewHolder.
 */
package app.clock.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalbelix.alwayson.display.amoled.screen.free.R;

import app.ads.view.AdItem;
import app.ads.view.AdViewHolder;

import java.util.ArrayList;

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private String title;

	private String subtitle;
	
	private Context context;
	/**
	 * Type 0 is a picture row; type 1 is an ad row, inflated from item_native_ad and held by
	 * AdViewHolder.
	 */
	private int pictureViewType = 0;
	private int adViewType = 1;
	private ArrayList<Integer> items;
	private ItemClickListener clickListener;
	
	public PictureAdapter(Context context, ArrayList<Integer> items, String title,String subtitle,AdItem adItem) {
		this.items = items;
		this.context = context;
		this.title = title;
		this.subtitle = subtitle;
	
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return pictureViewType;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		int viewType = getItemViewType(position);
		// Ad rows have nothing to bind, so this returns before the cast to PictureViewHolder.
		if (viewType == adViewType) return;

		PictureViewHolder viewHolder = (PictureViewHolder) holder;
		// Each Integer item goes to Glide as a resource id. DiskCacheStrategy.ALL caches both the
		// source and the transformed image.
		Glide.with(context).load(items.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(viewHolder.image);
		// The text is the same two lines for every row: the title, a newline, then the subtitle.
		viewHolder.hourView.setText(title + "\n" + subtitle);

		viewHolder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setOnItemClickListener must have been called before any row is tapped. The
				// position passed is the one captured when the row was bound.
				clickListener.onItemClick(position);
			}
		});

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == adViewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_native_ad, parent, false);
			return new AdViewHolder(view);
		}
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_recycle_item, parent,
				false);
		return new PictureViewHolder(itemView);
	}

	public void setOnItemClickListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void reset() {
	}

	public class PictureViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;
		TextView hourView;
		RelativeLayout container;

		public PictureViewHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.pictureImage);
			hourView = (TextView) view.findViewById(R.id.pictureHour);
			container = view.findViewById(R.id.picRel);
		}
	}
}
