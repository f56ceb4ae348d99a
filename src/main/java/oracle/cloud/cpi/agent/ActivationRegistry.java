/*
 * Keeps one process-wide synchronized list of activated endpoints that callers add to and remove
 * from, singly or in bulk, and hands it out as a live view. Each change logs the new list size at
 * FINEST level.
 */
package oracle.cloud.cpi.agent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.cloud.cpi.agent.store.ActivationObject;

/**
 * This singleton helps in maintaining list of all activated endpoints across all the composites
 * during hot sync.
 *
 */


public enum ActivationRegistry {

    INSTANCE;

    /**
     * Collections.synchronizedList locks each single call; duplicates are kept, so adding the same
     * activation twice leaves two entries.
     */
    private List<ActivationObject> activatedEndpoints = Collections.synchronizedList(new ArrayList<ActivationObject>());
    private static final Logger LOGGER = Logger.getLogger(ActivationRegistry.class.getName());

    /**
     * Adds collection of ActivationObject.
     * @param obj list of ActivationObject.
     */

    public void add(List<ActivationObject> obj) {
        this.activatedEndpoints.addAll(obj);
        LOGGER.log(Level.FINEST,"Updated [add] activated endpoints cache. Current cache size: {0}", activatedEndpoints.size());
    }

    /**
     * Adds a ActivationObject.
     * @param actObj ActivationObject.
     */

    public void add(ActivationObject actObj) {
        this.activatedEndpoints.add(actObj);
        LOGGER.log(Level.FINEST,"Updated [add] activated endpoints cache. Current cache size: {0}", activatedEndpoints.size());
    }

    /**
     * Removes/deactivates collection of ActivationObject
     * @param obj list of ActivationObject
     */

    public void remove(List<ActivationObject> obj){
        // removeAll matches by each element's equals, so for FileActivationObject every entry with
        // the same activation id is dropped.
        this.activatedEndpoints.removeAll(obj);
        LOGGER.log(Level.FINEST,"Updated [removed] activated endpoints cache. Current cache size: {0}", activatedEndpoints.size());
    }

    /**
     * Returns list of all activated endpoints
     * @return Returns list of all activated endpoints
     */
    public List<ActivationObject> get(){
        // Returns the shared list itself, not a copy; code iterating it must synchronize on it, as
        // Collections.synchronizedList requires.
        return this.activatedEndpoints;
    }
}
