/*
 * Plain holder for one more-options entry: an int id, a title, an int icon value and an update
 * count stored as a string. Each has a getter and a setter, and none of them checks its value.
 */
package com.midatix.instamour.model;

public class MoreOptions {
    private int id;
    private String mStrTitle;
    private int mIntMoreIcon;
    private String mStrUpdateCount;

    public int getmIntMoreIcon() {
        return mIntMoreIcon;
    }

    public void setmIntMoreIcon(int mIntMoreIcon) {
        this.mIntMoreIcon = mIntMoreIcon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmStrTitle() {
        return mStrTitle;
    }

    public void setmStrTitle(String mStrTitle) {
        this.mStrTitle = mStrTitle;
    }

    public String getmStrUpdateCount() {
        return mStrUpdateCount;
    }

    public void setmStrUpdateCount(String mStrUpdateCount) {
        this.mStrUpdateCount = mStrUpdateCount;
    }
}
