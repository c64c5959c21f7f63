/*
 * Produces derived images next to an uploaded file: resized copies go to a path with "_min"
 * inserted before the extension, crops go to a "_cut" path, and watermarks are drawn into the
 * original file, which is overwritten. Thumbnailator does the resizing in narrowImg and
 * imgScaleByte, the crop, and one watermark variant; the compress methods and the other watermark
 * methods draw with Java2D and save through ImageIO. getMinPath and getCutPath derive the output
 * paths, and getLength estimates text width for centring the text watermark. The image methods
 * catch their exceptions and print them, so a failure shows only through a return value where
 * there is one.
 */
package net.garvolor.util.cms;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.geometry.Positions;

import org.apache.commons.lang3.StringUtils;

public class ImageUtils {

    /**
     * Inserted before the extension by getMinPath, so "a.jpg" becomes "a_min.jpg"; narrowImg,
     * zipImageFile and zipWidthHeightImageFile write there, while getCutPath inserts CUT_PATH the
     * same way for cutImg.
     */
    public final static String MIN_PATH = "_min";

    public final static String CUT_PATH = "_cut";

    /**
     * Rejects first by FileNameUtils.checkImg on the path, then by whether ImageIO can open an
     * image input stream on the file: a null stream (no provider) or an IOException gives false.
     * The stream is opened only as a probe and closed at once.
     */
    public static Boolean checkImg(File f) {
        try {
            String path = f.getPath();
            if (!FileNameUtils.checkImg(path)) {
                return false;
            }
            // 如果是图片格式，看内容是不是图片
            ImageInputStream is = ImageIO.createImageInputStream(f);
            if (is == null) {
                return false;
            }
            is.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * 缩略图 指定是宽高，还是比例
     * 
     * @param f 文件
     * @param water 水印文件
     * @param width 宽
     * @param height 高
     */
    public static void narrowImg(File f, File water, Integer width, Integer height) {
        String path = f.getPath();
        // all=true keeps the full path even when it contains /member/upload/, so the thumbnail
        // lands beside the source.
        String minPath = getMinPath(path, true);
        // With both sizes, Thumbnailator fits the image inside width×height and keeps the aspect
        // ratio, so 1000×500 into 200×200 gives 200×100. If either size is null, both are ignored
        // and the image is scaled to a quarter, so 1000×500 gives 250×125.
        if (width != null && height != null) {
            try {
                Thumbnails.of(f).size(width, height).toFile(minPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Thumbnails.of(f).scale(0.25d).toFile(minPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缩略图 指定是宽高，还是比例
     * 
     * @param f
     * @param width
     * @param height
     */
    public static byte[] imgScaleByte(BufferedImage f, Integer width, Integer height, String ext) {
        // Uses the same sizing rule as narrowImg, but encodes in memory in the format named by
        // ext. On IOException the trace is printed and whatever the stream holds is returned,
        // which can be an empty array.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        if (width != null && height != null) {
            try {
                Thumbnails.of(f).size(width, height).outputFormat(ext).toOutputStream(os);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Thumbnails.of(f).scale(0.25d).outputFormat(ext).toOutputStream(os);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return os.toByteArray();
    }

    /**
     * 裁剪
     * 
     * @param f 图片
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static void cutImg(File f, int x, int y, int width, int height) {
        try {
            // sourceRegion takes the x, y, width, height rectangle, and size with the same width
            // and height plus keepAspectRatio(false) keeps it at one-to-one pixels; the crop is
            // written to the file's _cut path.
            Thumbnails.of(f).sourceRegion(x, y, width, height).size(width, height).keepAspectRatio(false)
                    .toFile(new File(getCutPath(f.getPath(), true)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置图片水印--文字
     * 
     * @param f 图片
     * @param water 水印文件
     */
    public static void waterMarkText(File f, File water) {
        Image src;
        try {
            // The source is redrawn into an opaque RGB buffer and written back over f as JPEG, so
            // any alpha channel is dropped. If ImageIO.read returns null, getWidth throws, the
            // broad catch prints it, and f stays unchanged.
            src = ImageIO.read(f);
            int width = src.getWidth(null);
            int height = src.getHeight(null);

            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

            Graphics2D g = image.createGraphics();
            g.drawImage(src, 0, 0, width, height, null);
            g.setColor(null);
            g.setFont(new Font("封单", Font.PLAIN, 300));

            // alpha 1.0f
            g.setComposite(java.awt.AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 1.0f));
            // Text width is estimated as getLength(text) times the 300-point size. For a 1000×800
            // image and getLength 2: x = (1000 - 600) / 2 + 10 = 210, and the baseline y = (800 -
            // 300) / 2 + 10 = 260.
            g.drawString("测试", (width - getLength("测试") * 300) / 2 + 10, (height - 300) / 2 + 10);
            g.dispose();
            ImageIO.write(image, "JPEG", f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置图片水印--图片
     *
     * @param f 图片
     * @param water 水印图片
     */
    final static public void waterMarkImg(File f, File water) {
        Image src;
        try {
            src = ImageIO.read(f);
            int wideth = src.getWidth(null);
            int height = src.getHeight(null);

            BufferedImage image = new BufferedImage(wideth, height, BufferedImage.TYPE_INT_RGB);

            Graphics2D g = image.createGraphics();
            g.drawImage(src, 0, 0, wideth, height, null);

            Image src_biao = ImageIO.read(water);
            int wideth_biao = src_biao.getWidth(null);
            int height_biao = src_biao.getHeight(null);
            // alpha 0.5f
            g.setComposite(java.awt.AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.5f));
            // The mark is drawn at its own size with alpha 0.5 under SRC_ATOP, centred and then
            // shifted 30 pixels right and down. An 800×600 photo with a 200×100 mark places it at
            // (330, 280); the result again replaces f as an RGB JPEG.
            g.drawImage(src_biao, (wideth - wideth_biao) / 2 + 30, (height - height_biao) / 2 + 30, wideth_biao,
                    height_biao, null);

            g.dispose();
            ImageIO.write(image, "JPEG", f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void watermark(File f, File water) {
        try {
            // scale(1) keeps the original size; Thumbnailator blends the mark at the centre of the
            // right edge with opacity 0.5, encodes at quality 1.0 and writes back to f itself.
            Thumbnails.of(f).scale(1).watermark(Positions.CENTER_RIGHT, ImageIO.read(water), 0.5f).outputQuality(1.0f)
                    .toFile(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a resized copy to the _min path and returns 1, or 0 for a null file or an I/O error;
     * the size bands below may override the width, height and quality arguments.
     */
    public static int zipImageFile(File oldFile, int width, int height, float quality) {// width,height 不长与图片大小
        String minPath = "";
        if (oldFile == null) {
            return 0;
        }
        try {
            Image srcFile = javax.imageio.ImageIO.read(oldFile);
            String path = oldFile.getPath();
            minPath = getMinPath(path, true);

            /* 宽，高设定 */
            int w = srcFile.getWidth(null);
            int h = srcFile.getHeight(null);

            // Landscape images (w > h) take quality from the width and honour the width argument
            // first; square and portrait images use the height instead. Quality becomes 1 up to
            // 600 px, 0.8 above 600 up to 800, and 0.6 above 800 and below 1200; from 1200 px the
            // caller's value is kept.
            if (w > h) {
                if (w > 600 && w <= 800) {
                    quality = 0.8f;
                } else if (w <= 600) {
                    quality = 1f;
                } else if (w > 800 && w < 1200) {
                    quality = 0.6f;
                }
                // The requested side only shrinks the image, and the other side is scaled to keep
                // the ratio: 1000×500 with width 400 gives bili 0.4 and 400×200. A request at or
                // above the source size keeps the source size.
                if (width > 0) {
                    if (width < w) {
                        double bili = width / (float) w;// 获取比例
                        height = (int) (h * bili);// 获取高度
                    } else {
                        // 小于预设值
                        width = w;
                        height = h;
                    }
                } else if (height > 0) {
                    if (height < h) {
                        double bili = height / (double) h;// 获取比例
                        width = (int) (w * bili);// 获取宽度
                    } else {
                        // 小于预设值
                        width = w;
                        height = h;
                    }
                }
            } else {
                if (h > 600 && h <= 800) {
                    quality = 0.8f;
                } else if (h <= 600) {
                    quality = 1f;
                } else if (h > 800 && h < 1200) {
                    quality = 0.6f;
                }
                if (height > 0) {
                    if (height < h) {
                        double bili = height / (double) h;// 获取比例
                        width = (int) (w * bili);// 获取宽度
                    } else {
                        // 小于预设值
                        width = w;
                        height = h;
                    }
                } else if (width > 0) {
                    if (width < w) {
                        double bili = width / (float) w;// 获取比例
                        height = (int) (h * bili);// 获取高度
                    } else {
                        // 小于预设值
                        width = w;
                        height = h;
                    }
                }
            }
            // With no target size, quality acts as the scale factor: 1000×500 gets quality 0.6 and
            // becomes 600×300, while 1600×1200 keeps a passed 0.25 and becomes 400×300.
            if (width == 0 && height == 0) {
                width = (int) (quality * w);
                height = (int) (quality * h);
            }

            /* 生成后缀 */
            String subfix = "jpg";
            // The format is the text after the last dot of the output path. Only lowercase "png"
            // gets an alpha-capable buffer, and the same string is the format name handed to
            // ImageIO.write.
            subfix = minPath.substring(minPath.lastIndexOf(".") + 1, minPath.length());

            BufferedImage buffImg = null;
            if (subfix.equals("png")) {
                buffImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            } else {
                buffImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            }

            Graphics2D graphics = buffImg.createGraphics();
            // Filling white before drawing makes transparent source pixels come out white in both
            // buffer types.
            graphics.setBackground(new Color(255, 255, 255));
            graphics.setColor(new Color(255, 255, 255));
            graphics.fillRect(0, 0, width, height);
            graphics.drawImage(srcFile.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);

            ImageIO.write(buffImg, subfix, new File(minPath));
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

    /**
     * Scales to exactly width×height, stretching if the ratio differs, and returns the written
     * _min path, or null for a null file or an I/O error. Both sizes must be positive: the
     * BufferedImage constructor throws otherwise, and that is not caught.
     */
    public static String zipWidthHeightImageFile(File oldFile, int width, int height, float quality) {// width,height 不长与图片大小
        String minPath = "";
        if (oldFile == null) {
            return null;
        }
        String newImage = null;
        try {
            Image srcFile = javax.imageio.ImageIO.read(oldFile);
            String path = oldFile.getPath();
            minPath = getMinPath(path, true);

            /* 生成后缀 */
            String subfix = "jpg";
            subfix = minPath.substring(minPath.lastIndexOf(".") + 1, minPath.length());

            BufferedImage buffImg = null;
            if (subfix.equals("png")) {
                buffImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            } else {
                buffImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            }

            Graphics2D graphics = buffImg.createGraphics();
            graphics.setBackground(new Color(255, 255, 255));
            graphics.setColor(new Color(255, 255, 255));
            graphics.fillRect(0, 0, width, height);
            graphics.drawImage(srcFile.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);

            ImageIO.write(buffImg, subfix, new File(minPath));
            newImage = minPath;
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return newImage;
    }

    /**
     * Normalises separators to "/" and inserts _min before the last dot, so
     * /data/member/upload/a.jpg becomes /data/member/upload/a_min.jpg, and with all false only
     * /member/upload/a_min.jpg is returned. A blank path gives null, a path with no dot makes
     * substring throw, and a null all throws when the upload segment is present.
     */
    public static String getMinPath(String path, Boolean all) {
        if (!StringUtils.isBlank(path)) {
            path = path.replace(File.separator, "/");
            int i = path.lastIndexOf(".");
            String first = path.substring(0, i);
            String minPath = first + MIN_PATH + path.substring(i);
            int j = minPath.lastIndexOf("/member/upload/");
            if (j != -1) {
                String upload = minPath.substring(j);
                if (all == false) {
                    return upload;
                }
            }
            return minPath;
        } else {
            return null;
        }
    }

    /**
     * Follows the same rules as getMinPath with _cut as the suffix: /data/member/upload/a.jpg
     * becomes /data/member/upload/a_cut.jpg.
     */
    public static String getCutPath(String path, Boolean all) {
        if (!StringUtils.isBlank(path)) {
            path = path.replace(File.separator, "/");
            int i = path.lastIndexOf(".");
            String first = path.substring(0, i);
            String minPath = first + CUT_PATH + path.substring(i);
            int j = minPath.lastIndexOf("/member/upload/");
            if (j != -1) {
                String upload = minPath.substring(j);
                if (all == false) {
                    return upload;
                }
            }
            return minPath;
        } else {
            return null;
        }
    }

    /**
     * Counts each character that takes more than one byte in the platform default charset as 2 and
     * others as 1, then halves with integer division. Under UTF-8 a two-character Chinese string
     * gives 4 / 2 = 2, "ab" gives 1, and one ASCII letter gives 0.
     */
    public final static int getLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            if (new String(text.charAt(i) + "").getBytes().length > 1) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length / 2;
    }

    public static void main(String[] args) {
        File f = new File("D:/07白皮鞋.jpg");
        zipImageFile(f, 0, 0, 0.25f);
    }
}
