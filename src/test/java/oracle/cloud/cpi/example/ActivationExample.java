/*
 * Example of the library, not a test: stores, localizes, registers, transmits and deletes one
 * activation, given the path of its artifacts zip and its activation id. An embedded ActiveMQ
 * broker stands in for the messaging service and a local folder for the agent remote store.
 */
package oracle.cloud.cpi.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.activemq.broker.BrokerService;

import oracle.cloud.cpi.agent.ActivationRegistry;
import oracle.cloud.cpi.agent.store.ActivationObject;
import oracle.cloud.cpi.agent.store.AgentStore;
import oracle.cloud.cpi.agent.store.FileActivationObject;
import oracle.cloud.cpi.agent.store.FileAgentStore;
import oracle.cloud.cpi.agent.store.StoreUtils;
import oracle.cloud.cpi.common.core.CpiMessage;
import oracle.cloud.cpi.common.core.JcaCpiMessage;
import oracle.cloud.cpi.common.util.CpiCommonUtils;
import oracle.cloud.cpi.filetransmitter.core.FileTransmitter;
import oracle.cloud.cpi.filetransmitter.core.FileTransmitterFactory;
import oracle.cloud.cpi.filetransmitter.core.FileTransmitterOmcsChannelFactory;

/**
 * Takes the zip path and the activation id as its two arguments; each numbered step prints what it
 * left behind.
 */
public class ActivationExample {

    public static void main(String[] args) throws Exception {
        // Made absolute because its URI becomes the location header of the transmitted message.
        Path zip = Paths.get(args[0]).toAbsolutePath();
        String activationId = args[1];

        BrokerService broker = new BrokerService();
        broker.setBrokerName("example");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
        Path home = Files.createTempDirectory("agent-home");
        // Set before the store or the transmitter runs, because CpiCommonUtils reads this property
        // on every call to place the data home.
        System.setProperty("cloud.cpi.agent.home", home.toString());
        System.out.println("1. Broker started; agent home " + home);

        Path remoteStore = Files.createDirectory(home.resolve("remote-store"));
        // The remote store is read at its base URL plus "/" plus the activation id, so the zip is
        // copied under exactly that name.
        Files.copy(zip, remoteStore.resolve(activationId));
        System.setProperty("cloud.cpi.agent.remote.store.url", remoteStore.toUri().toString());
        AgentStore store = FileAgentStore.createAgentStore();
        // With no endpoint, the artifacts go to a folder named by the activation id; addActivation
        // fetches them from the remote store.
        ActivationObject activation = store.getActivation(activationId, null, ActivationObject.Direction.OUTBOUND);
        store.addActivation(activation);
        Path artifacts = FileAgentStore.getArtifactsLocation(activation);
        System.out.println("2. Stored activation " + activationId + " in " + artifacts);

        // Localizing before registering means the printed descriptor already holds absolute paths
        // into the artifacts folder.
        StoreUtils.localizeJCAArtifacts(activation);
        ActivationRegistry.INSTANCE.add(activation);
        Path jca = FileActivationObject.findJCAFile(artifacts);
        System.out.println("3. Registered " + ActivationRegistry.INSTANCE.get() + "; localized " + jca + ":");
        System.out.println(Files.readString(jca));

        FileTransmitter transmitter = FileTransmitterFactory.createFileTransmitterFactory().createFileTransmitter(
                FileTransmitterOmcsChannelFactory.createFileTransmitterOmcsChannelFactory()
                        .createFileTransmitterOmcsChannel("vm://example?create=false", "agent", "agent"));
        CpiMessage<?> message = new JcaCpiMessage<byte[]>();
        message.getHeaders().put(CpiMessage.ARTIFACT_LOCATION, zip.toUri().toString());
        message.getHeaders().put(CpiMessage.ARTIFACT_NAME, "/" + zip.getFileName());
        boolean sent = transmitter.sendFiles(message);
        // Receives in the same process right after the send, over the same channel and namespace.
        boolean received = transmitter.receiveFiles(message);
        System.out.println("4. Sent: " + sent + "; received: " + received + ", into "
                + Paths.get(CpiCommonUtils.getAgentDataHome(), zip.getFileName().toString()));

        // Removed from both the store and the registry, since the registry is a process-wide
        // singleton kept apart from the files.
        store.deleteActivation(activation);
        ActivationRegistry.INSTANCE.remove(List.of(activation));
        System.out.println("5. Deleted activation " + activationId + "; its folder exists: " + Files.exists(artifacts));
        broker.stop();
    }
}
