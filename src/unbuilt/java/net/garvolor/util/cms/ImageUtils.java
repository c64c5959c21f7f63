/*
 * Handles uploaded image files with Thumbnailator and Java2D: checking that a file is an image,
 * and writing reduced copies, crops and watermarked versions. Derived files sit next to the source
 * under names from getMinPath or getCutPath, which insert _min or _cut before the extension, while
 * the watermarking methods overwrite the source file itself. Failures in the resizing, cropping
 * and watermarking methods are caught and only printed, so callers must check the output file or
 * return value rather than expect an exception. getLength supports the text watermark by
 * estimating how wide a string is.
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

	
	public static final String MIN_PATH="_min";
	public static final String CUT_PATH="_cut";
	/**
	 * 判断文件是不是图片
	 * @param f
	 * @return
	 */
	public static Boolean checkImg(File f) {
		try {
			String path=f.getPath();
			// The name check runs first so other files are rejected without being opened; a
			// non-null stream only shows the file could be opened for reading, not that it
			// decodes.
			if(!FileNameUtils.checkImg(path)) {
				return false;
			}
			ImageInputStream is = ImageIO.createImageInputStream(f);
			if (is == null) {
				return false;
			} else {
				is.close();
				return true;
			}
		} catch (IOException e) {
			return false;
		}

	}

	/**
	 * 图片压缩
	 * @param f
	 * @param water
	 * @param width
	 * @param height
	 */
	public static void narrowImg(File f, File water,Integer width,Integer height) {
		String path=f.getPath();
		String minPath=getMinPath(path,true);
		// With both bounds given, Thumbnailator fits the image within width by height keeping its
		// aspect ratio; otherwise each side shrinks to a quarter, e.g. 1600x1200 becomes 400x300.
		if(width!=null&&height!=null) {
			try {
				Thumbnails.of(f).size(width, height).toFile(minPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			try {
				Thumbnails.of(f).scale(0.25).toFile(minPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 图片压缩
	 * @param f
	 * @param width
	 * @param height
	 * @param ext
	 */
	public static byte[] imgScaleByte(BufferedImage f,Integer width,Integer height,String ext) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if(width!=null&&height!=null) {
			try {
				// If writing fails the exception is only printed and whatever bytes were written,
				// possibly none, are returned.
				Thumbnails.of(f).size(width, height).outputFormat(ext).toOutputStream(os);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			try {
				Thumbnails.of(f).scale(0.25).outputFormat(ext).toOutputStream(os);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return os.toByteArray();
	}
	/**
	 * 图片裁剪
	 * @param f
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void cutImg(File f,int x,int y,int width,int height) {
		try {
			// Region size and output size are equal and aspect ratio is not kept, so the crop is
			// written at its own pixel size, unscaled, to the _cut path.
			Thumbnails.of(f).sourceRegion(x, y, width, height).size(width, height).keepAspectRatio(false).toFile(new File(getCutPath(f.getPath(),true)));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文字水印
	 * @param f
	 * @param water
	 */
	public static void waterMarkText(File f,File water) {
		try {
			Image src=ImageIO.read(f);
			int width=src.getWidth(null);
			int height=src.getHeight(null);
			BufferedImage image=new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g=image.createGraphics();
			g.drawImage(src, 0, 0, width, height, null);
			g.setColor(null);
			g.setFont(new Font("封单",Font.PLAIN,300));
			//设置水印的坐标
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 1));
			// Centres the text roughly: getLength estimates its width in character cells, each
			// cell is taken as the 300 font size, and both coordinates shift 10 pixels; the result
			// is written over the source as JPEG.
			g.drawString("测试", ((width-(getLength("测试")*300))/2)+10, ((height-300)/2)+10);
			g.dispose();
			ImageIO.write(image, "JPEG", f);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 水印图片
	 * @param f
	 * @param water
	 */
	public final static void waterMarkImg(File f,File water){
		try{
			Image src = javax.imageio.ImageIO.read(f);
			int wideth = src.getWidth(null);
			int height = src.getHeight(null);
			BufferedImage image = new BufferedImage(wideth, height,
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.drawImage(src, 0, 0, wideth, height, null);

			Image src_biao = ImageIO.read(water);
			int wideth_biao = src_biao.getWidth(null);
			int height_biao = src_biao.getHeight(null);
			// The mark is blended at half opacity, centred and then shifted 30 pixels right and
			// down; the source file is overwritten as JPEG.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,
					0.5f));
			g.drawImage(src_biao, (wideth - wideth_biao) / 2+30,
					(height - height_biao) / 2+30, wideth_biao,
					height_biao, null);

			g.dispose();
			ImageIO.write((BufferedImage) image, "JPEG", f);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 水印			图片水印，指定源图片的地址、水印图片的地址绝对路径、位置、透明度
	 * @param f
	 * @param water
	 */
	public static void watermark(File f,File water) {
		try {
			// Scale 1 keeps the original size; the mark goes centre-right at half opacity and the
			// result replaces the source file.
			Thumbnails.of(f).scale(1).watermark(Positions.CENTER_RIGHT, ImageIO.read(water), 0.5f).outputQuality(1f).toFile(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 图片等比缩放
	 * @param oldFile
	 * @param width
	 * @param height
	 * @param quality
	 */
	public static int zipImageFile(File oldFile, int width, int height, float quality) {
		String minPath="";
		if (oldFile == null) {
			return 0;
		}
		try {
			Image srcFile = ImageIO.read(oldFile);
			String path=oldFile.getPath();
			minPath=getMinPath(path, true);
			int w = srcFile.getWidth(null);
			int h = srcFile.getHeight(null);
			//宽 >高，缩放基于宽
			if(w>h){
				if(w>600&&w<=800){
					quality=0.8f;
				}else if (w<=600) {
					quality=1f;
				}else if(w>800&&w<1200){
					quality=0.6f;
				}
				// A positive width below the source width scales height in proportion, e.g.
				// 1000x500 with width 400 gives 400x200; a width at or above it keeps the original
				// size, so the image is never enlarged.
				if (width > 0) {
					if(width <w) {
						double bili=(float)width/w;
						height=(int)(h*bili);
					}else{
						width=w;
						height=h;
					}
				}else if(height>0){
					if(height<h){
						double bili=(double)height/h;
						width=(int)(w*bili);
					}else{
						width=w;
						height=h;
					}
				}
			}else{//高>宽，缩放基于高
				if(h>600&&h<=800){
					quality=0.8f;
				}else if (h<=600) {
					quality=1f;
				}else if(h>800&&h<1200){
					quality=0.6f;
				}
				if(height>0){//传递的高大于0
					if(height<h){
						double bili=(double)height/h;
						width=(int)(w*bili);
					}else{
						width=w;
						height=h;
					}
				}else if(width>0){//传递高为0，宽大于0
					if(width < w){
						double bili=(float)width/w;
						height=(int)(h*bili);
					}else{//传递宽大于原始图片的宽
						width=w;
						height=h;
					}
				}
			}

			// Both sizes are still zero when the caller passed zero for each, so both sides are
			// multiplied by quality, e.g. 1000x500 with quality 0.6 gives 600x300.
			if(width==0&&height==0){
				width=	(int) (quality * w);
				height= (int) (quality * h);
			}
			String subfix = "jpg";

			// The output format comes from the extension and only a lowercase png gets an alpha
			// channel; the white fill is drawn first so transparent areas of the source end up
			// white.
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
			// Returns 1 when the reduced copy was written and 0 for a null file or an I/O failure.
			return 1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * 根据指定的图片的宽高压缩图片
	 * @param oldFile
	 * @param width
	 * @param height
	 * @param quality
	 * @return
	 */
	public static String zipWidthHeightImageFile(File oldFile, int width, int height, float quality) {
		String minPath="";
		if (oldFile == null) {
			return null;
		}
		// Unlike zipImageFile, the image is stretched to exactly width by height regardless of
		// aspect ratio; the return is the written path, or null for a null file or an I/O failure.
		String newImage = null;
		try {
			Image srcFile = ImageIO.read(oldFile);
			String path=oldFile.getPath();
			minPath=getMinPath(path, true);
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
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newImage;
	}


	/**
	 * Platform separators become slashes and _min goes before the last dot, e.g.
	 * C:/up/member/upload/a.png becomes C:/up/member/upload/a_min.png; with all false and a
	 * /member/upload/ segment present, only the part from that segment on is returned. The path
	 * must contain a dot, since substring fails without one; a blank path gives null.
	 */
	public static String getMinPath(String path,Boolean all) {
		if(!StringUtils.isBlank(path)) {
			path=path.replace(File.separator, "/");
			int i=path.lastIndexOf(".");
			String first=path.substring(0, i);
			String minPath=first+MIN_PATH+path.substring(i);
			int j=minPath.lastIndexOf("/member/upload/");
			 if(j!=-1) {
				String upload=minPath.substring(j);
				if(!all) {
					return upload;
				}
			 }
			return minPath;
		}
		return null;
	}


	/**
	 * Same path rules as getMinPath, with _cut inserted instead of _min.
	 */
	public static String getCutPath(String path,Boolean all) {
		if(!StringUtils.isBlank(path)) {
			path=path.replace(File.separator, "/");
			int i=path.lastIndexOf(".");
			String first=path.substring(0, i);
			String minPath=first+CUT_PATH+path.substring(i);
			int j=minPath.lastIndexOf("/member/upload/");
			if(j!=-1) {
				String upload=minPath.substring(j);
				if(!all) {
					return upload;
				}
			}
			return minPath;
		}
		return null;
	}

	/**
	 * Counts each character whose default-charset encoding takes more than one byte as 2 and
	 * others as 1, then halves with integer division: two CJK characters under UTF-8 give 4/2 = 2,
	 * while abc gives 3/2 = 1.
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

		File f=new File("D:/07白皮鞋.jpg");
		// No size is given, so the output is quality times the source dimensions.
		zipImageFile(f, 0, 0, 0.25f);
	}


}
