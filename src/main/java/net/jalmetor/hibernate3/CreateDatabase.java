package net.jalmetor.hibernate3;

import org.hibernate.tool.hbm2ddl.SchemaExport;

/**
 * Runs Hibernate's schema export with the given command-line arguments.
 */

public class CreateDatabase {
    
    public static void main(String[] args) {
        SchemaExport.main(args);
    }
    
}
