/*
 * Holds the settings of a request signature. The strings start empty and the key stays null until
 * setKey. The date is fixed when the object is built, as eight digits of the UTC calendar day.
 */
package app.picker.widget.dialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Algorithm, signed headers, key and credential scope of the request signature; its date is the short UTC date. */
public class SignatureParams {
    private String algorithm = "";
    private String signedHeaders = "";
    private String scope = "";
    private byte[] key;
    private final String date;

    /**
     * UTC and Locale.US keep the date independent of the phone's zone and digits. An object made
     * just after local midnight in a zone ahead of UTC carries the previous day.
     */
    public SignatureParams() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        date = format.format(new Date());
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setSignedHeaders(String signedHeaders) {
        this.signedHeaders = signedHeaders;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getDate() {
        return date;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getScope() {
        return scope;
    }

    public String getSignedHeaders() {
        return signedHeaders;
    }
}
