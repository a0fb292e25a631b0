/*
 * Exercises the Hibernate 3 HibernateSession without setting a config directory. Setup runs the
 * shared unique_id.sql and adds Item as the persisted class. Session state is static: a call opens
 * a session when none is open, and commitAndClose commits and ends it, so each load after it reads
 * committed data in a new session. Rows stay in the database between tests, so each test uses
 * names of its own. Besides queries, versioning, custom types, the request filter and the uid
 * converter, one test checks that connections come from a DBCP pool and go back when the session
 * closes.
 */
package net.jalmetor.hibernate3;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;

import net.jalmetor.bean.converters.Hibernate3PersistentObjectConverter;
import net.jalmetor.lang.Money;
import net.jalmetor.lang.TimeDuration;
import net.jalmetor.util.DateX;

import org.hibernate.ConnectionReleaseMode;
import org.hibernate.engine.SessionFactoryImplementor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HibernateSessionTest
{
  @BeforeAll
  static void setUp() throws Exception
  {
    // Item is registered before executeSqlUpdate, the first call that needs a session.
    HibernateSession.addPersistedClass( Item.class );
    try (InputStream in = Item.class.getResourceAsStream( "/net/jalmetor/hibernate/unique_id.sql" ))
    {
      HibernateSession.executeSqlUpdate( new String( in.readAllBytes() ) );
    }
    commitAndClose();
  }

  /**
   * Commits the current session's work and closes it, so the next call starts a new session that
   * reads from the database.
   */
  static void commitAndClose()
  {
    HibernateSession.commitCurrentSession();
    HibernateSession.closeSession();
  }

  @Test
  void sessionQueriesAndSqlUpdate()
  {
    final Item a = new Item( "qa" ), b = new Item( "qb" );
    a.persist();
    b.persist();
    // While a session is open, repeated calls return the same instance.
    assertSame( HibernateSession.currentSession(), HibernateSession.currentSession() );
    commitAndClose();
    assertFalse( HibernateSession.hasActiveSession() );
    assertEquals( "qa", HibernateSession.load( Item.class, a.getUid() ).name_ );
    assertEquals( 2, HibernateSession.fetchMany( Item.class, "this.name like 'q%'" ).size() );
    assertTrue( HibernateSession.fetchAll( Item.class ).contains( b ) );
    // Two rows match 'q%', so fetch, which returns one Item or null, throws.
    assertThrows( RuntimeException.class, () -> HibernateSession.fetch( Item.class, "this.name like 'q%'" ) );
    // Raw SQL changes the row directly. After the commit a new session sees qc, and the Item it
    // loads equals b.
    HibernateSession.executeSqlUpdate( "update item set name = 'qc' where name = 'qb'" );
    commitAndClose();
    assertNull( HibernateSession.fetch( Item.class, "this.name = 'qb'" ) );
    assertEquals( b, HibernateSession.fetch( Item.class, "this.name = 'qc'" ) );
    HibernateSession.closeSession();
  }

  @Test
  void persistUpdateDelete() throws Exception
  {
    final Item item = new Item( "v" );
    item.persist();
    final long uid = item.getUid();
    final ResultSet rs = HibernateSession.currentSession().connection().createStatement()
      .executeQuery( "select last_max from unique_id" );
    rs.next();
    // The uid has to lie in the 100 values below the generator's last_max, which is read through
    // the session's JDBC connection.
    assertTrue( rs.getLong( 1 ) - 100 < uid && uid < rs.getLong( 1 ) );
    commitAndClose();
    Item loaded = HibernateSession.load( Item.class, uid );
    final int version = loaded.getVersion();
    final DateX changed = loaded.getLastChangeTimestamp();
    assertNotNull( loaded.getCreationTimestamp() );
    // The pause lets the next change timestamp differ from the old one. Changing the field alone
    // is enough for the commit to raise version by one.
    Thread.sleep( 5 );
    loaded.name_ = "w";
    commitAndClose();
    loaded = HibernateSession.load( Item.class, uid );
    assertEquals( version + 1, loaded.getVersion() );
    assertTrue( loaded.getLastChangeTimestamp().compareTo( changed ) > 0 );
    loaded.delete();
    commitAndClose();
    // Once the delete is committed, loading the uid gives null instead of throwing.
    assertNull( HibernateSession.load( Item.class, uid ) );
    // An anonymous subclass has no mapping, so persist throws, and so does delete once the object
    // is marked as saved.
    final Item unmapped = new Item( "unmapped" ) {};
    assertThrows( RuntimeException.class, unmapped::persist );
    unmapped.setUnsaved( false );
    assertThrows( RuntimeException.class, unmapped::delete );
    HibernateSession.closeSession();
  }

  @Test
  void customTypesRoundTrip()
  {
    final Item item = new Item( "typed" );
    // _note has to round-trip just as the fields that end in an underscore do.
    item._note = "prefixed";
    item.price_ = new Money( "12.50" );
    item.amount_ = new BigDecimal( "3.25" );
    item.ratio_ = new BigDecimal( "0.125" );
    item.duration_ = new TimeDuration( "90s" );
    item.tags_ = new HashSet( Arrays.asList( "x", "y z" ) );
    item.colour_ = Item.Colour.BLUE;
    item.persist();
    commitAndClose();
    final Item loaded = HibernateSession.load( Item.class, item.getUid() );
    // Each custom type has to survive a save and a reload in a new session. Timestamps are
    // compared in milliseconds, Money and TimeDuration by their numeric values.
    assertEquals( item.creationTimestamp_.getTimeInMillis(), loaded.creationTimestamp_.getTimeInMillis() );
    assertEquals( "prefixed", loaded._note );
    assertEquals( item.price_.asBigDecimal(), loaded.price_.asBigDecimal() );
    assertEquals( item.amount_, loaded.amount_ );
    assertEquals( item.ratio_, loaded.ratio_ );
    assertEquals( item.duration_.inMilliseconds(), loaded.duration_.inMilliseconds() );
    assertEquals( item.tags_, loaded.tags_ );
    assertEquals( Item.Colour.BLUE, loaded.colour_ );
    HibernateSession.closeSession();
  }

  @Test
  void filterCommitsOnlyWhenTheRequestSucceeds()
  {
    final HibernateFilter filter = new HibernateFilter();
    // On success the filter commits the chain's work and closes the session.
    filter.doFilter( null, null, ( request, response ) -> new Item( "ok" ).persist() );
    assertFalse( HibernateSession.hasActiveSession() );
    // When the chain throws, the exception comes out, the Item is not committed, and the session
    // is still closed.
    assertThrows( IllegalStateException.class, () -> filter.doFilter( null, null, ( request, response ) -> {
      new Item( "failed" ).persist();
      throw new IllegalStateException();
    } ) );
    assertFalse( HibernateSession.hasActiveSession() );
    assertNotNull( HibernateSession.fetch( Item.class, "this.name = 'ok'" ) );
    assertNull( HibernateSession.fetch( Item.class, "this.name = 'failed'" ) );
    final Item item = new Item( "stale" );
    item.persist();
    commitAndClose();
    // Raising version by SQL leaves the loaded Item stale, so committing lost fails the version
    // check. The filter throws and closes the session.
    assertThrows( RuntimeException.class, () -> filter.doFilter( null, null, ( request, response ) -> {
      HibernateSession.load( Item.class, item.getUid() ).name_ = "lost";
      HibernateSession.executeSqlUpdate( "update item set version = version + 1 where name = 'stale'" );
    } ) );
    assertFalse( HibernateSession.hasActiveSession() );
    HibernateSession.closeSession();
  }

  @Test
  void dbcpPoolsTheConnections() throws Exception
  {
    final SessionFactoryImplementor factory = HibernateSession.getSessionFactoryImplementor();
    // The cast only succeeds when the configuration uses DBCPConnectionProvider.
    final DBCPConnectionProvider provider = (DBCPConnectionProvider) factory.getConnectionProvider();
    // Connections are released after each transaction, and the pooled connection has autocommit
    // off.
    assertEquals( ConnectionReleaseMode.AFTER_TRANSACTION, factory.getSettings().getConnectionReleaseMode() );
    assertFalse( HibernateSession.currentSession().connection().getAutoCommit() );
    // The session opened just above holds exactly one pooled connection. Closing it returns the
    // connection, leaving none active and at least one idle.
    assertEquals( 1, provider.getDataSource().getNumActive() );
    HibernateSession.closeSession();
    assertEquals( 0, provider.getDataSource().getNumActive() );
    assertTrue( provider.getDataSource().getNumIdle() > 0 );
  }

  @Test
  void converterLoadsByUid()
  {
    final Item item = new Item( "conv" );
    item.persist();
    commitAndClose();
    final Hibernate3PersistentObjectConverter converter = new Hibernate3PersistentObjectConverter( Item.class );
    // The converter turns a uid string into the loaded Item and an Item back into its uid string.
    // A blank string gives null, while 1 makes it throw.
    final Object loaded = converter.stringToValue( null, item.getUid().toString() );
    assertEquals( "conv", ( (Item) loaded ).name_ );
    assertEquals( item.getUid().toString(), converter.valueToString( loaded ) );
    assertNull( converter.stringToValue( null, " " ) );
    assertThrows( RuntimeException.class, () -> converter.stringToValue( null, "1" ) );
    HibernateSession.closeSession();
  }
}
