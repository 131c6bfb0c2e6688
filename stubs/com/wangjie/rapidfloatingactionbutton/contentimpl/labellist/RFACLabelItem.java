/*
 * Small working replacement for RapidFloatingActionButton's menu item (com.wangjie): its icon,
 * label colour, label and wrapper.
 */
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

public class RFACLabelItem<T> {
    int iconRes;
    int labelColor;
    String label;
    T wrapper;

    public RFACLabelItem<T> setResId(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public RFACLabelItem<T> setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public RFACLabelItem<T> setLabel(String label) {
        this.label = label;
        return this;
    }

    public RFACLabelItem<T> setWrapper(T wrapper) {
        this.wrapper = wrapper;
        return this;
    }
}
