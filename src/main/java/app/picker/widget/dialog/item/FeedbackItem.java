package app.picker.widget.dialog.item;

import app.recycler.adapter.base.model.entity.FeedbackRepository;

public class FeedbackItem implements FeedbackRepository {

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

    public FeedbackItem(int type) {
        this.type = type;
    }

}
