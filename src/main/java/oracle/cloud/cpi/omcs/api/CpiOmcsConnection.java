package oracle.cloud.cpi.omcs.api;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * A started connection to the messaging service with one auto-acknowledging session; destinations
 * are queues named by the caller.
 *
 */
public class CpiOmcsConnection {

    private final Connection connection;
    private final Session session;

    CpiOmcsConnection(Connection connection) throws JMSException {
        this.connection = connection;
        try {
            this.session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            connection.start();
        } catch (JMSException ex) {
            // The caller gets no connection to close, so it is closed here.
            connection.close();
            throw ex;
        }
    }

    /**
     * Creates a bytes message holding the content
     *
     * @param content - message body
     * @return OmcsCpiMessage
     * @throws CpiOmcsException
     */
    public OmcsCpiMessage<byte[]> createMessage(byte[] content) throws CpiOmcsException {
        try {
            BytesMessage message = session.createBytesMessage();
            message.writeBytes(content);
            return new OmcsCpiMessage<byte[]>(message);
        } catch (JMSException ex) {
            throw new CpiOmcsException(ex);
        }
    }

    /**
     * Sends the message to the destination queue
     *
     * @param destination - queue name
     * @param message - message to send
     * @param options - send options
     * @throws CpiOmcsException
     */
    public void send(String destination, OmcsCpiMessage<?> message, ProduceOptions options) throws CpiOmcsException {
        try (MessageProducer producer = session.createProducer(session.createQueue(destination))) {
            producer.send(message.getMessage());
        } catch (JMSException ex) {
            throw new CpiOmcsException(ex);
        }
    }

    /**
     * Receives the next message of the destination queue
     *
     * @param destination - queue name
     * @param timeout - milliseconds to wait for a message
     * @param messageSelector - JMS selector the message must match, or null for any message
     * @return the message, or null when none arrived in time
     * @throws CpiOmcsException
     */
    public OmcsCpiMessage<?> receive(String destination, long timeout, String messageSelector) throws CpiOmcsException {
        try (MessageConsumer consumer = session.createConsumer(session.createQueue(destination), messageSelector)) {
            Message message = consumer.receive(timeout);
            return message == null ? null : new OmcsCpiMessage<Object>(message);
        } catch (JMSException ex) {
            throw new CpiOmcsException(ex);
        }
    }

    /**
     * Closes the connection
     *
     * @throws CpiOmcsException
     */
    public void close() throws CpiOmcsException {
        try {
            connection.close();
        } catch (JMSException ex) {
            throw new CpiOmcsException(ex);
        }
    }
}
