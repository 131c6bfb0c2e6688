package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

import com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.AppDbModel;

/**
 * What AppListAdapter reports for a row: a new first or second colour (each with the other
 * swatch's colour), a row switched on (saved with its colours) or switched off.
 */
public interface AppActionListener {
    /**
     * Arguments run changed colour first, then the other swatch's colour.
     */
    void onFirstColorChanged(String packageName, int color1, int color2);

    /**
     * The order is reversed from onFirstColorChanged: the new second colour comes before the
     * unchanged first.
     */
    void onSecondColorChanged(String packageName, int color2, int color1);

    void saveApp(AppDbModel app);

    void removeApp(String pkgName);
}
