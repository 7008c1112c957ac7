package com.bravolio.music.bean;

/**
 * An order create_order made; type 0 is one song, 1 a membership.
 */
public class OrderInfo {

    private String order_no;
    private float price;
    private int type;

    public String getOrder_no() {
        return order_no;
    }

    public float getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
