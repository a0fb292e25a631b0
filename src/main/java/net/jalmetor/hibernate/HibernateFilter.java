/*
 * Wraps each servlet request so that the current Hibernate session is committed only if the rest
 * of the chain returns normally, and closed whenever one is still active afterwards. A session
 * left over from before the request is logged as an error and closed before the chain runs.
 * Checked servlet and IO failures are rethrown through ExceptionPropagator.wrap.
 */
package net.jalmetor.hibernate;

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
 *  Servlet Filter that commits and closes the hibernate session after each request.  Entry and
 *  exit are logged at trace level.
 */

public class HibernateFilter implements Filter
{
	private final static Logger logger=LoggerHelper.getLogger();

	public void init(FilterConfig filterConfig) throws ServletException
	{
	}

	public void destroy()
	{
	}

	public void doFilter(ServletRequest p_request, ServletResponse p_response, FilterChain p_chain)
	{
		boolean success=false;

		logger.trace("hibernate filter started");
		if (HibernateSession.hasActiveSession())
		{
			logger.error("hibernate session still open "+HibernateSession.currentSession()+" will close it now");
			HibernateSession.closeSession();
		}
		try
		{
			p_chain.doFilter(p_request, p_response);
			// Set only after the chain returns, so an exception from any later filter or servlet
			// leaves it false and the session is closed without a commit.
			success=true; // afterwards, not finally!
		}
		catch (ServletException e)
		{
			throw ExceptionPropagator.wrap(e);
		}
		catch (IOException e)
		{
			throw ExceptionPropagator.wrap(e);
		}
		finally
		{
			if (HibernateSession.hasActiveSession())
			{
				try
				{
					if (success)
						HibernateSession.commitCurrentSession();
				}
				catch (Exception e)
				{
					logger.error("unable to commit session",e);
					// A failed commit is rethrown, but the inner finally still closes the session
					// first.
					throw ExceptionPropagator.wrap(e);
				}
				finally
				{
					try
					{
						HibernateSession.closeSession();
					}
					catch (Exception e)
					{
						// Always exit 'quietly'
						logger.error("unable to close session (swallowing exception)",e);
					}
				}
			}
			logger.trace("hibernate filter ended");
		}
	}
}
