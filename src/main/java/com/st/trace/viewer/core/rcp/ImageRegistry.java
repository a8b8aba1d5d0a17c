package com.st.trace.viewer.core.rcp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * This class provides a common storage for images used by the plugin.
 */
public class ImageRegistry {

	/**
	 * These static maps are shared by the whole plugin and hold one Image per path until disposed.
	 */
	private static Map<String, Image> images = new HashMap<String, Image>();
	private static List<Image> registeredImages = new LinkedList<Image>();

	/**
	 * Loads image and keeps it reference for further reuse.
	 * Image could be disposed with disposeImage() method. 
	 *
	 * @param path - path to image within plugin.
	 * @return SWT Image object stored in Map<String, Image> images variable.
	 */
	public static Image getImage(String path) {
		// The first request creates and caches the image. Later calls return the same instance, so
		// callers release it through disposeImage, not Image.dispose.
		Image image = images.get(path);
		if (image == null) {
			image = Activator.getImageDescriptor(path).createImage();
			images.put(path, image);
		}
		return image;
	}
	
	/**
	 * Store image in registry to be disposed at the end of plugin
	 *
	 * @param image - SWT image to be stored
	 * @return the same image
	 */
	public static Image registerImage(Image image) {
		// Registered images cannot be looked up; only disposeAllImages releases them.
		registeredImages.add(image);
		return image;
	}

	/**
	 * Disposes image and remove its reference from Map<String, Image> images.
	 *
	 * @param path - the path to image (which is used as key in map)
	 */
	public static void disposeImage(String path) {
		Image image = images.get(path);
		if (image != null) {
			image.dispose();
			images.remove(path);
		}
	}

	/** 
	 * It disposes all images loaded or registered in this registry.
	 */
	public static void disposeAllImages() {
		// Images handed out earlier become unusable after this. A later getImage call creates a
		// fresh image.
		for (Image image : images.values()) {
			image.dispose();
		}
		images.clear();
		for (Image image : registeredImages) {
			image.dispose();
		}
		registeredImages.clear();
	}

}
