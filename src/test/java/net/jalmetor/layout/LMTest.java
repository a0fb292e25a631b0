/*
 * Drives the LM layout manager through Swing panels laid out without a display: each test gives a
 * definition of named constraints, lays out fixed-size children and compares their bounds.
 * Definitions refer to other children, to parent and to named constants by edge, centre, width,
 * height and preferred size, in any letter case. The tests also cover error messages,
 * redefinition, reloading a changed file on a timer, matching lexer and parser token constants,
 * and the two command-line mains.
 */
package net.jalmetor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JPanel;

import net.jalmetor.file.FileX;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class LMTest {
  static {
    // Set in a static block so it is in place before the first panel is created, letting layout
    // run with no display.
    System.setProperty("java.awt.headless", "true");
  }

  /** A 400x300 panel laid out by lm, with one 40x20 child per name. */
  private static JPanel layOut(LM lm, String... names) {
    JPanel panel = new JPanel(lm);
    for (String name : names) {
      JPanel child = new JPanel();
      child.setPreferredSize(new Dimension(40, 20));
      panel.add(child, name);
    }
    panel.setSize(400, 300);
    // The panel is never shown, so layout only happens when doLayout is called here.
    panel.doLayout();
    return panel;
  }

  private static Rectangle bounds(LM lm) {
    return layOut(lm, "a").getComponent(0).getBounds();
  }

  private static String error(Executable executable) {
    // Returns the message of the RuntimeException the action must throw; the test fails if nothing
    // is thrown.
    return assertThrows(RuntimeException.class, executable).getMessage();
  }

  @Test
  void laysOutChildrenFromTheDefinition() {
    JPanel panel = layOut(new LM("doc", "nc1( l=nc2.l+10, t=nc2.t+20, w=10 )\n"
        + "nc2( l=10, t=10 ) -- nc2 positioned with respect to the parent"), "nc1", "nc2");
    // nc1 takes its left and top from nc2 (10+10, 10+20), its width from w=10 and its height from
    // its 20-pixel preferred size; text after -- is a comment.
    assertEquals(new Rectangle(20, 30, 10, 20), panel.getComponent(0).getBounds());
    assertEquals(new Rectangle(10, 10, 40, 20), panel.getComponent(1).getBounds());
  }

  @Test
  void derivesMissingEdgesAndSizes() {
    assertEquals(new Rectangle(1, 0, 100, 50), bounds(new LM("lr", "a( left=1, right=101, top=0, bottom=50 )")));
    // With only r and w given, left is derived as 100 - 30 = 70.
    assertEquals(new Rectangle(70, 0, 30, 10), bounds(new LM("rw", "a( r=100, w=30, y=0, h=10 )")));
    // The 400x300 parent's centre is (200, 150), so a 100x40 box centred there starts at 200 - 50
    // = 150 and 150 - 20 = 130.
    assertEquals(new Rectangle(150, 130, 100, 40),
        bounds(new LM("centre", "a( cx=parent.cx, cy=parent.cy, w=100, h=40 )")));
    // pw and ph are the child's preferred width and height, 40 and 20, which give w=80 and h=10.
    assertEquals(new Rectangle(1, 1, 80, 10), bounds(new LM("pref", "a( x=1, t=1, w=a.pw*2, h=(a.ph)/2 )")));
    // Names match in any letter case. The parent's right is 400, so l is 350, and t = 300 - 9.5
    // comes out as 290.
    assertEquals(new Rectangle(350, 290, 40, 20), bounds(new LM("sub", "A( l=Parent.r-50, t=PARENT.b-9.5 )")));
    LM constants = new LM("constants");
    constants.setLayoutDefinition("a( l=Margin*2, t=margin )");
    // The constant is added after the definition and in a different case, and it still resolves
    // when layout runs.
    constants.addLayoutConstant("MARGIN", 10);
    assertEquals(new Rectangle(20, 10, 40, 20), bounds(constants));
  }

  @Test
  void parentBottomIsOnePastTheLastPixelLikeRight() {
    // parent.b is 300, one past the last row just as parent.r is 400, so the child fills the panel
    // exactly.
    assertEquals(new Rectangle(0, 0, 400, 300), bounds(new LM("fill", "a( l=parent.l, t=parent.t, r=parent.r, b=parent.b )")));
  }

  @Test
  void theNextLayoutUsesANewDefinition() {
    LM lm = new LM("redefined", "a( l=10, t=10 )");
    JPanel panel = layOut(lm, "a");
    lm.setLayoutDefinition("a( l=20, t=30 )");
    // The next doLayout after setLayoutDefinition uses the new constraints without a new panel.
    panel.doLayout();
    assertEquals(new Rectangle(20, 30, 40, 20), panel.getComponent(0).getBounds());
  }

  @Test
  void reportsBadDefinitions() {
    // Missing-attribute errors show up in the constructor, while unknown names, undefined
    // constants and cycles show up only at layout time.
    assertEquals("must specify a top or bottom attribute.", error(() -> new LM("e", "a( left=10 )")));
    assertEquals("must specify a centerx, left or right attribute for a", error(() -> new LM("e", "a( t=10 )")));
    assertEquals("invalid name=zzz", error(() -> bounds(new LM("e", "a( l=zzz.l, t=1 )"))));
    assertEquals("constant margin not defined.", error(() -> bounds(new LM("e", "a( l=margin, t=1 )"))));
    // a and c1 each take their left from the other.
    assertTrue(error(() -> bounds(new LM("e", "a( l=c1.l, t=1 ) c1( l=a.l, t=1 )")))
        .startsWith("recursive call in "));
  }

  @Test
  void reparsesAChangedFileOnTheUpdateTimer(@TempDir Path dir) throws Exception {
    Path file = dir.resolve("a.lm");
    Files.writeString(file, "a( l=10, t=10, w=50, h=20 )");
    JPanel panel = layOut(new LM("file", new FileX(file.toString())), "a");
    assertEquals(new Rectangle(10, 10, 50, 20), panel.getComponent(0).getBounds());
    Files.writeString(file, "a( r=parent.r-10, b=parent.b-10, w=50, h=20 )");
    // The modification time is pushed two seconds ahead so the rewrite counts as newer, even when
    // both writes fall within one file-time tick.
    file.toFile().setLastModified(file.toFile().lastModified() + 2000);
    // The reload happens while this loop polls, for at most 100 x 100 ms. The expected left is 400
    // - 10 - 50 = 340 and the expected top is 300 - 10 - 20 = 270.
    LM.startUpdateTimer(1);
    Rectangle moved = new Rectangle(340, 270, 50, 20);
    for (int i = 0; i < 100 && !moved.equals(panel.getComponent(0).getBounds()); i++) {
      Thread.sleep(100);
    }
    assertEquals(moved, panel.getComponent(0).getBounds());
  }

  @Test
  void lexerTokenTypesMatchTheParser() throws Exception {
    for (Field field : ConstraintLexerTokenTypes.class.getFields()) {
      // Every lexer token constant must exist in the parser's token types with the same value; a
      // missing one throws NoSuchFieldException and fails the test.
      assertEquals(field.get(null), ConstraintParserTokenTypes.class.getField(field.getName()).get(null), field.getName());
    }
  }

  @Test
  void mainsParseAndCheckDefinitions() throws Exception {
    InputStream in = System.in;
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    ByteArrayOutputStream errors = new ByteArrayOutputStream();
    // The standard streams are swapped so the mains read two definitions and exit from stdin and
    // their output can be checked; the finally block restores them for later tests.
    System.setIn(new ByteArrayInputStream("a( l=1, t=c1.t+2 )\na( l=-5 )\nexit\n".getBytes()));
    System.setOut(new PrintStream(printed, true));
    System.setErr(new PrintStream(errors, true));
    try {
      LM.main(new String[0]);
      // LM.main must print nothing to either stream.
      assertEquals("", printed + "" + errors);
      Main.main(new String[0]);
    } finally {
      System.setIn(in);
      System.setOut(out);
      System.setErr(err);
    }
    String[] lines = printed.toString().split("\n");
    // The second printed line is the tree of the first definition. In the second definition, -5 is
    // rejected at column 6, the position of the minus sign in a( l=-5 ).
    assertEquals("AST:  a ( = l 1 ) ( = t ( + ( c1 t ) 2 ) ) null", lines[1]);
    assertEquals(" ", lines[2]);
    assertEquals("expr: ", lines[lines.length - 1]);
    assertTrue(errors.toString().contains("line 1:6: unexpected token: -"), errors.toString());
  }
}
