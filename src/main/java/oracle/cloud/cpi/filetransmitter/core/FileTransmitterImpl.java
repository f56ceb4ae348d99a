/*
 * Moves artifact files between a URL source and the local agent data home through a
 * FileTransmitterOmcsChannel given at construction. Sending reads the bytes named by the message's
 * artifact-location header, sets the message headers as the channel context and hands the bytes to
 * the channel. Receiving pulls bytes from the channel, takes the artifact name from the channel's
 * last consumed message and writes the bytes under the data home, refusing names that resolve
 * outside it. The channel-named overloads delegate only when the channel is null, empty or "omcs"
 * in any case. Caught failures are logged and reported as false.
 */
package oracle.cloud.cpi.filetransmitter.core;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;

import oracle.cloud.cpi.common.core.CpiMessage;
import oracle.cloud.cpi.common.core.JcaCpiMessage;
import oracle.cloud.cpi.common.util.CpiCommonUtils;
import oracle.cloud.cpi.omcs.api.OmcsCpiMessage;

/**
 * FileTransmitter helps to transfer the file through a JMS Queue
 *
 */
public class FileTransmitterImpl implements FileTransmitter {

    /**
     * Used by every send and receive of this instance; receiveFiles also reads the channel's last
     * consumed message back from it.
     */
    private FileTransmitterOmcsChannel omcsChannel;

    /**
     * Constructor of the class
     *
     * @param channel
     */
    public FileTransmitterImpl(FileTransmitterOmcsChannel channel) {
        this.omcsChannel = channel;
    }

    @Override
    public boolean sendFiles(CpiMessage<?> message) {
        try {
            // The message must be a JcaCpiMessage, and its ARTIFACT_LOCATION header must hold a
            // URL string, so a local file is given as a file: URL.
            JcaCpiMessage<?> ftCpiMsg = (JcaCpiMessage<?>) message;
            String artifactLocation = (String) ftCpiMsg.getHeaders().get(CpiMessage.ARTIFACT_LOCATION);
            FileOperations ftFile = FileOperationsFactory.createFileOperationsFactory().createFileOperations();
            byte[] buffer = ftFile.read(new URL(artifactLocation));

            // The context is set before send so the outgoing message carries this message's
            // headers.
            omcsChannel.setContext(message.getHeaders());
            // The channel throws when the file is not sent, so true means it was.
            omcsChannel.send(buffer);

            return true;
        } catch (FileTransmitterException ex) {
            Logger.getLogger(FileTransmitterImpl.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MalformedURLException ex) {
            Logger.getLogger(FileTransmitterImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached after a read, URL or send failure has been logged.
        return false;
    }

    @Override
    public boolean receiveFiles(CpiMessage<?> message) {
        byte[] content;
        try {
            // A null id asks the channel for its next message; a null result means nothing arrived
            // and is reported as false without writing anything.
            content = omcsChannel.receive(null);

            if (content == null) {
                return false;
            }

            String artifactHome = getDataHome();
            // The channel must be read after receive, since getCpiMessage returns the message it
            // consumed last; that message must be an OmcsCpiMessage whose JMS message carries the
            // ARTIFACT_NAME string property.
            String artifactName = ((OmcsCpiMessage) omcsChannel.getCpiMessage()).getMessage().getStringProperty(JcaCpiMessage.ARTIFACT_NAME);

            // The name is appended as text, so the data home needs a trailing separator; for
            // example home "/data/" and name "a.txt" give "/data/a.txt".
            String artifactPremiseLocation = artifactHome + artifactName;
            Path basePath = Paths.get(artifactHome).toAbsolutePath().normalize();
            Path targetPath = Paths.get(artifactPremiseLocation).toAbsolutePath().normalize();
            // Both paths are made absolute and normalized before comparing, so dot segments count:
            // name "../x" under "/data/" gives "/x", outside the base, and an empty name gives the
            // base itself. Either case, or a null name, throws, and the throw is logged and
            // returns false.
            if (artifactName == null || !targetPath.startsWith(basePath) || targetPath.equals(basePath)) {
                throw new FileTransmitterException("Artifact name " + artifactName + " does not resolve to a location inside " + artifactHome);
            }
            FileOperations ftFile = FileOperationsFactory.createFileOperationsFactory().createFileOperations();
            // The single-path write creates any missing directories under the home before writing.
            return ftFile.write(artifactPremiseLocation, content);
        } catch (FileTransmitterException | JMSException e) {
            Logger.getLogger(FileTransmitterImpl.class.getName()).log(Level.SEVERE, null, e);
        }
        return false;

    }

    private String getDataHome() {
        return CpiCommonUtils.getAgentDataHome();
    }

    /**
     * Method to start the file transmission activity
     *
     * @param message
     * @param channel
     * @return success/failure flag
     */
    @Override
    public boolean sendFiles(CpiMessage<?> message, String channel) {
        // A null, empty or case-insensitive "omcs" channel selects the one supported route; "OMCS"
        // sends, while "ftp" returns false without touching the message.
        if (channel == null || channel.isEmpty() || channel.equalsIgnoreCase("omcs")) {
            return sendFiles(message);
        }
        return false;
    }

    /**
     * Method to start the file receiving activity
     *
     * @param message
     * @param channel
     * @return success/failure flag
     */
    @Override
    public boolean receiveFiles(CpiMessage<?> message, String channel) {
        // Same channel rule as in sendFiles: any other name returns false and nothing is received.
        if (channel == null || channel.isEmpty() || channel.equalsIgnoreCase("omcs")) {
            return receiveFiles(message);
        }
        return false;
    }
}
