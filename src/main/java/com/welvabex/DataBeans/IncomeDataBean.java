/*
 * Holds one month's income record as a Realm-persisted object: a profit amount and a month label
 * kept as strings, plus the list of detail records that belong to that month.
 */
package com.welvabex.DataBeans;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class IncomeDataBean extends RealmObject {
    @PrimaryKey
    private long joinTime;
    private String profitAmount;
    private String month;
    private RealmList<IncomeDetailDataBean> detailDataBeanList;

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public String getProfitAmount() {
        return profitAmount;
    }

    public void setProfitAmount(String profitAmount) {
        this.profitAmount = profitAmount;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public RealmList<IncomeDetailDataBean> getDetailDataBeanList() {
        return detailDataBeanList;
    }

    public void setDetailDataBeanList(RealmList<IncomeDetailDataBean> detailDataBeanList) {
        this.detailDataBeanList = detailDataBeanList;
    }
}
