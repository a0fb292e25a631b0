/*
 * Reads lines from standard input, one at a time. Each line is lexed and parsed as a constraint
 * list, its AST is printed, and it is then walked against a fresh LM, so names from earlier lines
 * are not visible. "exit" or end of input stops the loop. Any exception is printed and the loop
 * continues.
 */
package net.jalmetor.layout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;

class Main
{
public static void main( String[] args ) {
	BufferedReader reader = new BufferedReader(new InputStreamReader( System.in ));
	while( true ) {
	try {
		System.out.println( "expr: " );
		String input = reader.readLine();
		if( input == null || input.trim().equalsIgnoreCase( "exit" ) ) {
			break;
		}
		ConstraintLexer lexer = new ConstraintLexer( new StringReader( input ) );
		ConstraintParser parser = new ConstraintParser( lexer );
		parser.constraint_list();
		System.out.println( "AST: " +parser.getAST().toStringList() );
		ConstraintTreeWalker walker = new ConstraintTreeWalker();
		walker.setLayoutManager( new LM( "main" ) );
		walker.constraintList( parser.getAST() );
		System.out.println( " " );
	}
	catch( Exception e ) {
		e.printStackTrace();
	}
	}
}
}
