/*
 * Holds one app_names row: id, name and two colour integers.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase;

public class AppDbModel {
    public long id;
    public String names;
    public int colorBg;
    public int colorBorder;
}
