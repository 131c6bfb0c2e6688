/*
 * Provides one process-wide Room database stored under the file name app_names. getInstance
 * creates it lazily with double-checked locking, and the volatile field makes the fully built
 * instance visible to other threads.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class Techn_AppDatabase extends RoomDatabase {
    private static volatile Techn_AppDatabase instance;

    public abstract AppDao appDao();

    public static Techn_AppDatabase getInstance(Context context){
        if(instance==null){
            synchronized (Techn_AppDatabase.class){
                if(instance==null){
                    // The application context is used so the database does not hold on to the
                    // Activity or Service passed in.
                    instance= Room.databaseBuilder(context.getApplicationContext(), Techn_AppDatabase.class,"app_names")
                            .build();
                }
            }
        }
        return instance;
    }
}
