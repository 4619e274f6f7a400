/*
 * Holds the identity and target of one signed request, with strings that start empty. Its date is
 * stamped once at construction, in UTC to the second, so an instance reused later keeps the old
 * time.
 */
package app.picker.widget.dialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Credentials, region, service and host of one signed request; its X-Date is taken when it is made. */
public class SigningCredentials {
    private String accessKey = "";
    private String secretKey = "";
    private String region = "";
    private String service = "";
    private String host = "";
    private final String date;

    public SigningCredentials() {
        // The first eight characters match the SignatureParams date when both objects are built in
        // the same UTC day.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        date = format.format(new Date());
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDate() {
        return date;
    }

    public String getRegion() {
        return region;
    }

    public String getService() {
        return service;
    }
}
