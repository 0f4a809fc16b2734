/*
 * Marker type that requires every implementation to be Serializable.
 */
package com.zoho.yali.config.base;

import java.io.Serializable;

public interface YaliConfig extends Serializable {

}
