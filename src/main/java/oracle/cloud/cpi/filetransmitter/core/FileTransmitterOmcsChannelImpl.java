package oracle.cloud.cpi.filetransmitter.core;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

import oracle.cloud.cpi.common.core.CpiMessage;
import oracle.cloud.cpi.omcs.api.CpiOmcsConnection;
import oracle.cloud.cpi.omcs.api.CpiOmcsConnectionFactory;
import oracle.cloud.cpi.omcs.api.CpiOmcsException;
import oracle.cloud.cpi.omcs.api.CpiOmcsFactory;
import oracle.cloud.cpi.omcs.api.OmcsCpiMessage;
import oracle.cloud.cpi.omcs.api.ProduceOptions;

/**
 * Implementation class responsible for sending and receiving a file through
 * OMCS JMS Queue
 *
 */
public class FileTransmitterOmcsChannelImpl implements FileTransmitterOmcsChannel {

    private static final Logger LOGGER = Logger.getLogger(FileTransmitterOmcsChannelImpl.class.getName());
    private CpiMessage cpiMessage;
    private Map context;
    private String messagingUri;
    private String user;
    /**
     * Kept so that each send and receive can open its own connection.
     */
    private String password;

    /**
     * Constructor of the class
     *
     * @param messagingUri - OMCS Message Service URL
     * @param user - User Id to connect and access the Message Service
     * @param password - Password for the specified User Id
     */
    FileTransmitterOmcsChannelImpl(String messagingUri, String user, String password) {
        this.messagingUri = messagingUri;
        this.user = user;
        this.password = password;
    }

    @Override
    public String send(byte[] message) throws FileTransmitterException {
        CpiOmcsConnection conn = null;
        String jmsMsgId = null;
        try {
            CpiOmcsFactory factory = CpiOmcsFactory.getInstance();
            //Create connection factory
            CpiOmcsConnectionFactory connFactory = factory.createConnectionFactory(messagingUri, user, password);
            //Create connection
            conn = connFactory.createConnection();
            //Create message from byte array
            OmcsCpiMessage<?> byteMsg = conn.createMessage(message);
            // Without a context the message goes out with no extra headers.
            if (context != null) {
                byteMsg.setHeaders(context);
            }

            //Create ProduceOptions
            ProduceOptions opts = new ProduceOptions();
            //Send message
            conn.send(getActivationDestinationName(), byteMsg, opts);
            // The message is stored only after the send succeeds, so getCpiMessage then returns
            // the message sent last.
            setCpiMessage(byteMsg);
            jmsMsgId = byteMsg.getMessage().getJMSMessageID();
            LOGGER.log(Level.INFO, "FileTransmitter sent file {0} with message id {1} to {2}",
                            new Object[]{byteMsg.toString(), jmsMsgId, getActivationDestinationName()});
        } catch (CpiOmcsException | JMSException ex) {
            // Errors are thrown, so callers never see a null message id as a sent file.
            throw new FileTransmitterException(ex);
        } finally {
            try {
                if (conn != null) {
                    // Every call opens and closes its own connection; nothing is shared between
                    // calls.
                    conn.close();
                }
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, ex.getMessage(), ex);
            }
        }
        return jmsMsgId;
    }

    private String getActivationDestinationName() {
        // With a namespace such as "ns1" the queue name becomes "ns1_CPI_ACTIVATION_CHANNEL", so
        // agents in different namespaces use separate queues.
        String pfx = System.getProperty("cloud.cpi.agent.namespace");
        if (pfx == null) {
            return ACTIVATION_CHANNEL_NAME;
        }
        return pfx + "_" + ACTIVATION_CHANNEL_NAME;
    }

    @Override
    public byte[] receive(String messageId) throws FileTransmitterException {
        CpiOmcsConnection conn = null;
        byte[] content = null;
        try {
            CpiOmcsFactory factory = CpiOmcsFactory.getInstance();
            //Create connection factory
            CpiOmcsConnectionFactory connFactory = factory.createConnectionFactory(messagingUri, user, password);
            //Create connection
            conn = connFactory.createConnection();
            //Retrieve message from specified destination and timeout
            OmcsCpiMessage<?> receivedMessage = conn.receive(getActivationDestinationName(), 1000L, null);
            // Stored even when null, so getCpiMessage always reflects the latest receive.
            setCpiMessage(receivedMessage);
            if (receivedMessage != null) {
                // Assumes the body is a BytesMessage; any other type throws ClassCastException,
                // which is not caught.
                BytesMessage recdMsg = (BytesMessage) receivedMessage.getMessage();
                String jmsMsgId = recdMsg.getJMSMessageID();
                LOGGER.log(Level.INFO, "FileTransmitter received file {0} with message id {1} from {2}",
                                new Object[]{recdMsg.toString(), jmsMsgId, getActivationDestinationName()});                
                // The body length is a long cast to int, so a body over 2 GiB would overflow.
                content = new byte[(int) recdMsg.getBodyLength()];
                recdMsg.readBytes(content);
            }
        } catch (CpiOmcsException | JMSException ex) {
            // Errors are thrown, so callers can tell them from an empty queue's null content.
            throw new FileTransmitterException(ex);
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, ex.getMessage(), ex);
            }
        }
        return content;
    }

    @Override
    public CpiMessage getCpiMessage() {
        return cpiMessage;
    }

    public void setCpiMessage(CpiMessage cpiMessage) {
        this.cpiMessage = cpiMessage;
    }

    @Override
    public void setContext(Map props) {
        context = props;
    }
}
