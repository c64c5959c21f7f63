/*
 * Stand-in for the item admin's attachment service (its RPC interface); no member of it is called here.
 */
package net.garvolor.rpc.itemAdmin;

public interface AttachmentManager {
}
