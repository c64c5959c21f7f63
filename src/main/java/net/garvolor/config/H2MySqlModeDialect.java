package net.garvolor.config;

import org.hibernate.dialect.H2Dialect;

/**
 * The program's H2 database in MySQL mode: like MySQL, H2 takes no empty "in ()" list, so a criteria "in" with no
 * values is written "in (null)", which matches nothing.
 */
public class H2MySqlModeDialect extends H2Dialect {

    @Override
    public boolean supportsEmptyInList() {
        // Returning true would let an empty list reach H2 as "in ()".
        return false;
    }
}
