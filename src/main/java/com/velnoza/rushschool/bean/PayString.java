/*
 * Holds three Strings through plain accessors with no checks; money is also a String, so no
 * numeric parsing or rounding happens here.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

public class PayString implements Serializable {
    private String goods;
    private String goodsintroduce;
    private String money;

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getGoodsintroduce() {
        return goodsintroduce;
    }

    public void setGoodsintroduce(String goodsintroduce) {
        this.goodsintroduce = goodsintroduce;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
