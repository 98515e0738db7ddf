/*
 * Holds a tab's title and image resource id, plus one flag shared by every item.
 */
package hk.lanberel.ketradepro.marketinfo.tabbar;

public final class TabBarItem {
    /**
     * Static, so disableTransition switches it off for all items at once; nothing here turns it
     * back on.
     */
    private static boolean shouldTransit = true;
    private String title;
    private int imageResId;

    /**
     * Stores an empty string in place of a null title, so callers never receive null, even for an
     * item built with the image-only constructor.
     */
    public final String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public static void disableTransition() {
        shouldTransit = false;
    }

    public final boolean getShouldTransit() {
        return shouldTransit;
    }

    public final void setTitle(String title) {
        this.title = title;
    }


    public final int getImageResId() {
        return imageResId;
    }

    public final void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public TabBarItem(String title, int imageResId) {
        this.title = title;
        this.imageResId = imageResId;
    }

    public TabBarItem(String title) {
        this.title = title;
    }

    public TabBarItem(int imageResId) {
        this.imageResId = imageResId;
    }
}
