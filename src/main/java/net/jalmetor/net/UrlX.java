package net.jalmetor.net;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import net.jalmetor.lang.ExceptionPropagator;

public class UrlX {

  /**
   * A URL with characters a URI does not allow, such as the spaces File.toURL() leaves in, is
   * quoted through the multi-argument URI constructor.
   */
  public static URI toURI(URL url) {
    try {
      return url.toURI();
    } catch (URISyntaxException e) {
      try {
        return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
      } catch (URISyntaxException e2) {
        throw ExceptionPropagator.wrap(e2);
      }
    }
  }
}
