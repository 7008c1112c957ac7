/*
 * Holds a payment result map, optionally tied to a trade number, and reads that map's resultStatus
 * entry to tell a successful payment from a cancelled one.
 */
package com.bravolio.music.event;

import java.util.Map;

public class AlipayResultEvent {
    String outTradeNo;
    Map<String,String> resultMap;

    public AlipayResultEvent() {
    }

    public AlipayResultEvent(Map<String, String> resultMap) {
        this.resultMap = resultMap;
    }

    public AlipayResultEvent(String outTradeNo, Map<String, String> resultMap) {
        this.outTradeNo = outTradeNo;
        this.resultMap = resultMap;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public Map<String, String> getResultMap() {
        return resultMap;
    }

    public void setResultMap(Map<String, String> resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * Returns false when no map was set or it has no resultStatus key; any status other than these
     * two codes leaves both isSuccess and isCancel false.
     */
    public boolean isSuccess() {
        return resultMap != null && "9000".equals(resultMap.get("resultStatus"));
    }
    public boolean isCancel() {
        return resultMap != null && "6001".equals(resultMap.get("resultStatus"));
    }
}
