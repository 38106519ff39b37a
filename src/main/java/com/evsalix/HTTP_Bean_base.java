/*
 * Empty common supertype for response beans; it adds no state or behaviour.
 */
package com.evsalix;

import java.io.Serializable;

/**
 * Base of the beans a request fills. Serializable so that beans can travel as intent extras.
 */
public class HTTP_Bean_base implements Serializable {

	public HTTP_Bean_base() {
	}
}
