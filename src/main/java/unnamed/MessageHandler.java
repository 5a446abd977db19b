package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of {@link ImageLoader2}: a message from a download task means the data was
 * not an accepted image, which goes to the loader's listener.
 */
class MessageHandler extends Handler {

    private final ImageLoader2 loader;

    MessageHandler(ImageLoader2 loader) {
        super(Looper.getMainLooper());
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        if (loader.listener != null) {
            loader.listener.onInvalidImage();
        }
    }
}
