/*
 * Runs the main screen of a remote desktop client: it starts a native discovery client, shows each
 * found computer or app as a button, and opens the video player for the one chosen. onResume finds
 * a LAN address, restores the saved native config and starts the client. The native side fills
 * serverList through JAppInfo and signals through JListUpdated, which rebuilds the buttons on the
 * UI thread. Pro status comes from Google Play in-app billing, with a signature check, and is kept
 * in shared preferences. Non-pro users may see Flurry or AdMob interstitials, at most once per ten
 * minutes.
 */
package com.tallelio.remotedesktoplib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Also serves as the Google API client callback target and as the UpgradeListener whose upgrade()
 * starts an in-app purchase.
 */
public class RemoteDesktopActivity extends Activity 
	implements ConnectionCallbacks, OnConnectionFailedListener, UpgradeListener
{
    boolean consoleMode;
    boolean vrMode;
    /**
     * Static, so it survives the activity being recreated within the same process; onCreate moves
     * it from idle to running only when it is idle, and exitApp sets it back.
     */
    private static int appMode = RemoteConstants.STATE_IDLE;
    private static final Handler mainHandler = new Handler();
    NativeLib nativeClient = new NativeLib();
    /**
     * Shared by every instance: onResume posts refreshTask here in VR mode and onPause removes it,
     * so a pending refresh never outlives a pause.
     */
    static Handler uiHandler = new EmptyHandler();
    
	List<ListItem> serverList;
    private ServiceConnection billingConnection;
    IInAppBillingService billingService;
    /**
     * Reloaded from preferences in onResume and set by unlockPro; it is also passed to the native
     * client, the video player and the child screens.
     */
    boolean proPurchased = false;
    String authToken;
    UpgradeDialogFragment busyDialog;
    private AccountManager accountManager;
    private LinearLayout errorView;
    LinearLayout searchView;
    ScrollView serverScroll;
    private BroadcastReceiver networkReceiver;
    private WifiManager.MulticastLock multicastLock;
    /**
     * Address from findLocalAddress, or null when no usable LAN address exists; null changes the
     * startup path, the empty-list message and whether a connectivity receiver is registered.
     */
    byte[] localAddress;
    private boolean resumed;
    private int screenWidth;
    private int screenHeight;
    private float refreshRate;
    private boolean amazonDevice;
    Button buyButton;
    /**
     * Index of the button whose context menu is open; it equals the button's view id, which
     * showServerButtons sets to the list index.
     */
    private int contextPosition;
    private Runnable refreshTask = new PollPendingRunnable(this);
    /**
     * Read only here, as a gate for the buy button and the "a" extra sent to child screens; no
     * code shown here assigns it.
     */
    boolean adRequested;
    private GoogleApiClient googleApiClient;
    String googleAccountName;
    private LinearLayout flurryAdSpace;
    private InterstitialAd interstitialAd;
    
	/**
	 * Reads the billing RESPONSE_CODE extra as an int. A missing code counts as 0, success in the
	 * billing API; an Integer or Long is converted, and any other type throws so a malformed reply
	 * is not taken as a valid code.
	 */
	static int parseResponseCode(Bundle bundle) {
        Object object = bundle.get("RESPONSE_CODE");
        if (object == null) {
            return 0;
        }
        else if (object instanceof Integer) {
            return (Integer)object;
        }
        else if (object instanceof Long) {
            return (int)(long)(Long)object;
        }
        throw new RuntimeException("Unexpected type for bundle response code: " + object.getClass().getName());
    }    
    
    /**
     * Rebuilds the Base64 public key from the pkey string resource. Characters 95 to 249 are
     * copied out, and for each i from 5 to 59 that is a multiple of 4 (8, 12, ... 56) the
     * characters at i and length-i in that copy are swapped. The result is placed back between the
     * untouched head (0 to 94) and tail (250 onward). The resource must be at least 250 characters
     * long or subSequence throws.
     */
    static String getPublicKey(Context context)
    {
        CharSequence encr = context.getResources().getText(StringId.pkey);
        StringBuilder result = new StringBuilder();
        result.append(encr.subSequence(95, 250));
        for (int i = 5; i < 60; i++)
        {
            if ((i & 0x03) == 0)
            {
                char tmp = result.charAt(i);
                result.setCharAt(i, result.charAt(result.length() - i));
                result.setCharAt(result.length() - i, tmp);
            }
        }
        String key = encr.subSequence(0, 95) + result.toString() + encr.subSequence(250, encr.length());
        return key;
    }

    /**
     * Shortens text one character at a time from the end until its measured pixel width fits
     * maxWidth, but never below 5 characters, so a very narrow button can still show text that
     * overflows. Null passes through; the text is trimmed before and after. Example: a
     * 12-character label that fits only at 9 characters is measured 4 times and returned as 9.
     */
    private static String fitTextToWidth(String text, float textSize, int maxWidth)
    {
        if (text == null)
        {
            return null;
        }
        text = text.trim();
        Paint pt = new Paint();
        pt.setTextSize(textSize);
        pt.setColor(Color.BLACK);
        pt.setStyle(Paint.Style.FILL);
        Rect rect = new Rect();
        pt.getTextBounds(text, 0, text.length(), rect);
        while (rect.width() > maxWidth && text.length() > 5)
        {
            try
            {
                text = text.substring(0, text.length() - 1);
            }
            catch (IndexOutOfBoundsException e)
            {
                ErrorReporter.reportError("iobe");
                break;
            }
            pt.getTextBounds(text, 0, text.length(), rect);
        }
        return text.trim();
    }
    
	/**
	 * Opens the video player for the list entry at pos; an index past the end, which can happen
	 * after the list was cleared by refreshServers, is ignored.
	 */
	final void startVideoPlayer(int pos)
	{
    	if (pos < serverList.size())
    	{
    		ListItem item = serverList.get(pos);
    		// Static flag read by VideoPlayerActivity, set before the launch so the player knows
    		// the list started it.
    		VideoPlayerActivity.startedFromList = true;
        	Intent videoIntt = new Intent(RemoteDesktopActivity.this, VideoPlayerActivity.class);
        	Bundle b = new Bundle();
        	b.putByteArray("h", item.keyBytes);
        	b.putCharSequence("f", item.label);
        	if (item.serverId != null)
        	{
        		b.putCharSequence("a", item.serverId);
        	}
        	if (item.hostName != null)
        	{
        		b.putCharSequence("j", item.hostName);
        		ErrorReporter.logEvent("peli", "nimi", item.hostName);
        	}
        	// The single-letter extra keys are the contract with VideoPlayerActivity; renaming one
        	// here breaks the player's lookup.
        	b.putInt("g", item.port);
        	b.putBoolean("c", true);
        	b.putBoolean("d", proPurchased);
        	videoIntt.putExtras(b);
            // Request code 1 is handled in onActivityResult, which may finish this activity in VR
            // mode or show an interstitial after a normal exit.
            startActivityForResult(videoIntt, 1);
    	}
	}

    /**
     * Starts the native client with the saved config, the Google account, the auth token and the
     * LAN address. It shows a toast and finishes when start fails, shows the empty-state path when
     * there is no LAN address, and otherwise may preload an ad for non-pro users.
     */
    final void startClient(byte[] localAddress)
	{
        byte[] clientConfig = null;
        int clientConfigLen = 0;
    	SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
        // Config saved under "pcc" by stopClient and onResume; a value that does not decode is
        // dropped and the client starts with no config and length 0.
        String savedConfig = settings.getString("pcc", null);
        if (savedConfig != null)
        {
        	try
        	{
				clientConfig = Base64Decoder.decode(savedConfig);
				clientConfigLen = clientConfig.length;
			}
        	catch (DecodeException e)
        	{
        		clientConfig = null;
			}
        }
        if (localAddress != null)
        {
        	// The lock is not reference counted (set in onCreate), so acquiring it on every resume
        	// still needs only the single release in onPause.
        	multicastLock.acquire();
        }
        // A local that hides the static appMode field; the native mode value depends only on
        // console and VR flags, console winning when both are set.
        int appMode = consoleMode ? 4097 : (vrMode ? 8193 : 3);
        boolean v = nativeClient.ClientStart(this, googleAccountName, authToken, localAddress, 
        		clientConfig, clientConfigLen, appMode, proPurchased, refreshRate);
        if (!v)
        {
        	Toast.makeText(this, "Network initialization failed.", Toast.LENGTH_LONG).show();
        	// finish() does not return early, so the code below still runs once after a failed
        	// start.
        	finish();
        }
        if (localAddress == null)
        {
        	// Without a LAN address and without a Google account nothing can be found, so the
        	// message shows at once; with an account, remote discovery gets 5 seconds before the
        	// empty state.
        	if (googleAccountName == null)
        	{
        		showNoServersMessage();
        	}
        	else 
        	{
        		mainHandler.postDelayed(new ShowEmptyStateRunnable(this),  5000);
        	}
        }
        else if (!proPurchased)
		{
			long lastAd = settings.getLong("lasAd", 0);
			// 600000 ms is ten minutes. The "lasAd" time is written only when an ad is actually
			// shown in onActivityResult, so a fetch happens when the last shown ad is more than
			// ten minutes old; with no record the stored 0 always passes.
			if ((new Date().getTime() - lastAd) > 600000)
			{
				if (flurryAdSpace != null)
				{
					FlurryAds.fetchAd(this, "RDP ad", flurryAdSpace, FlurryAdSize.FULLSCREEN);
				}
				else if (interstitialAd != null)
				{
					interstitialAd.loadAd(new AdRequest.Builder().build());
				}
			}
		}
	}

	/**
	 * Prompts for a password for the server whose key bytes are given; SetPasswordClickListener
	 * receives the field and key and applies the entry when Ok is pressed.
	 */
	final void askPassword(final byte[] serverId)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Password:");

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | 
				InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		alert.setView(input);
		

		alert.setPositiveButton("Ok", new SetPasswordClickListener(this, serverId, input));
		alert.setNegativeButton("Cancel", new NoOpDialogListener(this));
		AlertDialog dialog = alert.create();
		// Forces the soft keyboard to open with the dialog, since the only content is the password
		// field.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.show();
	}

	/**
	 * Saves the native config as Base64 under "pcc" before stopping the client, so startClient can
	 * restore it on the next start. apply() writes in the background and keeps an older saved
	 * value when the native side returns null.
	 */
	final void stopClient() 
	{
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
		byte[] clientConfig = nativeClient.GetClientConfig();
		if (clientConfig != null)
		{
			editor.putString("pcc", Base64Decoder.encode(clientConfig));
		}
		editor.apply();
		nativeClient.ClientStop();
	}

	/**
	 * Picks the address used for local discovery, skipping interfaces whose name contains "rmnet".
	 * The second pass returns the first non-loopback, site-local IPv4 address as an IPv4-mapped
	 * IPv6 address; the third pass, reached only if there is none, returns the first non-loopback
	 * IPv6 address; otherwise null. An exception in a pass is reported and the next pass runs.
	 */
	static byte[] findLocalAddress() 
	{
		try 
		{
			// Walks all interface addresses once; the result is not used
			Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
			while (ifaces.hasMoreElements())
			{
			    NetworkInterface iface = ifaces.nextElement();
			    if (iface.getName().contains("rmnet"))
			    {
			    	continue;
			    }
			    Enumeration<InetAddress> addrs = iface.getInetAddresses();
			    while (addrs.hasMoreElements()) 
			    {
			    	addrs.nextElement();
			    }
			}
		} 
		catch (Exception e) 
		{
			ErrorReporter.reportError("netenum");
		}
		try 
		{
			Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
			while (ifaces.hasMoreElements())
			{
			    NetworkInterface iface = ifaces.nextElement();
			    if (iface.getName().contains("rmnet"))
			    {
			    	continue;
			    }
			    Enumeration<InetAddress> addrs = iface.getInetAddresses();
			    while (addrs.hasMoreElements()) 
			    {
			    	InetAddress iaddr = addrs.nextElement();
					byte[] addr = iaddr.getAddress();
					if (iaddr.isLoopbackAddress() || !iaddr.isSiteLocalAddress() || addr.length != 4)
					{
						continue;
					}
					byte[] mappedIp = new byte[16];
					mappedIp[10] = (byte)0xff;
					mappedIp[11] = (byte)0xff;
					mappedIp[12] = addr[0];
					mappedIp[13] = addr[1];
					mappedIp[14] = addr[2];
					mappedIp[15] = addr[3];
					return mappedIp;
			    }
			}
		} 
		catch (Exception e) 
		{
			ErrorReporter.reportError("netenum");
		}
		try 
		{
			Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
			while (ifaces.hasMoreElements())
			{
			    NetworkInterface iface = ifaces.nextElement();
			    if (iface.getName().contains("rmnet"))
			    {
			    	continue;
			    }
			    Enumeration<InetAddress> addrs = iface.getInetAddresses();
			    while (addrs.hasMoreElements()) 
			    {
			    	InetAddress iaddr = addrs.nextElement();
					byte[] addr = iaddr.getAddress();
					if (iaddr.isLoopbackAddress() || addr.length != 16)
					{
						continue;
					}
					return addr;
			    }
			}
		} 
		catch (Exception e) 
		{
			ErrorReporter.reportError("netenum");
		}
	    return null;
	}
	
	/**
	 * Back key and the Exit menu item end here: the static mode returns to idle and the client
	 * config is saved before the activity finishes.
	 */
	private void exitApp()
	{
		appMode = RemoteConstants.STATE_IDLE;
		stopClient();
		finish();
	}
    
    /**
     * Empties the list and asks the native client for fresh entries, apps in console mode and
     * servers otherwise; the entries arrive later through JAppInfo, and JListUpdated triggers the
     * redraw.
     */
    final void refreshServers()
    {
    	if (serverList == null)
    	{
    		ErrorReporter.reportError("listnull0");
    	}
    	else
    	{
	    	serverList.clear();
	    	if (consoleMode)
	    	{
	    		nativeClient.GetAppInfos();
	    	}
	    	else
	    	{
	    		nativeClient.GetServerInfos();
	    	}
    	}
    }

    @SuppressLint("NewApi")
	final void showServerButtons() 
	{
		// The table is rebuilt from scratch on every call; with an empty list it is only cleared
		// and the search or error view keeps its current visibility.
		TableLayout tl = (TableLayout)findViewById(IdRes.tableLayout);
		tl.removeAllViews();
		if (!serverList.isEmpty())
		{
			serverScroll.setVisibility(View.VISIBLE);
			searchView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
	    	int maxBtns = serverList.size();
	        Drawable serverDrawable = getResources().getDrawable(DrawableId.server);
	        Drawable serverDrawableLocked = getResources().getDrawable(DrawableId.server_locked);
	        // Button size is a share of the long side (a third for one button, a quarter for two,
	        // a fifth for more) but never over a third of the short side. For 1080x1920 with 4
	        // servers: 1920/5 = 384, capped at 1080/3 = 360.
	        int maxBtnSize = ((screenWidth < screenHeight) ? screenWidth : screenHeight) / 3;
        	int absoluteMax = (screenWidth > screenHeight) ? screenWidth : screenHeight;
        	int btnSize;
		    if (maxBtns == 1)
		    {
		        btnSize = absoluteMax / 3;
		    }
		    else if (maxBtns == 2)
		    {
		        btnSize = absoluteMax / 4;
		    }
		    else
		    {
		        btnSize = absoluteMax / 5;
		    }
	        if (btnSize > maxBtnSize)
	        {
	        	btnSize = maxBtnSize;
	        }
        	
        	serverDrawable.setBounds(0, 0, btnSize, btnSize);
        	serverDrawableLocked.setBounds(0, 0, btnSize, btnSize);
        	// Each button takes its width plus a quarter for margins; the per-row count follows
        	// the screen's aspect ratio times the button count, capped by what fits. For 1080x1920
        	// with 4 buttons: cap 1080/450 = 2, ratio 1080*4/1920 = 2, so 2 per row.
        	int maxHorBtns = screenWidth / (btnSize * 5 / 4);
        	int horBtns = screenWidth * maxBtns / screenHeight;
        	if (horBtns > maxHorBtns)
        	{
        		horBtns = maxHorBtns;
        	}
        	if (horBtns <= 0)
        	{
        		horBtns = 1;
        	}
        	int numRows = (maxBtns + (horBtns - 1)) / horBtns;
			int unusedBtns = numRows * horBtns - maxBtns;
        	// Drops one column when the last row would have many empty slots. Landscape 1920x1080
        	// with 3 buttons: 4 per row gives 1 row with 1 empty slot, and 1 >= 3/4 = 0, so 3 per
        	// row; this always fires when there are more columns than buttons.
        	if (unusedBtns >= maxBtns / horBtns)
        	{
        		--horBtns;
        	}

			if (horBtns <= 0)
			{
				horBtns = 1;
			}
			
	        // The counter i advances only inside the inner loop, and at most 100 buttons are built
	        // however long the list is.
	        for(int i = 0; i < maxBtns && i < 100;)
	        {
				TableRow hor = new TableRow(RemoteDesktopActivity.this);
				TableRow.LayoutParams layPars0 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				hor.setLayoutParams(layPars0);
				hor.setGravity(Gravity.CENTER_HORIZONTAL);
				hor.setPadding(10, 10, 10, 10);
				for (int j = 0; i < maxBtns && j < horBtns; ++i, ++j)
				{
					Button clientButton = new Button(RemoteDesktopActivity.this);
					TableRow.LayoutParams tp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					tp.setMargins(20, 5, 20, 5);
					clientButton.setLayoutParams(tp);
					// The view id is the list index; onCreateContextMenu and the click listener
					// use it to find the entry, so it must stay in step with serverList.
					clientButton.setId(i);
					clientButton.setOnClickListener(new ItemClickListener(this));
	                registerForContextMenu(clientButton);
	                clientButton.setBackgroundResource(0);
					Object image;
					if (consoleMode && serverList.get(i).iconBytes != null)
					{
						// In console mode an app icon sent by the native side is used when it
						// decodes; when decoding returns null the generic server image is used.
						Bitmap bm = BitmapFactory.decodeByteArray(serverList.get(i).iconBytes, 0, serverList.get(i).iconBytes.length);
						if (bm == null)
						{
							image = serverDrawable;
							clientButton.setCompoundDrawables(null, serverDrawable, null, null);
						}
						else
						{
							Drawable bookIconBitmap = new BitmapDrawable(getResources(), bm);
					    	bookIconBitmap.setBounds(0, 0, btnSize, btnSize);
					    	clientButton.setCompoundDrawables(null, bookIconBitmap, null, null);
							image = bookIconBitmap;
						}
					}
					else
					{
						// kind 2: password required
						if (serverList.get(i).kind == 2)
						{
							image = serverDrawableLocked;
						}
						else
						{
							image = serverDrawable;
						}
			        	clientButton.setCompoundDrawables(null, (Drawable)image, null, null);
					}
					// Pressed and focused states share one background and all other states use the
					// normal one; the empty state set must be added last because StateListDrawable
					// takes the first match.
					StateListDrawable selector = new StateListDrawable();
					selector.addState(new int[]{android.R.attr.state_pressed}, 
						ContextCompat.getDrawable(this, DrawableId.buttonbg)); 
					selector.addState(new int[]{android.R.attr.state_focused}, 
		        		ContextCompat.getDrawable(this, DrawableId.buttonbg)); 
					selector.addState(new int[]{}, 
						ContextCompat.getDrawable(this, DrawableId.button));
					clientButton.setBackgroundDrawable(selector);
					String label = fitTextToWidth(serverList.get(i).label, clientButton.getTextSize(), btnSize);
					String hostName = fitTextToWidth(serverList.get(i).hostName, clientButton.getTextSize(), btnSize);
					// In console mode a host name, when present, is shown above the label;
					// otherwise kind 2 and kind 1 add a status line and other kinds show the label
					// alone.
					if (!consoleMode || serverList.get(i).hostName == null || serverList.get(i).hostName.isEmpty())
					{
						if (consoleMode && serverList.get(i).kind == 2)
						{
							clientButton.setText(label + "\npassword required");
						}
						else if (consoleMode && serverList.get(i).kind == 1)
						{
							clientButton.setText(label + "\nno apps configured");
						}
						else
						{
							clientButton.setText(label);
						}
					}
					else
					{
						clientButton.setText(hostName + "\n" + label);
					}
					clientButton.setTextColor(Color.WHITE);
					hor.addView(clientButton);
				}
				tl.addView(hor, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        }
            FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A single row is centred in the frame; several rows keep no gravity so the scroll
            // view can scroll them from the top.
            layParams.gravity = (tl.getChildCount() > 1 ? Gravity.NO_GRAVITY : Gravity.CENTER);
            tl.setLayoutParams(layParams);
	        tl.requestLayout();
		}
	}

    /**
     * Builds an HTML message for the empty state and switches from the list and search views to
     * the error view. Without a LAN address it checks the mobile network to tell no connection
     * from nothing found; with one it names the Wi-Fi network. Google account hints are skipped on
     * Amazon devices.
     */
    final void showNoServersMessage()
    {
    	String explanation;
    	if (localAddress == null)
    	{
    		ConnectivityManager conman = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo networkInfo = conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    		if (networkInfo == null || !networkInfo.isConnectedOrConnecting())
    		{
    			explanation = "<p>Your device is not connected to the network. Please check your network settings.</p>";
    		}
    		else
    		{
	    		explanation = "<p>No computers found.";
	    		if (vrMode)
	    		{
	    			explanation += "</p><p>KinoVR supports also USB connections.<br>";
	    			explanation += "Connect your Android device to the PC with USB cable and enable USB tethering.";
	    			// The USB button is shown only when the package name matches this fixed value.
	    			if (getPackageName().equals("com.tallelio.kinovr"))
	    			{
		    			Button usbButton = (Button) findViewById(IdRes.buttonUsb);
		    			usbButton.setVisibility(View.VISIBLE);
		    			usbButton.setOnClickListener(new OpenHelpListener(this));
	    			}
	    		}
	    		else if (!amazonDevice)
	    		{
		    		explanation += "</p><p>Computers can also be discovered using Google account. ";
		    		int status = nativeClient.GetGoogleStatus();
			    	if (status == 1)
			    	{
			    		explanation += "Please check that your PC is using the same Google account.</p>";
			    	}
			    	else
			    	{
			    		explanation += "You can set up the account in the Settings screen.</p>";
			    	}
	    		}
    		}
    	}
    	else
    	{
    		String SSID = null;
    		WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
    		if(wifiInfo != null)
    		{
    		   SSID = wifiInfo.getSSID();
    		}
    		explanation = "<p>No computers found from your local network";
    		// The SSID reported by the platform is normally quoted, so a length over 2 skips an
    		// empty quoted name; it is HTML-escaped because the message is passed to
    		// Html.fromHtml.
    		if (SSID != null && SSID.length() > 2)
    		{
    			explanation += " (<b>" + TextUtils.htmlEncode(SSID) + "</b>)";
    		}
    		explanation += ".</p>";
    		explanation += "<p>Please check that you have installed the latest Tallelio Windows Server in your PC and that it is connected to the same network as your Android device.</p>";
    		if (!amazonDevice)
    		{
    			explanation += "<p>Optionally computers can also be discovered using Google account. ";
		    	int status = nativeClient.GetGoogleStatus();
		    	if (status == 1)
		    	{
		    		explanation += "Please check that your PC is using the same Google account.</p>";
		    	}
		    	else
		    	{
		    		explanation += "You can set up the account in the Settings screen.</p>";
		    	}
    		}
    	}
    	
    	// Both text views get the same message; the right one is made visible only for one package
    	// name in onCreate.
    	TextView err_va_left = (TextView)findViewById(IdRes.error_view_left);
    	TextView err_va_right = (TextView)findViewById(IdRes.error_view_right);
    	err_va_left.setText(Html.fromHtml(explanation));
    	err_va_right.setText(Html.fromHtml(explanation));
    	serverScroll.setVisibility(View.GONE);
    	searchView.setVisibility(View.GONE);
    	errorView.setVisibility(View.VISIBLE);
    	LinearLayout frmLay = (LinearLayout) findViewById(IdRes.mainOverlay);
    	frmLay.invalidate();
    }
    
    /**
     * Routes an error report: a non-empty message goes to Flurry with method and class, an empty
     * one to ErrorReporter with the method name only.
     */
    public void FError(String method, String className, String message)
    {
        if (message.length() > 0)
        {
        	FlurryAgent.onError(method, className, message);
        }
        else
        {
        	ErrorReporter.reportError(method);
        }
    }

    /**
     * Routes an event the other way round from FError: a non-empty event name goes to
     * ErrorReporter with its detail, an empty one to Flurry as the category alone.
     */
    public void FEvent(String category, String event, String detail)
    {
    	if (event.length() > 0)
    	{
    		ErrorReporter.logEvent(category, event, detail);
    	}
    	else
    	{
    		FlurryAgent.logEvent(category);
    	}
    }

    /**
     * Builds one list entry from raw byte arrays, decoding text with the platform default charset
     * and trimming it. The byte arrays are cloned so the entry keeps its own copy, port is fixed
     * at 0 and optional values stay unset when null. The entry is only appended; the buttons
     * change after JListUpdated.
     */
    public void JAppInfo(byte[] keyBytes, byte[] labelBytes, int kind, byte[] machineNameBytes, byte[] serverIdBytes, byte[] iconBytes)
    {
        ListItem item = new ListItem(this);
        item.keyBytes = keyBytes.clone();
        item.port = 0;
        item.label = new String(labelBytes).trim();
        item.kind = kind;
        if (machineNameBytes != null)
        {
	        item.hostName = new String(machineNameBytes).trim();
        }
        if (serverIdBytes != null)
        {
	        item.serverId = new String(serverIdBytes).trim();
        }
        if (iconBytes != null)
        {
        	item.iconBytes = iconBytes.clone();
        }
		item.autoConnect = true;
		serverList.add(item);
    }

    /**
     * Moves the list update onto the UI thread, where UpdateViewRunnable handles the status.
     */
    public void JListUpdated(int status)
    {
    	runOnUiThread(new UpdateViewRunnable(this, status));
    }

	@Override 
	public final void upgrade() {
		FlurryAgent.logEvent("buy");
		
		try 
		{
			Bundle bundle = billingService.getBuyIntent(3, getPackageName(),
					(String)getResources().getText(StringId.pid), "inapp", null);
			int response = parseResponseCode(bundle);
			// 0 launches the purchase UI with request code 5, finished in onActivityResult; 7
			// unlocks at once; any other code is reported and the busy dialog closed.
			if (response == 0) 
			{
				startIntentSenderForResult(
					((PendingIntent)bundle.getParcelable("BUY_INTENT")).getIntentSender(), 5, 
					new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(),
					Integer.valueOf(0).intValue());
			}
			else if (response == 7)
			{
				// item already owned
				unlockPro();
			}
			else 
			{
				ErrorReporter.reportError("iapreq0");
				if (busyDialog != null)
				{
					busyDialog.dismiss();
				}
				return;
			}
		}
		catch (Exception e)
		{
			ErrorReporter.reportError("iapreq1");
			if (busyDialog != null)
			{
				busyDialog.dismiss();
			}
		}
    }
	
	/**
	 * Marks the app as pro and saves it as "taysi" in "myPrefs", which onCreate and onResume read.
	 * For one package name the flag is also written to "prefs", which onCreate and onResume of
	 * another package read through createPackageContext.
	 */
	protected final void unlockPro() {
		proPurchased = true;
		SharedPreferences settings = getSharedPreferences("myPrefs", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("taysi", true);
		editor.apply();
		if (getPackageName().equals("com.tallelio.kinovr"))
		{
			SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_WORLD_READABLE);
			editor = prefs.edit();
	    	editor.putBoolean("taysi", proPurchased);
	    	editor.apply();
		}
		setTitle(getResources().getText(StringId.app_name) + " Pro");
		buyButton.setVisibility(View.GONE);
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) 
    {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                exitApp();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean adRequest;

	    super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
        	// With no "e" extra the reason falls back to UNKNOWN-1, which never equals
        	// NORMAL_EXIT-1, so no ad is shown.
        	int reason = data.getIntExtra("e", ActivityCodes.UNKNOWN-1);
        	if (vrMode)
        	{
            	finish();
        	}
        	else if (reason == ActivityCodes.NORMAL_EXIT-1 && !proPurchased && data.getBooleanExtra("i", false))
        	{
        		// An ad is shown only when one finished loading, and the time is saved first so
        		// startClient waits ten minutes before fetching the next.
        		if (flurryAdSpace != null && FlurryAds.isAdReady("RDP ad"))
        		{
        	    	SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
        	    	SharedPreferences.Editor editor = settings.edit();
        			editor.putLong("lasAd", new Date().getTime());
    				editor.apply();
        	    	FlurryAds.displayAd(this, "RDP ad", flurryAdSpace);
        		}
        		else if (interstitialAd != null && interstitialAd.isLoaded()) {
        	    	SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
        	    	SharedPreferences.Editor editor = settings.edit();
        			editor.putLong("lasAd", new Date().getTime());
    				editor.apply();
                    interstitialAd.show();
                }
        	}
        }
        else if (requestCode == 2 || requestCode == 3 || requestCode == 4)
	    { 	
	    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle b = new Bundle();
			adRequest = !proPurchased && adRequested;
			b.putBoolean("a", adRequest);
	        intent.putExtras(b);
	    	if (resultCode == 2)
        	{
		    	intent.setClassName(this, PreferencesActivity.class.getName());
		    	startActivityForResult(intent, 2);  
        	}
        	else if (resultCode == 3)
        	{
		    	intent.setClassName(this, ProActivity.class.getName());
		    	startActivityForResult(intent, 3);  
        	}
        	else if (resultCode == 4)
        	{
		    	intent.setClassName(this, HelpActivity.class.getName());
		    	startActivityForResult(intent, 4);  
        	}
	    }
        else if (requestCode == 5)
        {
        	if (data == null) 
        	{
        		ErrorReporter.reportError("iap0");
        	}
        	else
        	{
				// The purchase reply carries the response code and, on success, the signed
				// purchase data and signature.
				int response = ProUpgradeActivity.parseResponseCode(data);
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				if (resultCode == Activity.RESULT_OK && response == 0)
				{
					if (purchaseData == null || dataSignature == null)
					{
						ErrorReporter.reportError("iap1");
					}
					else
					{
						String publicKeyB64 = getPublicKey(this);
						// Pro is unlocked only when the purchase data verifies against the public
						// key from getPublicKey; a failed check is reported and nothing changes.
						if (SignatureVerifier.verify(publicKeyB64, purchaseData, dataSignature))
						{
							unlockPro();
							if (busyDialog != null)
							{
								busyDialog.dismiss();
							}
							FlurryAgent.logEvent("purok");
						}
						else
						{
							ErrorReporter.reportError("iap2");
						}
					}
					if (busyDialog != null)
					{
						busyDialog.dismiss();
					}
				}
				else if (resultCode == Activity.RESULT_OK)
				{
					ErrorReporter.reportError("iap3");
					if (busyDialog != null)
					{
						busyDialog.dismiss();
					}
				}
				else if (resultCode == Activity.RESULT_CANCELED)
				{
					FlurryAgent.logEvent("purcan");
					// Under the billing API these codes mean item unavailable, developer error and
					// general error, so the buy button is hidden; a plain user cancel leaves the
					// dialog and button as they are.
					if (response == 4 || response == 6 || response == 5)
					{
						buyButton.setVisibility(View.GONE);
						ErrorReporter.reportError("iap4");
						if (busyDialog != null)
						{
							busyDialog.dismiss();
						}
					}
				}
				else
				{
					ErrorReporter.reportError("iap5");
					if (busyDialog != null)
					{
						busyDialog.dismiss();
					}
				}
        	}
        }
	}

	@Override
	public void onConnected(Bundle bundle) {
        googleAccountName = Plus.AccountApi.getAccountName(googleApiClient);
        if (googleAccountName != null)
        {
        	Account account = null;
        	Account accounts[] = accountManager.getAccountsByType("com.google");
        	for (Account a : accounts)
        	{
        		if (a.name.equals(googleAccountName))
        		{
        			account = a;
        			break;
        		}
        	}
        	if (account == null)
        	{
        		return;
        	}
        	try
        	{
	        	accountManager.getAuthToken(account, "oauth2:https://www.googleapis.com/auth/googletalk",
	        			null, this, new AuthTokenCallback(this, (byte) 0), null);
        	}
        	catch (Exception e)
        	{
        		ErrorReporter.reportError("AMex");
			}
        }
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override 
    public boolean onContextItemSelected(MenuItem item)
    {
		// Every branch checks contextPosition against the list size because the list can be
		// cleared between opening the menu and choosing an item.
		int itemId = item.getItemId();
		if (itemId == IdRes.connect) {
			startVideoPlayer(contextPosition);
			return true;
		}
		else if (itemId == IdRes.remove) {
			if (contextPosition < serverList.size())
			{
				nativeClient.ClearPw(serverList.get(contextPosition).keyBytes);
			}
			return true;
		}
		else if (itemId == IdRes.set_password) {
			if (contextPosition < serverList.size())
			{
				askPassword(serverList.get(contextPosition).keyBytes);
			}
			return true;
		}
		else {
		    return super.onContextItemSelected(item);
		}    	
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutId.main);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        consoleMode = getResources().getBoolean(BoolResIds.KINOCONSOLE);
        vrMode = getResources().getBoolean(BoolResIds.KINOVR);
        if ("Amazon".equals(Build.MANUFACTURER))
        {
        	amazonDevice = true;
        }
		DisplayMetrics metrics = new DisplayMetrics(); 
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay(); 
		refreshRate = display.getRefreshRate(); 
		// An out-of-range rate, such as 0 from a display that reports none, is replaced by 60.
		if (refreshRate < 20 || refreshRate > 120)
		{
			refreshRate = 60;
		}
		display.getMetrics(metrics);
    	screenWidth = metrics.widthPixels;
    	screenHeight = metrics.heightPixels;
    	WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    	multicastLock = wifi.createMulticastLock("mydebuginfo");
    	multicastLock.setReferenceCounted(false);

    	if (appMode == RemoteConstants.STATE_IDLE)
    	{
        	appMode = RemoteConstants.STATE_RUNNING;
    	}
		serverList = new ArrayList<ListItem>();
    	SharedPreferences settings = getSharedPreferences("myPrefs", 0);
		proPurchased = settings.getBoolean("taysi", false);
		SharedPreferences perfPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Seeds the VR mode preference with "0" on first run so code reading it finds a value.
		if (!perfPref.contains("preferences_vrmode"))
		{
	    	SharedPreferences.Editor editor = perfPref.edit();
	    	editor.putString("preferences_vrmode", "0");
	    	editor.apply();
		}

		// Without pro, stretch and distance are reset to fixed values on every start, undoing any
		// change to them.
		if (!proPurchased) 
		{
			SharedPreferences.Editor editor = perfPref.edit();
	    	editor.putBoolean("preferences_stretch", false);
	    	editor.putString("preferences_dist", "60");
	    	editor.apply();
		}
		
		Button listButton = (Button) findViewById(IdRes.buttonList);
		listButton.setEnabled(false);
		Button settingsButton = (Button) findViewById(IdRes.buttonSettings);
		if (amazonDevice && !consoleMode)
		{
			settingsButton.setVisibility(View.GONE);
		}
		else
		{
			settingsButton.setOnClickListener(new OpenPreferencesListener(this));
		}
		buyButton = (Button) findViewById(IdRes.buttonBuy);
		if (consoleMode)
		{
			buyButton.setVisibility(View.GONE);
			buyButton.setOnClickListener(new BuyClickListener(this));
		}
		else
		{
			buyButton.setOnClickListener(new BuyClickListener(this));
		}
		Button helpButton = (Button) findViewById(IdRes.buttonHelp);
		helpButton.setOnClickListener(new OpenHelpListener(this));
		if (vrMode)
		{
			listButton.setVisibility(View.GONE);
			settingsButton.setVisibility(View.GONE);
			buyButton.setVisibility(View.GONE);
			helpButton.setVisibility(View.GONE);
			settings = null;
			// For one package name the pro flag is published to "prefs"; for other packages in VR
			// mode it is read from that package's "prefs", and if that package is not installed
			// the local value stays.
			if (getPackageName().equals("com.tallelio.kinovr"))
			{
				settings = getSharedPreferences("prefs", Context.MODE_WORLD_READABLE);
				SharedPreferences.Editor editor = settings.edit();
		    	editor.putBoolean("taysi", proPurchased);
		    	editor.apply();
			}
			else
			{
				Context kvcontext;
				try 
				{
					kvcontext = createPackageContext("com.tallelio.kinovr", 0);
					settings = kvcontext.getSharedPreferences("prefs", MODE_PRIVATE);
					proPurchased = settings.getBoolean("taysi", false);
				} 
				catch (PackageManager.NameNotFoundException e) 
				{
				}
			}
		}
		
		serverScroll = (ScrollView) findViewById(IdRes.scrollView);
		errorView = (LinearLayout) findViewById(IdRes.error_view);
		searchView = (LinearLayout) findViewById(IdRes.search_view);
		if (getPackageName().equals("com.tallelio.kinovrgear"))
		{
			findViewById(IdRes.search_view_right).setVisibility(View.VISIBLE);
			findViewById(IdRes.error_view_right).setVisibility(View.VISIBLE);
		}
		
		if (!proPurchased) {
	    	// billingService is not set here; onDestroy unbinds only when it was set.
	    	billingConnection = new BillingServiceConnection(this);
	    	if (!proPurchased) 
	    	{
	    		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	    		serviceIntent.setPackage("com.android.vending");
	            this.bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
	    	}
		}
		WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    	WifiInfo wInfo = wifiMan.getConnectionInfo();
    	// getIpAddress returns 0 without a Wi-Fi connection, so no ad is prepared then.
    	int hostIp = wInfo.getIpAddress();

		// Show ads only prior to the full version
		if (!vrMode && !proPurchased && hostIp != 0)
		{
	        SharedPreferences pPref  = PreferenceManager.getDefaultSharedPreferences(this);
	        int counter = pPref.getInt("gcc", 0);
	        // The interstitial is created only after the "gcc" counter is above 2 and Play
	        // services reports 0, the success code.
	        if (counter > 2 && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0)
	        {
		        interstitialAd = new InterstitialAd(this);
		        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			}
		}
		
		// Built here but connected only in onStart when the OAuth preference is on, and
		// disconnected in onStop.
		googleApiClient = new GoogleApiClient.Builder(this)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(Plus.API)
			.addScope(new Scope("https://www.googleapis.com/auth/googletalk"))
			.build();
		accountManager = AccountManager.get(this);
    } 
	
	@Override 
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
		super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.context_menu, menu);
        // Stores the pressed button's id, its list index, for onContextItemSelected.
        contextPosition = v.getId();
		if (contextPosition < serverList.size())
		{
			ListItem item = serverList.get(contextPosition);
			// Remove is hidden for kinds 0 and 2, set password is shown only for kind 2 in console
			// mode, and connect only for kind 1 or in console mode.
			if (item.kind == 0 || item.kind == 2)
			{
				menu.findItem(IdRes.remove).setVisible(false);
			}
			if (!(item.kind == 2 && consoleMode))
			{
				menu.findItem(IdRes.set_password).setVisible(false);
			}
			if (!(item.kind == 1 || consoleMode))
			{
				menu.findItem(IdRes.connect).setVisible(false);
			}
		}
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
    	PackageInfo pInfo;
        if (!vrMode)
        {
	        // Item ids 1 to 4 are the cases in onOptionsItemSelected; the version item has no id
	        // and no action. In VR mode the menu is left empty.
	        menu.add(0, 2, 0, StringId.new_connection).setIcon(android.R.drawable.ic_media_play);
	        MenuItem help = menu.add(0, 3, 0, StringId.help);
	        help.setIcon(android.R.drawable.ic_menu_help);
	        
	        if (!(amazonDevice && !consoleMode))
	        {
		        MenuItem pref = menu.add(0, 1, 0, StringId.settings);
		        pref.setIcon(android.R.drawable.ic_menu_preferences);
	        }
	        try 
	        {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		        menu.add(getResources().getText(StringId.version) + " " + pInfo.versionName).setIcon(
		        		android.R.drawable.ic_menu_info_details);
			}
	        catch (Exception e) {}
	        MenuItem exit = menu.add(0, 4, 0, StringId.exit);
	        exit.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        }
        return true;    
    }
    
	@Override
	protected void onDestroy() {
		// Unbinds only after the service connected, since billingService stays null until then.
		if (billingConnection != null && billingService != null) 
		{
			unbindService(billingConnection);
		}
		super.onDestroy();
	}

	@Override 
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	Bundle b = new Bundle();
		b.putBoolean("a", !proPurchased && adRequested);
    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtras(b);
    	// Settings and help use request codes 2 and 4, so onActivityResult can chain from them to
    	// other screens.
    	switch (item.getItemId()) 
    	{
    		case 1:
		    	intent.setClassName(this, PreferencesActivity.class.getName());
		    	startActivityForResult(intent, 2);  
		        break;
    		case 2:
			{
		        FlurryAgent.logEvent("manualAdd");
		        AlertDialog.Builder alert = new AlertDialog.Builder(RemoteDesktopActivity.this);
		        alert.setTitle("Connect to address:");
		        final EditText input = new EditText(RemoteDesktopActivity.this);
		        alert.setView(input);
		        // AddServerClickListener receives the text field and reads the address from it
		        // when Connect is pressed.
		        alert.setPositiveButton("Connect", new AddServerClickListener(this, input));
		        alert.setNegativeButton("Cancel", null);
		        alert.show();
		        break;
			}
		    case 3:
		    	intent.setClassName(this, HelpActivity.class.getName());
		    	startActivityForResult(intent, 4);  
		        break;
		    case 4:
		    	exitApp();
		        break;
    	}
    	return super.onOptionsItemSelected(item);
    }

	@Override
    protected void onPause()
    {
		// Undoes what onResume set up: the VR refresh poll, the connectivity receiver, registered
		// only when there was no LAN address, and the multicast lock.
		uiHandler.removeCallbacks(refreshTask);
		resumed = false;
		if (networkReceiver != null)
		{
			unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
		if (multicastLock.isHeld())
		{
			multicastLock.release();
		}
    	super.onPause();
    }

    @Override
    protected void onResume() {
		super.onResume();
		resumed = true;
		if (getPackageName().equals("com.tallelio.kinovrgear"))
		{
			Context kvcontext;
			try {
				kvcontext = createPackageContext("com.tallelio.kinovr", 0);
				SharedPreferences settings = kvcontext.getSharedPreferences("prefs", MODE_PRIVATE);
				proPurchased = settings.getBoolean("taysi", false);
			} catch (PackageManager.NameNotFoundException e) {
				proPurchased = false;
			}
		}
		else
		{
	    	SharedPreferences settings = getSharedPreferences("myPrefs", 0);
			proPurchased = settings.getBoolean("taysi", false);
		}
		if (proPurchased)
		{
			setTitle(getResources().getText(StringId.app_name) + " Pro");
		}
		proPurchased = (proPurchased ? true : false);
		// The buy button stays visible only for non-pro users when adRequested is set.
		if (proPurchased || !adRequested)
		{
			buyButton.setVisibility(View.GONE);
		}
		searchView.setVisibility(View.VISIBLE);
		serverScroll.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		localAddress = findLocalAddress();
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
		// The current native config is saved before startClient, which reads "pcc" back, so the
		// start uses the newest state.
		byte[] clientConfig = nativeClient.GetClientConfig();
		if (clientConfig != null)
		{
			editor.putString("pcc", Base64Decoder.encode(clientConfig));
		}
		editor.apply();
		startClient(localAddress);
		if (localAddress == null)
		{
			// With no LAN address, connectivity changes are watched so NetworkChangeReceiver can
			// react once a network appears.
			networkReceiver = new NetworkChangeReceiver(this);
			IntentFilter filter = new IntentFilter(); 
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
			registerReceiver(networkReceiver, filter);
		}
		refreshServers();
		// Runs right after refreshServers cleared the list, so it mostly just empties the table;
		// the filled list is drawn after JListUpdated.
		showServerButtons();
		if (vrMode)
		{
			// In VR mode the list is polled by refreshTask starting one second after resume.
			uiHandler.postDelayed(refreshTask, 1000);
		}
    }

	@Override
	public void onStart() {
		super.onStart();
        ErrorReporter.logEvent("cli", "ver", proPurchased ? "1" : "0");
        ErrorReporter.logEvent("cli", "maxfps", Float.toString(refreshRate));
        SharedPreferences pPref  = PreferenceManager.getDefaultSharedPreferences(this);
        if (pPref.getBoolean("preferences_oauth", false))
        {
        	googleApiClient.connect();
        }
	}

	@Override
	public void onStop() {
		super.onStop();
		ErrorReporter.logEvent("gle", "cnf", 
				PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preferences_oauth", false) ? "1" : "0");
		ErrorReporter.logEvent("gle", "log", 
				(nativeClient.GetGoogleStatus() == 1 ? "1" : "0"));
		if (consoleMode)
		{
			// The app count is rounded down to a multiple of five before logging, e.g. 13 becomes
			// 10.
			ErrorReporter.logEvent("peli", "appCount", String.valueOf(5 * (serverList.size() / 5)));
		}
		// Discovery stops and the Google client disconnects on every stop, matching the connect in
		// onStart.
		nativeClient.StopSearch();
		googleApiClient.disconnect();
	}
}
