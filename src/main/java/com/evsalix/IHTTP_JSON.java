/*
 * Declares a callback mapping a parsed JSON reply and its HTTP_TYPE to an HTTP_Listen.Type.
 */
package com.evsalix;

import org.json.JSONObject;

public interface IHTTP_JSON {
    HTTP_Listen.Type getJson(JSONObject jsonObject, HTTP_TYPE httpType);
}
