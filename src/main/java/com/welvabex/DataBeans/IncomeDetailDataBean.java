package com.welvabex.DataBeans;

import io.realm.RealmObject;

/**
 * One day of a month's income, as the server sends it (all values as text).
 */
public class IncomeDetailDataBean extends RealmObject {
    private String income;
    private String playCount;
    private String time;
    private String advertisementCount;

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAdvertisementCount() {
        return advertisementCount;
    }

    public void setAdvertisementCount(String advertisementCount) {
        this.advertisementCount = advertisementCount;
    }
}
