/*
 * Runs an embedded Jetty server on a free loopback port to check TemplaterServlet over real HTTP.
 * It is first served as the webapp under src/main/webapp, where a page shows a request parameter,
 * the User-Agent, the server name and the path, and a missing file answers 404. It is then mounted
 * under /app on a temporary directory. Each test's Server is stopped after the test.
 */
package net.jalmetor.templater;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplaterServletTest {
  private Server server = new Server();

  /** Serves handler on a free loopback port and returns the base URL. */
  private String start(Handler handler) throws Exception {
    // No port is set, so the connector takes a free one when the server starts, and getLocalPort
    // reads it back only after start.
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    server.addConnector(connector);
    server.setHandler(handler);
    server.start();
    return "http://127.0.0.1:" + connector.getLocalPort();
  }

  @AfterEach
  void stop() throws Exception {
    server.stop();
  }

  @Test
  void servesTheWebappTemplatesOnLoopback() throws Exception {
    String base = start(new WebAppContext("src/main/webapp", "/"));
    HttpURLConnection page = (HttpURLConnection)new URL(base + "/?name=Ann").openConnection();
    // A fixed User-Agent lets the page's Browser line be checked exactly.
    page.setRequestProperty("User-Agent", "TestAgent/1.0");
    assertEquals(200, page.getResponseCode());
    assertEquals("no-cache, must-revalidate, max-age=0", page.getHeaderField("Cache-Control"));
    String body = new String(page.getInputStream().readAllBytes());
    assertTrue(body.contains("<h1>Hello Ann</h1>"), body);
    assertTrue(body.contains("Browser: TestAgent/1.0"), body);
    assertTrue(body.contains("Server: 127.0.0.1, page: /"), body);

    HttpURLConnection missing = (HttpURLConnection)new URL(base + "/missing.html").openConnection();
    assertEquals(404, missing.getResponseCode());
  }

  @Test
  void mapsTheRootUnderAContextAndSwapsOnlyTheLastPartsExtension(@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("index.html"), "home");
    Files.writeString(Files.createDirectory(dir.resolve("v1.2")).resolve("readme"), "readme");
    ServletContextHandler context = new ServletContextHandler(null, "/app");
    context.setResourceBase(dir.toString());
    // With actual-extension set to html, /app/ serves index.html. v1.2/readme checks that only the
    // extension of the last path part is swapped, so the dot in the folder name is left alone.
    context.addServlet(TemplaterServlet.class, "/").setInitParameter("actual-extension", "html");
    String base = start(context);
    assertEquals("home", new String(new URL(base + "/app/").openStream().readAllBytes()));
    assertEquals("readme", new String(new URL(base + "/app/v1.2/readme").openStream().readAllBytes()));
  }
}
