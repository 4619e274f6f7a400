// Stand-in for the callback of the vendor's credential SDK (com.ny.key, not published anywhere):
// receives the image-API keys, or an error when there are none.
package com.ny.key;

public abstract class AccountCallBack {
    public void zijieInfro(String ak, String sk) {
    }

    public void jishuInfro(String appKey) {
    }

    public void error() {
    }
}
