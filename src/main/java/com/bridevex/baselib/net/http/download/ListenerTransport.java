/*
 * Fans out download task events to each registered TaskListener. Each listener is stored with a
 * Handler chosen when it registers, or with null. With a Handler, the event is packed into a
 * Message, and the TransportHandler bound to that listener replays it later on its Looper. With
 * null, the callback runs at once inside the notifying call. The listener map is the only shared
 * state, and every dispatch method walks a copy of it taken under its lock.
 */
package com.bridevex.baselib.net.http.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Passes task events on to the registered listeners, through a Handler on the listener's Looper
 * when there is one, otherwise directly on the calling thread.
 */
class ListenerTransport
{

    /**
     * Message codes shared by the four dispatch methods and TransportHandler; each code maps to
     * exactly one TaskListener callback.
     */
    private static final int TYPE_DOWNLOADING = 1;
    private static final int TYPE_FINISHED = 2;
    private static final int TYPE_NETWORK_ERROR = 3;
    private static final int TYPE_FILE_ERROR = 4;

    /**
     * Maps each listener to the Handler that delivers its events, or to null when the notifying
     * thread calls it directly. Every access synchronizes on this map itself.
     */
    private final Map<TaskListener, Handler> mListenerMap = new HashMap<TaskListener, Handler>();

    /**
     * Binds the listener to the calling thread's Looper if that thread has one, otherwise to
     * direct delivery.
     */
    public void registerListener(final TaskListener listener)
    {
        registerListener(listener, null);
    }

    public void registerListener(final TaskListener listener, final Looper looper)
    {
        if (listener == null)
        {
            throw new IllegalArgumentException("the argument 'listener' can`t be null");
        }
        // A null looper falls back to the current thread's Looper. On a thread without a Looper
        // the handler stays null, so later events reach this listener synchronously on whichever
        // thread reports them.
        Looper targetLooper = looper == null ? Looper.myLooper() : looper;
        Handler handler = targetLooper == null ? null : new TransportHandler(targetLooper, listener);
        synchronized (mListenerMap)
        {
            // Registering the same listener again replaces its old handler, so it still receives
            // each event only once.
            mListenerMap.put(listener, handler);
        }
    }

    public void unregisterListener(final TaskListener listener)
    {
        synchronized (mListenerMap)
        {
            // Messages already queued on the removed listener's handler are not cancelled and will
            // still be delivered.
            mListenerMap.remove(listener);
        }
    }

    public void clearAllListeners()
    {
        synchronized (mListenerMap)
        {
            mListenerMap.clear();
        }
    }

    public void onDownloading(long loadedSize)
    {
        synchronized (mListenerMap)
        {
            // The copy lets a direct callback register or unregister listeners on this thread,
            // which re-enters the same lock, without disturbing the loop. Direct callbacks run
            // while the lock is held, so other threads that notify or register wait until they
            // return.
            Map<TaskListener, Handler> listeners = new HashMap<TaskListener, Handler>(mListenerMap);
            for (TaskListener listener : listeners.keySet())
            {
                Handler handler = listeners.get(listener);
                if (handler == null)
                {
                    listener.onDownloading(loadedSize);
                }
                else
                {
                    Message msg = Message.obtain();
                    msg.what = TYPE_DOWNLOADING;
                    // The long is boxed to a Long for msg.obj and unboxed again in
                    // TransportHandler.
                    msg.obj = loadedSize;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    public void onFinished()
    {
        synchronized (mListenerMap)
        {
            Map<TaskListener, Handler> listeners = new HashMap<TaskListener, Handler>(mListenerMap);
            for (TaskListener listener : listeners.keySet())
            {
                Handler handler = listeners.get(listener);
                if (handler == null)
                {
                    listener.onFinished();
                }
                else
                {
                    Message msg = Message.obtain();
                    msg.what = TYPE_FINISHED;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    public void onNetworkError(IOException e, Integer statusCode)
    {
        synchronized (mListenerMap)
        {
            Map<TaskListener, Handler> listeners = new HashMap<TaskListener, Handler>(mListenerMap);
            for (TaskListener listener : listeners.keySet())
            {
                Handler handler = listeners.get(listener);
                if (handler == null)
                {
                    listener.onNetworkError(e, statusCode);
                }
                else
                {
                    Message msg = Message.obtain();
                    msg.what = TYPE_NETWORK_ERROR;
                    // Both values travel in a Bundle under the keys "e" and "statusCode". Either
                    // may be null, and a null value is read back as null.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("e", e);
                    bundle.putSerializable("statusCode", statusCode);
                    msg.obj = bundle;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    public void onFileError(IOException e)
    {
        synchronized (mListenerMap)
        {
            Map<TaskListener, Handler> listeners = new HashMap<TaskListener, Handler>(mListenerMap);
            for (TaskListener listener : listeners.keySet())
            {
                Handler handler = listeners.get(listener);
                if (handler == null)
                {
                    listener.onFileError(e);
                }
                else
                {
                    Message msg = Message.obtain();
                    msg.what = TYPE_FILE_ERROR;
                    msg.obj = e;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * A non-static inner class tied to one listener and one Looper. handleMessage runs on that
     * Looper's thread and turns each message code back into the matching callback with its
     * unpacked arguments.
     */
    class TransportHandler extends Handler
    {
        private TaskListener mListener;

        public TransportHandler(final Looper looper, final TaskListener listener)
        {
            super(looper);
            if (listener == null)
            {
                throw new IllegalArgumentException("the argument 'listener' can`t be null, it is necessary for this class");
            }
            this.mListener = listener;
        }

        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case TYPE_DOWNLOADING:
                {
                    mListener.onDownloading((Long) msg.obj);
                }
                break;
                case TYPE_FINISHED:
                {
                    mListener.onFinished();
                }
                break;
                case TYPE_NETWORK_ERROR:
                {
                    Bundle bundle = (Bundle) msg.obj;
                    IOException e = bundle.getSerializable("e") == null ? null : (IOException) bundle.getSerializable("e");
                    Integer statusCode = bundle.getSerializable("statusCode") == null ? null : (Integer) bundle.getSerializable("statusCode");
                    mListener.onNetworkError(e, statusCode);
                }
                break;
                case TYPE_FILE_ERROR:
                {
                    mListener.onFileError((IOException) msg.obj);
                }
                break;
                // Codes other than the four defined ones are ignored.
                default:
            }
        }
    }
}
