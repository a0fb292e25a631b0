/*
 * Serves HTML pages rendered from templates under the web application's real directory. init
 * builds the file-based factory, optionally loads a frame template and reads the replacement
 * extension. GET and POST both go through serviceRequest, which disables caching, maps the request
 * path to a template, and writes either that template or the frame with a TemplateEditorDataModel,
 * or else answers 404. The data model exposes the request, response, browser properties, domain
 * and the page rendered as a string through public getters.
 */
package net.jalmetor.templater;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.servlet.BrowserProperties;

/**
 *	Example web.xml contents:
 * 
 *      <servlet display-name="Model3 Templater"
 *               servlet-name="model3-templater"
 *          	 servlet-class="net.jalmetor.templater.TemplaterServlet">
 *		  <!-- 
 *			<init-param>
 *			  <param-name>frame</param-name>
 			  <param-value>index.html</param-value>
			</init-param>
			-->		
			<init-param>
 			  <param-name>actual-extension</param-name>
			  <param-value>html</param-value>
  			</init-param>
		</servlet>
 * 
 * 		Note: both init-params shown above are optional
 */
public class TemplaterServlet extends HttpServlet {
  private static final Logger logger = LoggerHelper.getLogger(TemplaterServlet.class);
  private TemplateFactory templateFactory_;
  private Template frameTemplate_;
  private String replaceExtension_;
  private static final String CONTENT_TYPE = "text/html";

  /**
   * Initialize global variables
   */
  public void init() throws ServletException {
    templateFactory_ = TemplateFactory.createServletBasedFactory(this);
    String frameFileName = getInitParameter("frame");
    if (frameFileName != null) {
      // getTemplate returns null for a missing file, in which case frameTemplate_ stays null and
      // every page is written without a frame.
      frameTemplate_ = templateFactory_.getTemplate(frameFileName);
    }
    // Null when the parameter is absent, which makes replaceExtension leave paths unchanged.
    replaceExtension_ = getInitParameter("actual-extension");
  }

  /**
   * Handle the HTTP <code>GET</code> method by rendering the requested template.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    serviceRequest(request,response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    serviceRequest(request,response);
  }

  void serviceRequest(HttpServletRequest request, HttpServletResponse response) {
    try {
      response.setHeader("Cache-Control", "no-cache, must-revalidate, max-age=0");
      response.setHeader("Pragma", "no-cache");
      response.setHeader	("Expires","0");
      response.setContentType(CONTENT_TYPE);
      String uri = request.getRequestURI();
      logger.trace(uri);
      String context = request.getContextPath();
      if (context != null) {
        // Strips the context path, so "/app/docs/a.html" under context "/app" becomes
        // "/docs/a.html"; the root context's path is empty and leaves the URI as it is.
        uri = uri.substring(context.length());
      }
      // The bare root of the web application maps to /index.html.
      if (uri.equals("/")) {
        uri = "/index.html";
        logger.trace("received uri of / changing to " + uri);
      }

      String actualUri = replaceExtension(uri);
      // Paths that normalize to a place outside the root, such as "/../other.html", get no
      // template and so a 404.
      Template template = isInsideRoot(actualUri) ? templateFactory_.getTemplate(actualUri) : null;
      if (template != null) { 
        // The template keeps the requested URL, not the one with the replaced extension.
        template.setUrl(uri);
        TemplateEditorDataModel dataModel = new TemplateEditorDataModel(request,response,template);
        if (frameTemplate_ == null) {
          template.write(response.getOutputStream(),dataModel);
        }
        else {
          // The frame is given the same data model, whose getBody renders the requested template
          // into a string.
          frameTemplate_.write(response.getOutputStream(),dataModel);
        }
      }
      else {
        response.setStatus(404);
      }
    }
    catch (IOException ioe) {
      throw ExceptionPropagator.wrap(ioe);
    }
  }

  private boolean isInsideRoot(String uri) {
    String rootPath = getServletContext().getRealPath("/");
    if (rootPath == null) {
      return true;
    }
    try {
      Path root = new File(rootPath).getAbsoluteFile().toPath().normalize();
      // Resolving and normalizing removes "." and ".." segments, so startsWith compares the real
      // destination against the root.
      Path target = new File(root.toFile(),uri).getAbsoluteFile().toPath().normalize();
      return target.startsWith(root);
    }
    catch (InvalidPathException ipe) {
      return false;
    }
  }

  /**
   * Replaces everything after the last '.' of the last part. With "html", "/a.htm" becomes
   * "/a.html"; a last part without a dot keeps its name.
   */
  private String replaceExtension(String uri) {
    if (replaceExtension_ == null){
      return uri;
    }
    int index = uri.lastIndexOf('.');
    // A dot that only appears in a directory name is not an extension: in "/v1.2/page" the dot at
    // index 3 precedes the last slash at index 5, so nothing changes.
    if (index < uri.lastIndexOf('/')){
      return uri;
    }
    return uri.substring(0,index) + '.' + replaceExtension_;
  }

  /**
   * Per-request bean handed to the page or frame template. It holds the request, the response and
   * the page template, and parses the User-Agent header once into BrowserProperties.
   */
  class TemplateEditorDataModel {
    HttpServletRequest request_;
    HttpServletResponse response_;
    BrowserProperties browserProperties_;
    Template body_;

    TemplateEditorDataModel(HttpServletRequest request,HttpServletResponse response,Template body) {
      request_ = request;
      response_ = response;
      body_ = body;
      browserProperties_ = new BrowserProperties(request_.getHeader("user-agent"));
    }

    public String getBody() {
      try {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          // baos.toString decodes with the platform default charset. Failures are logged and
          // returned as inline text instead of being thrown, so the caller's output continues.
          body_.write(baos,this);
          return baos.toString();
          
      }
      catch (Exception e) {
          TemplaterServlet.logger.error("error in body of template",e);
          return "{{ error in body - " + e.getMessage() + " }}";  
      }
    }

    public BrowserProperties getBrowser() {
      return browserProperties_;
    }

    public String getServletUrl() {
      return request_.getServletPath();
    }

    public HttpServletRequest getRequest() {
      return request_;
    }

    public HttpServletResponse getResponse() {
      return response_;
    }

    public ServletContext getServletContext(){
        return TemplaterServlet.this.getServletConfig().getServletContext();
    }

    public String getDomain() {
      return request_.getServerName();
    }
  }
}
