/*
 * Callbacks around a service call: start, end, a result tagged with its method name, or an
 * exception.
 */
package by.talveza.belavia.service.wsdl;

public interface IWsdl2CodeEvents {
	void Wsdl2CodeFinished(String methodName, Object Data);
	void Wsdl2CodeFinishedWithException(Exception ex);
	void Wsdl2CodeEndedRequest();
	void Wsdl2CodeStartedRequest();
}
