/*
 * Builds a pop-up promotion panel over a RelativeLayout: a full-size gradient layer added to the
 * parent, then a panel holding the advert's ImageView above a row with download and close buttons.
 * Sizes are base pixel sizes scaled by heightRatio. While it is up GdxActivity.showingPromo is
 * true; either button removes the panel and gradient from the parent and sets the flag back to
 * false.
 */
package com.sytera.webaccess;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytera.R;
import com.sytera.activities.GdxActivity;
import com.buongiorno.wrapper.StartActivity;

public class PromoView extends LinearLayout{

    private LinearLayout gradient;

    public PromoView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public PromoView(Context context) {
        super(context);
    }

    /**
     * The constructor adds the gradient to parent but not this panel, so the panel shows only once
     * it is also added to parent.
     */
    public PromoView(int screenWidth,int screenHeight,float x,float y,final Context context,final DynamicAdData adData,float heightRatio,final Context activity,final RelativeLayout parent){
        super(context);
        GdxActivity.showingPromo=true;
        final PromoView view = this;
        RelativeLayout.LayoutParams widgetParts = new RelativeLayout.LayoutParams((int)(353*heightRatio),(int)(308*heightRatio));
        // x and y place the panel as fractions of the space left around it: with screenWidth 1280
        // and heightRatio 2 the panel is 706 wide, leaving 574, so x 0.5 gives a left margin of
        // 287.
        widgetParts.leftMargin = (int)((screenWidth-353*heightRatio)*x);
        widgetParts.topMargin = (int)((screenHeight-308*heightRatio)*y);
        this.setLayoutParams(widgetParts);
        this.setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.promowindow);

        gradient = new LinearLayout(context);
        gradient.setBackgroundResource(R.drawable.gradient);
        LayoutParams gradlp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        gradient.setLayoutParams(gradlp);
        parent.addView(gradient);


        final LinearLayout top = new LinearLayout(context);
        LayoutParams mp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        mp.topMargin = (int)((30)*heightRatio);
        top.setLayoutParams(mp);
        top.setGravity(Gravity.CENTER_HORIZONTAL);
        // adData.img goes straight into top, so it must not already have a parent; both click
        // handlers remove it again so it can be shown in a later promo.
        top.addView(adData.img);
        this.addView(top);


        final LinearLayout base = new LinearLayout(context);
        base.setGravity(Gravity.CENTER);
        final LinearLayout download = new LinearLayout(context);
        download.setBackgroundResource(R.drawable.download);
        final LinearLayout close = new LinearLayout(context);
        close.setBackgroundResource(R.drawable.close);
        LayoutParams download_lp = new LayoutParams((int)(216*heightRatio),(int)(51*heightRatio));
        download.setLayoutParams(download_lp);
        LayoutParams close_lp = new LayoutParams((int)(84*heightRatio), (int)(35*heightRatio));
        close.setLayoutParams(close_lp);

        LayoutParams base_lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        base_lp.topMargin = (int)(25*heightRatio);
        base.setLayoutParams(base_lp);
        base.addView(download);
        base.addView(close);

        download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    top.removeView(adData.img);
                // adurl is used as the app id in a market details link.
                Intent myIntent = new Intent(Intent.ACTION_VIEW,   Uri.parse("market://details?id="+adData.adurl) );
                // FLAG_ACTIVITY_NEW_TASK lets the intent start even when activity is not an
                // Activity context.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                StartActivity.startActivity(activity, myIntent);
                parent.removeView(view);
                parent.removeView(gradient);
                GdxActivity.showingPromo=false;
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                top.removeView(adData.img);
                parent.removeView(view);
                parent.removeView(gradient);
                GdxActivity.showingPromo=false;
            }

        });

        // An empty listener makes the panel clickable, so taps on it are consumed rather than
        // passed to views beneath.
        this.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        this.addView(base);
    }

}
