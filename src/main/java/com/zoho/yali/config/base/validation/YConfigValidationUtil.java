/*
 * Static checks behind schema keywords for strings, numbers and arrays. Each returns true when the
 * check passes or when the value is null, so null always passes here and presence must be checked
 * elsewhere.
 */
package com.zoho.yali.config.base.validation;

import com.zoho.yali.config.base.YCJSONArray;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YConfigValidationUtil
{
	public static boolean validateMinLength(String val,int minlen)
	{
		if(val != null)
		{
			return val.length() >= minlen;
		}
		return true;
	}
	
	public static boolean validateMaxLength(String val,int maxlen)
	{
		if(val != null)
		{
			return val.length() <= maxlen;
		}
		return true;
	}
	
	public static boolean validatePattern(String val,String patternStr)
	{
		if(val != null)
		{
			// The pattern is compiled on every call, and matches() needs the whole string to
			// match. For example, "ab" fails "a" but passes "a.*".
			Pattern pattern = Pattern.compile(patternStr);
			Matcher matcher = pattern.matcher(val);
			return matcher.matches();
		}
		return true;
	}
	
	public static boolean validateMultipleOfInt(Integer val,int mulof)
	{
		// A mulof of 0 throws ArithmeticException instead of returning false.
		if(val != null) return (val % mulof) == 0;
		return true;
	}
	
	public static boolean validateMaximumInt(Integer val,int max,boolean isExclusive)
	{
		if(val != null)
		{
			// On integers an exclusive bound becomes an inclusive one, so max 10 exclusive checks
			// val <= 9. The minimum below does the same with min + 1.
			if(isExclusive) --max;
			return val <= max;
		}
		return true;
	}
	
	public static boolean validateMinimumInt(Integer val,int min,boolean isExclusive)
	{
		if(val != null)
		{
			if(isExclusive) ++min;
			return val >= min;
		}
		return true;
	}
	
	public static boolean validateMultipleOfNum(Double val,double mulof)
	{
		// Decimal arithmetic, since the binary remainder of 0.3 by 0.1 is not 0.
		if(val != null) return BigDecimal.valueOf(val).remainder(BigDecimal.valueOf(mulof)).signum() == 0;
		return true;
	}
	
	public static boolean validateMaximumNum(Double val,double max,boolean isExclusive)
	{
		if(val != null)
		{
			// Doubles have no next value to step to, so exclusivity uses strict comparison instead
			// of adjusting the bound.
			if(isExclusive) return val < max;
			return val <= max;
		}
		return true;
	}
	
	public static boolean validateMinimumNum(Double val,double min,boolean isExclusive)
	{
		if(val != null)
		{
			if(isExclusive) return val > min;
			return val >= min;
		}
		return true;
	}
	
	public static <T> boolean validateMaxItems(List<T> list, int maxCnt)
	{
		if(list != null) return list.size() <= maxCnt;
		return true;
	}
	
	public static boolean validateMaxItemsJson(YCJSONArray arr, int maxCnt)
	{
		if(arr != null) return arr.length() <= maxCnt;
		return true;
	}
	public static <T>boolean validateMinItems(List<T> list,int minCnt)
	{
		if(list != null) return list.size() >= minCnt;
		return true;
	}

    public static boolean validateMinItemsJson(YCJSONArray arr, int minCnt)
    {
        if(arr != null) return arr.length() >= minCnt;
        return true;
    }
	
	public static <T> boolean validateUniqueItems(List<T> list)
	{
		// Uniqueness uses equals, so a list with 1, 2, 1 has 2 distinct items against size 3 and
		// fails.
		if(list != null) return list.stream().distinct().count() == list.size();
		return true;
	}
	

    public static boolean validateUniqueItemsJson(YCJSONArray arr)
    {
        // The distinct count of the elements from unwrapped().toList() is compared with length(),
        // so two equal elements make it fail.
        if(arr != null) return arr.unwrapped().toList().stream().distinct().count() == arr.length();
        return true;
    }
}
