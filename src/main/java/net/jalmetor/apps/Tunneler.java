/*
 * Forwards TCP connections. It listens on the host:port in the listen property and, for each
 * client, opens a connection to the host:port in the forward property. It then starts two Pipe
 * threads, one for each direction. The accept loop never ends; a failure for one client is logged
 * and the next client is accepted.
 */
package net.jalmetor.apps;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.jalmetor.app.ToolRunner;
import net.jalmetor.io.Pipe;
import net.jalmetor.logging.Level;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class Tunneler
        extends ToolRunner
{
    private static final Logger logger = LoggerHelper.getLogger();

    public static void main(
            String[] argv)
        throws Exception
    {
        ToolRunner.startFromMain();
    }

    /**
     * Root level ALL lets the debug messages in run reach the console appender.
     */
    protected void configureLogging()
    {
        _loggingConfigurator.addConsoleAppender();
        _loggingConfigurator.addStandardHouseKeepingAppenders();
        logger.getRoot().setLevel(Level.ALL);
    }

    protected void run()
        throws Exception
    {
        // java -Dlisten=10.8.0.1:443 -Dforward=203.0.113.2:443 net.jalmetor.apps.Tunneler

        String listen  = System.getProperty("listen",  "203.0.113.1:443");
        String forward = System.getProperty("forward", "203.0.113.2:443");

        // Each value is split at ":" into host and port, so "host:8443" gives host and 8443. A
        // value without a colon throws here, before the loop, and ends run.
        InetAddress listenAddress  = InetAddress.getByName(listen.split(":")[0]);
        int         listenPort     = Integer.parseInt(listen.split(":")[1]);

        InetAddress forwardAddress = InetAddress.getByName(forward.split(":")[0]);
        int         forwardPort    = Integer.parseInt(forward.split(":")[1]);

        // Backlog of 50 pending connections, bound only to the listen address.
        ServerSocket listenServerSocket = new ServerSocket(listenPort, 50, listenAddress);
        logger.debug("listenAddress={}", listenAddress);
        logger.debug("listenPort={}",    listenPort);
        logger.debug("forwardAddress={}",forwardAddress);
        logger.debug("forwardPort={}",   forwardPort);

        while(true)
        {
            try
            {
                Socket listenClientSocket = listenServerSocket.accept();
                logger.debug("received socket from " + listenClientSocket.getRemoteSocketAddress());
                
                // If this connection fails, the client is closed, the catch logs it and the loop
                // goes on to accept the next client.
                Socket forwardClientSocket;
                try
                {
                    forwardClientSocket = new Socket(forwardAddress, forwardPort);
                }
                catch(Exception e)
                {
                    listenClientSocket.close();
                    throw e;
                }
                // From here on, each client has its own pair of threads, so the loop goes back to
                // accept without waiting for data.
                logger.debug("connected to forwarding address");

                (new Thread(new Pipe(listenClientSocket.getInputStream(), forwardClientSocket.getOutputStream()))).start();
                (new Thread(new Pipe(forwardClientSocket.getInputStream(), listenClientSocket.getOutputStream()))).start();
            }
            catch(Exception e)
            {
                logger.warn(e);
                e.printStackTrace();
                // keep going
            }
        }
    }
}
