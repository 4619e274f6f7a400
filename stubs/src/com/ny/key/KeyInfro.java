/*
 * Stand-in for the vendor key SDK (com.ny.key, not published anywhere), which fetched the account's API keys
 * from the vendor's service. This one hands over the keys kept in local settings instead: the system
 * properties app.key.ak / app.key.sk (Volcengine image API) and app.key.appkey; with none set it reports error().
 */
package com.ny.key;

public final class KeyInfro {
    private KeyInfro() {
    }

    public static void getAcccount(String appName, boolean flag, String account, AccountCallBack callBack) {
        String ak = System.getProperty("app.key.ak", "");
        String sk = System.getProperty("app.key.sk", "");
        String appKey = System.getProperty("app.key.appkey", "");
        boolean given = false;
        if (!ak.isEmpty() && !sk.isEmpty()) {
            callBack.zijieInfro(ak, sk);
            given = true;
        }
        if (!appKey.isEmpty()) {
            callBack.jishuInfro(appKey);
            given = true;
        }
        if (!given) {
            callBack.error();
        }
    }
}
