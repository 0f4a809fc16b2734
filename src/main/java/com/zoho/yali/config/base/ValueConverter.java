/*
 * Single-method contract that turns one input value into an output value.
 */
package com.zoho.yali.config.base;

public interface ValueConverter<From, To> {
  To convert(From from);
}
