/*
 * Runnable that shows the exit page of an AVAppStore with the values captured when it was
 * constructed.
 */
package com.sytera.activities;

class ShowBackButtonRunnable implements Runnable
{
	final float heightRatio;
	final AVAppStore appStore;
	final boolean isAmazon;
	final String packageId;
	
	ShowBackButtonRunnable(AVAppStore avStore, String pId, boolean isAm, float hRatio)
	{
		appStore = avStore;
		packageId = pId;
		isAmazon = isAm;
		heightRatio = hRatio;
	}
	public void run() 
	{ 
		// Exceptions are swallowed; ShowCustomAppStoreView itself only posts work to the UI
		// thread.
		try { appStore.ShowCustomAppStoreView(packageId, isAmazon, appStore.backButtonStoreView, heightRatio); } catch (Exception e) {} 
	} 
};
