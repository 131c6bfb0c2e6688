/*
 * Each control is set from its stored value before its listener is attached, so the initial state
 * neither saves nor posts anything. Every later change follows one path: write the single pref,
 * then postSettings rebuilds a full EdgeSettings from all stored prefs, so a post never carries
 * only the changed value. Colours go through a picker dialog and repaint their swatch view. The
 * sliders share bindSeekBar, each with its own SettingSaver. The icon choice maps two radio
 * buttons onto two drawables.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * "Lightning" tab: one control per edge-light setting, each saved to BlockerPrefs at once and
 * then posted as a sticky EdgeSettings for Tech_ServiceOverlay's live preview. Test starts the
 * real edge light.
 */
public class EdgeLightFragment extends Fragment {

    /**
     * Created in onCreateView and read by every listener, so each listener sees the stored values
     * at the moment it runs.
     */
    BlockerPrefs prefs;
    /**
     * Kept as fields so the picker's callback can repaint the swatch that was tapped.
     */
    View color1View, color2View;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edge_light, container, false);
        prefs = new BlockerPrefs(getActivity());

        Switch enabled = v.findViewById(R.id.edge_switch);
        enabled.setChecked(prefs.getEdgeLightEnabled());
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Saved before posting, since postSettings reads everything back from prefs.
                prefs.setEdgeLightEnabled(isChecked);
                postSettings();
            }
        });

        color1View = v.findViewById(R.id.edge_color1);
        color1View.setBackgroundColor(prefs.getEdgeCornerColor1());
        color1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the currently stored colour, not the swatch's background;
                // true selects the first-colour slot.
                showColorPicker(color1View, prefs.getEdgeCornerColor1(), true);
            }
        });
        color2View = v.findViewById(R.id.edge_color2);
        color2View.setBackgroundColor(prefs.getEdgeCornerColor2());
        color2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(color2View, prefs.getEdgeCornerColor2(), false);
            }
        });

        // Stored values are narrowed to int for the seek bar; each saver writes the raw progress
        // back unchanged.
        bindSeekBar(v, R.id.edge_radius, (int) prefs.getEdgeCornerRadius(), new SettingSaver() {
            @Override
            public void save(int value) {
                prefs.setEdgeCornerRadius(value);
            }
        });
        bindSeekBar(v, R.id.edge_opacity, (int) prefs.getEdgeCornerOpacity(), new SettingSaver() {
            @Override
            public void save(int value) {
                prefs.setEdgeCornerOpacity(value);
            }
        });
        bindSeekBar(v, R.id.edge_speed, (int) prefs.getEdgeCornerSpeed(), new SettingSaver() {
            @Override
            public void save(int value) {
                prefs.setEdgeCornerSpeed(value);
            }
        });
        bindSeekBar(v, R.id.edge_width, prefs.getEdgeCornerWidth(), new SettingSaver() {
            @Override
            public void save(int value) {
                prefs.setEdgeCornerWidth(value);
            }
        });
        bindSeekBar(v, R.id.edge_time, (int) prefs.getEdgeCornerTime(), new SettingSaver() {
            @Override
            public void save(int value) {
                prefs.setEdgeCornerTime(value);
            }
        });

        RadioGroup icons = v.findViewById(R.id.edge_icon);
        // Only egflower2 selects the second button; any other stored icon, including one never
        // set, shows the first.
        icons.check(prefs.getEdgeIcon() == R.drawable.egflower2 ? R.id.edge_icon2 : R.id.edge_icon1);
        icons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The radio id is turned back into a drawable id, which is the value kept in prefs
                // and posted as the star image.
                prefs.setEdgeIcon(checkedId == R.id.edge_icon2 ? R.drawable.egflower2 : R.drawable.egflower1);
                postSettings();
            }
        });

        v.findViewById(R.id.edge_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the real edge light with both stored colours and this app's own package
                // name, separately from the preview posts.
                new EdgeLightNotifier().showEdgeLight(getActivity(), true, prefs.getEdgeCornerColor1(), prefs.getEdgeCornerColor2(), getActivity().getPackageName(), 0);
            }
        });

        return v;
    }

    /**
     * Lets one bindSeekBar serve all five sliders; each caller supplies only the pref setter.
     */
    interface SettingSaver {
        void save(int value);
    }

    private void bindSeekBar(View v, int id, int value, final SettingSaver saver) {
        SeekBar seekBar = v.findViewById(id);
        // Progress is set before the listener is attached, so this initial value is not saved or
        // posted again.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored: every progress change is saved and posted, which gives one
                // post per step while dragging.
                saver.save(progress);
                postSettings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void showColorPicker(final View colorView, int initialColor, final boolean first) {
        ColorPickerDialogBuilder colorPickerDialog = ColorPickerDialogBuilder.with(getActivity());
        colorPickerDialog.setTitle("Choose color");
        colorPickerDialog.initialColor(initialColor);
        colorPickerDialog.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);
        colorPickerDialog.density(12);
        colorPickerDialog.setPositiveButton("Ok", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int color, Integer[] allColors) {
                // OK repaints the swatch, saves to the slot chosen by first, then posts; Cancel
                // below does nothing, so the stored colour stays as it was.
                colorView.setBackgroundColor(color);
                if (first) prefs.setEdgeCornerColor1(color);
                else prefs.setEdgeCornerColor2(color);
                postSettings();
            }
        });
        colorPickerDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        colorPickerDialog.build().show();
    }

    /**
     * EdgeSettings fields as Tech_ServiceOverlay.onMessageEvent reads them: offset = first colour,
     * speed = second colour, margin = opacity (percent), alpha = corner radius (star inset),
     * outerRadius = width (star size), strokeWidth = star image, innerRadius = shimmer duration,
     * repeatCount = appearance preset.
     */
    private void postSettings() {
        EdgeSettings settings = new EdgeSettings();
        settings.setOffset(prefs.getEdgeCornerColor1());
        settings.setSpeed(prefs.getEdgeCornerColor2());
        settings.setMargin((int) prefs.getEdgeCornerOpacity());
        settings.setAlpha(prefs.getEdgeCornerRadius());
        settings.setOuterRadius(prefs.getEdgeCornerWidth());
        settings.setStrokeWidth(prefs.getEdgeIcon());
        settings.setInnerRadius((int) prefs.getEdgeCornerSpeed());
        // The appearance preset is not edited on this screen; it is passed through unchanged from
        // prefs.
        settings.setRepeatCount(prefs.getAnimationStyle());
        // postSticky keeps this as the latest EdgeSettings in place of the previous one, so a
        // subscriber that registers later still receives the current settings.
        EventBus.getDefault().postSticky(settings);
    }
}
