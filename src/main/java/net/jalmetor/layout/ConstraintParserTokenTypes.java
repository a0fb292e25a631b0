/*
 * Integer codes for every token type, shared by ConstraintParser through implements. Each value is
 * also that token's index in ConstraintParser._tokenNames, so a code here and its name there must
 * change together.
 */
package net.jalmetor.layout;

public interface ConstraintParserTokenTypes {
	public final static int EOF = 1;
	public final static int NULL_TREE_LOOKAHEAD = 3;
	public final static int NAME = 4;
	public final static int LPAREN = 5;
	public final static int COMMA = 6;
	public final static int RPAREN = 7;
	public final static int ASSIGN = 8;
	public final static int PLUS_MINUS = 9;
	public final static int MULT_DIV = 10;
	public final static int DOT = 11;
	public final static int FLOAT = 12;
	/**
	 * LITERAL_ constants are the attribute keywords accepted by ConstraintParser.attribute(), one
	 * code per spelling.
	 */
	public final static int LITERAL_l = 13;
	public final static int LITERAL_left = 14;
	public final static int LITERAL_r = 15;
	public final static int LITERAL_right = 16;
	public final static int LITERAL_w = 17;
	public final static int LITERAL_width = 18;
	public final static int LITERAL_h = 19;
	public final static int LITERAL_height = 20;
	public final static int LITERAL_cx = 21;
	public final static int LITERAL_centerx = 22;
	public final static int LITERAL_cy = 23;
	public final static int LITERAL_centery = 24;
	public final static int LITERAL_x = 25;
	public final static int LITERAL_column = 26;
	public final static int LITERAL_col = 27;
	public final static int LITERAL_y = 28;
	public final static int LITERAL_row = 29;
	public final static int LITERAL_t = 30;
	public final static int LITERAL_top = 31;
	public final static int LITERAL_b = 32;
	public final static int LITERAL_bottom = 33;
	public final static int LITERAL_pw = 34;
	public final static int LITERAL_pwidth = 35;
	public final static int LITERAL_ph = 36;
	public final static int LITERAL_pheight = 37;
	public final static int WS = 38;
	public final static int DIGIT = 39;
	public final static int SL_COMMENT = 40;
}
