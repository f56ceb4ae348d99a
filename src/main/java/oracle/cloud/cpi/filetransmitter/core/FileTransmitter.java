package oracle.cloud.cpi.filetransmitter.core;

import oracle.cloud.cpi.common.core.CpiMessage;

/**
 * Interface to define the behaviour of file transmitting activities
 *
 */
public interface FileTransmitter {

    /**
     * Method to start the file transmission activity
     *
     * @param message
     * @param channel
     * @return success/failure flag
     */
    public boolean sendFiles(CpiMessage<?> message, String channel);

    /**
     * Method to start the file receiving activity
     *
     * @param message
     * @param channel
     * @return success/failure flag
     */
    public boolean receiveFiles(CpiMessage<?> message, String channel);

    /**
     * Method to start the file transmission activity
     *
     * @param message
     * @return success/failure flag
     */
    public boolean sendFiles(CpiMessage<?> message);

    /**
     * Method to start the file receiving activity
     *
     * @param message
     * @return success/failure flag
     */
    public boolean receiveFiles(CpiMessage<?> message);

}
