/*
 * Lists templates kept on the class path as Tpl entries. It uses Spring's
 * PathMatchingResourcePatternResolver over all class-path roots (classpath*), so folders in
 * directories and in jars both count. Root and path are joined, stripped of a leading /WEB-INF or
 * /WEB-INF/classes and of outer slashes, and the folder's direct children are matched and split
 * into folders or files. Each entry becomes a ResourceTpl whose path is the folder plus the name,
 * and lists come back sorted by name.
 */
package net.garvolor.service.sysmgr.impl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UriUtils;

import net.garvolor.service.sysmgr.TplService;
import net.garvolor.util.cms.Tpl;

/**
 * Template files from the program's resources. A root names a folder of the web application: "/WEB-INF/classes"
 * and "/WEB-INF" stand for the class path, where this program keeps them.
 */
@Service("tplService")
public class TplServiceImpl implements TplService {

    private final PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();

    @Override
    public List<? extends Tpl> getDirChild(String root, String path) {
        return list(root, path, true);
    }

    @Override
    public List<? extends Tpl> getFileChild(String root, String path) {
        return list(root, path, false);
    }

    private List<ResourceTpl> list(String root, String path, boolean dirs) {
        // For example, root "/WEB-INF/classes" with path "/templates/doc/" gives "templates/doc",
        // and root "/WEB-INF" with "/templates" gives "templates". A null path counts as empty.
        String folder = (root + (path == null ? "" : path)).replaceFirst("^/WEB-INF(/classes)?", "")
            .replaceAll("^/+|/+$", "");
        List<ResourceTpl> list = new ArrayList<>();
        try {
            List<Resource> resources =
                new ArrayList<>(Arrays.asList(resolver.getResources("classpath*:" + folder + "/*")));
            if (dirs) {
                // A folder inside a jar is an entry whose name ends in "/": only a pattern ending in "/" finds it.
                resources.addAll(Arrays.asList(resolver.getResources("classpath*:" + folder + "/*/")));
            }
            for (Resource resource : resources) {
                String name = resource.getFilename();
                // A folder resource can have an empty file name because its URL ends in "/". Its
                // name is then taken from the last segment of the URL path, with the trailing
                // slash trimmed and percent-escapes decoded as UTF-8.
                if ("".equals(name)) {
                    name = UriUtils.decode(StringUtils.getFilename(
                        StringUtils.trimTrailingCharacter(resource.getURL().getPath(), '/')), StandardCharsets.UTF_8);
                }
                // Any resource that is not readable is treated as a folder.
                boolean directory = !resource.isReadable();
                // Keeps only named entries of the kind requested by dirs.
                if (name != null && !name.isEmpty() && directory == dirs) {
                    list.add(new ResourceTpl(resource, name, "/" + folder + "/" + name, directory));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Ordered with String.compareTo, which compares char values, so the order is
        // case-sensitive.
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    /** A template file or folder of the class path. */
    static class ResourceTpl implements Tpl {

        private final String name;

        private final String path;

        private final long lastModified;

        private final long length;

        private final boolean directory;

        /**
         * Folders get 0 for time and length, so their resources are never asked for them. For a
         * file, lastModified or contentLength may throw IOException, which list wraps in
         * IllegalStateException.
         */
        ResourceTpl(Resource resource, String name, String path, boolean directory) throws IOException {
            this.name = name;
            this.path = path;
            this.directory = directory;
            this.lastModified = directory ? 0 : resource.lastModified();
            this.length = directory ? 0 : resource.contentLength();
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public String getFilename() {
            return name;
        }

        @Override
        public String getSource() {
            return null;
        }

        @Override
        public long getLastModified() {
            return lastModified;
        }

        @Override
        public Date getLastModifiedDate() {
            // Drops the milliseconds: 12345 ms gives a Date at 12000 ms.
            return new Date(lastModified / 1000 * 1000);
        }

        @Override
        public long getLength() {
            return length;
        }

        @Override
        public int getSize() {
            // Size in KiB rounded up: 0 bytes gives 0, 1 or 1024 bytes give 1, and 1025 bytes give
            // 2.
            return (int)Math.ceil(length / 1024.0);
        }

        @Override
        public boolean isDirectory() {
            return directory;
        }
    }
}
