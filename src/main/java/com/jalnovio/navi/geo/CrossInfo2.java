/*
 * Holds one record decoded from a byte stream and is meant for reuse: parse fills the fields from
 * a ByteReader, reset zeroes them for the next record, and copy makes an independent duplicate.
 * The version passed to the constructor is the only field that parse reads but never writes. It
 * decides whether subKind, level and the optional value/extra block come before the id. reset
 * leaves version in place, so a reused instance keeps its format.
 */
package com.jalnovio.navi.geo;

import android.util.Log;

import com.jalnovio.navi.dataprocessing.ParseContext;

public final class CrossInfo2 {
    public int id;
    public byte kind;
    public int tailA;
    public float version;
    public int[] params;
    public int paramCount;
    public byte subKind;
    public int value;
    public int extra;
    public int level;
    public int tailB;
    public int tailC;

    /**
     * Duplicates every field; params gets a new array of the same length, so changing the copy's
     * entries leaves the source untouched.
     */
    public CrossInfo2 copy() {
        CrossInfo2 crossInfo2 = new CrossInfo2();
        crossInfo2.id = this.id;
        crossInfo2.kind = this.kind;
        crossInfo2.subKind = this.subKind;
        crossInfo2.extra = this.extra;
        crossInfo2.value = this.value;
        crossInfo2.version = this.version;
        if (this.params != null) {
            crossInfo2.params = new int[this.params.length];
            System.arraycopy(this.params, 0, crossInfo2.params, 0, this.params.length);
        }
        crossInfo2.paramCount = this.paramCount;
        crossInfo2.level = this.level;
        crossInfo2.tailA = this.tailA;
        crossInfo2.tailB = this.tailB;
        crossInfo2.tailC = this.tailC;
        return crossInfo2;
    }

    public CrossInfo2(float f) {
        this.version = f;
    }

    public CrossInfo2() {
    }

    public void reset() {
        this.id = 0;
        this.kind = (byte) 0;
        this.subKind = (byte) 0;
        this.value = 0;
        this.extra = 0;
        this.params = null;
        this.paramCount = 0;
        this.level = 0;
        this.tailA = 0;
        this.tailB = 0;
        this.tailC = 0;
    }

    public boolean parse(ByteReader byteReader, ParseContext parseContext) {
        try {
            // The unsigned byte is cast to byte, so values 128 to 255 are stored as negative
            // numbers.
            this.kind = (byte) byteReader.readUnsignedByte();
            // 6.9 及以上版本带有子类型和等级
            if (this.version >= 6.9) {
                this.subKind = byteReader.readByte();
                this.level = byteReader.readByte();
                // value and extra are read only for kind 12 or 13 with subKind 2; other
                // combinations keep whatever the fields already held.
                if (this.subKind == 2 && this.kind == 12) {
                    this.value = byteReader.readShort();
                    this.extra = byteReader.readInt();
                } else if (this.subKind == 2 && this.kind == 13) {
                    this.value = byteReader.readShort();
                }
                Log.e("LY", "Analytical: ---------- " + this.subKind + ", " + this.kind + ", " + this.level + ", " + this.value + ", " + this.extra);
            }

            this.id = byteReader.readInt();

            this.paramCount = byteReader.readUnsignedByte();
            // With no parameters, params is left untouched, so an array from an earlier parse
            // remains unless reset was called first.
            if (this.paramCount == 0) {
                return true;
            }
            this.params = new int[this.paramCount];
            StringBuffer pointStr = new StringBuffer();
            for (int i = 0; i < this.paramCount; i++) {
                int len = byteReader.readUnsignedByte();
                // Each parameter is a length-prefixed string of decimal digits; text that is not
                // an integer throws, and parse then returns false.
                String temp = byteReader.readString(len);
                this.params[i] = Integer.parseInt(temp);
                pointStr.append(" " + this.params[i]);
            }
            return true;
        } catch (Exception e) {
            // On any failure, fields read before the exception keep their new values.
            e.printStackTrace();
            return false;
        }
    }
}
