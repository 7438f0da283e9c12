/*
 * Holds one static Handler per named role so that components can reach each other's handlers
 * without passing references. Each getter and setter pair only stores or returns its field, and a
 * later set replaces the earlier handler for every caller.
 */
package asia.proxure.keepdata;

import android.os.Handler;

public class HandlerRegistry {
	/**
	 * Each handler starts as null, so a getter returns null until the matching setter has been
	 * called. Callers must check for null before posting messages.
	 */
	private static Handler cameraHandler = null;
	private static Handler downloadHandler = null;
	private static Handler updateHandler = null;
	private static Handler uploadHandler = null;
	private static Handler playHandler = null;
	private static Handler fileHandler = null;
	private static Handler messageHandler = null;
	
	public static Handler getCameraHandler() {
		return cameraHandler;
	}
	public static void setCameraHandler(Handler cameraHandler) {
		HandlerRegistry.cameraHandler = cameraHandler;
	}
	public static Handler getDownloadHandler() {
		return downloadHandler;
	}
	public static void setDownloadHandler(Handler downloadHandler) {
		HandlerRegistry.downloadHandler = downloadHandler;
	}
	public static Handler getUpdateHandler() {
		return updateHandler;
	}
	public static void setUpdateHandler(Handler updateHandler) {
		HandlerRegistry.updateHandler = updateHandler;
	}
	public static Handler getUploadHandler() {
		return uploadHandler;
	}
	public static void setUploadHandler(Handler uploadHandler) {
		HandlerRegistry.uploadHandler = uploadHandler;
	}
	public static Handler getPlayHandler() {
		return playHandler;
	}
	public static void setPlayHandler(Handler playHandler) {
		HandlerRegistry.playHandler = playHandler;
	}
	public static Handler getFileHandler() {
		return fileHandler;
	}
	public static void setFileHandler(Handler fileHandler) {
		HandlerRegistry.fileHandler = fileHandler;
	}
	public static Handler getMessageHandler() {
		return messageHandler;
	}
	public static void setMessageHandler(Handler messageHandler) {
		HandlerRegistry.messageHandler = messageHandler;
	}
}
