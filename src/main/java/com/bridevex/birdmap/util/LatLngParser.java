/*
 * Converts between point lists and delimited coordinate text: parseLngLatStr writes x then y per
 * point, and the parsing methods read longitude-then-latitude text back into LatLng objects.
 * Separators given to the parsing methods are regular expressions passed to String.split.
 */
package com.bridevex.birdmap.util;

import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class LatLngParser{
	
	public static String parseLngLatStr(Iterable<CDPoint> cdpoints) {
		return parseLngLatStr(cdpoints, ",", ";");
	}

	/**
	 * A null iterable, or one holding only null points, yields ""; with the default separators,
	 * points (1,2) and (3,4) give "1,2;3,4".
	 */
	public static String parseLngLatStr(Iterable<CDPoint> cdpoints,
			String partSplit, String groupSplit) {
		if (cdpoints==null) {
			return "";
		}
		CDPoint cdpoint;
		StringBuilder sb = new StringBuilder();
		for (Iterator<CDPoint> iterator = cdpoints.iterator(); iterator.hasNext();) {
			cdpoint = iterator.next();
			if (cdpoint==null) {
				continue;
			}
			sb.append(cdpoint.x);
			sb.append(partSplit);
			sb.append(cdpoint.y);
			sb.append(groupSplit);
		}

		if (sb.length()>0) {
			// Removes the trailing group separator appended after the last point.
			sb.delete(sb.length()-String.valueOf(groupSplit).length(), sb.length());
		}else {
			return "";
		}
		return sb.toString();
	}

    public static ArrayList<LatLng> commonStrToLatLngArray(String str) throws LatLngParseException {
        // Separators are escaped because String.split treats them as regular expressions.
        return strToLatLngArray(str,"\\,","\\;");
    }

    /**
     * The first token is longitude and the second latitude, passed to LatLng in reversed order:
     * "116.4,39.9" with "," gives latitude 39.9, longitude 116.4. Extra tokens are ignored, and a
     * non-numeric token throws NumberFormatException rather than LatLngParseException.
     */
    public final static LatLng strToLatLng(String geoStr,String spliting) throws LatLngParseException {
        if (StringUtils.isEmptyOrSpaces(geoStr,false)) {
            throw new LatLngParseException("empty str string");
        }

        if (StringUtils.isEmptyOrSpaces(spliting,false)) {
            throw new LatLngParseException("empty spliting string");
        }

        String[] temp = geoStr.split(spliting);
        if (temp.length<2) {
            throw new LatLngParseException("wrong lnglat string");
        }
        double lon = Double.parseDouble(temp[0]);
        double lat = Double.parseDouble(temp[1]);

        return new LatLng(lat,lon);
    }

    public static ArrayList<LatLng> strToLatLngArray(String str,String singleSplit,String doubleSplit) throws LatLngParseException {
        if (StringUtils.isEmptyOrSpaces(singleSplit,false)) {
            throw new LatLngParseException("empty single split string");
        }
        if (StringUtils.isEmptyOrSpaces(doubleSplit,false)) {
            throw new LatLngParseException("empty double split string");
        }

        if (StringUtils.isEmptyOrSpaces(str,true)) {
            throw new LatLngParseException("empty input str");
        }

        ArrayList<LatLng> list = new ArrayList<LatLng>();

        // With equal separators the text is a flat run of alternating longitude and latitude:
        // "1,2,3,4,5" yields (lng 1, lat 2) and (lng 3, lat 4), and the unpaired 5 is dropped.
        if (singleSplit.equals(doubleSplit)) {
            String[] arrayA = str.split(doubleSplit);
            double tmpLng = 0.0;
            for (int index = 0;index<arrayA.length;index++){
                if (index%2==0){
                    tmpLng = Double.parseDouble(arrayA[index]);
                }else{
                    double tmpLat = Double.parseDouble(arrayA[index]);
                    list.add(new LatLng(tmpLat,tmpLng));
                }
            }
        }else{
            String[] arrayA = str.split(doubleSplit);
            for (String geoStr : arrayA) {
                String[] onePoint = geoStr.split(singleSplit);
                // Groups with fewer than two parts, such as the empty one between doubled
                // separators, are skipped; parts beyond the second are ignored.
                if (onePoint.length < 2) {
                    continue;
                }
                double tmpLng = Double.parseDouble(onePoint[0]);
                double tmpLat = Double.parseDouble(onePoint[1]);
                list.add(new LatLng(tmpLat,tmpLng));
            }
        }


        return list;
    }

	
}
