/*
 * Second stage of the key check in a: it derives a hash from sig and requires seven fixed
 * positions of src, plus positions 0 and 1, to match characters of i.a picked by that hash; src
 * must therefore have at least 27 characters.
 */
package com.tencent.map.checksum;

class a$1
{

    final a this$0;

    a$1(a owner)
    {
    	this$0 = owner;
    }

    // checks characters of src against values derived from sig
    public boolean a(String sig, String src)
    {
    boolean flag = false;
    // The hash starts as the length of sig, and j sums i.a over every character of sig.
    int hash = sig.length();
    int j = 0;
    for(int k = 0; k < hash; k++)
        j += i.a(sig.charAt(k));

    // Addition binds tighter than xor, so this is (hash + hash*128) ^ j: a length of 3 with j = 10
    // gives 387 ^ 10 = 393.
    hash = hash + (hash << 7) ^ j;
    // Each index is masked with & 31 after the arithmetic, so it always falls in 0 to 31 of i.a.
    if(src.charAt(4) != i.a.charAt((hash * 9 + 10) / 3 + 36 & 31)) { flag = false; } 
    else if(src.charAt(7) != i.a.charAt((hash * 5 + 11) / 5 & 31)) { flag = false; } 
    else if(src.charAt(12) != i.a.charAt((hash + 10) / 3 << 3 & 31)) { flag = false; } 
    else if(src.charAt(14) != i.a.charAt((hash * 3 + 19) / 9 & 31)) { flag = false; } 
    else if(src.charAt(19) != i.a.charAt((hash * 3 + 39) / 8 & 31)) { flag = false;
    } else if(src.charAt(21) != i.a.charAt((hash / 23 + 67) / 7 & 31)) { flag = false;
    } else if(src.charAt(26) != i.a.charAt(((hash + 23) / 6 + 3) * 7 & 31)) { flag = false;
    } else {
     // checksum over sig, stored in characters 0 and 1 of src
     int crc = 0;
     for(int k = 0; k < sig.length(); k++)
        crc = i.b[(crc ^ i.a(sig.charAt(k))) & 255] ^ crc >> 8 & 255;
     // The low 5 bits of crc select character 0 and the next 5 bits select character 1.
     if(src.charAt(0) != i.a.charAt(crc & 31) || src.charAt(1) != i.a.charAt(crc >> 5 & 31))
     	flag = false; 
     else
     	flag = true;
    }
    return flag;
    }
}
