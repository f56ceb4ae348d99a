/*
 * Checks that StoreUtils.localizeJCAArtifacts rewrites the relative references in a stored JCA
 * descriptor so that they point into the activation's artifacts folder. It also checks that the
 * method throws when that folder or the descriptor is unusable. Each direction gets its own
 * activation id, and the parsed descriptor is compared field by field with paths built from the
 * same normalized folder.
 */
package oracle.cloud.cpi.agent.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

import oracle.cloud.cpi.agent.store.ActivationObject.Direction;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigType;

class StoreUtilsTest {

    /**
     * Descriptor with a relative wsdlLocation, a relative targetWSDLURL, one mapping file for the
     * activation spec and one for the interaction spec, and a DetectOmissions property that must
     * come through unchanged.
     */
    private static final String JCA = "<adapter-config adapter=\"db\" wsdlLocation=\"../wsdl/db.wsdl\""
            + " xmlns=\"http://platform.integration.oracle/blocks/adapter/fw/metadata\">"
            + "<connection-factory><non-managed-connection>"
            + "<property name=\"targetWSDLURL\" value=\"wsdl/target.wsdl\"/>"
            + "</non-managed-connection></connection-factory>"
            + "<endpoint-activation><activation-spec><property name=\"MappingsMetaDataURL\" value=\"in-or-mappings.xml\"/>"
            + "</activation-spec></endpoint-activation>"
            + "<endpoint-interaction><interaction-spec><property name=\"MappingsMetaDataURL\" value=\"out-or-mappings.xml\"/>"
            + "<property name=\"DetectOmissions\" value=\"true\"/></interaction-spec></endpoint-interaction>"
            + "</adapter-config>";

    @Test
    void localizesWsdlLocationsAndTheDirectionsDbMappings() throws Exception {
        AgentStore store = FileAgentStore.createAgentStore();
        for (Direction direction : Direction.values()) {
            // The id includes the enum name, for example db-INBOUND, so the two directions never
            // share a folder.
            ActivationObject activation = FileAgentStoreTest.add(store, "db-" + direction, null, direction, Map.of("db.jca", JCA, "db.wsdl", "wsdl"));
            StoreUtils.localizeJCAArtifacts(activation);

            // Absolute and normalized, so the expected paths built from it can be compared as
            // strings with those in the rewritten descriptor.
            Path dir = FileAgentStore.getArtifactsLocation(activation).toAbsolutePath().normalize();
            Path jca = FileActivationObject.findJCAFile(dir);
            assertEquals(dir.resolve("db.jca"), jca);
            AdapterConfigType config = AdapterConfigDocument.Factory.parse(jca.toFile()).getAdapterConfig();
            // wsdlLocation becomes the file URI of db.wsdl in the folder itself, not
            // ../wsdl/db.wsdl resolved against it, while targetWSDLURL is resolved against the
            // folder.
            assertEquals(dir.resolve("db.wsdl").toUri().toString(), config.getWsdlLocation());
            assertEquals(dir.resolve("wsdl/target.wsdl").toUri().toString(),
                    config.getConnectionFactory().getNonManagedConnection().getPropertyArray(0).getValue());
            // Only the spec for the activation's own direction gets its mapping file made
            // absolute, as a plain path rather than a URI; the other spec keeps its bare name.
            boolean inbound = direction == Direction.INBOUND;
            assertEquals(inbound ? dir + File.separator + "in-or-mappings.xml" : "in-or-mappings.xml",
                    config.getEndpointActivationArray(0).getActivationSpec().getPropertyArray(0).getValue());
            assertEquals(inbound ? "out-or-mappings.xml" : dir + File.separator + "out-or-mappings.xml",
                    config.getEndpointInteractionArray(0).getInteractionSpec().getPropertyArray(0).getValue());
            assertEquals("true", config.getEndpointInteractionArray(0).getInteractionSpec().getPropertyArray(1).getValue());
        }
    }

    @Test
    void refusesAnActivationWithNoStoredArtifactsOrABrokenDescriptor() throws Exception {
        ActivationObject activation = new FileActivationObject("never-added", null, null, Direction.OUTBOUND, null);
        // Any exception type passes: this activation was never added, so it has no folder, and the
        // next one holds a descriptor that cannot be parsed.
        assertThrows(Exception.class, () -> StoreUtils.localizeJCAArtifacts(activation));

        ActivationObject broken = FileAgentStoreTest.add(FileAgentStore.createAgentStore(), "broken", null, Direction.OUTBOUND, Map.of("b.jca", "<adapter-config"));
        assertThrows(Exception.class, () -> StoreUtils.localizeJCAArtifacts(broken));
    }
}
