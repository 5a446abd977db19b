/*
 * Fetches map-matching blocks from an HTTP server on demand and loads them into a
 * LocationIndexMatch. Callers queue block keys with requestKeys, which wakes the worker threads
 * that startWorkers launches once. Each worker drains up to 16 keys and posts them as a form. An
 * asynchronous callback then strips the JSON, Base64 and gzip layers and hands every block to
 * loadBlock. pendingKeys and requestedKeys are both guarded by the pendingKeys monitor, while
 * receivedBytes and running are guarded by the instance monitor.
 */
package com.jalnovio.navi.matching.matching;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.net.OkHttpManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MapMatchingDataServer {
    private Context context;
    private LocationIndexMatch locationIndex;
    /**
     * Sent as the Authorization header on each request when non-null and non-empty; being static,
     * it is shared by all instances.
     */
    public static String authToken = "123";
    /**
     * Running total of decoded payload bytes, added to by response callbacks under the instance
     * lock and read or cleared by the two accessors below.
     */
    private int receivedBytes = 0;
    /**
     * Default endpoint, replaced by the constructor's urlHost when one is given; requests are
     * posted to it as-is.
     */
    private String serverUrl = "http://203.0.113.1:20001/NaviTransfer/MMDS?";
    private boolean running = false;
    /**
     * Keys waiting to be fetched, newest at the end; capped at 64 entries and also the monitor
     * that idle workers wait on.
     */
    private List<Long> pendingKeys = new ArrayList<Long>();
    /**
     * Keys taken into an in-flight request; requestKeys skips them, and a failed call removes its
     * batch so those keys can be queued again.
     */
    private List<Long> requestedKeys = new ArrayList<Long>();

    /**
     * A null or empty urlHost keeps the default serverUrl.
     */
    MapMatchingDataServer(Context ctx, LocationIndexMatch locBlocks, String urlHost) {
        context = ctx;
        locationIndex = locBlocks;
        if ((urlHost != null) && (urlHost.length() != 0)) {
            serverUrl = urlHost;
        }
    }

    public int getReceivedBytes() {
        return receivedBytes;
    }

    public void resetReceivedBytes() {
        receivedBytes = 0;
    }

    /**
     * Reads exactly size bytes in chunks of at most 8192, looping because read may return fewer
     * than asked; for size 20000 it asks for 8192, 8192 and then 3616 if each read is filled. A
     * stream that ends early raises EOFException instead of yielding a short block.
     */
    private static byte[] readBlockData(DataInputStream in, int size) throws IOException {
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, chunk.length));
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Starts four worker threads on the first call only; checking and setting running under the
     * instance lock makes later calls return at once, so workers are never duplicated.
     */
    public void startWorkers() {
        synchronized (MapMatchingDataServer.this) {
            if (running) {
                return;
            }
            running = true;
        }
        for (int i = 0; i < 4; i++) {
            Thread t = new Thread(workerTask);
            t.start();
        }
    }

    /**
     * Queues block keys for download and wakes waiting workers. Keys already in flight are
     * skipped. A key already queued is moved to the end, so workers, which take from the end,
     * fetch it next. New keys are appended, and the oldest entries are dropped once the queue
     * exceeds 64.
     */
    public void requestKeys(long[] keys) {
        if (keys == null) {
            return;
        }

        synchronized (pendingKeys) {
            for (int i = 0; i < keys.length; i++) {
                long key = keys[i];
                if (requestedKeys.contains(key)) {
                    continue;
                } else {
                    if (pendingKeys.contains(key)) {
                        // The long is boxed to Long here, so remove deletes the matching value
                        // rather than treating it as an index.
                        pendingKeys.remove(key);
                        pendingKeys.add(key);
                    } else {
                        Log.e("reqKey", "" + key);
                        pendingKeys.add(key);
                        // Removing index 0 discards the keys queued longest ago, so a 65th new key
                        // evicts the first one queued.
                        while (pendingKeys.size() > 64) {
                            pendingKeys.remove(0);
                        }
                    }
                }
            }
            // Runs once per call, even when every key was skipped.
            pendingKeys.notifyAll();
        }
    }
    /**
     * Worker loop: waits for a network and for queued keys, builds one batch per pass and sends it
     * without waiting for the reply, so a worker can start its next batch while earlier calls are
     * pending.
     */
    private Runnable workerTask = new Runnable() {

        @Override
        public void run() {
            while (true) {
                //网络不可用的情况下。阻塞
                if (context != null) {
                    ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                    // With no active network the worker sleeps 100 ms and checks again, leaving
                    // keys queued; when context is null this check is skipped.
                    if (null == mNetworkInfo) {  // 没网络

                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                        NaviLogger.getInstance().writeMatching("MapMatchingDataServer Coding 1 ");
                        continue;
                    }
                }

                final List<Long> keysToRequest = new ArrayList<Long>();
                List<Integer> requestIDs = new ArrayList<Integer>();
                synchronized (pendingKeys) {
                    // Sleeps until requestKeys notifies; an interrupt, or running found false
                    // after waking, ends the thread.
                    while (pendingKeys.isEmpty()) {
                        try {
                            pendingKeys.wait();
                        } catch (InterruptedException e) {
                            NaviLogger.getInstance().writeMatching("MapMatchingDataServer Coding 2 Return ");
                            return; // finish thread
                        }
                        if (!running) {
                            NaviLogger.getInstance().writeMatching("MapMatchingDataServer Coding 3 Return ");
                            return; // finish thread
                        }
                    }

                    // Takes keys from the end of the queue, newest first, until the batch holds 16
                    // or the queue is empty; skipped keys are still removed from the queue.
                    while ((keysToRequest.size() < 16) && (pendingKeys.size() > 0)) {
                        long key = pendingKeys.remove(pendingKeys.size() - 1);


                        // Key 0 is dropped without being requested.
                        if (0 == key) {
                            NaviLogger.getInstance().writeMatching("MapMatchingDataServer Coding 4 ");
                            continue;
                        }

                        // A positive version means the block is already loaded, so it is not
                        // fetched again.
                        if (locationIndex.getBlockVersion(key) > 0) {
                            NaviLogger.getInstance().writeMatching("MapMatchingDataServer Coding 5 ");
                            continue;
                        }

                        // Marked in flight while the lock is still held, so neither another worker
                        // nor requestKeys can queue it again while it stays in requestedKeys.
                        requestedKeys.add(key);
                        keysToRequest.add(key);
                    }
                }

                // Every key taken may have been skipped, leaving nothing to send.
                if (keysToRequest.isEmpty()) {
                    NaviLogger.getInstance().writeMatching("MapMatchingDataServer Coding 6 ");
                    continue;
                }


                // Form fields are pv=1, size=count, then the keys under names 1 to count; a batch
                // of keys 7 and 9 posts pv=1, size=2, 1=7, 2=9.
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("pv", "1");
                builder.add("size", "" + keysToRequest.size());
                for (int i = 0; i < keysToRequest.size(); i++) {
                    builder.add("" + (i + 1), "" + keysToRequest.get(i));
                }

                FormBody body = builder.build();
                NaviLogger.getInstance().writeMatching("MapMatchingDataServer Data : " + body.toString());
                Request.Builder requestBuilder =
                        new Request.Builder().url(serverUrl).post(body);
                Log.e("baseurl", serverUrl);
                // Headers.of replaces any headers already on the builder, which holds none at this
                // point.
                if ((authToken != null) && (authToken.length() != 0)) {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", authToken);
                    requestBuilder.headers(Headers.of(headers));
                }

                Request request = requestBuilder.build();
                Call call = OkHttpManager.getInstance().getClient().newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Freeing the batch lets requestKeys queue these keys again for a retry.
                        synchronized (pendingKeys) {
                            requestedKeys.removeAll(keysToRequest);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Any status other than 200 closes the response and ends the callback.
                        if (response.code() != 200) {
                            response.close();
                            return;
                        }

                        byte[] resData;

                        resData = response.body().bytes();

                        if (resData == null) {
                            NaviLogger.getInstance().writeMatching("MapMatchingDataServer Coding 8 " + resData);

                            return;
                        }
                        String string_resData = new String(resData, "UTF-8");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(string_resData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (jsonObject == null) {
                            NaviLogger.getInstance().writeMatching("MapMatchingDataServer Coding 9 ");
                            return;
                        }

                        int status;

                        try {
                            status = jsonObject.getInt("status");
                        } catch (JSONException e1) {
                            NaviLogger.getInstance().writeMatching("MapMatchingDataServer Coding 10 ");
                            return;
                        }

                        // Only status 0 goes on to read navi_data.
                        if (status != 0) {
                            NaviLogger.getInstance().writeMatching("MapMatchingDataServer Coding 11 ");
                            return;
                        }

                        String dataStr = null;
                        try {
                            dataStr = jsonObject.get("navi_data").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A navi_data value starting with "error" is treated as carrying no data.
                        if (dataStr == null || dataStr.startsWith("error")) {
                            NaviLogger.getInstance().writeMatching("MapMatchingDataServer Coding 12 ");
                            return;
                        }

                        resData = Base64.decode(dataStr, Base64.DEFAULT);


                        // Payloads shorter than the 16-byte header are ignored.
                        if ((resData != null) && (resData.length >= 16)) {
                            synchronized (MapMatchingDataServer.this) {
                                receivedBytes += resData.length;
                            }
                            NaviLogger.getInstance().writeMatching("MapMatching_Http_Data_Size = " + resData.length + " : " + receivedBytes);
                            Log.e("navidev", "XOld_Data resData s = " + resData.length + " - " + receivedBytes);
                            // 16-byte header before the gzip payload
                            ByteBuffer bytebuffer = ByteBuffer.wrap(resData);
                            // ByteBuffer reads big-endian by default, so these four ints fill
                            // bytes 0 to 15.
                            int xBlockCount = bytebuffer.getInt();
                            int yBlockCount = bytebuffer.getInt();
                            int baseLongitude = bytebuffer.getInt();
                            int baseLatitude = bytebuffer.getInt();
                            // The gzip stream starts at offset 16; ByteArrayInputStream caps the
                            // given length to the bytes left, so passing the full length reads to
                            // the end.
                            DataInputStream dataInputStream = new DataInputStream(
                                    new GZIPInputStream(
                                            new ByteArrayInputStream(resData, 16, resData.length)));
                            // The decompressed layout is a block count, then for each block a long
                            // key, an int version, an int size and size bytes of data.
                            int totalBlocks = dataInputStream.readInt();
                            for (int i = 0; i < totalBlocks; i++) {
                                long key = dataInputStream.readLong();
                                int version = dataInputStream.readInt();
                                int buffSize = dataInputStream.readInt();
                                byte[] buff = null;
                                // A size of zero or less passes a null buffer to loadBlock along
                                // with that size.
                                if (buffSize > 0) {
                                    buff = readBlockData(dataInputStream, buffSize);
                                }
                                locationIndex.loadBlock(key, buff, 0, buffSize, version);
                            }

                            dataInputStream.close();
                        }
                    }
                });
            }
        }
    };
}
