package imagecompress.common.common;

import java.io.File;
import java.util.List;

/** Result of compressing several pictures, in the order given. */
public interface OnMultiCompressListener {
    void onStart();

    /**
     * Files arrive in input order, one for each given file.
     */
    void onSuccess(List<File> files);

    void onError(Throwable e);
}
