package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight.tech_achievement;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import app.ads.view.ThemeAttrs;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Custom view for displaying achievements with a title, message, and picture.
 */
public class TechAchievementView extends RelativeLayout {

    // Variables for the root layout, title TextView, message TextView, and left layout
    private RelativeLayout rootLayout, leftLayout;
    private TextView titleView, messageView;

    // Variables for the default title, message, left color, and text color
    private String title = "", message = "";
    private int leftColor = R.color.colorPrimary, textColor = Color.WHITE;

    /**
     * Constructor for the TechAchievementView class.
     *
     * @param context The context in which the view is created.
     * @param attrs   The attribute set containing the custom attributes defined in the XML file.
     */
    public TechAchievementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Binds the views and sets the values based on the custom attributes.
     */
    private void assignViews() {
        try {
            CircleImageView leftImage = findViewById(R.id.img_left);
            titleView = findViewById(R.id.tv_titulo);
            messageView = findViewById(R.id.tv_msg);
            rootLayout = findViewById(R.id.rl_ach);
            LinearLayout middleLayout = findViewById(R.id.ll_content_main);
            leftLayout = findViewById(R.id.leftRel);
            // The root starts fully transparent, so the view shows nothing until its alpha is
            // raised.
            rootLayout.setAlpha(0.0f);
            LinearLayout rightLayout = findViewById(R.id.ll_content);
            titleView.setText(title);
            Log.i("checkShow", "show:  assignUiElements ");
            messageView.setText(message);
            ((GradientDrawable) leftLayout.getBackground()).setColor(leftColor);
            messageView.setTextColor(textColor);
            titleView.setTextColor(textColor);
        } catch (Exception ignored) {
        }
    }

    /**
     * Initializes the view by inflating the layout and assigning the values based on the custom attributes.
     *
     * @param context The context in which the view is created.
     * @param attrs   The attribute set containing the custom attributes defined in the XML file.
     */
    private void initView(Context context, AttributeSet attrs) {
        // The indices read below are positions in ThemeAttrs.attrIds, not attribute ids. If an
        // attribute is missing from the XML, getString returns null, which replaces the empty
        // default.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.attrIds, 0, 0);
        try {
            title = typedArray.getString(4);
            message = typedArray.getString(2);
            leftColor = typedArray.getInt(0, leftColor);
            textColor = typedArray.getInt(3, textColor);
        } finally {
            // Recycled in finally so the array is released even if a read throws.
            typedArray.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.content_ach, this);
        // Must follow inflate, because the child views exist only once content_ach has been
        // inflated into this layout.
        assignViews();
    }
}
