/*
 * Plain holder for one article's summary, title, link and author, each a string that stays null
 * until its setter runs or the field is assigned.
 */
package app.picker.widget.dialog;

public class ArticleInfo {

    /**
     * These fields are public, so callers can skip the accessors.
     */
    public String summary, title, link, author;

    public String getLink() {
        return this.link;
    }

    public void setLink(String argLink) {
        this.link = argLink;
    }

    public void setSummary(String argSummary) {
        this.summary = argSummary;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setAuthor(String argAuthor) {
        this.author = argAuthor;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setTitle(String argTitle) {
        this.title = argTitle;
    }

    public String getTitle() {
        return this.title;
    }
}
