/*
 * Checks how FileAgentStore lays activations out under the agent data home, how it replaces and
 * deletes them, and how it fills them from the remote store. Activations are built from in-memory
 * zips by add, which StoreUtilsTest reuses. The data home is emptied before each test, so folders
 * left by an earlier test cannot satisfy an assertion. The last test also watches the alert logger
 * to check that a failed fetch raises exactly one alert.
 */
package oracle.cloud.cpi.agent.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cloud.cpi.agent.alert.JDKLoggerAlerter;
import oracle.cloud.cpi.agent.store.ActivationObject.Direction;
import oracle.cloud.cpi.agent.store.FileActivationObject.ArtifactType;
import oracle.cloud.cpi.common.util.CpiCommonUtils;

class FileAgentStoreTest {

    /**
     * Resolved once, when the class loads, from cloud.cpi.agent.home (or its /tmp/CPI_AGENT_HOME
     * default) plus a data folder; setting that property later does not move it.
     */
    static final Path DATA_HOME = Paths.get(CpiCommonUtils.getAgentDataHome());
    private final AgentStore store = FileAgentStore.createAgentStore();

    /** Zips the given file contents by file name. */
    static byte[] zip(Map<String, String> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream must be closed before toByteArray, because closing writes the zip's central
        // directory; entries follow the map's iteration order.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    static FileActivationObject add(AgentStore store, String id, String endpoint, Direction direction, Map<String, String> files) throws IOException {
        // The zipped bytes become the activation's artifacts and go to the store in one step; the
        // activation is returned so tests can ask for its paths.
        FileActivationObject activation = new FileActivationObject(id, null, endpoint, direction, AgentStore.createAgentArtifacts(id, zip(files)));
        store.addActivation(activation);
        return activation;
    }

    private static List<String> listing(Path dir) throws IOException {
        List<String> names = new ArrayList<>();
        // Files.list keeps the directory open until its stream is closed; sorting by name lets the
        // result be compared with a fixed list whatever order the file system returns.
        try (var files = Files.list(dir)) {
            files.forEach(p -> names.add(p.getFileName().toString()));
        }
        names.sort(null);
        return names;
    }

    @BeforeEach
    void clearDataHome() throws IOException {
        StoreUtils.deleteFiles(DATA_HOME);
    }

    @Test
    void addsUnderActivationIdAndCompositeEndpointLayouts() throws IOException {
        Map<String, String> files = new TreeMap<>(Map.of("a.jca", "jca", "a.wsdl", "wsdl"));
        add(store, "42", null, Direction.OUTBOUND, files);
        add(store, "42", null, Direction.INBOUND, files);
        add(store, null, StoreUtils.getFullEndpointName("Comp", "Ep"), Direction.INBOUND, files);
        // A blank id " " is expected to count as no id, so this outbound activation lands in
        // Comp/Ep, while the inbound ones gain an inbound folder level or the !i suffix on the id
        // folder.
        add(store, " ", StoreUtils.getFullEndpointName("Comp", "Ep"), Direction.OUTBOUND, files);

        for (Path dir : List.of(DATA_HOME.resolve("42"), DATA_HOME.resolve("42!i"),
                DATA_HOME.resolve("Comp/inbound/Ep"), DATA_HOME.resolve("Comp/Ep"))) {
            assertEquals(List.of("a.jca", "a.wsdl"), listing(dir), dir.toString());
            assertEquals("jca", Files.readString(dir.resolve("a.jca")));
        }
    }

    @Test
    void addReplacesWhatAnEarlierAddLeft() throws IOException {
        // The second add of the same id must leave only new.jca, not merge it with old.jca.
        add(store, "7", null, Direction.OUTBOUND, Map.of("old.jca", "old"));
        add(store, "7", null, Direction.OUTBOUND, Map.of("new.jca", "new"));
        assertEquals(List.of("new.jca"), listing(DATA_HOME.resolve("7")));
    }

    @Test
    void findsTheStoredJcaAndWsdlFiles() throws IOException {
        FileActivationObject activation = add(store, "9", null, Direction.OUTBOUND, Map.of("a.jca", "jca", "a.wsdl", "wsdl"));
        assertEquals(DATA_HOME.resolve("9/a.jca"), activation.getArtifactsPath(ArtifactType.JCA));
        assertEquals(DATA_HOME.resolve("9/a.wsdl"), activation.getArtifactsPath(ArtifactType.WSDL));
    }

    @Test
    void deletesByActivationIdOrWholeComposite() throws IOException {
        Map<String, String> files = Map.of("a.jca", "jca");
        FileActivationObject outbound = add(store, "42", null, Direction.OUTBOUND, files);
        add(store, "42", null, Direction.INBOUND, files);
        // Deleting the outbound 42 must leave its inbound twin 42!i untouched.
        store.deleteActivation(outbound);
        assertFalse(Files.exists(DATA_HOME.resolve("42")));
        assertTrue(Files.exists(DATA_HOME.resolve("42!i/a.jca")));

        FileActivationObject endpoint = add(store, null, "Comp|Ep", Direction.INBOUND, files);
        add(store, null, "Comp|Other", Direction.OUTBOUND, files);
        // Deleting one endpoint activation removes the whole Comp folder, the other endpoint
        // Comp|Other included.
        store.deleteActivation(endpoint);
        assertFalse(Files.exists(DATA_HOME.resolve("Comp")));
    }

    @Test
    void fetchesArtifactsFromTheRemoteStoreOrRaisesAnAlert(@TempDir Path remote) throws IOException {
        Files.write(remote.resolve("r1"), zip(Map.of("r.jca", "remote")));
        // CpiUtils reads the zip at this base URL plus "/" plus the activation id, so r1 is found
        // and missing is not.
        System.setProperty("cloud.cpi.agent.remote.store.url", remote.toUri().toString());
        List<LogRecord> alerts = new ArrayList<>();
        Logger alertLogger = Logger.getLogger(JDKLoggerAlerter.class.getName());
        // Collects every record logged through JDKLoggerAlerter's logger; the alerter passes the
        // AlertRecord as the record's first parameter, which is read back below.
        Handler handler = new Handler() {
            public void publish(LogRecord record) { alerts.add(record); }
            public void flush() { }
            public void close() { }
        };
        alertLogger.addHandler(handler);
        try {
            store.addActivation(store.getActivation("r1", null, Direction.OUTBOUND));
            assertEquals("remote", Files.readString(DATA_HOME.resolve("r1/r.jca")));
            assertTrue(alerts.isEmpty());

            // A failed fetch is expected to store nothing and to raise one alert, with no
            // exception out of addActivation.
            store.addActivation(store.getActivation("missing", null, Direction.OUTBOUND));
            assertFalse(Files.exists(DATA_HOME.resolve("missing/r.jca")));
            assertEquals(1, alerts.size());
            String alert = alerts.get(0).getParameters()[0].toString();
            assertTrue(alert.startsWith("Unable to syncup artifacts"), alert);
            assertTrue(alert.contains("activationId='missing'"), alert);
        } finally {
            // The logger and the system property are JVM-wide, so both are restored even when an
            // assertion fails.
            alertLogger.removeHandler(handler);
            System.clearProperty("cloud.cpi.agent.remote.store.url");
        }
    }
}
