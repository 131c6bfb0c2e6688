/*
 * Exposes a single public array of five integer attribute ids for other classes to read.
 */
package app.ads.view;

public final class ThemeAttrs {
    public static final int[] attrIds =
            new int[] {
                    2130968578,
                    2130968579,
                    2130968580,
                    2130968581,
                    2130968582
            };
}
