/*
 * Serves stored files as HTTP images under /public/img. The first two endpoints load a file's
 * bytes, decode them with ImageIO and re-encode them. The first takes the output format from the
 * URL extension and the second from the stored record's extension. The third copies the stored
 * content straight to the response without decoding. Each endpoint writes to the servlet stream
 * itself, prints any exception rather than rethrowing it, closes the stream and returns null.
 */
package net.garvolor.controller.noauth;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.log.annotation.RiseLog;
import net.garvolor.y9public.entity.Y9FileStore;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/public/img")
public class ImageUrlController {

    @Autowired
    private Y9FileStoreService y9FileStoreService;

    @RiseLog(operateName = "获取图片", operateType = "查看")
    @RequestMapping(value = "/getImgUrlByFileId/{fileId}.{ext}")
    @ResponseBody
    public ImageOutputStream
        getImgUrlByFileId(@PathVariable String fileId, @PathVariable String ext, HttpServletRequest request,
            HttpServletResponse response) {
        // Starts as null so the finally block closes the stream only after it has been obtained.
        ServletOutputStream out = null;
        try {
            byte[] files = this.y9FileStoreService.downloadFileToBytes(fileId);
            out = response.getOutputStream();
            InputStream input = new ByteArrayInputStream(files);
            BufferedImage image = ImageIO.read(input);
            // The ext path variable picks the ImageIO writer by format name. For example,
            // /getImgUrlByFileId/abc.png re-encodes the image as png whatever format was stored.
            // If no writer matches, write returns false and no bytes are sent.
            ImageIO.write(image, ext, out);
            out.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The body has already been written to the stream, so the null return adds nothing to the
        // response.
        return null;
    }

    @RiseLog(operateName = "获取图片", operateType = "查看")
    @RequestMapping(value = "/getImgUrl/{fileId}")
    @ResponseBody
    public ImageOutputStream getImgUrl(@PathVariable String fileId, HttpServletRequest request,
        HttpServletResponse response) {
        ServletOutputStream out = null;
        try {
            // The record is fetched only for its stored extension, which becomes the re-encode
            // format on the write below.
            Y9FileStore y9FileStore = y9FileStoreService.getById(fileId);
            byte[] files = y9FileStoreService.downloadFileToBytes(fileId);
            out = response.getOutputStream();
            InputStream input = new ByteArrayInputStream(files);
            BufferedImage image = ImageIO.read(input);
            ImageIO.write(image, y9FileStore.getFileExt(), out);
            out.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @RiseLog(operateName = "获取图片", operateType = "查看")
    @RequestMapping(value = "/getImgUrl")
    @ResponseBody
    public ImageOutputStream getImgUrl2(String fileId, HttpServletResponse response) {
        ServletOutputStream out = null;
        try {
            out = response.getOutputStream();
            // The stored content passes through unchanged, with no decode or format conversion.
            y9FileStoreService.downloadFileToOutputStream(fileId, out);
            ImageIO.createImageOutputStream(out);
            out.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
