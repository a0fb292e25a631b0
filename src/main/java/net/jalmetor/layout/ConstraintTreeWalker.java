/*
 * Turns the constraint AST into live layout objects. constraintList walks the top-level NAME nodes
 * in order. For each one, constraint creates a ComponentConstraint and registers it with the
 * layout manager. It then hands each following ASSIGN node to assignmentExpression, which pairs an
 * Attribute from attribute with a node tree from evaluateExpression. Every rule takes its start
 * node as an argument and leaves the node after what it consumed in _retTree, which the caller
 * reads next. The layout manager must be set before walking, because both registration and name
 * nodes use it.
 */
package net.jalmetor.layout;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;

/**
 * Walks the AST built by ConstraintParser and turns it into node trees, registering one
 * ComponentConstraint per named entry with the layout manager. The token types in the switches
 * equal the positions in _tokenNames.
 */
public class ConstraintTreeWalker extends TreeParser implements ConstraintParserTokenTypes
{
/**
 * Stays null until setLayoutManager is called. Walking a constraint before that fails with a
 * NullPointerException at registration.
 */
private LM layoutManager_;

void setLayoutManager( LM lm ) { layoutManager_ = lm; }
public ConstraintTreeWalker() {
	// Lets recognition errors print token names such as NAME instead of bare type numbers.
	tokenNames = _tokenNames;
}

	/**
	 * Consumes sibling NAME nodes until it meets a different type. An empty tree arrives as null,
	 * becomes ASTNULL, and registers nothing.
	 */
	public final void constraintList(AST _t) throws RecognitionException {
		
		AST constraintList_AST_in = (AST)_t;
		
		try {      // for error handling
			{
			_loop8:
			do {
				// Using ASTNULL in place of null lets getType be called when the sibling list runs
				// out. Its type is NULL_TREE_LOOKAHEAD, never NAME.
				if (_t==null) _t=ASTNULL;
				if ((_t.getType()==NAME)) {
					constraint(_t);
					_t = _retTree;
				}
				else {
					break _loop8;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			// The catch sits outside the loop, so after the first error no further sibling in this
			// list is walked.
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		// The caller reads _retTree to learn where walking stopped.
		_retTree = _t;
	}
	
	/**
	 * Registers the constraint before reading its assignments, so a failure partway still leaves
	 * it registered with the assignments read so far. The manager keys constraints by lower-cased
	 * name, so a later "Bob" replaces an earlier "bob".
	 */
	public final void constraint(AST _t) throws RecognitionException {
		
		AST constraint_AST_in = (AST)_t;
		AST Name = null;
		
		ComponentConstraint constraint;
		
		try {      // for error handling
			Name = _t==ASTNULL ? null : (AST)_t;
			match(_t,NAME);
			// The assignments of a named entry are its following siblings, not its children.
			_t = _t.getNextSibling();
			
			constraint = new ComponentConstraint( Name.getText() );
			// Registration also points the constraint back at this walker's layout manager.
			layoutManager_.addComponentConstraint( constraint );
			
			{
			_loop13:
			do {
				if (_t==null) _t=ASTNULL;
				if ((_t.getType()==ASSIGN)) {
					assignmentExpression(_t, constraint);
					_t = _retTree;
				}
				else {
					break _loop13;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Expects an ASSIGN node whose first child is the attribute and whose second child is the
	 * expression. For example, l=nc2.l+10 yields Attribute.LEFT and AddNode(AttributeNode(nc2,
	 * LEFT), FloatNode(10)).
	 */
	public final void assignmentExpression(AST _t,
		ComponentConstraint constraint
	) throws RecognitionException {
		
		AST assignmentExpression_AST_in = (AST)_t;
		AST ass = null;
		
		BaseNode node = null;
		Attribute attribute;
		
		try {      // for error handling
			AST __t15 = _t;
			ass = _t==ASTNULL ? null : (AST)_t;
			match(_t,ASSIGN);
			_t = _t.getFirstChild();
			attribute = attribute(_t);
			_t = _retTree;
			node=evaluateExpression(_t);
			_t = _retTree;
			// Steps back up to the ASSIGN node and moves to its sibling, so the caller's loop sees
			// the next assignment.
			_t = __t15;
			_t = _t.getNextSibling();
			
			// Runs only after both subtrees have been walked. A RecognitionException thrown by
			// match above skips it.
			constraint.addConstraint(attribute,node);
			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Maps each keyword to an Attribute, with several spellings per attribute. l, left, x, column
	 * and col give LEFT. t, top, y and row give TOP. pw/pwidth and ph/pheight give the preferred
	 * sizes.
	 */
	public final Attribute  attribute(AST _t) throws RecognitionException {
		Attribute attribute = null;
		
		AST attribute_AST_in = (AST)_t;
		
		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case LITERAL_l:
			{
				AST tmp14_AST_in = (AST)_t;
				match(_t,LITERAL_l);
				_t = _t.getNextSibling();
				attribute = Attribute.LEFT;
				break;
			}
			case LITERAL_left:
			{
				AST tmp15_AST_in = (AST)_t;
				match(_t,LITERAL_left);
				_t = _t.getNextSibling();
				attribute = Attribute.LEFT;
				break;
			}
			case LITERAL_r:
			{
				AST tmp16_AST_in = (AST)_t;
				match(_t,LITERAL_r);
				_t = _t.getNextSibling();
				attribute = Attribute.RIGHT;
				break;
			}
			case LITERAL_right:
			{
				AST tmp17_AST_in = (AST)_t;
				match(_t,LITERAL_right);
				_t = _t.getNextSibling();
				attribute = Attribute.RIGHT;
				break;
			}
			case LITERAL_w:
			{
				AST tmp18_AST_in = (AST)_t;
				match(_t,LITERAL_w);
				_t = _t.getNextSibling();
				attribute = Attribute.WIDTH;
				break;
			}
			case LITERAL_width:
			{
				AST tmp19_AST_in = (AST)_t;
				match(_t,LITERAL_width);
				_t = _t.getNextSibling();
				attribute = Attribute.WIDTH;
				break;
			}
			case LITERAL_h:
			{
				AST tmp20_AST_in = (AST)_t;
				match(_t,LITERAL_h);
				_t = _t.getNextSibling();
				attribute = Attribute.HEIGHT;
				break;
			}
			case LITERAL_height:
			{
				AST tmp21_AST_in = (AST)_t;
				match(_t,LITERAL_height);
				_t = _t.getNextSibling();
				attribute = Attribute.HEIGHT;
				break;
			}
			case LITERAL_cx:
			{
				AST tmp22_AST_in = (AST)_t;
				match(_t,LITERAL_cx);
				_t = _t.getNextSibling();
				attribute = Attribute.CENTER_X;
				break;
			}
			case LITERAL_centerx:
			{
				AST tmp23_AST_in = (AST)_t;
				match(_t,LITERAL_centerx);
				_t = _t.getNextSibling();
				attribute = Attribute.CENTER_X;
				break;
			}
			case LITERAL_cy:
			{
				AST tmp24_AST_in = (AST)_t;
				match(_t,LITERAL_cy);
				_t = _t.getNextSibling();
				attribute = Attribute.CENTER_Y;
				break;
			}
			case LITERAL_centery:
			{
				AST tmp25_AST_in = (AST)_t;
				match(_t,LITERAL_centery);
				_t = _t.getNextSibling();
				attribute = Attribute.CENTER_Y;
				break;
			}
			case LITERAL_x:
			{
				AST tmp26_AST_in = (AST)_t;
				match(_t,LITERAL_x);
				_t = _t.getNextSibling();
				attribute = Attribute.LEFT;
				break;
			}
			case LITERAL_column:
			{
				AST tmp27_AST_in = (AST)_t;
				match(_t,LITERAL_column);
				_t = _t.getNextSibling();
				attribute = Attribute.LEFT;
				break;
			}
			case LITERAL_col:
			{
				AST tmp28_AST_in = (AST)_t;
				match(_t,LITERAL_col);
				_t = _t.getNextSibling();
				attribute = Attribute.LEFT;
				break;
			}
			case LITERAL_y:
			{
				AST tmp29_AST_in = (AST)_t;
				match(_t,LITERAL_y);
				_t = _t.getNextSibling();
				attribute = Attribute.TOP;
				break;
			}
			case LITERAL_row:
			{
				AST tmp30_AST_in = (AST)_t;
				match(_t,LITERAL_row);
				_t = _t.getNextSibling();
				attribute = Attribute.TOP;
				break;
			}
			case LITERAL_t:
			{
				AST tmp31_AST_in = (AST)_t;
				match(_t,LITERAL_t);
				_t = _t.getNextSibling();
				attribute = Attribute.TOP;
				break;
			}
			case LITERAL_top:
			{
				AST tmp32_AST_in = (AST)_t;
				match(_t,LITERAL_top);
				_t = _t.getNextSibling();
				attribute = Attribute.TOP;
				break;
			}
			case LITERAL_b:
			{
				AST tmp33_AST_in = (AST)_t;
				match(_t,LITERAL_b);
				_t = _t.getNextSibling();
				attribute = Attribute.BOTTOM;
				break;
			}
			case LITERAL_bottom:
			{
				AST tmp34_AST_in = (AST)_t;
				match(_t,LITERAL_bottom);
				_t = _t.getNextSibling();
				attribute = Attribute.BOTTOM;
				break;
			}
			case LITERAL_pw:
			{
				AST tmp35_AST_in = (AST)_t;
				match(_t,LITERAL_pw);
				_t = _t.getNextSibling();
				attribute = Attribute.PWIDTH;
				break;
			}
			case LITERAL_pwidth:
			{
				AST tmp36_AST_in = (AST)_t;
				match(_t,LITERAL_pwidth);
				_t = _t.getNextSibling();
				attribute = Attribute.PWIDTH;
				break;
			}
			case LITERAL_ph:
			{
				AST tmp37_AST_in = (AST)_t;
				match(_t,LITERAL_ph);
				_t = _t.getNextSibling();
				attribute = Attribute.PHEIGHT;
				break;
			}
			case LITERAL_pheight:
			{
				AST tmp38_AST_in = (AST)_t;
				match(_t,LITERAL_pheight);
				_t = _t.getNextSibling();
				attribute = Attribute.PHEIGHT;
				break;
			}
			default:
			{
				// Caught just below: the error is reported, null is returned and the cursor moves
				// one sibling on.
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return attribute;
	}
	
	/**
	 * Builds a node tree by recursion. Each operator node has exactly two children, evaluated
	 * first then second. For example, MULT_DIV "/" over MULT_DIV "*" (a.w, 2) and FLOAT 4 gives
	 * DivideNode(MultiplyNode(AttributeNode(a, WIDTH), FloatNode(2)), FloatNode(4)).
	 */
	public final BaseNode  evaluateExpression(AST _t) throws RecognitionException {
		BaseNode node = null;
		
		AST evaluateExpression_AST_in = (AST)_t;
		AST Plus = null;
		AST Mult = null;
		AST FLOAT1 = null;
		AST IsAttr = null;
		
		BaseNode parm1;
		BaseNode parm2;
		Attribute attribute=null;
		
		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case PLUS_MINUS:
			{
				AST __t29 = _t;
				Plus = _t==ASTNULL ? null : (AST)_t;
				match(_t,PLUS_MINUS);
				_t = _t.getFirstChild();
				parm1=evaluateExpression(_t);
				_t = _retTree;
				parm2=evaluateExpression(_t);
				_t = _retTree;
				// Returns to the operator node and steps past it, so a parent operator finds its
				// second operand next.
				_t = __t29;
				_t = _t.getNextSibling();
				
				// Only the exact text "+" adds. Any other PLUS_MINUS text builds a SubtractNode.
				if( Plus.getText().equals("+") ) {
				node = new AddNode( parm1, parm2 );
				}
				else {
				node = new SubtractNode( parm1, parm2 );
				}
				
				break;
			}
			case MULT_DIV:
			{
				AST __t31 = _t;
				Mult = _t==ASTNULL ? null : (AST)_t;
				match(_t,MULT_DIV);
				_t = _t.getFirstChild();
				parm1=evaluateExpression(_t);
				_t = _retTree;
				parm2=evaluateExpression(_t);
				_t = _retTree;
				_t = __t31;
				_t = _t.getNextSibling();
				
				// Only the exact text "*" multiplies. Any other MULT_DIV text builds a DivideNode.
				if( Mult.getText().equals("*") ) {
				node = new MultiplyNode( parm1, parm2 );
				}
				else {
				node = new DivideNode( parm1, parm2 );
				}
				
				break;
			}
			case FLOAT:
			{
				FLOAT1 = _t==ASTNULL ? null : (AST)_t;
				match(_t,FLOAT);
				_t = _t.getNextSibling();
				
				// Text such as "2.5" gives 2.5. Text Double.parseDouble rejects throws
				// NumberFormatException, which this catch does not handle.
				node = new FloatNode( Double.parseDouble(FLOAT1.getText()) );
				
				break;
			}
			// A name may have one attribute child. A bare gap becomes ConstantNode(gap), while
			// bob.left becomes AttributeNode(bob, LEFT).
			case NAME:
			{
				AST __t33 = _t;
				IsAttr = _t==ASTNULL ? null : (AST)_t;
				match(_t,NAME);
				_t = _t.getFirstChild();
				// A name with no child yields null here. It becomes ASTNULL, whose
				// NULL_TREE_LOOKAHEAD type selects the bare-name case below.
				if (_t==null) _t=ASTNULL;
				switch ( _t.getType()) {
				case NULL_TREE_LOOKAHEAD:
				{
					// a bare name without attribute
					break;
				}
				case LITERAL_l:
				case LITERAL_left:
				case LITERAL_r:
				case LITERAL_right:
				case LITERAL_w:
				case LITERAL_width:
				case LITERAL_h:
				case LITERAL_height:
				case LITERAL_cx:
				case LITERAL_centerx:
				case LITERAL_cy:
				case LITERAL_centery:
				case LITERAL_x:
				case LITERAL_column:
				case LITERAL_col:
				case LITERAL_y:
				case LITERAL_row:
				case LITERAL_t:
				case LITERAL_top:
				case LITERAL_b:
				case LITERAL_bottom:
				case LITERAL_pw:
				case LITERAL_pwidth:
				case LITERAL_ph:
				case LITERAL_pheight:
				{
					attribute=attribute(_t);
					_t = _retTree;
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
				
				_t = __t33;
				_t = _t.getNextSibling();
				
				// attribute stays null only when no attribute child was read, which selects a
				// constant lookup over an attribute lookup.
				if( attribute == null ) {
				node = new ConstantNode( layoutManager_, IsAttr.getText() );
				}
				else {
				node = new AttributeNode( layoutManager_, IsAttr.getText(), attribute );
				}
				
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return node;
	}
	
	
	/**
	 * Each string's index equals its token type: NAME is 4, ASSIGN 8, PLUS_MINUS 9, MULT_DIV 10
	 * and FLOAT 12. Reordering this list would mislabel error messages.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"NAME",
		"LPAREN",
		"COMMA",
		"RPAREN",
		"ASSIGN",
		"PLUS_MINUS",
		"MULT_DIV",
		"DOT",
		"FLOAT",
		"\"l\"",
		"\"left\"",
		"\"r\"",
		"\"right\"",
		"\"w\"",
		"\"width\"",
		"\"h\"",
		"\"height\"",
		"\"cx\"",
		"\"centerx\"",
		"\"cy\"",
		"\"centery\"",
		"\"x\"",
		"\"column\"",
		"\"col\"",
		"\"y\"",
		"\"row\"",
		"\"t\"",
		"\"top\"",
		"\"b\"",
		"\"bottom\"",
		"\"pw\"",
		"\"pwidth\"",
		"\"ph\"",
		"\"pheight\"",
		"WS",
		"DIGIT",
		"SL_COMMENT"
	};
	
	}
