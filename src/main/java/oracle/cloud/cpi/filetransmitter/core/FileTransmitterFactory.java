package oracle.cloud.cpi.filetransmitter.core;

/**
 * Factory class for {@link FileTransmitter}
 *
 */
public class FileTransmitterFactory {
    
    /**
     * Eager singleton; the factory holds no state, so sharing it is harmless.
     */
    private final static FileTransmitterFactory ftInstance = new FileTransmitterFactory();

    /**
     * Constructor to restrict an object to the class
     */
    private FileTransmitterFactory() {

    }

    /**
     * Method to provide the reference to the singleton object
     *
     * @return Instance of FileTransmitterFactory
     */
    public static FileTransmitterFactory createFileTransmitterFactory() {
        return ftInstance;
    }

    /**
     * Getting a new instance of {@link FileTransmitterImpl}
     *
     * @param channel {@link FileTransmitterOmcsChannel}
     * @return
     */
    public FileTransmitter createFileTransmitter(FileTransmitterOmcsChannel channel) {
        // The given channel is used for every send and receive of the returned transmitter.
        return new FileTransmitterImpl(channel);
    }
}
