// Stand-in for the vendor's credential SDK (com.ny.key, not published anywhere), a sign-in service that
// hands the app the keys of its image-API account. Here the keys are the ones configured for this
// machine's image-API stand-in (system properties ny.key.ak, ny.key.sk, ny.key.appkey); with none
// configured it answers with an error, as the SDK does when it can't get an account.
package com.ny.key;

public class KeyInfro {
    public static void getAcccount(String appName, boolean debug, String accountId, AccountCallBack callBack) {
        String ak = System.getProperty("ny.key.ak");
        String sk = System.getProperty("ny.key.sk");
        if (ak == null || sk == null) {
            callBack.error();
            return;
        }
        callBack.zijieInfro(ak, sk);
        callBack.jishuInfro(System.getProperty("ny.key.appkey"));
    }
}
