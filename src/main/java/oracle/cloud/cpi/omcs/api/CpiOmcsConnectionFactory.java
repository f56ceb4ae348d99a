package oracle.cloud.cpi.omcs.api;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

/**
 * Opens connections to the messaging service
 *
 */
public class CpiOmcsConnectionFactory {

    private final ConnectionFactory connectionFactory;

    CpiOmcsConnectionFactory(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    /**
     * Opens a new connection
     *
     * @return CpiOmcsConnection
     * @throws CpiOmcsException
     */
    public CpiOmcsConnection createConnection() throws CpiOmcsException {
        try {
            return new CpiOmcsConnection(connectionFactory.createConnection());
        } catch (JMSException ex) {
            throw new CpiOmcsException(ex);
        }
    }
}
