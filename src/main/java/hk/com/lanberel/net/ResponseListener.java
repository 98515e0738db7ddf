/*
 * Callback contract: onResponse receives the sent XmlRequest, its parsed XML reply and an index,
 * and onError reports a failure with no details.
 */
package hk.com.lanberel.net;

import hk.com.lanberel.xml.model.XMLApiResponseMessage;

public interface ResponseListener {
    public void onResponse(XmlRequest request,
                            XMLApiResponseMessage response, int index);

    public void onError();
}
