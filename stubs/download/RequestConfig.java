// Stand-in for a download library's request (its internals exist in no served artifact): a small
// working HTTP downloader. start() fetches url to path on its own thread and tells the listener of
// progress, completion and failure on the main thread.
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class RequestConfig {
    public interface Listener {
        void onProgress(RequestConfig config, long done, long total);

        void onComplete(RequestConfig config, File file);

        void onError(RequestConfig config, Exception error);
    }

    public static final class Options {
        // The shortest time between two progress reports, in ms.
        public long minInterval;
    }

    public static final class Runner {
        public final Options options = new Options();
    }

    public final String url;
    // The file to write, or a folder ending in '/' that takes the address's file name.
    public String path;
    public boolean overwrite;
    public Object extra;
    // How often the listener hears of progress, in ms.
    public long callbackInterval;
    public final Runner runner = new Runner();
    public Listener listener;
    public boolean started;

    private final Handler main = new Handler(Looper.getMainLooper());

    public RequestConfig(String url) {
        this.url = url;
    }

    public void start() {
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }).start();
    }

    private void fetch() {
        try {
            final File file = target();
            if (file.exists() && !overwrite) {
                throw new IOException(file + " exists");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                final long total = connection.getContentLengthLong();
                long interval = Math.max(callbackInterval, runner.options.minInterval);
                long done = 0;
                long last = 0;
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (System.currentTimeMillis() - last >= interval) {
                            last = System.currentTimeMillis();
                            final long soFar = done;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(RequestConfig.this, soFar, total);
                                }
                            });
                        }
                    }
                }
                final long size = done;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(RequestConfig.this, size, total);
                        listener.onComplete(RequestConfig.this, file);
                    }
                });
            } finally {
                connection.disconnect();
            }
        } catch (final Exception e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(RequestConfig.this, e);
                }
            });
        }
    }

    private File target() {
        File file = new File(path);
        if (path.endsWith("/") || file.isDirectory()) {
            String name = fileName(url);
            file = new File(file, name.isEmpty() ? "download" : name);
        }
        return file;
    }

    private static String fileName(String url) {
        String name = url.replaceAll("[?#].*$", "");
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
