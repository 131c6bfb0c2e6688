package com.wangjie.rapidfloatingactionbutton.i;

public enum a {
    /**
     * First value is the lookup code, second the size.
     */
    NORMAL(0, 56),
    MINI(1, 40);
    
    int k;
    int l;

    a(int k, int l) {
        this.k = k;
        this.l = l;
    }

    /**
     * Unknown codes fall back to NORMAL rather than failing.
     */
    public static a i(int i) {
        for (a size : values()) {
            if (i == size.k) {
                return size;
            }
        }
        return NORMAL;
    }

    public int f() {
        return this.k;
    }

    public int h() {
        return this.l;
    }
}
