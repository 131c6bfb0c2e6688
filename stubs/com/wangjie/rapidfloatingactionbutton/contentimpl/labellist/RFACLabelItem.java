/*
 * Small working replacement for RapidFloatingActionButton's menu item (com.wangjie), with the
 * shrunk setter names the callers use: l icon drawable, j label colour, k label, m wrapper.
 */
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

public class RFACLabelItem<T> {
    int iconRes;
    int labelColor;
    String label;
    T wrapper;

    public RFACLabelItem<T> l(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public RFACLabelItem<T> j(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public RFACLabelItem<T> k(String label) {
        this.label = label;
        return this;
    }

    public RFACLabelItem<T> m(T wrapper) {
        this.wrapper = wrapper;
        return this;
    }
}
