package oracle.cloud.cpi.filetransmitter.core;

/**
 * Factory class for {@link FileTransmitterOmcsChannel}
 *
 */
public class FileTransmitterOmcsChannelFactory {

    /**
     * Eager singleton; each channel it creates gets its own credentials.
     */
    private final static FileTransmitterOmcsChannelFactory instance = new FileTransmitterOmcsChannelFactory();

    /**
     * Constructor to restrict an object to the class
     */
    private FileTransmitterOmcsChannelFactory() {

    }

    /**
     * Method to provide the reference to the singleton object
     *
     * @return Instance of FileTransmitterOmcsChannelFactory
     */
    public static FileTransmitterOmcsChannelFactory createFileTransmitterOmcsChannelFactory() {
        return instance;
    }

    /**
     * Method to create a new instance of {@link FileTransmitterOmcsChannel}
     *
     * @param messagingUri - OMCS Message Service URL
     * @param user - User Id to connect and access the Message Service
     * @param password - Password for the specified User Id
     * @return
     */
    public FileTransmitterOmcsChannel createFileTransmitterOmcsChannel(String messagingUri, String user, String password) {
        // Only the values are stored here; no connection is opened until a send or receive.
        return new FileTransmitterOmcsChannelImpl(messagingUri, user, password);
    }
}
