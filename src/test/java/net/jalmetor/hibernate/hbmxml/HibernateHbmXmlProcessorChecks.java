/*
 * Each test copies the sample mapping into a JUnit temporary folder, runs the subclass's process
 * over it, and checks the rewritten XML text by substring. The rewrite puts table and column names
 * in backticks, chooses an access strategy for each property and adds key columns. The first test
 * also passes the result to createDatabase and checks the DDL. The four constructor strings let
 * one set of checks serve both Hibernate versions: the processor package, the sample resource, the
 * SQL dialect, and the access expected for opened.
 */
package net.jalmetor.hibernate.hbmxml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The checks shared by the Hibernate 2 and 3 processor tests: each runs its version's processor
 * over its sample mapping of an Account in its own hbmxml package, then its CreateDatabase.
 */
public abstract class HibernateHbmXmlProcessorChecks {
  private final String hibernatePackage_;
  private final String sample_;
  private final String dialect_;
  /**
   * The access attribute expected on the rewritten opened property.
   */
  private final String openedAccess_;

  protected HibernateHbmXmlProcessorChecks(String hibernatePackage, String sample, String dialect, String openedAccess) {
    hibernatePackage_ = hibernatePackage;
    sample_ = sample;
    dialect_ = dialect;
    openedAccess_ = openedAccess;
  }

  /** Runs one processor over each folder in turn. */
  protected abstract void process(Path... dirs);

  /**
   * Runs the version's CreateDatabase with command-line arguments.
   */
  protected abstract void createDatabase(String[] args);

  @Test
  public void rewritesTheMappingThatCreateDatabaseThenPrints(@TempDir Path dir) throws Exception {
    Path mapping = processSample(dir);
    String xml = Files.readString(mapping);
    String p = hibernatePackage_;
    // Expected fragments: backticked table and column names, the suffix accessor for the field
    // active_ under the name active, and field access for the others. They also include the
    // library's BigDecimal and DateX types, a bal column of NUMERIC(7,2), and account_uid as the
    // map's key and index column.
    for (String part : new String[] {"<!DOCTYPE hibernate-mapping PUBLIC", "table=\"`account`\"",
        "<property name=\"active\" access=\"" + p + ".SuffixAddingPropertyAccessor\" type=\"boolean\"><column name=\"`active`\" sql-type=\"tinyint\" not-null=\"true\"/>",
        "<property name=\"visits\" access=\"field\" type=\"int\"><column name=\"`visits`\" not-null=\"true\"/>",
        "<property name=\"balance\" access=\"field\" type=\"" + p + ".type.BigDecimalType\"><column name=\"`bal`\" sql-type=\"NUMERIC(7,2)\"",
        "<property name=\"opened\" access=\"" + openedAccess_ + "\" type=\"" + p + ".type.DateXType\" column=\"`opened`\"",
        "<many-to-one name=\"parent\" access=\"field\" class=\"" + p + ".hbmxml.Account\" column=\"`parent_uid`\"",
        "<key column=\"`account_uid`\"/><index type=\"string\" column=\"`account_uid`\"/>"})
      assertTrue(xml.contains(part), part + " in " + xml);

    Path properties = dir.resolve("export.properties");
    Path ddl = dir.resolve("account.sql");
    // The dialect comes from a one-line properties file. The DDL is written to account.sql and has
    // to show the backticked names as double-quoted identifiers with the mapped SQL types.
    Files.writeString(properties, "hibernate.dialect=" + dialect_ + "\n");
    createDatabase(new String[] {"--text", "--properties=" + properties, "--output=" + ddl, mapping.toString()});
    assertTrue(Files.readString(ddl).contains("create table \"account\" (uid bigint not null, \"active\" tinyint not null, "
        + "\"visits\" integer not null, \"bal\" NUMERIC(7,2), \"opened\" timestamp, \"parent_uid\" bigint"), Files.readString(ddl));
  }

  @Test
  public void keepsTheFoundFieldNameWhenTheSuffixStays(@TempDir Path dir) throws Exception {
    // With this property false the rewrite keeps the field name active_ with plain field access.
    // It is cleared afterwards so the other tests see the default.
    System.setProperty("hbmxml.remove-suffix", "false");
    try {
      assertTrue(Files.readString(processSample(dir)).contains("<property name=\"active_\" access=\"field\""));
    } finally {
      System.clearProperty("hbmxml.remove-suffix");
    }
  }

  @Test
  public void aNewMappingLeavesAProcessedOneAsItIs(@TempDir Path dir) throws Exception {
    // Processes one folder, then processes a fresh copy together with that folder. The processed
    // file has to come out unchanged.
    Path processed = processSample(Files.createDirectory(dir.resolve("old")));
    String before = Files.readString(processed);
    Path fresh = Files.createDirectory(dir.resolve("new"));
    Files.copy(getClass().getResourceAsStream(sample_), fresh.resolve("Account.hbm.xml"));
    process(fresh, processed.getParent());
    assertEquals(before, Files.readString(processed));
  }

  @Test
  public void aRerunWritesAQuotingOrColumnChangeAndKeepsTheNestedColumns(@TempDir Path dir) throws Exception {
    Path mapping = processSample(dir);
    // Each edit undoes one part of the rewrite: the table quoting, the opened column quoting, or
    // the nested column of visits turned back into an attribute. A rerun has to restore it, and
    // the active column element has to appear exactly once, so nothing gets nested twice.
    for (String[] edit : new String[][] {{"table=\"`account`\"", "table=\"account\""}, {"column=\"`opened`\"", "column=\"opened\""},
        {"><column name=\"`visits`\" not-null=\"true\"/></property>", " column=\"`visits`\"/>"}}) {
      Files.writeString(mapping, Files.readString(mapping).replace(edit[0], edit[1]));
      process(dir);
      String xml = Files.readString(mapping);
      assertTrue(xml.contains(edit[0]) && xml.split("<column name=\"`active`\"").length == 2, xml);
    }
  }

  @Test
  public void aMapWithoutAnIndexElementGetsItsKeyColumn(@TempDir Path dir) throws Exception {
    Path mapping = dir.resolve("Account.hbm.xml");
    // The string index becomes an index-many-to-many, so the map has no plain index element, yet
    // the key column still has to be added before it.
    Files.writeString(mapping, new String(getClass().getResourceAsStream(sample_).readAllBytes())
        .replace("<index type=\"string\"/>", "<index-many-to-many class=\"" + hibernatePackage_ + ".hbmxml.Account\"/>"));
    process(dir);
    assertTrue(Files.readString(mapping).contains("<key column=\"`account_uid`\"/><index-many-to-many"));
  }

  /**
   * Copies the sample into dir as Account.hbm.xml, processes dir and returns the rewritten file.
   */
  private Path processSample(Path dir) throws Exception {
    Path mapping = dir.resolve("Account.hbm.xml");
    Files.copy(getClass().getResourceAsStream(sample_), mapping);
    process(dir);
    return mapping;
  }
}
