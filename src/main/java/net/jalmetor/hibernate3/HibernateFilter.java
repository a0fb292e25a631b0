/*
 * Wraps each servlet request so that the thread's Hibernate session is committed only when the
 * rest of the chain returns normally, and is closed in every case. HibernateSession keeps sessions
 * per thread, so a session left over from earlier work on a reused thread is closed before the
 * chain runs.
 */
package net.jalmetor.hibernate3;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

/**
 * Commits (on success) and closes the thread's Hibernate session after each request.
 */
public class HibernateFilter implements Filter {
	private final static Logger logger = LoggerHelper.getLogger();
	
    public HibernateFilter() {
    }
    
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void destroy() {
    }
    
    public void doFilter(
        ServletRequest servletRequest, 
        ServletResponse servletResponse, 
        FilterChain filterChain) {
        
        logger.trace("hibernate filter started");

        // A session here means earlier work on this thread never reached closeSession; it is
        // closed without a commit.
        if(HibernateSession.hasActiveSession()) {
            logger.error("hibernate session still open " 
                    + HibernateSession.currentSession()
                    + " will close it now"
                    );
            HibernateSession.closeSession();
        }
        
        boolean success = false;
        try {
            filterChain.doFilter(servletRequest, servletResponse);
            success = true;        	
        }
        catch(ServletException ex) {
            // doFilter declares no checked exceptions, so both checked exceptions are rethrown
            // wrapped; success stays false and nothing is committed.
            throw ExceptionPropagator.wrap(ex);
        }
        catch(IOException ex) {
            throw ExceptionPropagator.wrap(ex);
        }
        finally {
            // hasActiveSession is true whenever a session is stored for the thread, including one
            // opened lazily deep in the chain.
            if(HibernateSession.hasActiveSession()) {
                try {
                    if(success) {
                        HibernateSession.commitCurrentSession();
                    }
                }
                catch(Exception ex) {
                    logger.error("unable to commit session"
                                 , ex
                                 );
                    // A commit failure propagates, but the inner finally still closes the session
                    // first.
                    throw ExceptionPropagator.wrap(ex);
                }
                finally {
                    try {
                        HibernateSession.closeSession();
                    }
                    catch(Exception ex) {
                        // A close failure is only logged, so it never hides the request's result
                        // or a commit error.
                        logger.error("unable to close session (swallowing exception)"
                                , ex
                                );
                    }
                }
            }
            logger.trace("hibernate filter ended");
        }
    }
}
