package net.garvolor.util.cms;

import org.apache.commons.io.FilenameUtils;

/** File names of the CMS uploads. */
public class FileNameUtils {

    private static final String[] IMG_EXTS = {"jpg", "jpeg", "png", "gif", "bmp"};

    /** Whether the name has the extension of an image. */
    public static boolean checkImg(String name) {
        // Only the text after the last dot counts, and case is ignored. So "A.JPG" passes, and a
        // name without a dot does not.
        String ext = FilenameUtils.getExtension(name);
        for (String img : IMG_EXTS) {
            if (img.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }
}
