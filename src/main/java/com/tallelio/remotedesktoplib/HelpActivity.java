package com.tallelio.remotedesktoplib;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Shows the bundled help pages, with buttons that return to the caller; the Help button is
 * disabled because this is the help screen.
 */
public final class HelpActivity extends Activity
{
    private Button buyButton;
    private boolean isAmazon;
    private WebView webView;

    public HelpActivity()
    {}

    /**
     * Back (key code 4) steps back through the help page history first, and leaves the screen only
     * when there is no earlier page.
     */
    public final boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean flag;
        if(i == 4 && webView.canGoBack())
        {
            webView.goBack();
            flag = true;
        } else
        {
            flag = super.onKeyDown(i, keyevent);
        }
        return flag;
    }

    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // 1024 is the fullscreen window flag, so the status bar is hidden on this screen.
        getWindow().setFlags(1024, 1024);
        setContentView(LayoutId.help);
        // setThreadPolicy applies to the calling main thread, so permitAll stays in force for
        // every later activity on that thread.
        android.os.StrictMode.ThreadPolicy threadpolicy = (new android.os.StrictMode.ThreadPolicy.Builder()).permitAll().build();
        StrictMode.setThreadPolicy(threadpolicy);
        // For this one manufacturer the Settings button is hidden unless the KINOCONSOLE resource
        // flag is true.
        if("Amazon".equals(Build.MANUFACTURER))
            isAmazon = true;
        webView = (WebView)findViewById(IdRes.help_contents);
        // Content comes from the app's own assets, so the help screen works without a network.
        webView.loadUrl("file:///android_asset/help/index.html");
        Button button = (Button)findViewById(IdRes.buttonList);
        View.OnClickListener onclicklistener = new HelpOkListener(this);
        button.setOnClickListener(onclicklistener);
        button = (Button)findViewById(IdRes.buttonSettings);
        if(!isAmazon || getResources().getBoolean(BoolResIds.KINOCONSOLE))
        {
            View.OnClickListener onclicklistener1 = new HelpResult2Listener(this);
            button.setOnClickListener(onclicklistener1);
        } else
        {
            button.setVisibility(8);
        }
        button = (Button)findViewById(IdRes.buttonBuy);
        buyButton = button;
        View.OnClickListener onclicklistener2 = new HelpResult3Listener(this);
        button.setOnClickListener(onclicklistener2);
        button = (Button)findViewById(IdRes.buttonHelp);
        button.setEnabled(false);
    }

    protected final void onResume()
    {
        super.onResume();
        // The " Pro" suffix follows the stored preference flag and is rechecked on every resume.
        if(getSharedPreferences("myPrefs", 0).getBoolean("taysi", false))
            setTitle((new StringBuilder()).append(getResources().getText(StringId.app_name)).append(" Pro").toString());
        // Requires the launching intent to carry extras; OpenHelpListener always adds "a", which
        // is true only when pro is not purchased and an ad was requested.
        if(getIntent().getExtras().getBoolean("a"))
            buyButton.setVisibility(0);
        else
            buyButton.setVisibility(8);
    }
}
