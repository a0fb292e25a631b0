/*
 * Before each test, starts an in-process Wiser SMTP server on a loopback port that was free when
 * chosen, and stops it afterwards. The first test sends one demo message to two recipients. The
 * second shows that a recipient refused by the server makes connect throw before anything is
 * stored.
 */
package net.jalmetor.apps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

public class DirectSendToSmtpServerTest {

  private Wiser wiser;
  private int port;

  @BeforeEach
  public void startServer() throws Exception {
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    wiser = new Wiser() {
      @Override
      public boolean accept(String from, String recipient) {
        // Returning false refuses the recipient, so the server rejects any RCPT for an address
        // starting with "refused".
        return !recipient.startsWith("refused");
      }
    };
    wiser.setPort(port);
    wiser.getServer().setBindAddress(InetAddress.getByName("127.0.0.1"));
    wiser.start();
  }

  @AfterEach
  public void stopServer() {
    wiser.stop();
  }

  @Test
  public void demoDeliversToBothRecipients() throws Exception {
    // The demo takes the server's host and port from these properties. They are cleared in
    // finally.
    System.setProperty("smtp.host", "127.0.0.1");
    System.setProperty("smtp.port", String.valueOf(port));
    try {
      DirectSendToSmtpServerDemo.main(new String[0]);
    } finally {
      System.clearProperty("smtp.host");
      System.clearProperty("smtp.port");
    }
    List<WiserMessage> messages = wiser.getMessages();
    // Wiser stores one WiserMessage for each accepted recipient, so one mail to two recipients
    // gives two entries.
    assertEquals(2, messages.size());
    assertEquals("sender@mail.example", messages.get(0).getEnvelopeSender());
    assertEquals("first@mail.example", messages.get(0).getEnvelopeReceiver());
    assertEquals("second@mail.example", messages.get(1).getEnvelopeReceiver());
    // Both recipients appear in a single To header of the message data.
    assertTrue(new String(messages.get(0).getData(), "US-ASCII").contains("To: first@mail.example, second@mail.example"));
  }

  @Test
  public void refusedRecipientThrowsNamingTheReply() {
    DirectSendToSmtpServer s = new DirectSendToSmtpServer("127.0.0.1", port);
    s.from("sender@mail.example");
    s.to("refused@mail.example");
    // The server's rejection of the RCPT surfaces as a RuntimeException naming the unexpected
    // reply. Nothing is delivered.
    RuntimeException e = assertThrows(RuntimeException.class, () -> s.connect());
    assertTrue(e.getMessage().contains("unexpected reply"), e.getMessage());
    assertTrue(wiser.getMessages().isEmpty());
  }
}
