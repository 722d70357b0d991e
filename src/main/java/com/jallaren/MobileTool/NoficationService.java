/*
 * Records the latest notification posted by packages listed in Setting.QQFlag. Each
 * notification-state event with a listed package and non-empty text overwrites the static
 * NotifyInfo with its package, class name and text. onServiceConnected subscribes to these events
 * once, and onInterrupt clears isInit so the next connection subscribes again.
 */
package com.jallaren.MobileTool;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityEvent;

import com.jallaren.Setting;

public  class NoficationService extends AccessibilityService {
	private boolean isInit=false;
	public static NotificationObject NotifyInfo=null;
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {		
		if(event.getEventType()
                == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
			if(event.getPackageName()!=null){
				String packName=event.getPackageName().toString();					
				if(packName!=null && !packName.equals("")){
					// Wrapping the name in commas matches whole entries only, e.g. ",a.b," in
					// ",a.b,c.d,", so the list must start and end with a comma.
					if(Setting.QQFlag.contains(","+packName+",")){
						 
						 if(event.getText()!=null && !event.getText().toString().equals("")){
							 if(NotifyInfo==null){NotifyInfo=new NotificationObject();}
							 NotifyInfo.setNoficationPackage(packName);							 
							 NotifyInfo.setNoficationClass(event.getClassName().toString());	                     
							 NotifyInfo.setNotificationText(event.getText().toString());
						 }						 

					}
				}
			}	    
        }
	}

	@Override
	public void onInterrupt() {
		isInit=false;
	}
	@Override
	public void onServiceConnected() {
		if(!isInit){
			AccessibilityServiceInfo info = new AccessibilityServiceInfo();
	        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
	        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
	        setServiceInfo(info);
	        isInit=true;
		}
	}
}
