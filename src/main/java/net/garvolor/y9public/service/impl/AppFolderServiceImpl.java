/*
 * Looks up app folders through the repository, returning null instead of an empty Optional when no
 * folder has the id.
 */
package net.garvolor.y9public.service.impl;

import org.springframework.stereotype.Service;

import net.garvolor.y9public.entity.AppFolder;
import net.garvolor.y9public.repository.AppFolderRepository;
import net.garvolor.y9public.service.AppFolderService;

@Service("appFolderService")
public class AppFolderServiceImpl implements AppFolderService {

    private final AppFolderRepository appFolderRepository;

    public AppFolderServiceImpl(AppFolderRepository appFolderRepository) {
        this.appFolderRepository = appFolderRepository;
    }

    @Override
    public AppFolder findByAppFolderId(String id) {
        return appFolderRepository.findById(id).orElse(null);
    }
}
