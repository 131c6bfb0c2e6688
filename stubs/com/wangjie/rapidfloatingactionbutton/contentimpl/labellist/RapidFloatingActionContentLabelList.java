/*
 * Small working replacement for RapidFloatingActionButton's labelled menu (com.wangjie): one row
 * per item, its label and icon. A tap on a label reaches the listener's onRFACItemLabelClick, a tap
 * on an icon its onRFACItemIconClick, with the item's position. setItems(items) sets the rows.
 */
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class RapidFloatingActionContentLabelList extends LinearLayout {
    private OnRapidFloatingActionContentLabelListListener listener;

    public RapidFloatingActionContentLabelList(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnRapidFloatingActionContentLabelListListener(OnRapidFloatingActionContentLabelListListener listener) {
        this.listener = listener;
    }

    public RapidFloatingActionContentLabelList setItems(List<RFACLabelItem> items) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final RFACLabelItem item = items.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            TextView label = new TextView(getContext());
            label.setText(item.label);
            label.setTextColor(item.labelColor);
            label.setOnClickListener(v -> listener.onRFACItemLabelClick(position, item));
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.iconRes);
            icon.setOnClickListener(v -> listener.onRFACItemIconClick(position, item));
            row.addView(label);
            row.addView(icon);
            addView(row);
        }
        return this;
    }

    public interface OnRapidFloatingActionContentLabelListListener {
        void onRFACItemLabelClick(int position, RFACLabelItem item);

        void onRFACItemIconClick(int position, RFACLabelItem item);
    }
}
