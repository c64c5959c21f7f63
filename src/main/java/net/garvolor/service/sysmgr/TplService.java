package net.garvolor.service.sysmgr;

import java.util.List;

import net.garvolor.util.cms.Tpl;

/** Template files: the folders and the files of a folder, under a root. */
public interface TplService {

    /**
     * The folders directly under root plus path, sorted by name.
     */
    List<? extends Tpl> getDirChild(String root, String path);

    /**
     * The files directly under root plus path.
     */
    List<? extends Tpl> getFileChild(String root, String path);
}
