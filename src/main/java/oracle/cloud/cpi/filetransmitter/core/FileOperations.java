package oracle.cloud.cpi.filetransmitter.core;

import java.net.URL;

/**
 * Interface containing methods to perform file Read & Write operations
 *
 */
public interface FileOperations {
    
    /**
     * Method to read the file data from specified path
     *
     * @param name - File name
     * @param location - File location path
     * @return data
     * @throws FileTransmitterException
     */
    public byte[] read(String name, String location) throws FileTransmitterException;

    /**
     * Method to read the file data from specified path
     *
     * @param location - File location path
     * @return data
     * @throws FileTransmitterException
     */
    public byte[] read(URL location) throws FileTransmitterException;
  
    /**
     * Method to read the file data from specified path
     *
     * @param name 
     * @return data
     * @throws FileTransmitterException
     */
    public byte[] read(String name) throws FileTransmitterException;

    /**
     * Method to write the File content to File System
     *
     * @param name - File Name
     * @param location - Location of the File
     * @param data - File content to be written
     * @return success/failure
     * @throws FileTransmitterException
     */
    public boolean write(String name, String location, byte[] data) throws FileTransmitterException;

    /**
     * Method to write the File content to File System
     *
     * @param name - File Name
     * @param data - File content to be written
     * @return success/failure
     * @throws FileTransmitterException
     */
    public boolean write(String name, byte[] data) throws FileTransmitterException;

}
