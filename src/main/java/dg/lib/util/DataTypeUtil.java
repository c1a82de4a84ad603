/*
 * Parses a decimal int and falls back to defaultValue for text, including null, that
 * Integer.parseInt rejects.
 */
package dg.lib.util;

public class DataTypeUtil {
	
	public static Integer parseInt(String intStr, int defaultValue) {
		Integer retVal;
		try {
			retVal = Integer.parseInt(intStr);
		} catch(NumberFormatException ex) { 
			retVal = defaultValue; 
		} 		
		return retVal;
	}
}
