/*
 * Per-render state for expression evaluation: the data model root, used as the OGNL root object;
 * an OGNL context holding named variables; and named iterators that iterate steps through.
 * Constructing one also installs OGNL property accessors for BrowserProperties and for Object. The
 * Object accessor lets variables held in the context take precedence over ordinary properties of
 * the same name. Evaluation errors are printed to the output wrapped in double braces.
 */
package net.jalmetor.templater;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.jalmetor.bean.ClassHelper;
import net.jalmetor.bean.Getter;
import net.jalmetor.bean.ReflectionTool;
import net.jalmetor.servlet.BrowserProperties;

import ognl.DefaultClassResolver;
import ognl.DefaultMemberAccess;
import ognl.DefaultTypeConverter;
import ognl.ObjectPropertyAccessor;
import ognl.OgnlContext;
import ognl.OgnlException;
import ognl.OgnlRuntime;
import ognl.PropertyAccessor;

public class EvaluationContext
{
  private Object dataModelRoot_;

  private OgnlContext ognlContext_;

  private Map<String, Iterator> iteratorMap_ = new HashMap<String, Iterator>();

  private ReflectionTool beanTool_;

  private PrintStream out_;

  public EvaluationContext(
    final ReflectionTool beanTool,
    final Object dataModelRoot,
    final PrintStream out)
  {
    dataModelRoot_ = dataModelRoot;
    // Member access allows protected and package-level members but not private ones.
    ognlContext_ = new OgnlContext(
      new DefaultClassResolver(),
      new DefaultTypeConverter(),
      new DefaultMemberAccess(false, true, true));
    beanTool_ = beanTool;
    out_ = out;
    // property resolver for BrowserProperties: bean properties
    // are tried first, then values from its data model
    OgnlRuntime.setPropertyAccessor(
      BrowserProperties.class, 
      new PropertyAccessor()
      {
        ClassHelper browserPropsClassHelper_;

        public Object getProperty(final Map map, final Object object, final Object name) 
          throws OgnlException 
        {
          BrowserProperties bp = (BrowserProperties)object;
          String key = name.toString();
          // try to get a direct property first
          if (browserPropsClassHelper_ == null) {
            browserPropsClassHelper_ = beanTool_.getClassHelper(BrowserProperties.class);
          }
          Getter propGetter = browserPropsClassHelper_.getGetter(key);
          // With no bean getter for the key, the lookup falls through to the BrowserProperties
          // data model.
          if (propGetter != null)
            return propGetter.get(bp);
          // try to get a property from the data model 
          return bp.getDataModelValue(name.toString());
        }

        public void setProperty(
          final Map map, final Object object, final Object name, final Object value) 
          throws OgnlException
        {
          // Assigning a BrowserProperties property through an expression always fails.
          throw new RuntimeException("not implemented");
        }
      });
      OgnlRuntime.setPropertyAccessor(
      Object.class, 
      new ObjectPropertyAccessor()
      {
        public Object getProperty(final Map map, final Object object, final Object name) 
          throws OgnlException 
        {
          // The map is the OGNL context, so a variable shadows a property of the same name. For
          // example, after registerVariable("name", x), the expression name yields x even if the
          // current object has a name property. A null variable falls back to the property.
          Object mapValue = map.get(name);
          if (mapValue != null)
            return mapValue;
          return super.getProperty(map, object, name);
        }
      });
  }

  void registerVariable(final String name, Object value)
  {
    ognlContext_.put(name, value);
  }

  void unregisterVariable(final String name)
  {
    ognlContext_.remove(name);
  }

  void registerIterator(final String name, final Iterator iterator)
  {
    iteratorMap_.put(name, iterator);
  }

  void unregisterIterator(final String name)
  {
    iteratorMap_.remove(name);
  }

  /**
   * Advances the named iterator and binds its next element to the
   * same name; returns false when there is no such iterator or it is done.
   */
  boolean iterate(final String symbolicName)
  {
    Iterator iterator = iteratorMap_.get(symbolicName);
    if (iterator == null) 
      return false;
    if (!iterator.hasNext())
      return false;
    // The element is stored under the iterator's own name, so expressions read the current element
    // by that name.
    ognlContext_.put(symbolicName, iterator.next());
    return true;
  }

  public OgnlContext getOgnlContext()
  {
    return ognlContext_;
  }

  public Object getDataModelRoot()
  {
    return dataModelRoot_;
  }

  public void handleError(EvaluationException e)
  {
    // The message is wrapped in {{ }} and printed where the failing output would have gone.
    out_.print("{{" + e.getMessage() + "}}");
  }
}
