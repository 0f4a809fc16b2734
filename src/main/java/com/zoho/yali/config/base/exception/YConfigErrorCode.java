/*
 * Pairs an error code with a message template; the code is stored beside it, while toString hands
 * out only the template for callers to fill.
 */
package com.zoho.yali.config.base.exception;

/**
 * An error code and its MessageFormat template. toString() gives the template, which
 * YConfigValidationException fills with its arguments.
 */
public class YConfigErrorCode
{
    private final String code;
    private final String message;

    public YConfigErrorCode(String code, String message)
    {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString()
    {
        return message;
    }
}
