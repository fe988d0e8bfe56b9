/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves. Written from the callers
 * in this project: only the members they use.
 */
package org.ksoap2;

/**
 * A SOAP envelope: bodyOut is the request's body element, bodyIn the parsed reply (a SoapObject
 * or a SoapFault), both set by the transport.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	public Object bodyOut;

	public Object bodyIn;

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
