/*
 * Holds one inflated list item view for a RecyclerView; its constructor passes the view to the
 * base holder, then looks up a layout, a native ad template view and a text view by resource id.
 */
package app.ads.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.dalbelix.alwayson.display.amoled.screen.free.R;

public class AdViewHolder extends RecyclerView.ViewHolder {

    public AdViewHolder(View itemView) {
        super(itemView);
        RelativeLayout adMainLayout = itemView.findViewById(R.id.adMainRel);
        TemplateView templateView = itemView.findViewById(R.id.my_template);
        TextView adPlaceText = itemView.findViewById(R.id.adPlaceText);


    }
}
