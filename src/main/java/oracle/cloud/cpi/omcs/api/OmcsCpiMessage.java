package oracle.cloud.cpi.omcs.api;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;

import oracle.cloud.cpi.common.core.CpiMessage;

/**
 * A CpiMessage carried by the messaging service; its headers are the JMS message's properties.
 *
 * @param <T> type of the payload
 */
public class OmcsCpiMessage<T> implements CpiMessage<T> {

    private final Message message;

    OmcsCpiMessage(Message message) {
        this.message = message;
    }

    /**
     * Returns the JMS message
     * @return Message
     */
    public Message getMessage() {
        return message;
    }

    /**
     * {@inheritDoc}
     */
    public Map<String, Object> getHeaders() {
        Map<String, Object> headers = new HashMap<String, Object>();
        try {
            for (Enumeration<?> names = message.getPropertyNames(); names.hasMoreElements();) {
                String name = (String) names.nextElement();
                headers.put(name, message.getObjectProperty(name));
            }
        } catch (JMSException ex) {
            throw new IllegalStateException(ex);
        }
        return headers;
    }

    /**
     * Sets each header as a property of the JMS message
     *
     * @param headers - header values by name
     * @throws CpiOmcsException
     */
    public void setHeaders(Map<String, ?> headers) throws CpiOmcsException {
        try {
            for (Map.Entry<String, ?> header : headers.entrySet()) {
                message.setObjectProperty(header.getKey(), header.getValue());
            }
        } catch (JMSException ex) {
            throw new CpiOmcsException(ex);
        }
    }
}
