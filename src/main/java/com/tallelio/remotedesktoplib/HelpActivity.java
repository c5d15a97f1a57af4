/*
 * Full-screen help screen that shows bundled HTML help pages in a WebView, with buttons to go back
 * to the list, open settings or buy. onCreate wires the buttons and loads the help index. onResume
 * adds " Pro" to the title from the saved flag, and shows the buy button only when the launching
 * intent's boolean extra "a" is true.
 */
package com.tallelio.remotedesktoplib;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

public final class HelpActivity extends Activity
{
    private Button buyButton;
    private boolean isAmazon;
    private WebView webView;

    public HelpActivity()
    {}

    /**
     * Back steps back through the help page history first, and leaves the screen only
     * when there is no earlier page.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled;
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
        {
            webView.goBack();
            handled = true;
        } else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The status bar is hidden on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutId.help);
        // All thread-policy checks are lifted for this thread, so disk or network work done on it
        // is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Build.MANUFACTURER must equal "Amazon" exactly, case included, for the match.
        if("Amazon".equals(Build.MANUFACTURER))
            isAmazon = true;
        webView = (WebView)findViewById(IdRes.help_contents);
        webView.loadUrl("file:///android_asset/help/index.html");
        Button button = (Button)findViewById(IdRes.buttonList);
        button.setOnClickListener(new HelpOkListener(this));
        button = (Button)findViewById(IdRes.buttonSettings);
        // On Amazon devices the settings button is hidden unless the KINOCONSOLE resource is true.
        if(!isAmazon || getResources().getBoolean(BoolResIds.KINOCONSOLE))
        {
            button.setOnClickListener(new HelpSettingsListener(this));
        } else
        {
            button.setVisibility(View.GONE);
        }
        button = (Button)findViewById(IdRes.buttonBuy);
        buyButton = button;
        button.setOnClickListener(new HelpBuyListener(this));
        button = (Button)findViewById(IdRes.buttonHelp);
        // The help button is disabled because this screen is already the help.
        button.setEnabled(false);
    }

    protected final void onResume()
    {
        super.onResume();
        // A missing taysi key reads as false, which leaves the title unchanged.
        if(getSharedPreferences("myPrefs", 0).getBoolean("taysi", false))
            setTitle((new StringBuilder()).append(getResources().getText(StringId.app_name)).append(" Pro").toString());
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a bundle, as the open-help listener does. A missing "a" key reads as false
        // and hides the button.
        if(getIntent().getExtras().getBoolean("a"))
            buyButton.setVisibility(View.VISIBLE);
        else
            buyButton.setVisibility(View.GONE);
    }
}
