/*
 * Sends artifact files through an in-process ActiveMQ broker and receives them into the agent data
 * home. One broker, named to match the transmitter's vm URI, serves the whole class. The namespace
 * property is cleared after each test because it chooses the queue both sides use. The tests cover
 * the round trip, the namespace split, the case of the channel name, a name that climbs out of the
 * data home, unknown channels and an unreachable broker.
 */
package oracle.cloud.cpi.filetransmitter.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cloud.cpi.common.core.CpiMessage;
import oracle.cloud.cpi.common.core.JcaCpiMessage;
import oracle.cloud.cpi.common.util.CpiCommonUtils;

class FileTransmitterTest {

    private static BrokerService broker;
    /**
     * create=false keeps the vm transport from starting a broker of its own, so this reaches only
     * the one started in startBroker.
     */
    private final FileTransmitter transmitter = transmitter("vm://transmitter?create=false");

    @TempDir
    Path source;

    private static FileTransmitter transmitter(String uri) {
        return FileTransmitterFactory.createFileTransmitterFactory().createFileTransmitter(
                FileTransmitterOmcsChannelFactory.createFileTransmitterOmcsChannelFactory()
                        .createFileTransmitterOmcsChannel(uri, "agent", "secret"));
    }

    @BeforeAll
    static void startBroker() throws Exception {
        broker = new BrokerService();
        broker.setBrokerName("transmitter");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
    }

    @AfterAll
    static void stopBroker() throws Exception {
        broker.stop();
    }

    @AfterEach
    void clearNamespace() {
        System.clearProperty("cloud.cpi.agent.namespace");
    }

    private CpiMessage<?> message(String name, byte[] content) throws Exception {
        // Every message in a test reuses this one source file; its URL goes into the location
        // header and the given name into the name header.
        Path file = source.resolve("artifact.zip");
        Files.write(file, content);
        CpiMessage<?> message = new JcaCpiMessage<byte[]>();
        message.getHeaders().put(CpiMessage.ARTIFACT_LOCATION, file.toUri().toString());
        message.getHeaders().put(CpiMessage.ARTIFACT_NAME, name);
        return message;
    }

    @Test
    void sendsAFileAndReceivesItIntoTheDataHomeOverTheNamespacesQueue() throws Exception {
        byte[] content = {4, 5, 6};
        System.setProperty("cloud.cpi.agent.namespace", "ns1");
        assertTrue(transmitter.sendFiles(message("/sent.zip", content), "omcs"));

        System.setProperty("cloud.cpi.agent.namespace", "ns2");
        // A different namespace sees nothing, which shows that the queue depends on
        // cloud.cpi.agent.namespace.
        assertFalse(transmitter.receiveFiles(null));

        System.setProperty("cloud.cpi.agent.namespace", "ns1");
        // The channel name matches regardless of case: "omcs" on send, "OMCS" on receive.
        assertTrue(transmitter.receiveFiles(null, "OMCS"));
        assertArrayEquals(content, Files.readAllBytes(Paths.get(CpiCommonUtils.getAgentDataHome(), "sent.zip")));
    }

    @Test
    void refusesANameOutsideTheDataHomeOtherChannelsAndAnAbsentBroker() throws Exception {
        // The send succeeds, but receive refuses to write outside the data home and returns false.
        assertTrue(transmitter.sendFiles(message("/../escaped.zip", new byte[] {1})));
        assertFalse(transmitter.receiveFiles(null));
        assertFalse(Files.exists(Paths.get(CpiCommonUtils.getAgentDataHome()).resolveSibling("escaped.zip")));

        assertFalse(transmitter.sendFiles(message("/other.zip", new byte[] {1}), "ftp"));
        assertFalse(transmitter.receiveFiles(null, "ftp"));

        // No broker is named absent, so the send fails and returns false instead of throwing.
        assertFalse(transmitter("vm://absent?create=false").sendFiles(message("/lost.zip", new byte[] {1})));
    }
}
