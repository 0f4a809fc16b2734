/*
 * Error codes for array checks. They are formatted with MessageFormat, where {0} is the value, {1}
 * the key and {2} the item limit.
 */
package com.zoho.yali.config.base.validation.exception;

import com.zoho.yali.config.base.exception.YConfigErrorCode;

public class YCArrayErrorCode extends YConfigErrorCode 
{
    public static final YCArrayErrorCode MAX_ITEMS      = new YCArrayErrorCode("YCArray01", "The value: \"{0}\", for the key: \"{1}\", exceeds maximum items: {2}");

    public static final YCArrayErrorCode MIN_ITEMS      = new YCArrayErrorCode("YCArray02", "The value: \"{0}\", for the key: \"{1}\", requires minimum items: {2}");
    
    /**
     * Only {0} and {1} are used, because uniqueness has no limit argument.
     */
    public static final YCArrayErrorCode UNIQUE_ITEMS   = new YCArrayErrorCode("YCArray03", "The value: \"{0}\", for the key: \"{1}\", should have unique items.");

    public YCArrayErrorCode(String code, String message) {
        super(code, message);
    }
}
