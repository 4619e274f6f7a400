/*
 * List entry made of text and an integer type; getItemType returns that type so a multi-item
 * adapter can choose a layout per entry.
 */
package app.picker.widget.dialog.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FeedbackItem implements MultiItemEntity {

    public int type;
    public String text;

    public FeedbackItem(String text, int type) {
        this.text = text;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /**
     * Leaves text null, so getText returns null for such entries.
     */
    public FeedbackItem(int type) {
        this.type = type;
    }

}
