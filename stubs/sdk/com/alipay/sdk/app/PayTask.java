// Stand-in for the Alipay SDK (com.alipay.sdk.app): the real PayTask hands the order string to the
// Alipay app. This one answers at once: unpaid (6001, cancelled), or, after a test's own
// setPaidForTest(true), paid (9000) for the out_trade_no in the order string's biz_content.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Test hook (the app never calls it): true makes every later payV2 answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", paidForTest ? "9000" : "6001");
        answer.put("memo", paidForTest ? "" : "用户中途取消");
        String tradeNo = JSONObject.quote(outTradeNo(orderInfo));
        answer.put("result", !paidForTest ? "" : "{\"alipay_trade_app_pay_response\":{\"code\":"
                + "\"10000\",\"msg\":\"Success\",\"out_trade_no\":" + tradeNo + "}}");
        return answer;
    }

    /** out_trade_no from app_id=..&biz_content={json}&..., the JSON raw or URL-encoded. */
    private static String outTradeNo(String orderInfo) {
        try {
            String value = ("&" + orderInfo).split("&biz_content=", 2)[1];
            if (!value.startsWith("{")) {
                value = URLDecoder.decode(value.split("&")[0], "UTF-8");
            }
            return ((JSONObject) new JSONTokener(value).nextValue()).optString("out_trade_no");
        } catch (Exception e) {
            return "";
        }
    }
}
