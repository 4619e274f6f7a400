/*
 * Carries the four parts of a request to be signed as mutable fields that start empty, so an unset
 * part reads as an empty string or map rather than null.
 */
package app.picker.widget.dialog;

import java.util.HashMap;
import java.util.Map;

/** Method, path, query and headers of the request to sign. */
public class CanonicalRequestParts {
    private String method = "";
    private String path = "";
    private String query = "";
    private Map<String, String> headers = new HashMap<>();

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map show in getHeaders.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
