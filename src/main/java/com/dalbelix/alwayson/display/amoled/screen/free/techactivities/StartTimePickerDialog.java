package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

import app.prefs.BlockerPrefs;

/**
 * Time picker for the start of the schedule, opened at the stored start time. The picked time goes
 * to the host activity, which must implement TimePickerDialog.OnTimeSetListener.
 */
public class StartTimePickerDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BlockerPrefs settings = new BlockerPrefs(requireActivity());
        // The cast throws if the host is not a listener. The picker opens at the stored start hour
        // and minutes. The 24-hour mode follows the device setting.
        return new TimePickerDialog(requireActivity(), (TimePickerDialog.OnTimeSetListener) requireActivity(),
                settings.getStartHour(), settings.getStartMins(), DateFormat.is24HourFormat(requireActivity()));
    }
}
