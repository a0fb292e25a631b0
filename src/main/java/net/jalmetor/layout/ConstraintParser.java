/*
 * Parses a layout-constraint language into an ANTLR 2 syntax tree by recursive descent with one
 * token of lookahead. constraint_list is the entry rule. It calls component_constraint for each
 * constraint, which calls assignmentExpression, then attribute and addExpression, then
 * multiplyExpression and atom. Each rule builds its subtree in a local ASTPair and hands it to its
 * caller through the shared returnAST field. The caller must read that field right after the call,
 * before invoking another rule. Syntax errors are reported and recovered from locally instead of
 * being thrown, so a bad rule yields null and parsing goes on.
 */
package net.jalmetor.layout;

import antlr.ASTFactory;
import antlr.ASTPair;
import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

public class ConstraintParser extends LLkParser       implements ConstraintParserTokenTypes
 {

/**
 * k is the lookahead depth passed to LLkParser; every rule here decides on LA(1) alone.
 */
protected ConstraintParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

  /**
   * The public constructors fix lookahead at 1, the depth the rule methods are written for.
   */
  public ConstraintParser(TokenBuffer tokenBuf) {
  this(tokenBuf,1);
}

protected ConstraintParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

  public ConstraintParser(TokenStream lexer) {
  this(lexer,1);
}

  /**
   * Lets this parser read from an input state it shares with another parser, so both advance over
   * the same tokens.
   */
  public ConstraintParser(ParserSharedInputState state) {
  super(state,1);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

  /**
   * Entry rule: reads zero or more constraints followed by end of input. The result in returnAST
   * is one flat sibling chain: the nodes of each constraint in order, then an EOF node.
   */
  public final void constraint_list() throws RecognitionException, TokenStreamException {
    
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST constraint_list_AST = null;
    
    try {      // for error handling
      {
      // The loop runs only while the next token is NAME, so an input holding just EOF is accepted
      // and yields a tree with only the EOF node.
      _loop3:
      do {
        if ((LA(1)==NAME)) {
          component_constraint();
          astFactory.addASTChild(currentAST, returnAST);
        }
        else {
          break _loop3;
        }
        
      } while (true);
      }
      AST tmp1_AST = null;
      // The EOF node is created from LT(1) before match() consumes it, so the tree ends with an
      // explicit EOF node.
      tmp1_AST = astFactory.create(LT(1));
      astFactory.addASTChild(currentAST, tmp1_AST);
      match(EOF);
      constraint_list_AST = (AST)currentAST.root;
    }
    catch (RecognitionException ex) {
      // Recovery: report, skip the offending token, then skip until a token in _tokenSet_0. The
      // local tree stays null, so the caller gets null rather than an exception.
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_0);
    }
    returnAST = constraint_list_AST;
  }
  
  /**
   * Parses NAME ( assignment , assignment ... ) with at least one assignment. The NAME node comes
   * first and each assignment tree follows as a sibling. Parentheses and commas are matched
   * without creating nodes, so they do not appear in the tree.
   */
  public final void component_constraint() throws RecognitionException, TokenStreamException {
    
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST component_constraint_AST = null;
    
    try {      // for error handling
      AST tmp2_AST = null;
      tmp2_AST = astFactory.create(LT(1));
      astFactory.addASTChild(currentAST, tmp2_AST);
      match(NAME);
      match(LPAREN);
      assignmentExpression();
      astFactory.addASTChild(currentAST, returnAST);
      {
      // Each COMMA must be followed by another assignment; the loop stops at the first token that
      // is not a comma, which must then be RPAREN.
      _loop6:
      do {
        if ((LA(1)==COMMA)) {
          match(COMMA);
          assignmentExpression();
          astFactory.addASTChild(currentAST, returnAST);
        }
        else {
          break _loop6;
        }
        
      } while (true);
      }
      match(RPAREN);
      component_constraint_AST = (AST)currentAST.root;
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    returnAST = component_constraint_AST;
  }
  
  /**
   * Parses attribute = expression. For example, "left = 10" yields an ASSIGN node whose first
   * child is the attribute and whose second child is the expression tree.
   */
  public final void assignmentExpression() throws RecognitionException, TokenStreamException {
    
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST assignmentExpression_AST = null;
    
    try {      // for error handling
      attribute();
      astFactory.addASTChild(currentAST, returnAST);
      AST tmp6_AST = null;
      tmp6_AST = astFactory.create(LT(1));
      // makeASTRoot moves the already-added attribute node under the ASSIGN token, so the order
      // attribute, then root, then expression is what gives ASSIGN(attribute, expr).
      astFactory.makeASTRoot(currentAST, tmp6_AST);
      match(ASSIGN);
      addExpression();
      astFactory.addASTChild(currentAST, returnAST);
      assignmentExpression_AST = (AST)currentAST.root;
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_2);
    }
    returnAST = assignmentExpression_AST;
  }
  
  /**
   * Accepts exactly one attribute keyword and returns it as a single leaf node. The short and long
   * spellings, such as "l" and "left", are separate token types, and no node is made that merges
   * them.
   */
  public final void attribute() throws RecognitionException, TokenStreamException {
    
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST attribute_AST = null;
    
    try {      // for error handling
      switch ( LA(1)) {
      case LITERAL_l:
      {
        AST tmp8_AST = null;
        tmp8_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp8_AST);
        match(LITERAL_l);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_left:
      {
        AST tmp9_AST = null;
        tmp9_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp9_AST);
        match(LITERAL_left);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_r:
      {
        AST tmp10_AST = null;
        tmp10_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp10_AST);
        match(LITERAL_r);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_right:
      {
        AST tmp11_AST = null;
        tmp11_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp11_AST);
        match(LITERAL_right);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_w:
      {
        AST tmp12_AST = null;
        tmp12_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp12_AST);
        match(LITERAL_w);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_width:
      {
        AST tmp13_AST = null;
        tmp13_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp13_AST);
        match(LITERAL_width);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_h:
      {
        AST tmp14_AST = null;
        tmp14_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp14_AST);
        match(LITERAL_h);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_height:
      {
        AST tmp15_AST = null;
        tmp15_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp15_AST);
        match(LITERAL_height);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_cx:
      {
        AST tmp16_AST = null;
        tmp16_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp16_AST);
        match(LITERAL_cx);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_centerx:
      {
        AST tmp17_AST = null;
        tmp17_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp17_AST);
        match(LITERAL_centerx);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_cy:
      {
        AST tmp18_AST = null;
        tmp18_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp18_AST);
        match(LITERAL_cy);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_centery:
      {
        AST tmp19_AST = null;
        tmp19_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp19_AST);
        match(LITERAL_centery);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_x:
      {
        AST tmp20_AST = null;
        tmp20_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp20_AST);
        match(LITERAL_x);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_column:
      {
        AST tmp21_AST = null;
        tmp21_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp21_AST);
        match(LITERAL_column);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_col:
      {
        AST tmp22_AST = null;
        tmp22_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp22_AST);
        match(LITERAL_col);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_y:
      {
        AST tmp23_AST = null;
        tmp23_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp23_AST);
        match(LITERAL_y);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_row:
      {
        AST tmp24_AST = null;
        tmp24_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp24_AST);
        match(LITERAL_row);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_t:
      {
        AST tmp25_AST = null;
        tmp25_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp25_AST);
        match(LITERAL_t);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_top:
      {
        AST tmp26_AST = null;
        tmp26_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp26_AST);
        match(LITERAL_top);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_b:
      {
        AST tmp27_AST = null;
        tmp27_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp27_AST);
        match(LITERAL_b);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_bottom:
      {
        AST tmp28_AST = null;
        tmp28_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp28_AST);
        match(LITERAL_bottom);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_pw:
      {
        AST tmp29_AST = null;
        tmp29_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp29_AST);
        match(LITERAL_pw);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_pwidth:
      {
        AST tmp30_AST = null;
        tmp30_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp30_AST);
        match(LITERAL_pwidth);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_ph:
      {
        AST tmp31_AST = null;
        tmp31_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp31_AST);
        match(LITERAL_ph);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      case LITERAL_pheight:
      {
        AST tmp32_AST = null;
        tmp32_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp32_AST);
        match(LITERAL_pheight);
        attribute_AST = (AST)currentAST.root;
        break;
      }
      default:
      {
        // Any token that is not one of the listed attribute keywords falls through to here and
        // goes to the recovery below.
        throw new NoViableAltException(LT(1), getFilename());
      }
      }
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_3);
    }
    returnAST = attribute_AST;
  }
  
  /**
   * Parses terms joined by PLUS_MINUS. Each operator becomes the new root over the tree built so
   * far, so the result is left-associative: "a - b + c" yields PLUS_MINUS(PLUS_MINUS(a, b), c).
   */
  public final void addExpression() throws RecognitionException, TokenStreamException {
    
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST addExpression_AST = null;
    
    try {      // for error handling
      multiplyExpression();
      astFactory.addASTChild(currentAST, returnAST);
      {
      _loop18:
      do {
        if ((LA(1)==PLUS_MINUS)) {
          AST tmp33_AST = null;
          tmp33_AST = astFactory.create(LT(1));
          astFactory.makeASTRoot(currentAST, tmp33_AST);
          match(PLUS_MINUS);
          multiplyExpression();
          astFactory.addASTChild(currentAST, returnAST);
        }
        else {
          break _loop18;
        }
        
      } while (true);
      }
      addExpression_AST = (AST)currentAST.root;
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_2);
    }
    returnAST = addExpression_AST;
  }
  
  /**
   * Same pattern as addExpression one level down. Because each operand here is an atom, MULT_DIV
   * groups tighter: "a + b * c" yields PLUS_MINUS(a, MULT_DIV(b, c)).
   */
  public final void multiplyExpression() throws RecognitionException, TokenStreamException {
    
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST multiplyExpression_AST = null;
    
    try {      // for error handling
      atom();
      astFactory.addASTChild(currentAST, returnAST);
      {
      _loop12:
      do {
        if ((LA(1)==MULT_DIV)) {
          AST tmp39_AST = null;
          tmp39_AST = astFactory.create(LT(1));
          astFactory.makeASTRoot(currentAST, tmp39_AST);
          match(MULT_DIV);
          atom();
          astFactory.addASTChild(currentAST, returnAST);
        }
        else {
          break _loop12;
        }
        
      } while (true);
      }
      multiplyExpression_AST = (AST)currentAST.root;
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_4);
    }
    returnAST = multiplyExpression_AST;
  }
  
  /**
   * An operand is a name with an optional attribute, a parenthesised expression, or a FLOAT
   * literal leaf.
   */
  public final void atom() throws RecognitionException, TokenStreamException {
    
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST atom_AST = null;
    
    try {      // for error handling
      switch ( LA(1)) {
      case NAME:
      {
        AST tmp41_AST = null;
        tmp41_AST = astFactory.create(LT(1));
        // The NAME node becomes the root, so "panel.width" yields NAME(width), with the attribute
        // as its child.
        astFactory.makeASTRoot(currentAST, tmp41_AST);
        match(NAME);
        {
        // Without a DOT, the name stands alone only if the next token is in _tokenSet_5, the same
        // set used below for error recovery. Any other token is a syntax error.
        if ((LA(1)==DOT)) {
          match(DOT);
          attribute();
          astFactory.addASTChild(currentAST, returnAST);
        }
        else if ((_tokenSet_5.member(LA(1)))) {
          // plain name without an attribute
        }
        else {
          throw new NoViableAltException(LT(1), getFilename());
        }
        
        }
        atom_AST = (AST)currentAST.root;
        break;
      }
      case LPAREN:
      {
        // The parentheses get no nodes; only the inner expression tree is passed up, and the
        // nesting of the tree records the grouping.
        match(LPAREN);
        addExpression();
        astFactory.addASTChild(currentAST, returnAST);
        match(RPAREN);
        atom_AST = (AST)currentAST.root;
        break;
      }
      case FLOAT:
      {
        AST tmp45_AST = null;
        tmp45_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp45_AST);
        match(FLOAT);
        atom_AST = (AST)currentAST.root;
        break;
      }
      default:
      {
        throw new NoViableAltException(LT(1), getFilename());
      }
      }
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_5);
    }
    returnAST = atom_AST;
  }
  
  
  /**
   * Display names indexed by token type, which LLkParser uses in error messages. Each position
   * matches the constant of the same name in ConstraintParserTokenTypes, so entries must stay
   * aligned with those numbers.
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
  
  /**
   * Registers no token-specific node classes, so the ASTFactory is built with a null map.
   */
  protected void buildTokenTypeASTClassMap() {
    tokenTypeToASTClassMap=null;
  };
  
  /**
   * Each mk_tokenSet_N builds the bit words for the matching _tokenSet_N. These sets drive
   * consumeUntil during recovery, and _tokenSet_5 also drives the no-DOT lookahead test in atom.
   */
  private static final long[] mk_tokenSet_0() {
    long[] data = { 2L, 0L};
    return data;
  }
  public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
  private static final long[] mk_tokenSet_1() {
    long[] data = { 18L, 0L};
    return data;
  }
  public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
  private static final long[] mk_tokenSet_2() {
    long[] data = { 192L, 0L};
    return data;
  }
  public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
  private static final long[] mk_tokenSet_3() {
    long[] data = { 1984L, 0L};
    return data;
  }
  public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
  private static final long[] mk_tokenSet_4() {
    long[] data = { 704L, 0L};
    return data;
  }
  public static final BitSet _tokenSet_4 = new BitSet(mk_tokenSet_4());
  private static final long[] mk_tokenSet_5() {
    long[] data = { 1728L, 0L};
    return data;
  }
  public static final BitSet _tokenSet_5 = new BitSet(mk_tokenSet_5());
  
  }
