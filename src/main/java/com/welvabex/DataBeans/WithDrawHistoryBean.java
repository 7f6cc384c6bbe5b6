package com.welvabex.DataBeans;

/**
 * One row of the withdrawal history; type is already the shown word.
 */
public class WithDrawHistoryBean {
    private String amount;
    private String type;
    private String transactionTime;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }
}
