/*
 * Stand-in for the platform framework's login holder, under the newer name;
 * it reads and writes the one per-thread store of Y9ThreadLocalHolder.
 */
package net.garvolor.y9;

public class Y9LoginUserHolder extends Y9ThreadLocalHolder {
}
