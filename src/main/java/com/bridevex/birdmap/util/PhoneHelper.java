/*
 * Checks whether text is an 11-digit mobile number, one method strictly and one after stripping
 * spaces and a +86 or 0086 prefix.
 */
package com.bridevex.birdmap.util;

import com.obdetra.jalnovio.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneHelper {

	/**
	 * Only exactly eleven ASCII digits pass; spaces, prefixes or blank input fail.
	 */
	public final static boolean isMobileNumber(String number){
		if(StringUtils.isBlank((CharSequence) number))
			return false;
		if((number.matches("\\d{11}"))){
			return true;
		}else
		 return false;
	}
	
	/**
	 * "+86 123 4567 8901" becomes "12345678901" and passes; null or input shorter than three
	 * characters throws inside the try and yields false.
	 */
	public static boolean isHandset(String input){
         
    	try {
         	         	
				input = input.replaceAll(" ", "");
         	
				if (input.substring(0, 3).equalsIgnoreCase("+86")){
   					input = input.substring(3, input.length());
   				}

				if (input.startsWith("0086")) {
   					input = input.substring(4);
   				}
				if(input.substring(0, 1).equals("1")){
				}else{
					return false;
				}
				final String patternString = "^[0123456789]+$";
				Pattern pattern;
				Matcher matcher;

				if ((input != null) && (input.length() == 11)){
					pattern = Pattern.compile(patternString);	
					matcher = pattern.matcher(input);	
						return matcher.matches();
				}else{
						return false;
				}

		} catch (Throwable e) {
				return false;
		}
	}
             
}
