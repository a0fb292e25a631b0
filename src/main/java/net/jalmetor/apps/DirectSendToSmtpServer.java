/*
 * Drives one SMTP session over a plain socket. connect() opens the socket, then issues each
 * command through send(), which writes one CRLF-terminated line and calls expect() to read the
 * reply and check its code. The reader and writer fields are shared by send() and expect(), and
 * they are set only inside connect(), so neither method can run before it. An I/O failure comes
 * out unchecked. A wrong reply code or a closed connection throws a RuntimeException that names
 * the host and port.
 */
package net.jalmetor.apps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

/**
 * Sends a message straight to one SMTP server, speaking the protocol itself: the sender and the
 * recipients are set first, then connect() does the whole exchange. The message carries only the
 * From and To headers.
 */
public class DirectSendToSmtpServer
{

    private static final Logger logger = LoggerHelper.getLogger();

    private final String host_;
    private final int port_;
    private String from_;
    /**
     * Recipients in the order they were added. Each one gets its own RCPT TO, and together they
     * form the To header, joined by ", ".
     */
    private final List<String> to_ = new ArrayList<String>();
    private BufferedReader in_;
    private Writer out_;

    public DirectSendToSmtpServer(
            String host,
            int port)
    {
        host_ = host;
        port_ = port;
    }

    public void from(
            String address)
    {
        from_ = address;
    }

    public void to(
            String address)
    {
        to_.add(address);
    }

    public void connect()
    {
        try
        {
            Socket socket = new Socket(host_, port_);
            try
            {
                in_ = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
                out_ = new OutputStreamWriter(socket.getOutputStream(), "US-ASCII");
                // The server speaks first, with a 220 greeting, before any command is sent.
                expect(220);
                send("HELO " + InetAddress.getLocalHost().getHostName(), 250);
                send("MAIL FROM:<" + from_ + ">", 250);
                for (String to : to_)
                    send("RCPT TO:<" + to + ">", 250);
                send("DATA", 354);
                // With the CRLF that send() adds, the text ends in a line holding only ".", which
                // closes DATA. The empty line before it ends the headers and leaves the body
                // empty. For example, from a@x to b@y and c@z sends "From: a@x\r\nTo: b@y,
                // c@z\r\n\r\n.\r\n".
                send("From: " + from_ + "\r\nTo: " + String.join(", ", to_) + "\r\n\r\n.", 250);
                send("QUIT", 221);
            }
            finally
            {
                // Runs after a failed reply too, so a RuntimeException from expect() still closes
                // the socket.
                socket.close();
            }
        }
        catch (IOException e)
        {
            throw ExceptionPropagator.wrap(e);
        }
    }

    private void send(
            String line,
            int expectedCode)
        throws IOException
    {
        logger.debug("> {}", line);
        out_.write(line + "\r\n");
        // Without the flush, the command could sit in the writer's buffer while expect() blocks
        // waiting for its reply.
        out_.flush();
        expect(expectedCode);
    }

    // Reads one reply through its continuation lines ("250-...") and checks its code.
    private void expect(
            int expectedCode)
        throws IOException
    {
        String line;
        do
        {
            line = in_.readLine();
            if (line == null)
                throw new RuntimeException("connection closed by " + host_ + ":" + port_);
            logger.debug("< {}", line);
        }
        while (line.length() > 3 && line.charAt(3) == '-');
        if (!line.startsWith(String.valueOf(expectedCode)))
            throw new RuntimeException("unexpected reply from " + host_ + ":" + port_ + ": " + line);
    }
}
