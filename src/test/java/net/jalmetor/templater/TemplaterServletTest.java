package net.jalmetor.templater;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

class TemplaterServletTest {
  @Test
  void servesTheWebappTemplatesOnLoopback() throws Exception {
    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    server.addConnector(connector);
    server.setHandler(new WebAppContext("src/main/webapp", "/"));
    server.start();
    try {
      String base = "http://127.0.0.1:" + connector.getLocalPort();
      HttpURLConnection page = (HttpURLConnection)new URL(base + "/?name=Ann").openConnection();
      page.setRequestProperty("User-Agent", "TestAgent/1.0");
      assertEquals(200, page.getResponseCode());
      assertEquals("no-cache, must-revalidate, max-age=0", page.getHeaderField("Cache-Control"));
      String body = new String(page.getInputStream().readAllBytes());
      assertTrue(body.contains("<h1>Hello Ann</h1>"), body);
      assertTrue(body.contains("Browser: TestAgent/1.0"), body);
      assertTrue(body.contains("Server: 127.0.0.1, page: /"), body);

      HttpURLConnection missing = (HttpURLConnection)new URL(base + "/missing.html").openConnection();
      assertEquals(404, missing.getResponseCode());
    } finally {
      server.stop();
    }
  }
}
