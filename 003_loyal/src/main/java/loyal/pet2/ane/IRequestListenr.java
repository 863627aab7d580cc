/*
 * CommonHttpRequest calls this once per request, from its worker thread, for success and errors.
 */
package loyal.pet2.ane;

import loyal.pet2.ane.unlit.RequestData;

public interface IRequestListenr {
	void RequestCallback(RequestData data);
}
