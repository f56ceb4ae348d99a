package oracle.cloud.cpi.omcs.api;

/**
 * Options of a send; a new instance leaves the messaging service's defaults in force.
 *
 */
public class ProduceOptions {
}
