// Stand-in for the ksoap2 library (no registry serves it): only what Gamews calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * Ignored here; in ksoap2 it changes how the body is written for .NET services.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}
}
