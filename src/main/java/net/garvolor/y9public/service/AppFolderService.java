/*
 * Declares a lookup of an app folder entity by its id.
 */
package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.AppFolder;

public interface AppFolderService {

    AppFolder findByAppFolderId(String id);
}
