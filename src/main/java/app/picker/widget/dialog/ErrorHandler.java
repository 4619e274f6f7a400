package app.picker.widget.dialog;

public interface ErrorHandler {

    public void error();

    public void report(String paramString);
}
