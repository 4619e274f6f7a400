/*
 * Holds a bookmark's title, label and URL strings, plus a string-to-string tag map, through public
 * fields and matching accessors.
 */
package app.picker.widget.dialog;

import java.util.HashMap;
import java.util.Map;

public class Bookmark {

    /**
     * Starts as an empty HashMap, so getTags returns non-null until setTags is given null.
     */
    public Map<String, String> tags = new HashMap<String, String>();
    public String title, label, url;

    public void setTitle(String argTitle) {
        this.title = argTitle;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Keeps the passed map itself in place of the default one.
     */
    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String argURL) {
        this.url = argURL;
    }

    public Map<String, String> getTags() {
        return this.tags;
    }

}
