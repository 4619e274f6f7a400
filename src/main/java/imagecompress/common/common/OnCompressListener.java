package imagecompress.common.common;

import java.io.File;

/** Result of compressing one picture. */
public interface OnCompressListener {
    /**
     * Called on the caller's thread; the other callbacks arrive on main.
     */
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
