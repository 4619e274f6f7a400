/*
 * Makes smaller JPEG copies of picture files in the cache folder. Both startCompress overloads
 * call onStart on the caller's thread, run compress on a new thread and post onSuccess or onError
 * to the main looper. The single-file overload handles only the first file. The multi-file
 * overload goes through the list in order and stops at the first failure, with no partial results.
 */
package imagecompress.common.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Image compressor: decodes each picture file, shrinks it so its longest side is at most 1280 px and
 * writes it as a JPEG into the cache folder, off the main thread. startCompress starts the job; the
 * callback is called on the main thread.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<File> files;
    /**
     * Quality is 100 - 5 × gear, so gear 2 gives 90 and gear 10 gives 50. A gear above 20 or below
     * 0 gives a quality outside 0..100, which Bitmap.compress rejects with an exception that
     * reaches the listener as onError.
     */
    private int gear = 4;

    private ImageCompressor(Context context, List<File> files) {
        this.context = context.getApplicationContext();
        this.files = files;
    }

    public static ImageCompressor forPictures(Context context, File file) {
        return new ImageCompressor(context, Collections.singletonList(file));
    }

    public static ImageCompressor forPictures(Context context, List<File> files) {
        // The list is copied, so later changes to the caller's list do not reach a running job.
        return new ImageCompressor(context, new ArrayList<>(files));
    }

    /** The compression gear (4: a JPEG quality of 80). */
    public void putGear(int gear) {
        this.gear = gear;
    }

    public void startCompress(OnCompressListener callback) {
        Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        new Thread(() -> {
            try {
                // Only the first file is compressed; an empty list throws here and is reported
                // through onError.
                File result = compress(files.get(0), 0);
                main.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }

    public void startCompress(OnMultiCompressListener callback) {
        Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        new Thread(() -> {
            try {
                List<File> results = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    results.add(compress(files.get(i), i));
                }
                main.post(() -> callback.onSuccess(results));
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }

    private File compress(File source, int index) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no picture: " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int sample = 1;
        // The sample doubles as long as halving again would still leave the longest side at or
        // above MAX_SIDE. A 5000×3000 file stops at 2 (5000/4 = 1250 < 1280) and decodes at about
        // 2500×1500. An unreadable file leaves outWidth at -1, so the sample stays 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + source);
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A 2500×1500 bitmap is scaled by 1280/2500 = 0.512 to 1280×768; a bitmap already within
        // MAX_SIDE is kept as decoded.
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        // The nanosecond time keeps file names apart between runs, and the index keeps them apart
        // within one batch.
        File target = new File(context.getCacheDir(), "compress_" + System.nanoTime() + "_" + index + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - 5 * gear, out);
        }
        return target;
    }
}
