package com.dalrodor.foodswitch.beans;

/**
 * One selectable row of the filter and mode screens; filter is the value stored when chosen.
 */
public class FilterRow {
    private String title;
    private String subTitle;
    private int filter;
    private boolean checked;

    public FilterRow(String title, String subTitle, int filter) {
        this.title = title;
        this.subTitle = subTitle;
        this.filter = filter;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getFilter() {
        return filter;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
