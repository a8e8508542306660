/*
 * Runs a mobile QQ payment in three calls made in order: getUnifiedOrderJson sends the order to a
 * server as one JSON line and returns its one-line reply. getPayApi turns that reply into a
 * checked PayApi request, and executeApi hands the request to the installed QQ app. Failed checks
 * are reported as QpayException.
 */
package com.ixtezo.pay;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class QpayApi {
    public static String getUnifiedOrderJson(InetAddress server, int port, UserOrder order) throws IOException {
        try (Socket socket = new Socket(server, port);
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF8"));
             PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(),
                     Charset.forName("UTF-8")), true)) {
            Gson gson = new Gson();
            // The writer was created with autoflush, so println sends the line at once before the
            // reply is read from the same socket.
            out.println(gson.toJson(order));
            // Only the first reply line is returned; readLine gives null if the server closes
            // without sending one.
            return in.readLine();
        }
    }

    public static PayApi getPayApi(String rs, String appId) throws QpayException {
        JsonParser parser = new JsonParser();
        // A reply that is not a JSON object throws here, and a missing field below gives a null
        // primitive and a NullPointerException rather than QpayException.
        JsonObject obj = parser.parse(rs).getAsJsonObject();

        PayApi payApi = new PayApi();
        payApi.appId = obj.getAsJsonPrimitive("appId").getAsString();
        payApi.serialNumber = obj.getAsJsonPrimitive("serialNumber").getAsString();
        payApi.tokenId = obj.getAsJsonPrimitive("tokenId").getAsString();
        payApi.pubAcc = obj.getAsJsonPrimitive("pubAcc").getAsString();
        payApi.pubAccHint = obj.getAsJsonPrimitive("pubAccHint").getAsString();
        payApi.nonce = obj.getAsJsonPrimitive("nonce").getAsString();
        payApi.timeStamp = obj.getAsJsonPrimitive("timeStamp").getAsLong();
        payApi.bargainorId = obj.getAsJsonPrimitive("bargainorId").getAsString();
        payApi.sig = obj.getAsJsonPrimitive("sig").getAsString();
        payApi.sigType = obj.getAsJsonPrimitive("sigType").getAsString();
        // The scheme uses the caller's appId, not the parsed one: appId 123 gives qwallet123.
        payApi.callbackScheme = "qwallet" + appId;

        if (!payApi.checkParams()) {
            throw new QpayException("PayApi::checkParams failed - " + rs);
        }

        return payApi;
    }

    public static void executeApi(Context context, BaseApi api) throws QpayException {
        // Any other BaseApi type fails with an unchecked exception, not QpayException.
        if (!(api instanceof PayApi)) {
            throw new IllegalArgumentException("unimplemented api");
        }
        IOpenApi openApi = OpenApiFactory.getInstance(context, "YOUR_QQ_APP_ID");
        if (!(openApi.isMobileQQInstalled() && openApi.isMobileQQSupportApi("pay"))) {
            throw new QpayException("Current device does not support Qpay.");
        }
        openApi.execApi(api);
    }

    public static class QpayException extends Exception {
        public QpayException(String message) {
            super(message);
        }
    }
}
