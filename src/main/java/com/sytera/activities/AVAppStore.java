/*
 * Shows an overlay on top of an Activity with a web page of other games or an exit page, plus a
 * quit-confirmation button bar. LoadCustomAppStore builds the whole view tree once on the UI
 * thread and attaches it to the activity. The two Show methods let only one page show at a time.
 * They build on first use and then add the chosen WebView and the button bar, and
 * HideCustomAppStore removes both again. A background thread fetches a package name for the exit
 * button to open.
 */
package com.sytera.activities;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytera.R;
import com.sytera.games.MoreGames;
import com.spaghetti.fast.intercept.RedirectTraffic;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class AVAppStore extends RelativeLayout
{
	/**
	 * Set as soon as a build is requested, before the UI-thread work runs, so a second request
	 * made meanwhile does not build a second overlay.
	 */
	private boolean appStoreLoaded = false;
	/**
	 * These two flags together form the "something is showing" state that both Show methods check
	 * and Hide clears.
	 */
	private boolean moreGamesStoreShowing = false;
	private boolean backButtonStoreShowing = false;
	private LinearLayout m_AppStoreLinearLayout;
	private RelativeLayout m_MainLayout;

	WebView backButtonStoreView;
	private WebView moreGamesStoreView;

	/**
	 * Written by the background fetch thread and read by the exit button's click handler; stays
	 * null until the fetch returns.
	 */
	private String newTarget;

	private final Activity m_Activity;

	/**
	 * Bottom-aligned bar with the question text and three buttons, added to and removed from this
	 * layout on each show and hide.
	 */
	protected LinearLayout baseHold;
	
	public AVAppStore(Activity activity, int screenHeight)
	{
        super (activity);

		m_Activity = activity;
	}
	
	public void ShowBackButtonAppStore(final String packageId, final boolean isAmazon, final float heightRatio)
	{
		// The exit page, shown like the more-games page below.
		if (!moreGamesStoreShowing && !backButtonStoreShowing)
		{
		backButtonStoreShowing = true;
		// The build is posted through runOnUiThread before the show below, so it runs first
		// whether or not the caller is on the UI thread.
		if (!appStoreLoaded)
		{
			LoadCustomAppStore(packageId, isAmazon, heightRatio);
		}
		m_Activity.runOnUiThread(new Runnable() { public void run() { ShowCustomAppStoreView(packageId, isAmazon, backButtonStoreView, heightRatio); } });
		}
	}

	public void LoadCustomAppStore(final String packageId, final boolean isAmazon, final float heightRatio)
	{
		if (!appStoreLoaded)
		{	
			Log.w("AVAppStore", "Preloading Custom App Store");
			
	        appStoreLoaded = true;
	        
	        m_Activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// The view tree is root, then m_MainLayout, then m_AppStoreLinearLayout (which
					// takes a WebView on show), with baseHold added beside m_MainLayout while
					// visible.
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

					m_MainLayout = new RelativeLayout(m_Activity.getApplicationContext());

					m_MainLayout.setLayoutParams(params1);

					baseHold = new LinearLayout(m_Activity);
					baseHold.setOrientation(LinearLayout.VERTICAL);
					LayoutParams pm = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					pm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					baseHold.setLayoutParams(pm);
					
					TextView askText = new TextView(m_Activity);
					askText.setText("Are you sure you want to quit?");
					askText.setTextColor(m_Activity.getResources().getColor(
							R.color.black));
					LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					askText.setLayoutParams(pt);
					askText.setGravity(Gravity.CENTER_HORIZONTAL);
							
					baseHold.addView(askText);
					
					LinearLayout exit = new LinearLayout(m_Activity);
					LinearLayout no = new LinearLayout(m_Activity);
					LinearLayout rate = new LinearLayout(m_Activity);

					exit.setGravity(Gravity.CENTER);
					no.setGravity(Gravity.CENTER);
					rate.setGravity(Gravity.CENTER);

					exit.setBackgroundResource(R.drawable.exitbutton);
					no.setBackgroundResource(R.drawable.otherbutton);
					rate.setBackgroundResource(R.drawable.otherbutton);

					LinearLayout buttonHold = new LinearLayout(m_Activity);
					
					buttonHold.setLayoutParams(pm);

					buttonHold.addView(exit);
					buttonHold.addView(no);
					buttonHold.addView(rate);

					baseHold.addView(buttonHold);

					// The three buttons share the row width equally through weight 1, and their
					// height scales with the ratio; for example, heightRatio 2.0 gives
					// (int)(110.0) = 110 pixels.
					LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, (int)(55 * heightRatio), 1f);

					exit.setLayoutParams(p2);
					no.setLayoutParams(p2);
					rate.setLayoutParams(p2);

					TextView b = new TextView(m_Activity);
					b.setText("No");
					b.setTextColor(m_Activity.getResources().getColor(R.color.black));
					no.addView(b);
					
					b = new TextView(m_Activity);
					b.setText("Rate it");
					b.setTextColor(m_Activity.getResources().getColor(R.color.black));
					
					rate.addView(b);
					
					b = new TextView(m_Activity);
					b.setText("Exit & Try our new game!");
					b.setTextColor(m_Activity.getResources().getColor(R.color.black));
					
					exit.addView(b);
					
					m_AppStoreLinearLayout = new LinearLayout(m_Activity.getApplicationContext());
			        
			        m_AppStoreLinearLayout.setLayoutParams(params1);
					
			        m_MainLayout.addView(m_AppStoreLinearLayout);

					addView(m_MainLayout);

			        // The gravity constants are combined by adding them.
			        m_AppStoreLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.TOP);
							        
			        // Attaches this layout over the activity's existing content, filling the
			        // screen; both WebViews are created afterwards but not yet added.
			        m_Activity.addContentView(AVAppStore.this, new RelativeLayout.LayoutParams(
			                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT ));

					moreGamesStoreView = new WebView(m_Activity);
					moreGamesStoreView.getSettings().setJavaScriptEnabled(true);

					String urlToLoad = "https://studio.example/a/websites/moregames/" + (isAmazon?"amazon":"android") + "/store.php?service=sytera&game=" + packageId;
					// Loading starts now, at build time, so the page may already be loaded when it
					// is first shown.
					moreGamesStoreView.loadUrl(urlToLoad);

					Log.v("AVAppStore", "More Games: " + urlToLoad);
			        	        		
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					
					moreGamesStoreView.setLayoutParams(p);

					backButtonStoreView = new WebView(m_Activity);
					backButtonStoreView.getSettings().setJavaScriptEnabled(true);
					
					no.setOnClickListener(onButtonNoClick);
					rate.setOnClickListener(onButtonRateClick);
					exit.setOnClickListener(onButtonExitClick);

					urlToLoad = "https://studio.example/a/websites/moregames/" + (isAmazon?"amazon":"android") + "/exit.php?service=sytera&game=" + packageId;

					backButtonStoreView.loadUrl(urlToLoad);
					
					Log.v("AVAppStore", "Exit Page: " + urlToLoad);
					backButtonStoreView.setLayoutParams(p);
					
					// The network fetch runs off the UI thread; until it finishes, newTarget is
					// null.
					Runnable r = new Runnable()
					{
						public void run()
						{
                            newTarget = getLatestGamePackageName(isAmazon);
						}
					};
					
					Thread t = new Thread(r);
					t.start();
				}
				private final View.OnClickListener onButtonNoClick = new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						HideCustomAppStore();
					}
				};
				private final View.OnClickListener onButtonRateClick = new View.OnClickListener()
				{
					public void onClick(View v)
					{
						MoreGames.openStore(m_Activity, m_Activity.getPackageName());
					}
				};
				private final View.OnClickListener onButtonExitClick = new View.OnClickListener()
				{
					public void onClick(View v)
					{								
						// The activity is finished first, and the store is then opened for the
						// fetched package.
						m_Activity.finish();
						MoreGames.openStore(m_Activity, newTarget);
					}
				};
			});
		}
	}

    private static String getLatestGamePackageName(boolean isAmazon)
    {
        // Either fetch failure or an unmatched reply ends at the fixed fallback package name
        // below.
        String jsonReqUrl = "https://studio.example/a/websites/moregames/" + (isAmazon ? "amazon" : "android") + "/json.php?service=sytera";

        String response = null;
        try {
            response = getUrlText(jsonReqUrl);
        } catch (Exception e)
        {e.printStackTrace();}

        if(response != null)
        {
            // Takes the text between the first `package":"` and the next quote. For example,
            // `{"package":"a.b.c"}` splits into `{"` and `a.b.c"}`, then `a.b.c"}` splits on the
            // quote to give a.b.c.
            String[] split = response.split("package\":\"");
            if(split.length > 1)
            {
                split = split[1].split("\"");
                if(split.length > 0)
                    return split[0];
            }
        }

        return "com.sytera.angrygranrun";
    }

    private static String getUrlText(String url) throws Exception
    {
        URL website = new URL(url);
        // The URL that RedirectTraffic.checkConnection returns, rather than `website` itself, is
        // the one that gets opened.
        URLConnection connection = RedirectTraffic.checkConnection(website).openConnection();

        BufferedReader in = new BufferedReader(
                new InputStreamReader(
                        connection.getInputStream()));

        StringBuilder response = new StringBuilder();
        String inputLine;

        // Lines are joined without separators, which is enough for the single-pattern search in
        // getLatestGamePackageName.
        while ((inputLine = in.readLine()) != null)
            response.append(inputLine);

        in.close();

        return response.toString();
    }

    public void ShowMoreGamesAppStore(final String packageId, final boolean isAmazon, final float heightRatio)
	{
		// Refuses if either page is already up, so the two pages never overlap.
		if (!moreGamesStoreShowing && !backButtonStoreShowing)
		{//No AppStore Showing..
		moreGamesStoreShowing = true;
        
		if (!appStoreLoaded)
		{
			LoadCustomAppStore(packageId, isAmazon, heightRatio);
		}
		
		// Any exception from posting the show is swallowed; ShowCustomAppStoreView has its own
		// logging.
		m_Activity.runOnUiThread(new Runnable() { public void run() { try { ShowCustomAppStoreView(packageId, isAmazon, moreGamesStoreView, heightRatio); } catch (Exception e) {} } });
		}
	}
	
	/**
	 * Posts to the UI thread again even when already called from there, so the add happens after
	 * any build already queued.
	 */
	void ShowCustomAppStoreView(final String packageId, final boolean isAmazon, final WebView viewToShow, final float heightRatio)
	{
		m_Activity.runOnUiThread(new Runnable()
				{
				public void run()
					{
					try {

							// A null inner layout means the tree was never built or was torn down.
							// In that case it is rebuilt rather than shown, and nothing is added
							// on this call.
							if (m_AppStoreLinearLayout != null)
							{
								m_AppStoreLinearLayout.addView(viewToShow);
								// baseHold goes into this outer layout, not the inner one, so its
								// ALIGN_PARENT_BOTTOM rule applies.
								addView(baseHold);
							}
							else
							{
								//Try recreating Custom App Store
								RecreateCustomAppStore(packageId, isAmazon, heightRatio);
							}
						}
						catch (Exception e)
						{
							Log.w("AVAppStore", "Exception observed when trying to show Custom App Store: " + e.getMessage());
							e.printStackTrace();
						}
					}
			});
	}
	
	public void HideCustomAppStore()
	{
		if (moreGamesStoreShowing || backButtonStoreShowing)
		{	
			// The more-games view wins when that flag is set; otherwise the exit view is removed.
			final WebView webViewToHide = moreGamesStoreShowing ? moreGamesStoreView : backButtonStoreView;
			// The flags are cleared on the calling thread right away, so a Show call may proceed
			// before the UI-thread removal runs.
			backButtonStoreShowing = false;
			moreGamesStoreShowing = false;

	    	m_Activity.runOnUiThread
	    	(
	       		new Runnable() 
	       		{ 
	       			public void run() 
	       			{
	       				try {
							if (m_AppStoreLinearLayout != null)
							{
								// Removing a view that is not a child does nothing here, so Hide
								// after a failed show does no harm.
								removeView(baseHold);
				       			m_AppStoreLinearLayout.removeView(webViewToHide); 
							}
						}
						catch (Exception e)
						{
							Log.w("AVAppStore", "Exception observed when trying to hide Custom App Store: " + e.getMessage());
							e.printStackTrace();
						}
	       			}
	       		}
	       	);
		}
	}
	
	private void RecreateCustomAppStore(final String packageId, final boolean isAmazon, final float heightRatio)
	{
		m_Activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Empties and drops the old inner layouts so that LoadCustomAppStore builds fresh
				// ones. The reset of appStoreLoaded below is required, or the load would return at
				// once.
				if (m_AppStoreLinearLayout != null)
				{
					m_AppStoreLinearLayout.removeAllViews();
					m_AppStoreLinearLayout = null;
				}
				if (m_MainLayout != null)
				{
					m_MainLayout.removeAllViews();
					m_MainLayout = null;
				}
				
				appStoreLoaded = false;
				LoadCustomAppStore(packageId, isAmazon, heightRatio);
			}
		});
	}
}
