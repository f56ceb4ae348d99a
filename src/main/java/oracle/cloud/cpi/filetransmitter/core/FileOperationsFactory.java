package oracle.cloud.cpi.filetransmitter.core;

/**
 * Factory class for {@link FileOperations}
 *
 */
public class FileOperationsFactory {

    /**
     * The single instance is built eagerly when the class loads, so every caller shares it without
     * any locking.
     */
    private final static FileOperationsFactory ftFileInstance = new FileOperationsFactory();

    /**
     * Constructor to restrict an object to the class
     */
    private FileOperationsFactory() {

    }

    /**
     * Method to provide the reference to the singleton object
     *
     * @return Instance of FileOperationsFactory
     */
    public static FileOperationsFactory createFileOperationsFactory() {
        return ftFileInstance;
    }

    /**
     * Getting a new instance of {@link FileOperations}
     *
     * @return
     */
    public FileOperations createFileOperations() {
        // Each call returns a fresh FileOperationsImpl; callers keep no shared state between
        // operations.
        return new FileOperationsImpl();
    }
}
