/*
 * Part of the RapidFloatingActionButton stand-in (com.wangjie): the button sizes, each with its
 * lookup code and its size in dp.
 */
package com.wangjie.rapidfloatingactionbutton.constants;

public enum RFABSize {
    /**
     * First value is the lookup code, second the size.
     */
    NORMAL(0, 56),
    MINI(1, 40);
    
    int code;
    int dpSize;

    RFABSize(int code, int dpSize) {
        this.code = code;
        this.dpSize = dpSize;
    }

    /**
     * Unknown codes fall back to NORMAL rather than failing.
     */
    public static RFABSize getRFABSizeByCode(int code) {
        for (RFABSize size : values()) {
            if (code == size.code) {
                return size;
            }
        }
        return NORMAL;
    }

    public int getCode() {
        return this.code;
    }

    public int getDpSize() {
        return this.dpSize;
    }
}
