/*
 * Stand-in for the vendor key SDK's callback (com.ny.key, not published anywhere): the SDK hands the
 * image-API access key/secret to zijieInfro, the speed-API app key to jishuInfro, or calls error().
 */
package com.ny.key;

public abstract class AccountCallBack {
    public void zijieInfro(String ak, String sk) {
    }

    public void jishuInfro(String appKey) {
    }

    public void error() {
    }
}
