/*
 * Carries a title, body and caption string for a view; each stays null until set through its
 * setter or public field.
 */
package app.picker.widget.dialog;

public class ViewState {

    /**
     * Public, so these can be read or written directly as well as through the accessors.
     */
    public String body, caption, title;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String t) {
        this.title = t;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setHeader(String header) {

    }

    public void setFooter(String footer) {

    }

    public String getBody() {
        return this.body;
    }
}
