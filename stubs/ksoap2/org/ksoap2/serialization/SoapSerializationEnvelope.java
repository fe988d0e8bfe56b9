/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves. Written from the callers
 * in this project: only the members they use.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * The first child of the reply's "...Response" element (the "out" value), or null when it has
	 * none. A fault reply throws it.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}
}
