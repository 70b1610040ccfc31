package com.welsavex.lib.actionsheet;

/**
 * One ActionSheet button: its title and the position reported when it is clicked.
 */
public class ActionSheetItemInfo {
    private String mTitle;
    /**
     * Stored as given. Nothing here ties it to the item's index in the sheet.
     */
    private int mPosition;

    public ActionSheetItemInfo(String title, int position) {
        mTitle = title;
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getPosition() {
        return mPosition;
    }
}
