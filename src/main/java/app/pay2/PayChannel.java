/*
 * Payment channels, each paired with the code string held in chanel.
 */
package app.pay2;

public enum PayChannel {
    WECHATPAY("WEPAY"),
    UNIONPAY("IAPPAY"),
    ALIPAY("ALIPAY");

    public String chanel;

    PayChannel(String chanel) {
        this.chanel = chanel;
    }


}
