/*
 * Unchecked exception for failed configuration checks. Besides the usual constructors, it can
 * build its message from an error code whose text has {n} placeholders.
 */
package com.zoho.yali.config.base.validation.exception;

import com.zoho.yali.config.base.exception.YConfigErrorCode;

import java.text.MessageFormat;

public class YConfigValidationException extends RuntimeException 
{
    private static final long serialVersionUID = 1L;

    public YConfigValidationException() {
        super();
    }

    public YConfigValidationException(String message) {
        super(message);
    }

    public YConfigValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public YConfigValidationException(Throwable cause) {
        super(cause);
    }
    

    /**
     * MessageFormat fills {0}, {1} and {2} in the text from errorCode.toString() with arguments in
     * order. For example, MAX_ITEMS with ("[1,2,3]", "hosts", 2) gives a message naming hosts and
     * the limit 2.
     */
    public YConfigValidationException(YConfigErrorCode errorCode, Object... arguments) 
    {
        this(MessageFormat.format(errorCode.toString(), arguments));
    }
    
    public YConfigValidationException(YConfigErrorCode errorCode, Throwable cause, Object... arguments) 
    {
        this(MessageFormat.format(errorCode.toString(), arguments), cause);
    }
}
