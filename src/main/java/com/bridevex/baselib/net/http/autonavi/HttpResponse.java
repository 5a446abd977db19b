/*
 * Holds one HTTP response: the status line and headers, parsed from either a raw header block or a
 * header map, plus two separate body paths. The first is a buffer whose chunks are joined once by
 * makeRecvData. The second is a blocking input stream fed by a producer thread. The producer
 * appends bytes with writeIO and ends the stream with setIOStatus, while a reader thread blocks in
 * read until data or a final status arrives. Both threads share the stream's chunk list, counters
 * and status under one lock object. The stream drops references to consumed chunks once a mark's
 * limit is used up.
 */
package com.bridevex.baselib.net.http.autonavi;

import com.bridevex.baselib.net.IOExceptionEx;
import com.bridevex.baselib.net.http.impl.IHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpResponse implements IHttpResponse {
    private String mHttpVersion;
    /**
     * -1 means no status line has been parsed or parsing failed; getStatusCode returns it as is.
     */
    private int mStatusCode = -1;
    private String mReasonPhrase;

    /**
     * Non-null keys are lowercased on put and get by HttpResponseHeader, so lookups ignore case.
     */
    private final HttpHeader mHeaderMap = new HttpResponseHeader();

    /**
     * Body chunks collected by write and joined by makeRecvData; this list is separate from the
     * stream's list.
     */
    private final List<byte[]> mRecvDataList = new ArrayList<>();
    private volatile int mActualRecvLen = 0;

    private HttpInputStream mInputStream = new HttpInputStream();

    void addRecvDataLen(int len) {
        mInputStream.addRecvDataLen(len);
    }

    /**
     * Decodes with the platform default charset. For "HTTP/1.1 200 OK" the version is HTTP/1.1,
     * the code 200 and the reason OK; only the third space-separated token is kept as the reason.
     * Fewer than three tokens or a non-numeric code sets status -1 and skips all headers.
     */
    void makeHeader(byte[] header) {
        if (header == null) return;
        String str = new String(header);
        String[] lines = str.split("\r\n");
        String[] firstLine = lines[0].split(" ");
        int index = 1;
        try {
            mHttpVersion = firstLine[0];
            mStatusCode = Integer.parseInt(firstLine[1]);
            mReasonPhrase = firstLine[2];
        } catch (RuntimeException e) {
            mStatusCode = -1;
            return;
        }
        for (; index < lines.length; index++) {
            // Splits at the first colon only, so a value such as "Host: a:80" keeps its colon;
            // lines without a colon are dropped.
            String[] line = lines[index].split(":", 2);
            if (line != null && line.length == 2) {
                mHeaderMap.put(line[0].trim(), line[1].trim());
            }
        }
    }

    /**
     * The first entry's first value is parsed as the status line, and unlike the byte form a
     * missing reason phrase is allowed. Which entry comes first depends on the map's iteration
     * order. Every entry, that first one included, is stored with only its first value.
     */
    public void makeHeader(Map<String, List<String>> headers) {
        int index = 0;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().get(0);
            if (index == 0) {
                String[] firstLine = value.split(" ");
                try {
                    mHttpVersion = firstLine[0];
                    mStatusCode = Integer.parseInt(firstLine[1]);
                    if (firstLine.length > 2) {
                        mReasonPhrase = firstLine[2];
                    }
                } catch (RuntimeException e) {
                    mStatusCode = -1;
                    return;
                }
            }
            mHeaderMap.put(key, value);
            index++;
        }
    }

    void write(byte[] buf) {
        mRecvDataList.add(buf);
        mActualRecvLen += buf.length;
    }

    public void put(String key, String value) {
        mHeaderMap.put(key, value);
    }

    /**
     * Copies each chunk in order into one array sized by the running total, then empties the list,
     * so a second call returns an empty array until more is written.
     */
    byte[] makeRecvData() {
        byte[] data = new byte[mActualRecvLen];
        int i = 0;
        for (byte[] buf : mRecvDataList) {
            int bufLen = buf.length;
            System.arraycopy(buf, 0, data, i, bufLen);
            i += bufLen;
        }
        recycleData();
        return data;
    }

    private void recycleData() {
        mRecvDataList.clear();
        mActualRecvLen = 0;
    }


    @Override
    public String getHttpVersion() {
        return mHttpVersion;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String getReasonPhrase() {
        return mReasonPhrase;
    }

    @Override
    public HttpHeader getHeader() {
        return mHeaderMap;
    }

    @Override
    public InputStream getInputStream() {
        return mInputStream;
    }

    public void writeIO(byte[] data) {
        mInputStream.writeIO(data);
    }

    void writeIO(byte[] data, int off, int len) {
        mInputStream.writeIO(data, off, len);
    }

    void setIOStatus(int status) {
        mInputStream.setIOStatus(status);
    }

     /**
      * Reads walk the chunk list by position: chunk index mReadPos, and offset mReadPosOffset
      * inside that chunk. mIOLock guards the list and the status between the writing and reading
      * threads.
      */
     static class HttpInputStream extends InputStream {

        private final IOLock mIOLock = new IOLock();

        private final List<byte[]> mIORecvDataList = new ArrayList<>();
        private volatile int mActualIORecvLen = 0;
        private volatile int mShouldRecvLen = 0;
        // 0: in progress, 1: finished, 2: canceled by user, other: error
        private volatile int mIOStatus = 0;

        private int mReadPos = 0;
        private int mReadPosOffset = 0;
        private volatile int mReadedLen = 0;

        /**
         * Saved by mark and restored by reset.
         */
        private int mReadPosMark = 0;
        private int mReadPosOffsetMark = 0;
        private int mReadedLenMark = 0;

        /**
         * Bytes still allowed before the mark is dropped. Every read subtracts what it copied, so
         * without a mark it starts at 0 and goes negative.
         */
        private int mReadlimit = 0;

        private HttpInputStream() {

        }
        @Override
        public int available() throws IOException {
            synchronized (mIOLock) {
                return mActualIORecvLen - mReadedLen;
            }
        }

        @Override
        public void close() throws IOException {
            // Only wakes a reader waiting in waitIO, which then throws; it leaves the status
            // unchanged, and a read that finds data already queued still succeeds.
            synchronized (mIOLock) {
                mIOLock.notifyClose();
            }
        }

        @Override
        public void mark(int readlimit) {
            mReadPosMark = mReadPos;
            mReadPosOffsetMark = mReadPosOffset;
            mReadedLenMark = mReadedLen;
            mReadlimit = readlimit;
        }

        @Override
        public int read() throws IOException {
            byte[] buf = new byte[1];
            int result = read(buf);
            // Masks to 0-255 so a byte of 0xFF is not mistaken for -1, the end of stream.
            return result > 0 ? (buf[0] & 0xFF) : result;
        }

        @Override
        public int read(byte[] buf) throws IOException {
            return read(buf, 0, buf.length);
        }

        @Override
        public int read(byte[] buf, int off, int len) throws IOException {
            int needReadLen = len;
            synchronized (mIOLock) {
                // Waits until a chunk past the read position exists. Status 1 ends the stream only
                // after every queued chunk is read, 2 means canceled, and any other nonzero value
                // is an error. The loop rechecks after each wake-up.
                while (mReadPos >= mIORecvDataList.size()) {
                    if (mIOStatus == 1) return -1;
                    if (mIOStatus == 2)
                        throw new SocketException("request canceled by user");
                    if (mIOStatus != 0)
                        throw new IOExceptionEx("read stream error", mIOStatus);
                    mIOLock.waitIO();
                }
            }

            // Copying happens outside the lock, which is taken only to check the status and fetch
            // the next chunk; a writer can append meanwhile, and new chunks are picked up in the
            // same call.
            int pos = mReadPos;
            while (true) {
                byte[] pRecvData;
                synchronized (mIOLock) {
                    if (mIOStatus == 2)
                        throw new SocketException("request canceled by user");
                    if (mIOStatus != 0 && mIOStatus != 1)
                        throw new IOExceptionEx("read stream error", mIOStatus);
                    if (pos >= mIORecvDataList.size()) break;
                    pRecvData = mIORecvDataList.get(pos);
                }
                int currRemainedSize = pRecvData.length - mReadPosOffset;
                // The rest of the chunk fits, so copy it all and move to the next chunk. Example:
                // len 10 with chunks of 4 and 8 bytes at offset 0 copies 4, then 6 of the 8,
                // leaving the offset at 6.
                if (needReadLen >= currRemainedSize) {
                    System.arraycopy(pRecvData, mReadPosOffset, buf, off, currRemainedSize);
                    off += currRemainedSize;
                    mReadlimit -= currRemainedSize;
                    mReadedLen += currRemainedSize;
                    mReadPosOffset = 0;
                    needReadLen -= currRemainedSize;
                    pos++;
                    mReadPos = pos;
                } else {
                    System.arraycopy(pRecvData, mReadPosOffset, buf, off, needReadLen);
                    mReadlimit -= needReadLen;
                    mReadedLen += needReadLen;
                    mReadPosOffset += needReadLen;
                    needReadLen = 0;
                    break;
                }
            }

            // Returns the bytes copied, which may be fewer than len when fewer are queued; once
            // any chunk is available the call does not wait for more.
            recycleData();
            return len - needReadLen;
        }

        /**
         * Once the mark's limit is used up, chunks from the one before the mark's chunk up to the
         * one before the current chunk are set to null rather than removed, so chunk indexes stay
         * valid. The mark then moves to the current position with limit 0.
         */
        private void recycleData() {
            if (mReadlimit < 1) {
                synchronized (mIOLock) {
                    int i = mReadPosMark - 1;
                    if (i >= 0) {
                        for (; i < mReadPos; i++) {
                            mIORecvDataList.set(i, null);
                        }
                    }
                }
                mark(0);
            }
        }

        @Override
        public synchronized void reset() throws IOException {
            // A limit of 0 or less means no mark, or at least as many bytes read as the mark
            // allowed; recycleData also resets it to 0. So reset works only while fewer than n
            // bytes have been read since mark(n).
            if (mReadlimit <= 0)
                throw new IOException("the number of bytes read since the mark has been set is greater than the limit provided to {@code mark}, or no mark has been set");
            mReadPos = mReadPosMark;
            mReadPosOffset = mReadPosOffsetMark;
            mReadedLen = mReadedLenMark;
        }

        @Override
        public long skip(long amount) throws IOException {
            if (amount <= 0) return 0;
            // Skips by reading into a scratch buffer of at most 4096 bytes. Example: amount 10000
            // reads 4096, 4096, then 1808. A short read returns early, so fewer than amount bytes
            // can be skipped even before the end of stream.
            int bufSize = amount < 0x1000 ? (int) amount : 0x1000;
            byte[] cache = new byte[bufSize];
            int readed;
            long skipCount = 0;
            while (skipCount < amount) {
                if ((readed = read(cache, 0, bufSize)) == -1) return skipCount;
                skipCount += readed;
                if (readed < bufSize) return skipCount;
                long remain = amount - skipCount;
                if (remain < bufSize) bufSize = (int) remain;
            }
            return skipCount;
        }

        @Override
        public boolean markSupported() {
            return true;
        }

        private void addRecvDataLen(int len) {
            synchronized (mIOLock) {
                mShouldRecvLen += len;
            }
        }

        private void writeIO(byte[] data) {
            writeIO(data, 0, data.length);
        }

        private void writeIO(byte[] data, int off, int len) {
            // A whole array is stored by reference without copying, so the caller must not change
            // it afterwards; a slice is copied into its own array.
            if (!(data.length == len && off == 0)) {
                byte[] dstBuffer = new byte[len];
                System.arraycopy(data, off, dstBuffer, 0, len);
                data = dstBuffer;
            }

            synchronized (mIOLock) {
                mIORecvDataList.add(data);
                mActualIORecvLen += len;
                // Wakes readers blocked in read so they see the new chunk.
                mIOLock.notifyContinue();
            }
        }

        private void setIOStatus(int status) {
            synchronized (mIOLock) {
                mIOStatus = status;
                // Wakes blocked readers so they can return -1 or throw for the new status.
                mIOLock.notifyContinue();
            }
        }

        /**
         * Monitor for the stream. Its own wait and notifyAll are used, so callers must hold its
         * lock, as every caller here does.
         */
        class IOLock{
            private boolean isClosed = false;
            public void notifyClose() {
                isClosed = true;
                super.notifyAll();
            }

            public void notifyContinue() {
                super.notifyAll();
            }

            public void waitIO() throws SocketException {
                try {
                    super.wait();
                    // Checked after waking, so close turns a blocked read into a SocketException;
                    // an interrupt does too.
                    if(isClosed){
                        throw new SocketException("io closed by user");
                    }
                } catch (InterruptedException e) {
                    throw new SocketException("io closed by interrupt");
                }
            }
        }
    }
}
