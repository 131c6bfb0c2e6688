/*
 * Backs a RecyclerView of apps in which each row has a switch that marks the app for edge lighting
 * and two color swatches for it. onBindViewHolder first sets the switch and swatches from the
 * AppInfo's status and colors. It then applies BlockerPrefs flags for a few fixed package names
 * and wires the row's handlers. Turning a switch on or off, or confirming a color in one of the
 * two picker dialogs, is passed to the AppActionListener as an AppDbModel or a package name, and
 * the matching BlockerPrefs flag is updated. setListener must be called before rows are bound or
 * touched, because binding can call the listener and the switch and color handlers always do.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.BlockerPrefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.AppDbModel;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private Context context;
    /**
     * Stored by reference, so the caller's list is the adapter's data; after changing it the
     * caller has to notify the adapter.
     */
    private ArrayList<AppInfo> apps;
    /**
     * Set only through setListener and null until then.
     */
    AppActionListener listener;
    /**
     * Created in onCreateViewHolder, which RecyclerView runs before a holder is first bound, so it
     * exists when binding reads it; each new holder replaces it with a fresh BlockerPrefs over the
     * same context.
     */
    BlockerPrefs settings;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {

        this.context = context;
        this.apps = apps;

    }

    /**
     * Looks up the five row views once per inflated row, so binding needs no findViewById.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView appIcon, firstColorView, secondColorView;
        public SwitchButton switchButton;
        public TextView appName;
        AppViewHolder(View itemView) {
            super(itemView);

            appIcon = itemView.findViewById(R.id.iv_app_icon);
            appName = itemView.findViewById(R.id.tv_app_name);
            switchButton = itemView.findViewById(R.id.switch_button_apps_list);
            firstColorView = itemView.findViewById(R.id.img_colors_apps_list1);
            secondColorView = itemView.findViewById(R.id.img_colors_apps_list2);
        }
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the layout params from the XML are applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_list_apps, viewGroup, false);

        AppViewHolder viewHolder = new AppViewHolder(view);
        settings = new BlockerPrefs(context);

        return viewHolder;
    }

    /**
     * Picks the first color; on OK the new color and the second swatch's current color go to
     * onFirstColorChanged together, so both colors always travel as a pair.
     */
    private void showFirstColorPicker(final ImageView colorView, final String packageName, final ImageView otherColorView){
        try {

            ColorPickerDialogBuilder colorPickerDialog = ColorPickerDialogBuilder.with(context);
            colorPickerDialog.setTitle("Choose color");
            // Opens on the same default first color that NotificationHelper uses when an app has
            // no first color saved, not on the swatch's current color.
            colorPickerDialog.initialColor(context.getResources().getColor(R.color.holloColor));
            colorPickerDialog.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);
            colorPickerDialog.density(12);
            // Live selection is ignored; the swatch changes only when OK is pressed.
            colorPickerDialog.setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int selectedColor) {
                }
            });

            colorPickerDialog.setPositiveButton("Ok", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int color, Integer[] allColors) {

                    try {
                        colorView.setBackgroundColor(color);

                        // The other swatch's background must be a ColorDrawable; otherwise this
                        // throws ClassCastException, the catch prints it, and the listener is not
                        // called even though this swatch already shows the new color.
                        ColorDrawable otherDrawable = (ColorDrawable) otherColorView.getBackground();
                        listener.onFirstColorChanged(packageName,color,otherDrawable.getColor());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Cancel only closes the dialog, leaving the swatch unchanged.
            colorPickerDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            colorPickerDialog.build().show();

        } catch (Resources.NotFoundException e) {
            Log.i("checkError", "colorPicker2: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Mirror of showFirstColorPicker for the second swatch, starting from the default second
     * color.
     */
    private void showSecondColorPicker(final ImageView colorView, final String packageName,final ImageView otherColorView){
        try {
            ColorPickerDialogBuilder colorPickerDialog = ColorPickerDialogBuilder
                    .with(context);
            colorPickerDialog.setTitle("Choose color");
            colorPickerDialog.initialColor(context.getResources().getColor(R.color.yellow));
            colorPickerDialog.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);
            colorPickerDialog.density(12);
            colorPickerDialog.setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int selectedColor) {
                }
            });

            colorPickerDialog.setPositiveButton("OK", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int color, Integer[] allColors) {

                    try {
                        colorView.setBackgroundColor(color);

                        ColorDrawable otherDrawable = (ColorDrawable) otherColorView.getBackground();
                        // Arguments are (package, new second color, current first color), so in
                        // both callbacks the edited color comes right after the package.
                        listener.onSecondColorChanged(packageName,color,otherDrawable.getColor());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            colorPickerDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });

            colorPickerDialog.build().show();

        } catch (Resources.NotFoundException e) {
            Log.i("checkError", "colorPicker2: " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * A failure anywhere inside the try, such as a null listener or a swatch without a
     * ColorDrawable background, skips the rest of that block, including the name and icon. The
     * click and switch handlers after it are still attached.
     */
    @Override
    public void onBindViewHolder(@NonNull final AppViewHolder holder, final int position) {
        // A recycled holder still has the listener of its previous row; it is dropped before the
        // switch is set for this row and attached again below.
        holder.switchButton.setOnCheckedChangeListener(null);
        try {
            // Base state from the AppInfo: status 0 shows the switch off and hides both swatches;
            // any other value shows it on, with the primary back color and both swatches visible.
            if (apps.get(position).getStatus() == 0){
                holder.switchButton.setCheckedImmediately(false);
                holder.firstColorView.setVisibility(View.GONE);
                holder.secondColorView.setVisibility(View.GONE);
            }
            else {
                holder.switchButton.setCheckedImmediately(true);
                holder.switchButton.setBackColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
                holder.firstColorView.setVisibility(View.VISIBLE);
                holder.secondColorView.setVisibility(View.VISIBLE);
            }

            // Read once and reused by the package checks below, so the colors they save are
            // whatever these two drawables report.
            ColorDrawable drawable1 = (ColorDrawable) holder.firstColorView.getBackground();
            ColorDrawable drawable2 = (ColorDrawable) holder.secondColorView.getBackground();

            // use the saved colors, or keep the current ones when none is saved //
            holder.secondColorView.setBackgroundColor((apps.get(position).getColor2() == 0) ? drawable2.getColor() : apps.get(position).getColor2());
            // Example: an AppInfo with color1 = 0 bound to a recycled holder keeps the swatch
            // color of the row that holder showed before, not a default.
            holder.firstColorView.setBackgroundColor((apps.get(position).getColor1() == 0) ? drawable1.getColor() : apps.get(position).getColor1());


            // The package checks below override the base state: when the BlockerPrefs flag for a
            // listed package is on, the row is forced on whatever its status. These binds also
            // save the row again, so scrolling such a row back into view repeats saveApp.
            if (apps.get(position).getPackageName().equalsIgnoreCase("com.whatsapp")) {

                if (settings.isWhatsApp()){
                    holder.switchButton.setCheckedImmediately(true);
                    holder.switchButton.setBackColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
                    holder.firstColorView.setVisibility(View.VISIBLE);
                    holder.secondColorView.setVisibility(View.VISIBLE);


                    // save them to apps //
                    AppDbModel app = new AppDbModel();
                    app.names = apps.get(position).getPackageName();
                    app.colorBg = drawable1.getColor();
                    app.colorBorder = drawable2.getColor();
                    listener.saveApp(app);

                }
            }

            if (apps.get(position).getPackageName().equalsIgnoreCase("com.facebook.katana")) {

                if (settings.isFacebook()){
                    holder.switchButton.setCheckedImmediately(true);
                    holder.switchButton.setBackColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
                    holder.firstColorView.setVisibility(View.VISIBLE);
                    holder.secondColorView.setVisibility(View.VISIBLE);

                    // save them to apps //
                    AppDbModel app = new AppDbModel();
                    app.names = apps.get(position).getPackageName();
                    app.colorBg = drawable1.getColor();
                    app.colorBorder = drawable2.getColor();
                    listener.saveApp(app);

                }
            }

            if (apps.get(position).getPackageName().equalsIgnoreCase("com.google.android.apps.messaging")) {

                // This package and com.android.mms share the isMessaging flag, so turning either
                // one on shows both as on at their next bind, and turning either one off clears it
                // for both.
                if (settings.isMessaging()){
                    holder.switchButton.setCheckedImmediately(true);
                    holder.switchButton.setBackColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
                    holder.firstColorView.setVisibility(View.VISIBLE);
                    holder.secondColorView.setVisibility(View.VISIBLE);


                    // save them to apps //
                    AppDbModel app = new AppDbModel();
                    app.names = apps.get(position).getPackageName();
                    app.colorBg = drawable1.getColor();
                    app.colorBorder = drawable2.getColor();
                    listener.saveApp(app);

                }
            }

            if (apps.get(position).getPackageName().equalsIgnoreCase("com.android.mms")) {

                if (settings.isMessaging()){
                    holder.switchButton.setCheckedImmediately(true);
                    holder.switchButton.setBackColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
                    holder.firstColorView.setVisibility(View.VISIBLE);
                    holder.secondColorView.setVisibility(View.VISIBLE);


                    // save them to apps //
                    AppDbModel app = new AppDbModel();
                    app.names = apps.get(position).getPackageName();
                    app.colorBg = drawable1.getColor();
                    app.colorBorder = drawable2.getColor();
                    listener.saveApp(app);

                }
            }

            // Unlike the other listed packages, this one saves no AppDbModel when bound; it only
            // sets the on-for-class flag again.
            if (apps.get(position).getPackageName().equalsIgnoreCase("com.somethings")) {

                if (settings.isPhoning()){
                    holder.switchButton.setCheckedImmediately(true);
                    holder.switchButton.setBackColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
                    holder.firstColorView.setVisibility(View.VISIBLE);
                    holder.secondColorView.setVisibility(View.VISIBLE);

                    settings.setOnForClass(true);

                }
            }

            holder.appName.setText(apps.get(position).getAppName());

            // The placeholder is set as a default option on the context's RequestManager before
            // the load, so it shows in the icon view until the Drawable is loaded.
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.garadient);
            RequestManager glide = Glide.with(context);
            glide.applyDefaultRequestOptions(options);
            glide.load(apps.get(position).getIcon()).into(holder.appIcon);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // position is the value this holder was bound with, and the handlers read
        // apps.get(position) at click time, so they assume the list has not shifted since that
        // bind.
        holder.firstColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showFirstColorPicker(holder.firstColorView,apps.get(position).getPackageName(),holder.secondColorView);
            }
        });

        holder.secondColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSecondColorPicker(holder.secondColorView,apps.get(position).getPackageName(),holder.firstColorView);

            }
        });

        // Attached after the switch was set with setCheckedImmediately above, so binding itself
        // never fires this handler.
        holder.switchButton.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener (){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked){
                    holder.switchButton.setBackColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));

                    // get colors //
                    ColorDrawable drawable1 = (ColorDrawable) holder.firstColorView.getBackground();
                    ColorDrawable drawable2 = (ColorDrawable) holder.secondColorView.getBackground();
                    holder.firstColorView.setVisibility(View.VISIBLE);
                    holder.secondColorView.setVisibility(View.VISIBLE);

                    // save them to apps //
                    AppDbModel app = new AppDbModel();
                    app.names = apps.get(position).getPackageName();
                    app.colorBg = drawable1.getColor();
                    app.colorBorder = drawable2.getColor();
                    listener.saveApp(app);

                    // Each listed package also copies the switch state into its BlockerPrefs flag,
                    // which the bind checks read back; a package not listed here is saved or
                    // removed only through the listener.
                    if (apps.get(position).getPackageName().equalsIgnoreCase("com.somethings")) {
                        settings.setOnForClass(true);
                        settings.setPhoning(true);
                    }

                    if (apps.get(position).getPackageName().equalsIgnoreCase("com.whatsapp")) {
                        settings.setWhatsApp(true);
                    }

                    if (apps.get(position).getPackageName().equalsIgnoreCase("com.android.mms")) {
                        settings.setMessaging(true);
                    }

                    if (apps.get(position).getPackageName().equalsIgnoreCase("com.facebook.katana")) {
                        settings.setFacebook(true);
                    }

                    if (apps.get(position).getPackageName().equalsIgnoreCase("com.google.android.apps.messaging")) {
                        settings.setMessaging(true);
                    }
                } else {
                    holder.switchButton.setBackColor(ColorStateList.valueOf(context.getResources().getColor(R.color.indicator_2)));
                    holder.switchButton.setThumbColor(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                    holder.firstColorView.setVisibility(View.GONE);
                    holder.secondColorView.setVisibility(View.GONE);

                    if (apps.get(position).getPackageName().equalsIgnoreCase("com.somethings")) {
                        settings.setOnForClass(false);
                        settings.setPhoning(false);
                    }
                    if (apps.get(position).getPackageName().equalsIgnoreCase("com.whatsapp")) {
                        settings.setWhatsApp(false);
                    }

                    if (apps.get(position).getPackageName().equalsIgnoreCase("com.android.mms")) {
                        settings.setMessaging(false);
                    }

                    if (apps.get(position).getPackageName().equalsIgnoreCase("com.facebook.katana")) {
                        settings.setFacebook(false);
                    }

                    if (apps.get(position).getPackageName().equalsIgnoreCase("com.google.android.apps.messaging")) {
                        settings.setMessaging(false);
                    }

                    // Counterpart of the saveApp call in the on branch; the row is identified only
                    // by package name.
                    listener.removeApp(apps.get(position).getPackageName());

                }
            }
        });
    }

    /**
     * Must run before the first bind that can save a row and before any switch or color OK is
     * used.
     */
    public void setListener(AppActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the count reflects caller changes at once, but
        // RecyclerView learns of them only through the notify calls.
        return apps.size();
    }
}
