/*
 * Abstract lifecycle base. Subclasses supply start, pause and destroy, while the other hooks are
 * no-ops or fixed answers, and notifyDestroyed finishes the activity.
 */
package com.galsatix.mahjong;

public abstract class MIDlet {

	 public String getAppProperty(String key) {
		    return null;
		 }
	 
	public abstract void startApp();
	public abstract void pauseApp();
	public void notifyPaused(){}
	public abstract void destroyApp(boolean unconditional);
	public void resumeRequest(){}
	
	public void notifyDestroyed() {
		if (App.activity!=null)
			App.activity.finish();
	}
	
	public boolean platformRequest(String uri){
		return false;
	}
	
	int checkPermission(String permission){
		return 0;
	}
	
	/**
	 * Locked when there is no activity; a BUY_STATE of 8 unlocks, otherwise a subscription status
	 * of 0 means locked.
	 */
	public static boolean isLocked(){
		if (App.activity==null) return true;
		if (App.activity.BUY_STATE==8)
			return false;
		return App.getSubscriptionStatus()==0;
	}
	
	public void unlockLevel(){
	}
	
	
	public static Canvas canvas;
}
