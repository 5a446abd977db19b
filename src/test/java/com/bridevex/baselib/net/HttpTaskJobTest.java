/*
 * Runs HttpTask requests against the stub server and against a closed local port, collecting each
 * request's callbacks in a Result. fetch issues a GET with the main looper as the callback looper
 * and drains it once, so the results must be in place by the time it returns. HttpTask.init runs
 * before the first request.
 */
package com.bridevex.baselib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridevex.baselib.net.http.autonavi.HttpTask;
import com.bridevex.baselib.net.http.autonavi.SimpleHttpTaskFactory;
import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubserver.StubServer;

/** Job: the HTTP task layer fetches from the server and reports an unreachable host as its error. */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskJobTest {

    /**
     * Records the status from onHead, the whole body from onComp and any error, while onRecv
     * chunks are ignored.
     */
    static class Result implements IHttpTask.IRequestListener {
        int status;
        byte[] body;
        IOException error;

        @Override
        public void onHead(String httpVersion, int statusCode, String reason, IHttpHeader header) {
            status = statusCode;
        }

        @Override
        public void onRecv(byte[] buffer) {
        }

        @Override
        public void onComp(byte[] buf) {
            body = buf;
        }

        @Override
        public void onIOException(IOException e) {
            error = e;
        }
    }

    private static Result fetch(String url) {
        Result r = new Result();
        IHttpTask task = SimpleHttpTaskFactory.instance().createHttpTask(RuntimeEnvironment.getApplication(), "GET", url, null);
        task.request(r, Looper.getMainLooper());
        // The looper is drained only once, so callbacks that arrive later are not seen by the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    @Test
    public void fetchesFromTheServerAndReportsAnUnreachableHost() {
        StubServer.start();
        HttpTask.init();

        Result ok = fetch(StubServer.BASE + "/base_image/road_101.png");
        assertNull(ok.error);
        assertEquals(200, ok.status);
        assertNotNull(ok.body);
        // The first two bytes match the PNG signature, 0x89 followed by 'P'.
        assertEquals((byte) 0x89, ok.body[0]);          // a PNG came back
        assertEquals('P', ok.body[1]);

        // Nothing is expected to listen on port 1 of the loopback address, so the error must be
        // set and the body must stay null.
        Result down = fetch("http://127.0.0.1:1/nothing");
        assertNotNull(down.error);
        assertNull(down.body);
    }
}
