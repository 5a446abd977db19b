/*
 * Decodes a binary POI search reply into word suggestions, other-city suggestions, a total hit
 * count, a page count and an array of POIs. parseData walks the bytes with one running offset, and
 * OtherCitySuggestion.parseItemData continues that offset and hands it back. The requestor from
 * getRequestor must be an MpsPositionSearchRequestor, because its protocol version decides whether
 * the suggestion blocks are read and its page size sets the page count. Fields keep their
 * constructor defaults when parsing stops early.
 */
package com.bridevex.minimap.protocol.mps;

import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.protocol.MPSResponsor;
import com.bridevex.minimap.util.Convert;
import com.bridevex.minimap.util.ConvertString;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * POI搜索应答
 */
public class MpsPositionSearchResponsor extends MPSResponsor implements Serializable {

    private static final long serialVersionUID = -2147667330837555981L;

    private boolean hasCorrectInfo;
    private boolean hasCitySuggest;
    private String[] mWordSuggest;
    private OtherCitySuggestion[] mOtherCitySuggest;
    private POI[] mResults;
    private int mTotalSize;
    /**
     * Starts at 1; after a parse it holds the number of result pages, not the page that was
     * requested.
     */
    private int mPage = 1;

    public MpsPositionSearchResponsor() {
        mResults = null;
        mWordSuggest = null;
        mOtherCitySuggest = null;

        mTotalSize = 0;

        hasCorrectInfo = false;
        hasCitySuggest = false;
    }

    @Override
    public void parseData(byte[] data, int off, int size) {
        int offset = off;
        // 消息长度
        int messageLength = Convert.getInt(data, offset);
        offset += 4;

        // 返回的错误码
        byte resultcode = data[offset];
        offset += 1;

        if (resultcode != 0x00) {// 服务器返回异常
            return;
        }
        // 剩余未解析的消息长度
        int remainLen = Convert.getInt(data, offset);
        offset += 4;

        // Version 2 replies put two blocks before the total, word suggestions and then other
        // cities. Each block is a 1-byte flag, where 1 means present, followed by a 1-byte count
        // and the entries. Other versions go straight to the total.
        int protocolVersion = getRequestor().getProtocolVersion();
        if (protocolVersion == 2) {// 拼写建议、推荐地址
            hasCorrectInfo = data[offset] == 1;// 是否有拼写建议
            offset++;
            if (hasCorrectInfo) {// 解析拼写建议
                byte count = data[offset];
                offset++;
                mWordSuggest = new String[count];
                // Each suggestion is a 2-byte length followed by UTF-8 bytes, the same encoding
                // every text field in the POI records uses.
                for (int i = 0; i < count; i++) {
                    int iLength = Convert.getShort(data, offset);
                    offset += 2;
                    try {
                        byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
                        offset += iLength;
                        mWordSuggest[i] = new String(tempArray, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }

            // 解析他城市建议
            hasCitySuggest = data[offset] == 1;// 是否有他城市建议
            offset++;
            if (hasCitySuggest) {// 解析他城市建议
                byte count = data[offset];
                offset++;
                mOtherCitySuggest = new OtherCitySuggestion[count];
                for (int i = 0; i < count; i++) {
                    mOtherCitySuggest[i] = new OtherCitySuggestion();
                    // parseItemData returns the offset just past its entry, which keeps
                    // consecutive entries aligned.
                    offset = mOtherCitySuggest[i].parseItemData(data, offset, size);
                }
            }
        }
        // 解析总数
        mTotalSize = Convert.getInt(data, offset);
        offset += 4;
        // 总页数
        MpsPositionSearchRequestor requestor = (MpsPositionSearchRequestor) this.getRequestor();
        // Ceiling division of the total by the page size: with size 10, a total of 25 gives (10 -
        // 1 + 25) / 10 = 3, and a total of 20 gives 29 / 10 = 2.
        mPage = (requestor.getSize() - 1 + mTotalSize) / requestor.getSize();

        // POI结果的数量
        int count = Convert.getInt(data, offset);
        offset += 4;
        // A count that is not positive, or that exceeds the bytes left, ends the parse with
        // mResults still null.
        if (count <= 0 || count > data.length - offset) {
            return;
        }
        mResults = new POI[count];
        for (int i = 0; i < count; i++) {
            mResults[i] = new POI();

            // 这个POI的长度，解析时不用
            int ItemLength = Convert.getInt(data, offset);
            offset += 4;

            // Record layout, in order: id, name, address and phone as length-prefixed UTF-8 text;
            // x and y as 4-byte ints; the city code as text; the icon id and source type as ints;
            // and last the icon URL read by Convert.convert2bString.
            short iLength = Convert.getShort(data, offset);
            offset += 2;
            try {
                byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
                offset += iLength;
                mResults[i].mId = new String(tempArray, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            iLength = Convert.getShort(data, offset);
            offset += 2;
            try {
                byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
                offset += iLength;
                mResults[i].setmName(new String(tempArray, "utf-8"), true);
            } catch (UnsupportedEncodingException e) {
            }

            iLength = Convert.getShort(data, offset);
            offset += 2;
            try {
                byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
                offset += iLength;
                mResults[i].setmAddr(new String(tempArray, "utf-8"), true);
            } catch (UnsupportedEncodingException e) {
            }

            iLength = Convert.getShort(data, offset);
            offset += 2;
            try {
                byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
                offset += iLength;
                mResults[i].setmPhone(new String(tempArray, "utf-8"), true);

            } catch (UnsupportedEncodingException e) {
            }

            int x = Convert.getInt(data, offset);
            offset += 4;
            int y = Convert.getInt(data, offset);
            offset += 4;

            mResults[i].setPoint(x, y);
            mResults[i].mResponseTap = true;

            iLength = Convert.getShort(data, offset);
            offset += 2;
            try {
                byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
                offset += iLength;
                mResults[i].mCityCode = new String(tempArray, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            mResults[i].mExtraIconId = Convert.getInt(data, offset);
            offset += 4;
            mResults[i].mSrcStype = Convert.getInt(data, offset);
            offset +=4;
            ConvertString str = new ConvertString();
            Convert.convert2bString(data, offset, str);
            // Advances past the 2-byte prefix plus the string's byte length so that the next
            // record starts in the right place; a 30-byte URL, for example, moves the offset by
            // 32.
            offset += 2+str.byteLength;

            mResults[i].mIconURL = str.value;
        }
    }

    public POI[] getResults() {
        return mResults;
    }

    public String[] getWordSuggest() {
        return this.mWordSuggest;
    }

    public OtherCitySuggestion[] getOtherCitySuggest() {
        return this.mOtherCitySuggest;
    }

    public boolean hasWordCorrect() {
        return this.hasCorrectInfo;
    }

    public boolean hasOtherCitySuggest() {
        return this.hasCitySuggest;
    }

    public int getPage() {
        return this.mPage;
    }

    public int getTotalSize() {
        return mTotalSize;
    }

}
