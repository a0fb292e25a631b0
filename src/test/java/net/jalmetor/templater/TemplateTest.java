/*
 * Renders templates against a Root bean whose name is Ann and whose items are a, b and c. The
 * tests cover every tag kind, file-based templates with includes and change detection, parse
 * errors that throw, evaluation errors written into the output, subroutine arguments and
 * LineCountingReader. String templates use a file-based factory over a temporary directory that
 * each test gets fresh.
 */
package net.jalmetor.templater;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.jalmetor.file.FileX;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateTest {
  public static class Root {
    public String getName() { return "Ann"; }
    public List<String> getItems() { return Arrays.asList("a", "b", "c"); }
  }

  @TempDir Path dir;

  private String render(Template template) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    template.write(out, new Root());
    return out.toString();
  }

  private String render(String text) {
    return render(new Template(new TemplateSourceString(
        TemplateFactory.createFileBasedFactory(new FileX(dir.toString())), text)));
  }

  @Test
  void rendersEveryTagKindFromAString() {
    String text = "{{begin_discard}}hidden{{name}}{{end_discard}}\n"
        + "{{eval #n = 0}}{{name}}|{{insert name}}|<!--{{name}}-->\n"
        + "{{if name == \"Bob\"}}bob{{else_if name == \"Ann\"}}ann{{else}}other{{end_if}}\n"
        // iterate names its loop in another case than begin_loop and must still advance it
        + "{{begin_loop items as Item}}({{Item}}{{iterate item}},{{Item}}{{iterate_always item}}){{end_loop Item}}\n"
        + "{{while #n < 2}}[{{#n}}]{{eval #n = #n + 1}}{{end_while}}\n"
        + "{{call row \"x\" name}}{{begin_subroutine row a b}}<{{a}}={{b}}>{{end_subroutine}}";
    // The discard block and eval print nothing, which leaves the first line empty. iterate steps
    // to the next item inside a pass, so three items print as (a,b)(c). The while loop prints #n
    // for 0 and 1 and stops at 2. call binds x and name to the parameters a and b, even though the
    // subroutine is defined after the call.
    assertEquals("\nAnn|Ann|Ann\nann\n(a,b)(c)\n[0][1]\n<x=Ann>", render(text));
  }

  @Test
  void rendersFilesWithIncludesAndRereadsAChangedFile() throws Exception {
    Files.createDirectory(dir.resolve("inc"));
    Files.writeString(dir.resolve("index.html"),
        "<h1>{{name}}</h1>{{include inc/part.html}}|{{include /inc/raw.txt astext}}|");
    Path part = Files.writeString(dir.resolve("inc/part.html"), "[{{name}}]");
    Files.writeString(dir.resolve("inc/raw.txt"), "raw {{name}}");
    TemplateFactory factory = TemplateFactory.createFileBasedFactory(new FileX(dir.toString()));
    Template template = factory.getTemplate("/index.html");
    // part.html is parsed as a template, while astext inserts raw.txt verbatim followed by a line
    // separator. Include paths resolve with or without a leading slash.
    assertEquals("<h1>Ann</h1>[Ann]|raw {{name}}" + System.lineSeparator() + "|", render(template));
    // Templates are cached by path, with or without the leading slash, and an unknown file gives
    // null rather than an exception.
    assertSame(template, factory.getTemplate("index.html"));
    assertNull(factory.getTemplate("nope.html"));

    Files.writeString(part, "[changed {{name}}]");
    File partFile = part.toFile();
    // The include's time is pushed five seconds ahead so it counts as newer, and rendering the
    // same Template object then picks up the changed include.
    partFile.setLastModified(partFile.lastModified() + 5000);
    assertTrue(render(template).startsWith("<h1>Ann</h1>[changed Ann]|"));
  }

  @Test
  void parseErrorThrowsAndEvaluationErrorIsWrittenInline() {
    ParsingException e = assertThrows(ParsingException.class, () -> render("x{{name +}}"));
    // A message starts with the source name, null for a string source, then [line,column] and the
    // offending tag; here the tag begins at column 2.
    assertTrue(e.getMessage().startsWith("null[1,2][{{name +}}] -- "), e.getMessage());
    // The unterminated tag is reported at name, which starts at column 4.
    assertEquals("null[1,4][name] -- end keyword expected",
        assertThrows(TokenParsingException.class, () -> render("x{{name")).getMessage());
    assertThrows(TokenParsingException.class, () -> render("x{{"));

    // An unknown name does not throw: the error text is written between {{ and }} in the output,
    // and rendering carries on to Ann.
    String out = render("a{{nosuch}}b{{name}}");
    assertTrue(out.startsWith("a{{null[1,2][{{nosuch}}] -- "), out);
    assertTrue(out.endsWith("nosuch not found.}}bAnn"), out);
  }

  @Test
  void subroutineGivesBackTheVariablesItsParametersHidAndReportsMissingArguments() {
    // Inside the subroutine the parameter item hides the loop variable. After the call the loop's
    // item is visible again, so each item prints twice.
    assertEquals("<a>=a <b>=b <c>=c ", render("{{begin_loop items as item}}{{call show item}}={{item}} {{end_loop item}}"
        + "{{begin_subroutine show item}}<{{item}}>{{end_subroutine}}"));
    assertTrue(render("{{call show}}{{begin_subroutine show item}}{{end_subroutine}}")
        .endsWith("-- subroutine show needs 1 arguments, the call passes 0}}"));
  }

  @Test
  void lineCountingReaderCountsColumnsAfterALineBreakAndFindsOverlappingMatches() {
    ParsingException e = assertThrows(ParsingException.class, () -> render("x\n{{name +}}"));
    assertTrue(e.getMessage().startsWith("null[2,1][{{name +}}] -- "), e.getMessage());
    assertEquals(1, new LineCountingReader(null, "aab".toCharArray()).indexof("ab"));
    // A match that starts inside a false start is still found: in aaab the first a begins a failed
    // attempt at aab, and the match is found at index 1.
    assertEquals(1, new LineCountingReader(null, "aaab".toCharArray()).indexof("aab"));
  }

  @Test
  void includeAsTextOfAMissingFileIsNotFound() throws Exception {
    Files.writeString(dir.resolve("page.html"), "{{include missing.txt astext}}");
    TemplateFactory factory = TemplateFactory.createFileBasedFactory(new FileX(dir.toString()));
    // The missing astext include fails while the factory parses the page, before anything is
    // rendered.
    ParsingException e = assertThrows(ParsingException.class, () -> factory.getTemplate("/page.html"));
    assertTrue(e.getMessage().endsWith("missing.txt not found."), e.getMessage());
  }

  @Test
  void lineCountingReaderMainWritesCrLfFileAndPrintsItsPath() throws Exception {
    File file = new File("test");
    java.io.PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      System.setOut(new java.io.PrintStream(out));
      // main writes a file named test in the working directory and prints its path; the file
      // should hold just CR LF.
      LineCountingReader.main(new String[0]);
    } finally {
      System.setOut(stdout);
    }
    try {
      assertArrayEquals(new byte[] {13, 10}, Files.readAllBytes(file.toPath()));
      assertEquals(file.getCanonicalPath(), out.toString().trim());
    } finally {
      // The file lands in the working directory, so it is deleted even when an assertion fails.
      file.delete();
    }
  }
}
