package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.prefs.BlockerPrefs;

/**
 * Bottom sheet of screen-off delay choices. The chosen delay goes to the listener in seconds, in
 * whole minutes (0 = no delay), the unit TechOverlayService reads back from getDelayTime.
 */
public class RadioSheetDialog extends BottomSheetDialogFragment {

    public interface RadioListener {
        void onRadioSelected(int delaySeconds);
    }

    private RadioListener listener;

    public RadioSheetDialog(RadioListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_sheet_dialog, container, false);
        RadioGroup delayGroup = view.findViewById(R.id.delay_group);
        // Used only to preselect an option. Nothing is saved here.
        int storedDelay = new BlockerPrefs(requireContext()).getDelayTime();
        // Each option carries its delay in seconds as its tag.
        for (int i = 0; i < delayGroup.getChildCount(); i++) {
            final RadioButton option = (RadioButton) delayGroup.getChildAt(i);
            // Each tag must be a String holding an integer, or the cast or parse throws. For
            // example, "60" is one minute.
            final int seconds = Integer.parseInt((String) option.getTag());
            // If the stored delay matches no tag, no option is checked.
            option.setChecked(seconds == storedDelay);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the value before the sheet closes. Saving it is up to the
                    // listener.
                    listener.onRadioSelected(seconds);
                    dismiss();
                }
            });
        }
        return view;
    }
}
