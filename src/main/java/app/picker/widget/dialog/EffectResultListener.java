/*
 * Callback with two outcomes: error() carries nothing, report() carries result text.
 */
package app.picker.widget.dialog;

public interface EffectResultListener {

    public void error();

    public void report(String resultText);
}
