package com.bravolio.music.bean;

/**
 * A paid order in myPayOrder; pay_value is in fen, pay_type 0 WeChat and 1 Alipay.
 */
public class OrderInfoBean {

    private String order_no;
    private String pay_time;
    private String good_name;
    private int pay_value;
    private int pay_type;

    public String getOrder_no() {
        return order_no;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getGood_name() {
        return good_name;
    }

    public int getPay_value() {
        return pay_value;
    }

    public int getPay_type() {
        return pay_type;
    }
}
