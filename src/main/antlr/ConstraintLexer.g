header {
package net.jalmetor.layout;
}

// Lexer read by the checked-in ConstraintParser. Token types are numbered in order of appearance
// and must equal ConstraintParserTokenTypes: the tokens section gives 4-37, then WS, DIGIT and
// SL_COMMENT give 38-40.
class ConstraintLexer extends Lexer;
options {
	exportVocab=ConstraintLexer;
	k=2;
	testLiterals=false;
}
tokens {
	NAME; LPAREN; COMMA; RPAREN; ASSIGN; PLUS_MINUS; MULT_DIV; DOT; FLOAT;
	"l"; "left"; "r"; "right"; "w"; "width"; "h"; "height"; "cx"; "centerx"; "cy"; "centery";
	"x"; "column"; "col"; "y"; "row"; "t"; "top"; "b"; "bottom"; "pw"; "pwidth"; "ph"; "pheight";
}

LPAREN : '(' ;
RPAREN : ')' ;
COMMA : ',' ;
ASSIGN : '=' ;
DOT : '.' ;
PLUS_MINUS : '+' | '-' ;
MULT_DIV : '*' | '/' ;

NAME
options { testLiterals=true; }
	: ('a'..'z'|'A'..'Z') ('a'..'z'|'A'..'Z'|'0'..'9'|'_')*
	;

FLOAT : (DIGIT)+ ( '.' (DIGIT)* )? ;

WS : ( ' ' | '\t' | '\f' | '\r' | '\n' { newline(); } )+ { $setType(Token.SKIP); } ;

protected
DIGIT : '0'..'9' ;

SL_COMMENT : "--" (~('\n'|'\r'))* { $setType(Token.SKIP); } ;
