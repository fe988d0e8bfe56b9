/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves. Written from the callers
 * in this project: only the members they use.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * A soap:Fault reply; the message is its faultstring.
 */
public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
