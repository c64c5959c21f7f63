package net.garvolor.util.cms;

import net.garvolor.y9.util.Y9Util;

/** Writes a response: renderJson(response, json) of the framework's web helper. */
public class ResponseUtils extends Y9Util {
}
