package net.jalmetor.layout;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Timer;

import net.jalmetor.collections.CaseInsensitiveMapWrapper;
import net.jalmetor.file.FileX;
import net.jalmetor.guice.DependencyInjector;
import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.lang.ThreadScheduler;
import net.jalmetor.lang.TimeDuration;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

/*
How it works
------------
Tokenization is performed via <tt>ConstraintLexer</tt>, and <tt>ConstraintParser</tt>
parses the tokens and creates the AST.
Tree walking is performed with <tt>ConstraintTreeWalker</tt>, and is necessary
since all layout decisions are postponed until a call is made by the parent container
to layout the components.
Building the Nodes is incorporated into the tree walking process.

Constraints express a relationship between two component attributes, where a component
attribute represents a particular aspect of a component, such as its width.
<pre>
Constraint Definition
---------------------
Here is a very simple layout that positions nc1 10 pixels to the right of nc2's
left.  nc1 is positioned 20 pixels below nc2's top and is 10 pixels wide.

nc1( l=nc2.l+10, t=nc2.t+20, w=10 )
nc2( l=10,       t=10 ) -- nc2 positioned with respect to the parent container


Identifier Definition
---------------------
identifiers_ := <any white space separated set of characters starting with a letter,
                 except:  l, left, r, right, w, width, h, height, cx, centerx,
						cy, centery, x, column, col, y, row, t, top, b, bottom, pw,
						pwidth, ph, pheight>
*/
public class LM implements LayoutManager2
{
private static final Logger logger = LoggerHelper.getLogger( LM.class );
/**
 * Holds only file-backed instances, the ones updateLayoutDefinitions() polls. Being static, it
 * keeps them referenced.
 */
private static final Vector instances_ = new Vector();
private static Timer updateTimer_;
private Map nameToComponentMap_ = new CaseInsensitiveMapWrapper();
private Map componentToNameMap_ = new HashMap();
private Map componentConstraintsMap_ = new HashMap();//key=lower-case name, value=ComponentConstraint
private HashMap constantsMap_ = new HashMap();
private boolean validated_ = false;
private Container parent_;
private String name_;
private String layoutDefinition_;
private FileX file_;//If define in FS. Otherwise use layoutDefinition_
private long lastModified_;
private boolean parsed_ = false;
/**
 * Nothing is parsed yet. The definition set through setLayoutDefinition() is parsed on the first
 * layoutContainer() call.
 */
public LM( String name ) {
	name_ = name;
}
public LM( String name, String layoutDefinition ) {
	name_ = name;
	layoutDefinition_ = layoutDefinition;
	parse();
}
public LM( String name, FileX file ) {//Layout definition stored in filesystem
	name_ = name;
	file_ = file;
	instances_.add( this );
	parse();		
}
/**
 * Rebuilds every constraint from the definition. parsed_ is set first, so a failed parse is not
 * retried on each layout unless the file changes.
 */
private void parse() {
	try {
		parsed_ = true;
		logger.trace( "parsing layout definition for "+name_ );
		// Cleared so that entries removed from the definition do not survive a reparse.
		componentConstraintsMap_.clear();
		Reader reader;
		if( file_!=null ) {
			// The timestamp is taken before reading, so a file edited during the read differs and
			// is parsed again later.
			lastModified_ = file_.lastModified();
			reader = new FileReader( file_ );
		}
		else {
			reader = new StringReader( layoutDefinition_ );
		}
		ConstraintLexer lexer = new ConstraintLexer( reader );
		ConstraintParser parser = new ConstraintParser( lexer );
		try { parser.constraint_list(); } finally { reader.close(); }
		ConstraintTreeWalker walker = new ConstraintTreeWalker();
		walker.setLayoutManager( this );
		walker.constraintList( parser.getAST() );
		// Runs only after the whole definition has been walked and every constraint registered.
		validate();
	}
	catch( FileNotFoundException fnf ) { throw ExceptionPropagator.wrap( fnf ); }
	catch( IOException ioe ) { throw ExceptionPropagator.wrap( ioe ); }
	catch( RecognitionException re ) { throw ExceptionPropagator.wrap( re ); }
	catch( TokenStreamException tse ) { throw ExceptionPropagator.wrap( tse ); }
	logger.trace( "parsing complete for "+name_ );
}
/**
 * @see java.awt.LayoutManager2#addLayoutComponent(java.awt.Component, java.lang.Object)
 */
public void addLayoutComponent( Component c, Object constraint) {
	// The constraint must be the component's name as a String, which links the name to the
	// instance.
	if( !( constraint instanceof String ) ) {
		throw new RuntimeException( "invalid constraint.  constraint must be a string that is the name of the componenent to map between the name and the component instance" );
	}
	addLayoutComponent( (String)constraint, c );
}
public Dimension maximumLayoutSize( Container target ) { return null; }
public float getLayoutAlignmentX( Container target ) { return 0; }
public float getLayoutAlignmentY( Container target ) { return 0; }
public void invalidateLayout( Container target ) {
	resetValues();
}
/**
 * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
 */
public void addLayoutComponent( String name, Component c ) {
	// Name lookup goes through a case-insensitive map.
	nameToComponentMap_.put( name, c );
	componentToNameMap_.put( c, name );
}
/**
 * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
 */
public void removeLayoutComponent( Component c ) {
	String name = (String)componentToNameMap_.remove( c );
	if( name != null ) {
		nameToComponentMap_.remove( name );
	}
}
/**
 * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
 */
public Dimension preferredLayoutSize( Container parent ) { return null; }
/**
 * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
 */
public Dimension minimumLayoutSize( Container parent ) { return null; }
boolean layoutDefinitionUpdated() {
	// Only file-backed layouts can report a change. String definitions always give false.
	if( file_ != null && lastModified_ != file_.lastModified() ) {//Layout from filesystem has changed
		return true;
	}
	return false;
}
/**
 * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
 */
public void layoutContainer( Container parent ) {
	if( !parsed_ ) { parse(); }
	logger.trace( "laying out "+name_ );
	// The first container laid out is bound to this instance. Any other container is rejected.
	if( parent_ == null ) {
		parent_ = parent;
	}
	else if( parent != parent_ ) {
		throw new RuntimeException( "cannot layout multiple containers with a single instance" );
	}
	if( layoutDefinitionUpdated() ) {
		parse();
	}
	// Clears cached values and resolves newly added components before evaluating, so each pass
	// recomputes from current sizes.
	resetValues();
	for( Iterator iterator = componentConstraintsMap_.values().iterator(); iterator.hasNext(); ) {
		ComponentConstraint componentConstraint = (ComponentConstraint)iterator.next();
		componentConstraint.evaluate();
	}
}
Component getComponent( String name ) {
	return (Component)nameToComponentMap_.get( name );
}
void addComponentConstraint( ComponentConstraint componentConstraint ) {
	componentConstraintsMap_.put( componentConstraint.getName().toLowerCase(), componentConstraint );
	componentConstraint.setLayoutManager( this );
}
private void resetValues() {
	for( Iterator iterator = componentConstraintsMap_.values().iterator(); iterator.hasNext(); ) {
		ComponentConstraint componentConstraint = (ComponentConstraint)iterator.next();
		componentConstraint.reset();
		// Names still unresolved are retried on every pass. A constraint whose component was never
		// added stays without one.
		if( !componentConstraint.hasComponent() ) {//Resolve the name of the component to the component instance
			Component component = getComponent( componentConstraint.getName() );
			if( component != null ) {//Found
				componentConstraint.setComponent( component );
			}
		}
	}
}
private void validate() {
	for( Iterator iterator = componentConstraintsMap_.values().iterator(); iterator.hasNext(); ) {
		ComponentConstraint componentConstraint = (ComponentConstraint)iterator.next();
		componentConstraint.validate();
	}
	validated_ = true;
}
ComponentConstraint getComponentConstraint( String name ) {
	return (ComponentConstraint)componentConstraintsMap_.get( name );
}
public static void main( String[] args ) {
	new LM( "test", "bob( l=1234, t=123412 )ted( l=bob.left, t=parent.top )" );
}
BaseNode getNode( String compname, Attribute attr ) {
	// "parent" is matched case-sensitively. ParentNode evaluates at construction, so parent_ must
	// already be set by a layout pass.
	if( compname.equals( "parent" ) ) {//Parent name has special meaning
		return new ParentNode( parent_, attr );
	}
	ComponentConstraint cc = getComponentConstraint( compname );
	if( cc == null ) {
		throw new RuntimeException( "invalid name=" + compname );
	}
	return cc.getConstraint( attr ).node();
}
String getName() { return name_; }
/**
 * Reparses and lays out again each file-backed instance whose file changed. A failure is logged,
 * and the remaining instances are still processed.
 */
public static void updateLayoutDefinitions() {
	for( Iterator i = instances_.iterator(); i.hasNext(); ) {
		LM lm = null;
		try {
			lm = (LM)i.next();
			if( lm.layoutDefinitionUpdated() ) {
				lm.parse();
				if( lm.parent_ != null ) {
					lm.parent_.doLayout();
				}
			}
		}
		catch( Exception e ) {
			logger.warn( "error laying out "+lm.getName(), e );
		}
	}
}
/**
 * Needs a ThreadScheduler from the injector. The interval is in seconds.
 */
public static void startUpdateTimer(int exprRefreshRateSeconds) {
	ThreadScheduler threadScheduler = DependencyInjector.get().getInstance( ThreadScheduler.class );
	threadScheduler.scheduleRepeating( "updateLayoutDefinitions", TimeDuration.fromSeconds( exprRefreshRateSeconds ), new Runnable(){
		public void run() {
			LM.updateLayoutDefinitions();
		}
	});
}
/**
 * Names are stored lower-case, so getConstantValue() matches them regardless of case.
 */
public void addLayoutConstant( String name, double value ) {
	constantsMap_.put( name.toLowerCase(), new Double( value ) );
}
public double getConstantValue( String name ) {
	Double d = (Double)constantsMap_.get( name.toLowerCase() );
	if( d != null ) {
		return d.doubleValue();
	}
	else {
		throw new RuntimeException( "constant "+name+" not defined." );
	}
}
static int getRecursionCheckThreshold() {
	return 100;
}
public String getLayoutDefinition() { return layoutDefinition_; }
/**
 * The next layout parses the new text.
 */
public void setLayoutDefinition( String layoutDefinition ) {
	layoutDefinition_ = layoutDefinition;
	parsed_ = false;
}
}
