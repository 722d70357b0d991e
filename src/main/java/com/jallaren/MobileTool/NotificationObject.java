package com.jallaren.MobileTool;

/**
 * The last notification seen by NoficationService: the package and class that posted it and its
 * text.
 */
public class NotificationObject {
	private String noficationPackage = "";
	private String noficationClass = "";
	private String notificationText = "";

	public String getNoficationPackage() {
		return noficationPackage;
	}

	public void setNoficationPackage(String noficationPackage) {
		this.noficationPackage = noficationPackage;
	}

	public String getNoficationClass() {
		return noficationClass;
	}

	public void setNoficationClass(String noficationClass) {
		this.noficationClass = noficationClass;
	}

	public String getNotificationText() {
		return notificationText;
	}

	public void setNotificationText(String notificationText) {
		this.notificationText = notificationText;
	}
}
