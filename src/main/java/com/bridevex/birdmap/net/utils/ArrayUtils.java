/*
 * Small array helpers: copying an int array into a list, and building a new array from several
 * arrays, either appended at the end or inserted at an index.
 */
package com.bridevex.birdmap.net.utils;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
	/**
	 * Role:将int 数组转换成list<Integer> 
	 */
	public static void toIntList(List<Integer> dst, int[] src) {
		for (int i : src)
			dst.add(i);
	}
	public static <T> T[] concat(T[] first, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;  
    }
	/**
	 * Inserts all rest arrays into first at offset: the tail of first from offset on moves to the
	 * end, then rest fills the gap. For first {a,b,c}, offset 1 and rest {x,y}, copyOf gives
	 * {a,b,c,_,_}, the shift gives {a,b,c,b,c}, and the copy yields {a,x,y,b,c}.
	 */
	public static <T> T[] concat(T[] first,int offset, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        T[] result = Arrays.copyOf(first, totalLength);

        for(int idst = 0;idst< first.length;idst++){
        	if(idst>=offset){
        		result[idst+totalLength-first.length] = first[idst];
        	}
        }
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;  
    }
}
