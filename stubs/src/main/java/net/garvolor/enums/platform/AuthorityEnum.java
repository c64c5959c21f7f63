/*
 * Stand-in for the platform's authority codes, the operation codes roles are given on resources.
 */
package net.garvolor.enums.platform;

public enum AuthorityEnum {
    BROWSE, MAINTAIN, ADMIN
}
