/*
 * Error codes for string checks, with {0} as the value, {1} as the key and {2} as the length limit
 * or regular expression.
 */
package com.zoho.yali.config.base.validation.exception;

import com.zoho.yali.config.base.exception.YConfigErrorCode;

public class YCStringErrorCode extends YConfigErrorCode
{
    public static final YCStringErrorCode MIN_LENGTH    = new YCStringErrorCode("YCString01", "The value: \"{0}\", for the key: \"{1}\", expects minimum length: {2}");

    public static final YCStringErrorCode MAX_LENGTH    = new YCStringErrorCode("YCString02", "The value: \"{0}\", for the key: \"{1}\", expects maximum length: {2}");

    /**
     * The pattern must match the entire value, as in YConfigValidationUtil.validatePattern.
     */
    public static final YCStringErrorCode PATTERN       = new YCStringErrorCode("YCString03", "The value: \"{0}\", for the key: \"{1}\", does not conform to pattern: {2}");

    public YCStringErrorCode(String code, String message) 
    {
        super(code, message);
    }
}
