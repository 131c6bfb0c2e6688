/*
 * Declares the operations on the app_names table: a live list of all rows, insert, lookup and
 * delete by name, and two colour updates.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface AppDao {
    LiveData<List<AppDbModel>> getAll();
    void insert(AppDbModel names);
    AppDbModel findByName(String names);

    int deleteByName(String names);

    void updateBg(String names, int value);

    void updateBorder(String names, int value);

}
