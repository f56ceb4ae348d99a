/*
 * Entry point of the messaging client. The messaging service itself is not available here: an
 * ActiveMQ broker at the given URL stands in for it, reached through javax.jms.
 */
package oracle.cloud.cpi.omcs.api;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Factory class for {@link CpiOmcsConnectionFactory}
 *
 */
public class CpiOmcsFactory {

    private final static CpiOmcsFactory instance = new CpiOmcsFactory();

    /**
     * Constructor to restrict an object to the class
     */
    private CpiOmcsFactory() {

    }

    /**
     * Method to provide the reference to the singleton object
     *
     * @return Instance of CpiOmcsFactory
     */
    public static CpiOmcsFactory getInstance() {
        return instance;
    }

    /**
     * Creates a connection factory for the messaging service
     *
     * @param uri - Message Service URL
     * @param user - User Id to connect to the Message Service
     * @param password - Password for the specified User Id
     * @return CpiOmcsConnectionFactory
     */
    public CpiOmcsConnectionFactory createConnectionFactory(String uri, String user, String password) {
        return new CpiOmcsConnectionFactory(new ActiveMQConnectionFactory(user, password, uri));
    }
}
