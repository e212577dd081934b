/*
 * Static string helpers plus two Android lookups: null-tolerant emptiness, comparison, trimming
 * and substring tests, a delimiter splitter that drops empty tokens, byte-to-String decoding with
 * charset fallback, reading the id parameter from a Google Play link, and hashing an installed
 * package's signing certificates. The methods share no state and can be called in any order. split
 * relies on toArray, isEmpty and isBlank, and the Play-link parser relies on
 * equalIgnoreCaseIfNotNull.
 */
package com.mg.cc2d;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StringUtils {
	public static final String EMPTY = "";
	
	
	public static final String YOUTUBE_BASE_URL = "http://m.youtube.com/watch?v=";
	public static final String YOUTUBE_INFO_JSON_URL = "http://gdata.youtube.com/feeds/api/videos/";


	public static String HTTP_REGEX = "(?:(?:ht|f)tp(?:s?)://)(?:(?:[-\\w]+\\.)+(?:[-\\w]+))(?::[\\d]{1,5})?(?:(?:(?:/(?:[-\\w~!$+|.,=]|%[a-f\\d]{2})+)+|/)+|\\?|#)?(?:(\\S)*)";
	public static Date d = new Date();
	public static Calendar c = Calendar.getInstance();




	
	public static boolean isHttpMedia(String text) {
		try {
			return isEmpty(text) == false
			? text.toLowerCase().contains("https://") || text.toLowerCase().contains("http://")
			: false;
		}
		catch (Throwable t) {
			return false ;
		}
	}

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        // trim() strips chars <= ' ', so "  \t" becomes "" and counts as blank.
        str = str.trim();
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }
    public static boolean isBlank(CharSequence str) {
		try {
			// A null argument throws on toString and is caught, so null counts as blank.
			return isBlank(str.toString()) ;
		}
		catch (Throwable t) {
			return true ;
		}
    }

    
    /**
     * <p>Removes control characters (char &lt;= 32) from both
     * ends of this String, handling {@code null} by returning
     * {@code null}.</p>
     *
     * <p>The String is trimmed using {@link String#trim()}.
     * Trim removes start and end characters &lt;= 32.</p>
     *
     * <pre>
     * StringUtils.trim(null)          = null
     * StringUtils.trim("")            = ""
     * StringUtils.trim("     ")       = ""
     * StringUtils.trim("abc")         = "abc"
     * StringUtils.trim("    abc    ") = "abc"
     * </pre>
     *
     * @param str  the String to be trimmed, may be null
     * @return the trimmed string, {@code null} if null String input
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    
    public static boolean isEmpty(String str) {
    	return (str == null || str.length() == 0);
    }

	
	/**
	 * Unlike equalIgnoreCaseIfNotNull, two nulls count as equal here.
	 */
	public static boolean equalIgnoreCase(String str1, String str2) {
		if (str1 == null && str2 == null) {
			return true ;
		}
		else if (str1 == null || str2 == null) {
			return false ;
		}
		
		return str1.toUpperCase().equals(str2.toUpperCase()) ;
	}
	

	
	public static String[] split(String str, String delimiter) {
		return split(str, delimiter, -1, false);
	}
	
	/**
	 * A token before a delimiter is kept only when non-empty, so leading or repeated delimiters
	 * add nothing. For example, split("a,,b,", ",") keeps "a", skips the empty slot, keeps "b" and
	 * drops the blank tail, giving {"a","b"}. A negative maxResult means unlimited. Once it counts
	 * down to 1, the whole remainder becomes the last token, so split("a,b,c", ",", 2, false)
	 * gives {"a","b,c"}. The result is null when no token survives, e.g. split(",", ",").
	 */
	public static String[] split(String str, String delimiter, int maxResult,
			boolean ignoreCase) {
		if (maxResult == 0 || str == null)
			return null;

		if (delimiter == null)
			return new String[] { str };

		List<String> buf = new ArrayList<String>();

		int offset;
		int inc = delimiter.length();

		offset = ignoreCase == true ? str.toLowerCase().indexOf(
				delimiter.toLowerCase()) : str.indexOf(delimiter);

		if (offset < 0)
			return new String[] { str };

		while (offset >= 0) {
			// The remainder is checked with isEmpty here but with isBlank after the loop, so a
			// whitespace-only remainder survives only on this path.
			if (maxResult == 1) {
				if (isEmpty(str) == false) {
					buf.add(str);
				}

				return toArray(buf);
			}

			if (offset > 0) {
				buf.add(str.substring(0, offset));
				maxResult = maxResult > 0 ? maxResult - 1 : maxResult;
			}

			str = str.substring(offset + inc);
			offset = ignoreCase == true ? str.toLowerCase().indexOf(
					delimiter.toLowerCase()) : str.indexOf(delimiter);
		}

		if (isBlank(str) == false) {
			buf.add(str);
		}

		// ArrayList buf에서 String 배열로
		return toArray(buf);
	}


	/**
	 * An empty list gives null, not an empty array.
	 */
	public static String[] toArray(List<String> list) {
		if (list == null || list.size() == 0)
			return null;

		int size = list.size();
		String[] array = new String[size];

		for (int i = 0; i < size; i++) {
			array[i] = list.get(i);
		}

		return array;
	}


	/**
	 * Null bytes give null and length <= 0 gives "". A null encoding uses the platform default
	 * charset, and an unknown encoding name falls back to it.
	 */
	public static String createUTF8String(byte[] bytes, int offset, int length, String encoding) {
		String str ;
		if (bytes == null) {
			str = null ;
		}
		else if (length <= 0) {
			str = "" ;
		}
		else {
			if (encoding != null) {
				try {
					str = new String(bytes, offset, length, encoding) ;
				}
				catch (Throwable t) {
					str = new String(bytes, offset, length) ;
				}
			}
			else {
				str = new String(bytes, offset, length) ;
			}
		}
		
		return str ;
	}
	
	public static String createUTF8String(byte[] bytes, int offset, int length) {
		return createUTF8String(bytes, offset, length, null) ;
	}
	
	public static String createUTF8String(byte[] bytes) {
		String str = null ;
		if (bytes != null) {
			str = createUTF8String(bytes, 0, bytes.length) ;
		}
		return str ;
	}



	/**
	 * Pads to two digits: 5 gives "05" and 12 gives "12". Any value below 10, negatives included,
	 * gets the leading "0".
	 */
	public static String insertChar0(int v) {
		return (v < 10 ? ("0" + v) : ("" + v)) ;
	}



	/**
	 * A start below 0 is clamped to 0, and a size past the end is cut at the end. So mid("hello",
	 * 1, 3) is "ell" and mid("hello", 3, 10) is "lo". A negative size, or a start past the length,
	 * gives "".
	 */
	public static String mid(String input, int start, int size) {
		
		if (input == null) {
			return null ;
		}
		
		if (size < 0 || start > input.length()) {
			return StringUtils.EMPTY;
		}
		
		if (start < 0) {
			start = 0;
		}
		int length = input.length();
		
		if ((start + size) > length) {
			return input.substring(start);
		}
		
		return input.substring(start, start + size);
	}	



	/**
	 * Two nulls are not equal here, so true means both values were present and matched.
	 */
	public static boolean equalsIfNotNull(String v1, String v2) {
		return (v1 == null && v2 == null) ? false 
			: (v1 != null && v2 != null) ? v1.equals(v2) 
			: false ;
	}


	public static boolean equalIgnoreCaseIfNotNull(String v1, String v2) {
		return (v1 == null && v2 == null) ? false 
			: (v1 != null && v2 != null) ? v1.equalsIgnoreCase(v2) 
			: false ;
	}

	
	/**
	 * For a play.google.com link such as ".../details?id=com.x.y&hl=en", the appended "&"
	 * guarantees a terminator, so the text between the first "id=" and the next "&" ("com.x.y") is
	 * returned. Other hosts, a blank id or a malformed URL give null.
	 */
	public static String getPackageNameFromGooglePlayUrl(String url) {
		String pkgName = null ;

		try {
			URL u = new URL(url) ;
			String host = u.getHost().toLowerCase() ;
			
			if (equalIgnoreCaseIfNotNull(host, "play.google.com")) {
				// e.g. id=<package name>&hl...
				url += "&" ;
				
				String key = "id=" ;
				
				int pos = url.indexOf(key) ;
				
				if (pos > 0) {
					String tmp = url.substring(pos + key.length()) ;
					
					pos = tmp.indexOf("&") ;
					
					tmp = tmp.substring(0, pos) ;
					
					if (isBlank(tmp) == false) {
						pkgName = tmp ;
					}
				}
			}
		}
		catch (Throwable t) {
		}

		
		return pkgName ;
	}
	
	/**
	 * Each signing certificate is hashed with SHA (SHA-1) and Base64-encoded. Because the loop
	 * overwrites key, the last signature wins when there are several. Base64.DEFAULT appends a
	 * line break. Any failure, such as an unknown package, leaves null.
	 */
	public static String getAppHashKey(Context context, String packageName) {
		String key = null ;
		
		try {
			PackageManager packageManager = context.getPackageManager() ;
			
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES) ;
			
			
			Signature[] signatures = packageInfo.signatures ;

			for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
		}
		catch (Throwable t) {
		}
		
		return key ;
	}
	
}
