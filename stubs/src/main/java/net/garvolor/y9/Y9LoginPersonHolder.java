/*
 * Stand-in for the platform framework's login holder, under the name most parts use;
 * it reads and writes the one per-thread store of Y9ThreadLocalHolder.
 */
package net.garvolor.y9;

public class Y9LoginPersonHolder extends Y9ThreadLocalHolder {
}
