/*
 * Error codes for numeric checks, with {0} as the value, {1} as the key and {2} as the bound or
 * divisor. The plain and exclusive minimum and maximum codes match the isExclusive flag passed to
 * the YConfigValidationUtil bound checks.
 */
package com.zoho.yali.config.base.validation.exception;

import com.zoho.yali.config.base.exception.YConfigErrorCode;

public class YCNumberErrorCode extends YConfigErrorCode
{
    /**
     * {2} is the divisor that validateMultipleOfInt or validateMultipleOfNum tested against.
     */
    public static final YCNumberErrorCode MULTIPLE_OF       = new YCNumberErrorCode("YCNumber01", "The value: \"{0}\", for the key: \"{1}\", should be a multiple of: {2}");

    public static final YCNumberErrorCode MINIMUM           = new YCNumberErrorCode("YCNumber02", "The value: \"{0}\", for the key: \"{1}\", must be greater than or equal to: {2}");
    
    public static final YCNumberErrorCode EXCLUSIVE_MINIMUM = new YCNumberErrorCode("YCNumber03", "The value: \"{0}\", for the key: \"{1}\", must be greater than: {2}");

    public static final YCNumberErrorCode MAXIMUM           = new YCNumberErrorCode("YCNumber04", "The value: \"{0}\", for the key: \"{1}\", must be lesser than or equal to: {2}");
    
    public static final YCNumberErrorCode EXCLUSIVE_MAXIMUM = new YCNumberErrorCode("YCNumber05", "The value: \"{0}\", for the key: \"{1}\", must be lesser than: {2}");

    public YCNumberErrorCode(String code, String message) 
    {
        super(code, message);
    }
}
