package oracle.cloud.cpi.filetransmitter.core;

import java.util.Map;

import oracle.cloud.cpi.common.core.CpiMessage;

/**
 * Interface containing methods to send and receive a file through OMCS JMS
 * Queue
 *
 */
public interface FileTransmitterOmcsChannel {
    /**
     * Name of JMS Queue.
     */
    public static final String ACTIVATION_CHANNEL_NAME = "CPI_ACTIVATION_CHANNEL";

    /**
     * Method to send a byte array through JMS Queue
     *
     * @param message - byte array should be transmitted.
     * @return Message Id of the transmitted message.
     * @throws FileTransmitterException
     */
    public String send(byte[] message) throws FileTransmitterException;

    /**
     * Method to receive the byte array from JMS Queue
     *
     * @param messageId - Message Id that need to be received.
     * @return byte array retrieved from the queue
     * @throws FileTransmitterException
     */
    public byte[] receive(String messageId) throws FileTransmitterException;

    /**
     * Method to get the recently consumed/received CpiMessage.
     *
     * @return CpiMessage
     */
    public CpiMessage getCpiMessage();

    /**
     * Method to set the properties to be used while sending/receiving the
     * messages.
     *
     * @param props
     */
    public void setContext(Map props);
}
