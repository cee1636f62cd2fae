/*
 * Turns order values that the backend already prepared and signed into a WeChat open SDK PayReq
 * and sends it to the WeChat app. Nothing here computes or checks the signature, so every argument
 * must come straight from the prepay answer.
 */
package com.talmevan.taoyoutong.pay.wx;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: hands an order the backend prepared (CreaterWxPrepayUrl) to the WeChat app. The
 * outcome is queried from the backend afterwards.
 */
public class WXPay {

    public void genPayReq(Context ctx, String prepayid, String appid, String partnerid, String packageValue,
                          String noncestr, long timestamp, String sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appid);
        // The app is registered under the given appid before the installed check and sendReq use
        // this api.
        api.registerApp(appid);
        // Without WeChat installed, only a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(ctx, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        // PayReq holds the timestamp as text, so the long value is sent as its decimal string,
        // e.g. 42 becomes "42".
        req.timeStamp = String.valueOf(timestamp);
        req.sign = sign;
        api.sendReq(req);
    }
}
