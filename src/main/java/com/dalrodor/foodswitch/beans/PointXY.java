package com.dalrodor.foodswitch.beans;

/**
 * Result of a server update check: count of items to download, the server's page capacity
 * (weight) and a status code (10 = request failed).
 */
public class PointXY {
    private int count;
    private int weight;
    private int statusCode;

    public PointXY(int count, int weight) {
        this.count = count;
        this.weight = weight;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
