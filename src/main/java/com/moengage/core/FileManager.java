package com.moengage.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {
	private Context context;

	public FileManager(Context context) {
		this.context = context;
		createBaseFolderIfRequired();
	}

	private void createBaseFolderIfRequired() {
		File file = new File(getBaseFolderPath());

		if (!file.exists()) {
			Logger.info("MoEFileManager createBaseFolderIfRequired() : MoEngage base folder does not exist. Will create it.");
			file.mkdir();
		} else {
			Logger.info("MoEFileManager createBaseFolderIfRequired() : MoEngage base folder exists. Need not create another one.");
		}
	}

	public boolean fileExists(String directoryName, String fileName) {
		return new File(getBaseFolderPath() + "/" + directoryName + "/" + fileName).exists();
	}

	private String getBaseFolderPath() {
		return context.getFilesDir().getAbsolutePath() + "/moengage";
	}

	public String getFilePath(String directoryName, String fileName) {
		return new File(getBaseFolderPath() + "/" + directoryName + "/" + fileName).getAbsolutePath();
	}

	public File getFile(String directoryName, String fileName) {
		return new File(getBaseFolderPath() + "/" + directoryName, fileName);
	}

	public boolean createDirectory(String name) {
		boolean directoryCreated = new File(getBaseFolderPath() + "/" + name).mkdir();
		return directoryCreated;
	}

	public void deleteBaseFolder() {
		File file = new File(getBaseFolderPath());
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			deleteRecursively(file);
		}
	}

	private void deleteRecursively(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			file.delete();
		} else {
			for (File currentFile : files) {
				if (currentFile.isDirectory()) {
					deleteRecursively(currentFile);
				} else {
					currentFile.delete();
				}
			}
			file.delete();
		}
	}

	/**
	 *
	 * @param name parent Folder Name
	 * @return true if directory exists, false otherwise
	 */
	public boolean doesDirectoryExist(String name) {
		try {
			return new File(getBaseFolderPath() + "/" + name).exists();
		} catch (Exception e) {
			Logger.error("MoEFileManager doesDirectoryExists() : Directory with name " + name + " does not exist.");
		}
		return false;
	}

	public File saveGifFile(String directoryName, String fileName, InputStream inputStream) {
		File gifFile = null;
		try {
			if (!doesDirectoryExist(directoryName)) {
				createDirectory(directoryName);
			}
			FileOutputStream outputStream;
			byte[] buffer = new byte[1024];

			gifFile = new File(getBaseFolderPath() + "/" + directoryName + "/" + fileName);

			outputStream = new FileOutputStream(gifFile);

			int bytesRead = 0;

			while ((bytesRead = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, bytesRead);
			}

			outputStream.close();

		} catch (Exception e) {
			Logger.error("MoEFileManager saveGif() : ", e);
			return null;
		}
		return gifFile;
	}

	public void saveImageFile2(String directoryName, String fileName, Bitmap bmp) {
		if (!doesDirectoryExist(directoryName)) {
			createDirectory(directoryName);
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(getBaseFolderPath() + "/" + directoryName + "/" + fileName);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

		} catch (Exception e) {
			Logger.exception("MoEFileManager saveImageFile() : ", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Logger.error("MoEFileManager saveImageFile() : ", e);
				}
			}
		}
	}

	public void deleteDirectory(String directoryName) {
		File directoryToDelete = new File(getBaseFolderPath() + "/" + directoryName);

		deleteRecursively(directoryToDelete);
	}

}
