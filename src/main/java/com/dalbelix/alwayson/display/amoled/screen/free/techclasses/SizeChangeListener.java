/*
 * Callback contract that receives a new height along with an orientation value.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

public interface SizeChangeListener {
    void onSizeChange(int height, int orientation);
}
