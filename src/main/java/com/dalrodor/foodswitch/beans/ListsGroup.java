package com.dalrodor.foodswitch.beans;

/**
 * A saved list (group of products) of the local database; ord orders the lists, lowest first.
 */
public class ListsGroup {
    private int id_list_group;
    private String title;
    private long date;
    private int ord;

    public ListsGroup(String title, long date) {
        this.title = title;
        this.date = date;
    }

    public int getId_list_group() {
        return id_list_group;
    }

    public void setId_list_group(int id_list_group) {
        this.id_list_group = id_list_group;
    }

    public String getTitle() {
        return title;
    }

    public long getDate() {
        return date;
    }

    public int getOrd() {
        return ord;
    }

    public void setOrd(int ord) {
        this.ord = ord;
    }
}
