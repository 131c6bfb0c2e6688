/*
 * Backs a ViewPager of tutorial slides built from a list of GuideItem. Each slide is a new
 * inflation of layout_sliding_item, filled with the item's image, title and description. The
 * page's own View is the key object returned from instantiateItem, removed in destroyItem and
 * matched in isViewFromObject. No pager state is saved or restored.
 */
package app.clock.fragment;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.GuideItem;

import java.util.ArrayList;

/**
 * Builds one tutorial page per GuideItem. Positions 0 to 4 also get fixed step labels; any later
 * position keeps the layout's defaults for those views.
 */
public class TutorialSlidePagerAdapter extends PagerAdapter {
    /**
     * The caller's list is kept by reference. getCount reads its size on each call, so changes to
     * it must be followed by notifyDataSetChanged.
     */
    private ArrayList<GuideItem> items;
    private Context context;
    private LayoutInflater inflater;


    public TutorialSlidePagerAdapter(Context context, ArrayList<GuideItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // attachToRoot is false because the view is added to the container explicitly before
        // returning.
        View view = inflater.inflate(R.layout.layout_sliding_item, container, false);
        // A position outside 0 to size-1 makes ArrayList.get throw IndexOutOfBoundsException.
        GuideItem item = items.get(position);

        ImageView imageView = (ImageView) view.findViewById(R.id.img_sliding);
        TextView desc = (TextView) view.findViewById(R.id.desc_sliding);
        TextView title = (TextView) view.findViewById(R.id.title_sliding);
        TextView steps = (TextView) view.findViewById(R.id.steps);
        TextView main_title = (TextView) view.findViewById(R.id.main_title);

        // Each of these separate checks matches at most one position. Position 0 is the only one
        // that makes main_title visible with its own text.
        if (position == 0) {
            steps.setText("Step 1");
            main_title.setText("If Not Working");
            main_title.setVisibility(View.VISIBLE);
        }

        if (position == 1) {
            steps.setText("Step 2");
            main_title.setVisibility(View.INVISIBLE);
        }

        if (position == 2) {
            steps.setText("Step 3");
            main_title.setVisibility(View.INVISIBLE);
        }

        if (position == 3) {
            steps.setText("Step 4");
            main_title.setVisibility(View.INVISIBLE);
        }

        // Position 4 sets no step text, so steps keeps the layout's default, while desc is forced
        // visible.
        if (position == 4) {
            desc.setVisibility(View.VISIBLE);
            main_title.setVisibility(View.INVISIBLE);
        }

        // getImage must return a drawable resource id, because it is passed straight to
        // ContextCompat.getDrawable.
        imageView.setImageDrawable(ContextCompat.getDrawable(context, item.getImage()));
        title.setText(item.getTitle());
        desc.setText(item.getDescription());

        // PagerAdapter requires instantiateItem to add the page to the container itself.
        container.addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated view itself as the key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
