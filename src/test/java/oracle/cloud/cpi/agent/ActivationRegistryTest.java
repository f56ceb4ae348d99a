/*
 * Runs the shared ActivationRegistry singleton through one sequence of adds and removes, checking
 * its contents after each step. INSTANCE keeps its entries across tests, so the counts assume it
 * starts empty, and the test leaves it empty again.
 */
package oracle.cloud.cpi.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import oracle.cloud.cpi.agent.store.ActivationObject;
import oracle.cloud.cpi.agent.store.FileActivationObject;

class ActivationRegistryTest {

    /**
     * Builds an outbound activation with only an id and an endpoint; either may be null.
     */
    private static ActivationObject activation(String id, String endpoint) {
        return new FileActivationObject(id, null, endpoint, ActivationObject.Direction.OUTBOUND, null);
    }

    @Test
    void addsOneAndManyAndRemovesEveryEntryOfAnActivationIdOrTheSameEndpointActivation() {
        ActivationObject a = activation("a", "Comp|A");
        ActivationRegistry.INSTANCE.add(a);
        ActivationRegistry.INSTANCE.add(Arrays.asList(activation("b", "Comp|B"), activation("b", "Comp|B2")));
        assertEquals(3, ActivationRegistry.INSTANCE.get().size());

        // A probe with id "b" and no endpoint is expected to remove both "b" entries, whatever
        // their endpoints.
        ActivationRegistry.INSTANCE.remove(Collections.singletonList(activation("b", null)));
        assertEquals(List.of(a), ActivationRegistry.INSTANCE.get());

        ActivationRegistry.INSTANCE.remove(List.of(a));
        assertEquals(List.of(), ActivationRegistry.INSTANCE.get());

        ActivationObject endpoint = activation(null, "Comp|E");
        ActivationRegistry.INSTANCE.add(endpoint);
        // With no id, a probe naming a different endpoint removes nothing; only the matching
        // endpoint removes the entry.
        ActivationRegistry.INSTANCE.remove(List.of(activation(null, "Comp|F")));
        assertEquals(List.of(endpoint), ActivationRegistry.INSTANCE.get());
        ActivationRegistry.INSTANCE.remove(List.of(endpoint));
        assertEquals(List.of(), ActivationRegistry.INSTANCE.get());
    }
}
