/*
 * Binds a list of AppNotification objects to grid cells, each showing only the notification's
 * icon. getView reuses the given convertView or else inflates content_grid_noti. It then loads the
 * icon bitmap into img_noti with Glide and applies a white MULTIPLY color filter. The list is held
 * by reference, so getCount and getItem follow its current size and contents.
 */
package app.clock.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalbelix.alwayson.display.amoled.screen.free.R;

import java.util.List;

public class NotificationAdapter extends BaseAdapter{
    private List<AppNotification> notifications;
    private Context context;
    /**
     * Counts getView calls across the adapter's life.
     */
    int viewCount=0;

    public NotificationAdapter(List<AppNotification> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
        // The constructor reads the list's size, so the list must not be null.
        Log.i("listSize","TechListNotifiAdapter: sds"+notifications.size());
    }
    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewCount++;
        // A recycled cell is reused as is, and only its image view is updated below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.content_grid_noti, null);
        }
        AppNotification notification = notifications.get(position);
        String tk=notification.getText();

        ImageView imageNotification = (ImageView) convertView.findViewById(R.id.img_noti);
        try {
            // Any exception thrown while loading or tinting the icon is printed, and the cell is
            // still returned.
            if(notifications.size()>0)
            {
                if(notifications.get(position).getIcon()!=null)
                {
                    // show the notification icon tinted white
                    Glide.with(context).asBitmap().
                            load((notifications.get(position).getIcon())).into(imageNotification);
                    imageNotification.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
            }

        }
        catch (Exception e) {
            // The cell is returned even after a failure, keeping whatever image view state it
            // already had.
            e.printStackTrace();
        }

        return convertView;
    }
}
