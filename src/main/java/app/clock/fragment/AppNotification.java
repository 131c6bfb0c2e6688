/*
 * Holds the icon, title, subtitle and text of one notification for display. Each setter stores its
 * value and the matching getter returns it. Only the icon field is private; the three strings can
 * also be read and written directly from within the package.
 */
package app.clock.fragment;

import android.graphics.Bitmap;

public class AppNotification {
    private Bitmap icon;
    String title;
    String subtitle;
    String text;

    public Bitmap getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
