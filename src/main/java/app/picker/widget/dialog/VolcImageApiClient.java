/*
 * Sends one image-effect request to a remote HTTP API and reports the outcome through
 * EffectResultListener. start stores the inputs and either uses keys cached in MmkvUtils or
 * fetches them through KeyInfro before calling run. run drives a fixed sequence over shared public
 * fields: setupAction picks action, version and content type, the encode steps URL-encode the
 * inputs, buildBody hashes the body, buildRequest and buildAuthorization derive an HMAC-SHA256
 * signed Authorization header, and sendRequest posts it asynchronously with OkHttp. A new mode
 * value needs matching branches in setupAction, buildBody, sendRequest and the response handler.
 */
package app.picker.widget.dialog;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ny.key.AccountCallBack;
import com.ny.key.KeyInfro;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.MmkvUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * All request state lives in public mutable fields that each step reads and writes, so one
 * instance carries one request at a time; a second start call overwrites the first call's inputs.
 */
public class VolcImageApiClient {

    // Selects the API; setupAction() maps each value to its action
    public int        mode              = 1;
    /**
     * Image payload as the caller gives it. encodeImage copies it URL-encoded into encodedImage,
     * which buildBody hashes, while run passes it unchanged to sendRequest as the form value; JSON
     * modes put it unencoded into jsonBody.
     */
    public String     imageData         = "";
    /**
     * Only used by mode 7, where it is hashed through encodedTemplate and sent as the
     * template_base64 form field.
     */
    public String     extraParam        = "";
    /**
     * Hex SHA-256 of the body text, set by buildBody; it goes both into the canonical headers and
     * into the X-Content-Sha256 header, so both see the same value. A mode with no branch in
     * buildBody leaves the previous value.
     */
    public String     bodySha256       = "";
    /**
     * Sent as cartoon_type for mode 1 and as type for mode 12.
     */
    public String     cartoonType       = "";
    /**
     * Only read by mode 4, as target_age in the JSON body.
     */
    public int        targetAge         = 5;
    /**
     * Sent as hair_type for mode 8 and as type for mode 13; it is a string because it is written
     * straight into the form body.
     */
    public String     hairType          = "0";

    /**
     * Receives report(result) on success or error() on any failure; when null, outcomes are
     * dropped without notice.
     */
    public EffectResultListener resultListener = null;

    /**
     * These defaults match mode 1; setupAction overwrites action, version and contentType before
     * anything reads them.
     */
    public String     action            = "JPCartoon";
    public String     version           = "2020-08-26";
    public String     contentType       = "application/x-www-form-urlencoded";
    /**
     * Built only by setupAction for modes 4, 23 and 25, then both hashed by buildBody and sent as
     * bytes by sendRequest.
     */
    public String     jsonBody          = "";

    /**
     * Filled by start from the key-value store or by fetchCredentials; accessKey appears in the
     * Authorization header and secretKey seeds the signing key chain in hmacSign.
     */
    public String accessKey = "";
    public String secretKey = "";

    /**
     * These holders are reused across calls; buildRequest overwrites their values each time run
     * executes.
     */
    public final SigningCredentials signingCredentials = new SigningCredentials();
    public final SignatureParams signatureParams = new SignatureParams();
    public final CanonicalRequestParts canonicalParts = new CanonicalRequestParts();

    /**
     * Form-encoded copies that only buildBody reads, for the body hash.
     */
    public String encodedImage = "";
    public String encodedTemplate = "";

    // ── Building blocks ───────────────────────────────────────────────────────

    public final void buildRequest() {
        // Credentials must be set before scopeFor and hmacSign run, because both read region and
        // service from this object.
        signingCredentials.setAccessKey(accessKey);
        signingCredentials.setSecretKey(secretKey);
        signingCredentials.setRegion("cn-north-1");
        signingCredentials.setService("cv");
        signingCredentials.setHost(CryptoUtils.getHost());

        signatureParams.setAlgorithm("HMAC-SHA256");
        signatureParams.setSignedHeaders(signedHeaders());
        signatureParams.setKey(CryptoUtils.sha256(signingCredentials.getDate()));
        // Scope joins date, region, service and the fixed term request with slashes; see scopeFor
        // for the result.
        signatureParams.setScope(scopeFor("request"));

        canonicalParts.setMethod("POST");
        canonicalParts.setPath("/");
        // This canonical query must match the URL query built in sendRequest, with Action before
        // Version, or the signature will not verify.
        canonicalParts.setQuery("Action=" + action + "&Version=" + version);
        // Needs bodySha256 already computed, so buildBody must run before this method.
        canonicalParts.setHeaders(buildHeaders(bodySha256));
    }

    public final String signedHeaders() {
        // Always returns content-type;host;x-content-sha256;x-date. The names are lowercase so
        // they match the keys from buildHeaders, and sorting keeps the list in a stable order if a
        // header is added.
        List<String> headerList = new ArrayList<>();
        headerList.add("content-type");
        headerList.add("host");
        headerList.add("x-content-sha256");
        headerList.add("x-date");
        Collections.sort(headerList);
        return TextUtils.join(";", headerList);
    }

    public final String hmacSign(String strStringToSign) {
        // Derives the signing key by chaining HMAC-SHA256 over the secret key bytes, then the
        // date, region, service and the term request, each output keying the next step; the final
        // key signs the string to sign and the bytes are returned as hex.
        byte[] signKey = null;
        try {
            signKey = CryptoUtils.hmacSha256(
                    CryptoUtils.hmacSha256(
                            CryptoUtils.hmacSha256(
                                    CryptoUtils.hmacSha256(
                                            secretKey.getBytes(StandardCharsets.UTF_8),
                                            signatureParams.getDate()),
                                    signingCredentials.getRegion()),
                            signingCredentials.getService()),
                    "request");
        } catch (Exception e) {
            // On failure only the trace is printed, so signKey can stay null and the method may
            // return null.
            e.printStackTrace();
        }

        String strSignature = null;
        try {
            strSignature = CryptoUtils.toHex(CryptoUtils.hmacSha256(signKey, strStringToSign));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strSignature;
    }

    public final void run() {
        // The order matters: setupAction sets action, contentType and jsonBody, the encode steps
        // feed buildBody, buildBody yields bodySha256 for the headers, and buildRequest fills the
        // parts that buildAuthorization signs. Any exception thrown along the way, including
        // JSONException from sendRequest, becomes one error() call.
        try {
            setupAction();
            encodeImage();
            encodeTemplate();
            buildBody();
            buildRequest();
            String strAuthorization = buildAuthorization();
            // The values passed here are imageData and extraParam, not the encoded fields.
            sendRequest(imageData, extraParam, strAuthorization);
        } catch (Exception e) {
            if (resultListener != null) {
                resultListener.error();
            }
        }
    }

    // ── Signature helpers ─────────────────────────────────────────────────────

    public final String buildStringToSign(String strCanonicalRequest) {
        // Joins four lines: algorithm, signing date, scope and the hex SHA-256 of the canonical
        // request, so any change in the canonical request changes this string and the signature.
        String hexCanonicalRequest = CryptoUtils.sha256Hex(strCanonicalRequest);
        String[] signItems = {
                signatureParams.getAlgorithm(),
                signingCredentials.getDate(),
                signatureParams.getScope(),
                hexCanonicalRequest};
        return TextUtils.join("\n", signItems);
    }

    public final void encodeTemplate() {
        // URLEncoder applies form encoding, so a space becomes + and characters such as +, / and =
        // become escapes; ab+/= turns into ab%2B%2F%3D.
        try {
            encodedTemplate = URLEncoder.encode(extraParam, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so this branch is not expected to
            // run.
            e.printStackTrace();
        }
    }

    public final void fetchCredentials() {
        // Asks KeyInfro for a key pair asynchronously; control continues only in one of the two
        // callbacks below.
        KeyInfro.getAcccount("YOUR_APP_KEY", false, "YOUR_ACCOUNT", new AccountCallBack() {
            @Override
            public void error() {
                if (resultListener != null) {
                    resultListener.error();
                }
            }

            @Override
            public void zijieInfro(String key, String sk) {
                // The pair is cached under hs_ak and hs_sk so the next start call skips this
                // fetch, and run is then called to finish the request that triggered the fetch.
                accessKey = key;
                secretKey = sk;
                MmkvUtils.putValue("hs_ak", key);
                MmkvUtils.putValue("hs_sk", sk);
                run();
            }
        });
    }

    public final String buildCanonicalRequest() {
        // Emits only signed headers present in the map, each as name:value plus a newline, so the
        // header block ends with its own newline and the join adds a blank line before the signed
        // header list. For mode 1 the result reads POST, /, Action=JPCartoon&Version=2020-08-26,
        // the four header lines, an empty line, content-type;host;x-content-sha256;x-date, and
        // finally the body hash.
        String[] signedHeaderKeys = signatureParams.getSignedHeaders().split(";");
        StringBuilder headersToSign = new StringBuilder();
        Map<String, String> headers = canonicalParts.getHeaders();
        for (String key : signedHeaderKeys) {
            if (headers.containsKey(key)) {
                headersToSign.append(key).append(":").append(headers.get(key)).append("\n");
            }
        }

        String[] canonicalItems = {
                canonicalParts.getMethod(),
                canonicalParts.getPath(),
                canonicalParts.getQuery(),
                headersToSign.toString(),
                signatureParams.getSignedHeaders(),
                headers.get("x-content-sha256")};
        return TextUtils.join("\n", canonicalItems);
    }

    public final void buildBody() {
        // Each branch must hash exactly the field order and fixed values that sendRequest puts in
        // the body for that mode; mode 8 with hairType 0, for example, hashes
        // image_base64=<encodedImage>&hair_type=0&do_risk=false. Modes 4, 23 and 25 hash jsonBody
        // instead, so setupAction must run first.
        if (mode == 1) {
            bodySha256 = CryptoUtils.sha256Hex("image_base64=" + encodedImage + "&cartoon_type=" +
                            cartoonType);
        } else if (mode == 2) {
            bodySha256 = CryptoUtils.sha256Hex("image_base64=" + encodedImage);
        } else if (mode == 3) {
            bodySha256 = CryptoUtils.sha256Hex("image_base64=" + encodedImage + "&do_risk=false");
        } else if (mode == 4) {
            bodySha256 = CryptoUtils.sha256Hex(jsonBody);
        } else if (mode == 5) {
            bodySha256 = CryptoUtils.sha256Hex("image_base64=" + encodedImage);
        } else if (mode == 6) {
            bodySha256 = CryptoUtils.sha256Hex(
                    "image_base64=" + encodedImage + "&refine=0&return_foreground_image=1");
        } else if (mode == 7) {
            bodySha256 = CryptoUtils.sha256Hex(
                    "image_base64=" + encodedImage + "&template_base64=" + encodedTemplate +
                            "&action_id=faceswap&version=2.0&do_risk=false");
        } else if (mode == 8) {
            bodySha256 = CryptoUtils.sha256Hex(
                    "image_base64=" + encodedImage + "&hair_type=" + hairType + "&do_risk=false");
        } else if (mode == 9) {
            bodySha256 = CryptoUtils.sha256Hex("image_base64=" + encodedImage);
        } else if (mode == 10) {
            bodySha256 = CryptoUtils.sha256Hex("image_base64=" + encodedImage);
        } else if (mode == 11) {
            bodySha256 = CryptoUtils.sha256Hex("image_base64=" + encodedImage);
        } else if (mode == 12) {
            bodySha256 = CryptoUtils.sha256Hex("image_base64=" + encodedImage + "&type=" + cartoonType);
        } else if (mode == 13) {
            bodySha256 = CryptoUtils.sha256Hex("image_base64=" + encodedImage + "&type=" + hairType);
        } else if (mode == 23) {
            bodySha256 = CryptoUtils.sha256Hex(jsonBody);
        } else if (mode == 25) {
            bodySha256 = CryptoUtils.sha256Hex(jsonBody);
        }
    }

    public final void setupAction() {
        // Besides action, version and contentType, the JSON modes 4, 23 and 25 build jsonBody here
        // from the unencoded imageData wrapped in a one-element binary_data_base64 array, and mode
        // 4 also adds target_age. A mode without a branch keeps the values from the previous call
        // or the defaults.
        if (mode == 1) {
            action      = "JPCartoon";
            version     = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (mode == 2) {
            action      = "ConvertPhoto";
            version     = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (mode == 3) {
            action      = "FacePretty";
            version     = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (mode == 4) {
            action      = "AllAgeGeneration";
            version     = "2022-08-31";
            contentType = "application/json";
            List<String> imgList = new ArrayList<>();
            imgList.add(imageData);
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put("req_key", "all_age_generation");
                jsonRequest.put("binary_data_base64", new JSONArray(imgList));
                jsonRequest.put("target_age", targetAge);
                jsonBody = jsonRequest.toString();
            } catch (JSONException e) {
                // On a JSON error jsonBody keeps its previous text; the trace is only printed.
                e.printStackTrace();
            }
        } else if (mode == 5) {
            action      = "ImageAnimation";
            version     = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (mode == 6) {
            action      = "HumanSegment";
            version     = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (mode == 7) {
            action      = "FaceSwap";
            version     = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (mode == 8) {
            action      = "HairStyle";
            version     = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (mode == 9) {
            action      = "DollyZoom";
            version     = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (mode == 10) {
            action      = "ImageFlow";
            version     = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (mode == 11) {
            action      = "StretchRecovery";
            version     = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (mode == 12) {
            action      = "ImageStyleConversion";
            version     = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (mode == 13) {
            action      = "PotraitEffect";
            version     = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (mode == 23) {
            action      = "OverResolutionV2";
            version     = "2022-08-31";
            contentType = "application/json";
            List<String> imgList = new ArrayList<>();
            imgList.add(imageData);
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put("req_key", "lens_vida_nnsr");
                jsonRequest.put("binary_data_base64", new JSONArray(imgList));
                jsonBody = jsonRequest.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mode == 25) {
            action      = "ImageScoreV2";
            version     = "2022-08-31";
            contentType = "application/json";
            List<String> imgList = new ArrayList<>();
            imgList.add(imageData);
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put("req_key", "lens_vida_single_pic");
                jsonRequest.put("binary_data_base64", new JSONArray(imgList));
                jsonBody = jsonRequest.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void encodeImage() {
        // The result is only read by buildBody for the hash; escaping works as described in
        // encodeTemplate.
        try {
            encodedImage = URLEncoder.encode(imageData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public final void sendRequest(String encodedImage, String encodedTemplate, String strAuthorization)
            throws JSONException {
        // A new OkHttpClient is created per call. The encodedImage and encodedTemplate parameters
        // shadow the fields of the same name, and run passes imageData and extraParam into them.
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBodyObj = null;
        // Form modes add fields in the same order that buildBody hashes them, and JSON modes send
        // jsonBody as bytes. If the mode matches no branch, requestBodyObj stays null.
        if (mode == 1) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("image_base64", encodedImage);
            params.add("cartoon_type", cartoonType);
            requestBodyObj = params.build();
        } else if (mode == 2) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("image_base64", encodedImage);
            requestBodyObj = params.build();
        } else if (mode == 3) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("image_base64", encodedImage);
            params.add("do_risk", "false");
            requestBodyObj = params.build();
        } else if (mode == 4) {
            requestBodyObj = RequestBody.create(MediaType.parse("application/json"), jsonBody.getBytes());
        } else if (mode == 5) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("image_base64", encodedImage);
            requestBodyObj = params.build();
        } else if (mode == 6) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("image_base64", encodedImage);
            params.add("refine", "0");
            params.add("return_foreground_image", "1");
            requestBodyObj = params.build();
        } else if (mode == 7) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("image_base64", encodedImage);
            params.add("template_base64", encodedTemplate);
            params.add("action_id", "faceswap");
            params.add("version", "2.0");
            params.add("do_risk", "false");
            requestBodyObj = params.build();
        } else if (mode == 8) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("image_base64", encodedImage);
            params.add("hair_type", hairType);
            params.add("do_risk", "false");
            requestBodyObj = params.build();
        } else if (mode == 9) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("image_base64", encodedImage);
            requestBodyObj = params.build();
        } else if (mode == 10) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("image_base64", encodedImage);
            requestBodyObj = params.build();
        } else if (mode == 11) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("image_base64", encodedImage);
            requestBodyObj = params.build();
        } else if (mode == 12) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("image_base64", encodedImage);
            params.add("type", cartoonType);
            requestBodyObj = params.build();
        } else if (mode == 13) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("image_base64", encodedImage);
            params.add("type", hairType);
            requestBodyObj = params.build();
        } else if (mode == 23) {
            requestBodyObj = RequestBody.create(MediaType.parse("application/json"), jsonBody.getBytes());
        } else if (mode == 25) {
            requestBodyObj = RequestBody.create(MediaType.parse("application/json"), jsonBody.getBytes());
        }

        Request.Builder request = new Request.Builder();
        // The query must equal the canonical query set in buildRequest for the signature to match.
        request.url("https://" + CryptoUtils.getHost() + "/?Action=" + action + "&Version=" +
                version);
        // Host, Content-Type, X-Date and X-Content-Sha256 must carry the same values that
        // buildHeaders put into the canonical request.
        request.header("Host", "visual.volcengineapi.com");
        request.header("User-Agent", "volc-sdk-android/v1.0.0");
        request.header("Content-Type", contentType);
        request.header("X-Date", signingCredentials.getDate());
        request.header("X-Content-Sha256", bodySha256);
        request.header("Authorization", strAuthorization);
        request.post(requestBodyObj);

        // enqueue returns at once; the callbacks below run later on an OkHttp worker thread, so
        // the listener is called off the caller's thread.
        client.newCall(request.build()).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (resultListener != null) {
                    resultListener.error();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String strResponse = response.body().string();
                    try {
                        JSONObject json = new JSONObject(strResponse);
                        // A missing code or data falls back to error, and success needs code
                        // 10000. With data missing, value is error, new JSONObject(value) throws,
                        // and the catch reports error().
                        String responseCode = json.optString("code", "error");
                        String value = json.optString("data", "error");
                        if (responseCode.equals("10000")) {
                            if (resultListener != null) {
                                // Picks the result per mode: the image field, the first
                                // binary_data_base64 entry for 4 and 23, video for 5, 9 and 10,
                                // foreground_image for 6, and for 25 the raw data text without
                                // parsing.
                                if (mode == 1 || mode == 2 ||
                                        mode == 3 || mode == 7 ||
                                        mode == 8 || mode == 11 ||
                                        mode == 12 || mode == 13) {
                                    JSONObject jsonData = new JSONObject(value);
                                    // A missing image field is passed to report as the text error,
                                    // not sent through error().
                                    resultListener.report(jsonData.optString("image", "error"));
                                } else if (mode == 4 || mode == 23) {
                                    JSONObject jsonData = new JSONObject(value);
                                    JSONArray binaryList = jsonData.optJSONArray("binary_data_base64");

                                    // An absent or empty array reports error() rather than an
                                    // empty result.
                                    if (binaryList != null && binaryList.length() > 0) {
                                        resultListener.report(binaryList.get(0).toString());
                                    } else {
                                        resultListener.error();
                                    }
                                } else if (mode == 5 || mode == 9 ||
                                        mode == 10) {
                                    JSONObject jsonData = new JSONObject(value);
                                    resultListener.report(jsonData.optString("video", "error"));
                                } else if (mode == 6) {
                                    JSONObject jsonData = new JSONObject(value);
                                    resultListener.report(jsonData.optString("foreground_image",
                                            "error"));
                                } else if (mode == 25) {
                                    resultListener.report(value);
                                }
                            }

                        } else {
                            if (resultListener != null) {
                                resultListener.error();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (resultListener != null) {
                            resultListener.error();
                        }
                    }
                    Log.e("123:", "onResponse1: "+strResponse);
                } else {
                    Log.e("123:", "onResponse2: "+response.toString());
                    // The body is closed here because this path never reads it; the success path
                    // reads it fully with string(), which also closes it.
                    response.close();
                    if (resultListener != null) {
                        resultListener.error();
                    }
                }
            }
        });
    }

    public final String scopeFor(String strService) {
        // With region cn-north-1 and service cv from buildRequest, scopeFor("request") yields
        // <date>/cn-north-1/cv/request.
        String[] scopeList = {signatureParams.getDate(), signingCredentials.getRegion(),
                signingCredentials.getService(), strService};
        return TextUtils.join("/", scopeList);
    }

    // ── Authorization / header helpers ────────────────────────────────────────

    public final String buildAuthorization() {
        // Chains canonical request, string to sign and signature; the result looks like
        // HMAC-SHA256 Credential=<accessKey>/<scope>,
        // SignedHeaders=content-type;host;x-content-sha256;x-date, Signature=<hex>. buildRequest
        // must have run first so the parts and the scope are current.
        String strCanonicalRequest = buildCanonicalRequest();
        String strStringToSign = buildStringToSign(strCanonicalRequest);
        String strSignature = hmacSign(strStringToSign);
        String credentialScope = signatureParams.getScope();
        Log.d("123:", "strCanonicalRequest : " + strCanonicalRequest);
        Log.d("123:", "strStringToSign : " + strStringToSign);
        Log.d("123:", "strSignature : " + strSignature);
        return signatureParams.getAlgorithm() + " " + "Credential=" + accessKey + "/" + credentialScope +
                ", " + "SignedHeaders=" + signatureParams.getSignedHeaders() + ", " + "Signature=" +
                strSignature;
    }

    public final Map<String, String> buildHeaders(String bodyHash) {
        // Keys are lowercase to match signedHeaders; a signed name missing from this map is left
        // out of the canonical request. Values must equal the real request headers set in
        // sendRequest.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("content-type", contentType);
        headerMap.put("host", "visual.volcengineapi.com");
        headerMap.put("x-content-sha256", bodyHash);
        headerMap.put("x-date", signingCredentials.getDate());
        return headerMap;
    }

    // ── Public entry point ────────────────────────────────────────────────────

    public void start(
            int mode,
            String imageData,
            String extraParam,
            String cartoonType,
            int targetAge,
            String hairType,
            EffectResultListener resultListener) {
        // Inputs are stored in fields first, because both run and the fetchCredentials callback
        // read them later.
        this.mode = mode;
        this.imageData = imageData;
        this.extraParam = extraParam;
        this.cartoonType = cartoonType;
        this.targetAge = targetAge;
        this.hairType = hairType;
        this.resultListener = resultListener;

        // Cached keys come from the key-value store; a null is turned into an empty string so the
        // single emptiness check below covers both cases.
        accessKey = MmkvUtils.getString("hs_ak");
        secretKey = MmkvUtils.getString("hs_sk");

        if (accessKey == null) {
            accessKey = "";
        }

        if (secretKey == null) {
            secretKey = "";
        }

        if (accessKey.isEmpty() || secretKey.isEmpty()) {
            // Key not yet fetched — get credentials then auto-retry run()
            fetchCredentials();
        } else {
            run();
        }
    }
}
