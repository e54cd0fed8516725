/*
 * The order a game passes to Init.gamePurchase: an amount, an order id, a goods name and a
 * callback string. ExampleGame fills it with amount 6, a time-based order id, "60 gems" and
 * "example"; toString quotes every field, the amount included.
 */
package com.soldetix.init.bean;

public class PurchaseBean {
    private int amount;
    private String orderId;
    private String goodsName;
    private String callback;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "PurchaseBean{" +
                "amount='" + amount + '\'' +
                ", orderId='" + orderId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", callback='" + callback + '\'' +
                '}';
    }
}
