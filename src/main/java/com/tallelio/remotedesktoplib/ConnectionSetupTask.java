package com.tallelio.remotedesktoplib;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Runs once the server connection is up: sets up the UI, reports the protocol version and records
 * timing.
 */
final class ConnectionSetupTask implements Runnable {

	private final VideoPlayerActivity activity;

	ConnectionSetupTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		
		// Set first, so a later DisconnectTask sees the session as connected.
		activity.connected = true;

		// Console mode loads the per-app control preset, except on amazonDevice. Non-VR clients
		// get the menu bar instead.
		if (activity.consoleMode) {
			if (!activity.amazonDevice) {
				loadPreset(activity.controlLayout, activity, activity.appName);
				activity.rebuildControls();
			}
		}
		else if (!activity.vrClient) {
			activity.menuBar.setVisibility(View.VISIBLE);
		}
		activity.updateProgressVisibility();
		
		FlurryAgent.logEvent("sver" + activity.protocolVersion);

		ErrorReporter.logEvent("svr", "ver", String.valueOf(activity.protocolVersion));
		
		if (activity.protocolVersion < 5) {
			ErrorReporter.reportError("deprecated");

			Toast.makeText(activity, "Deprecated server version. Download the latest version from www.examplesoft.example, please", Toast.LENGTH_LONG).show();
			activity.finish();
		}
		
		// The upgrade notice depends on a static flag, cleared right after, so it shows at most
		// once per time the flag is set.
		if (VideoPlayerActivity.sessionEstablished && activity.protocolVersion < 22) {
			Toast.makeText(activity, "A newer version of the Examplesoft Windows Server available.", Toast.LENGTH_LONG).show();
		}
		VideoPlayerActivity.sessionEstablished = false;
		
		// A muted music stream turns audio off natively as well.
		if (activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			activity.nativeLib.EnableAudio(false);
		}
		
		VideoPlayerActivity.onSessionStart(activity);
		
		// startTime uses uptime. lastConnectTime is wall-clock time and is kept from the first
		// connection, since 0 marks it unset.
		activity.startTime = SystemClock.uptimeMillis();
		if (activity.lastConnectTime == 0) {
			activity.lastConnectTime = System.currentTimeMillis();
		}
	}

	// Reads the saved button layout for the given app from appconfig.xml
	private static void loadPreset(ControlLayout layout, Context context, String appName) {
		// A null or empty app name leaves the layout unchanged.
		if (appName == null || appName.isEmpty()) {
			return;
		}
		InputStream stream;
		try {
			stream = context.openFileInput("appconfig.xml");
		} catch (FileNotFoundException e) {
			return;
		}
		try {
			if (stream == null) {
				AssetManager assets = context.getAssets();
				stream = assets.open("appconfig.xml");
			}
			XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			LayoutConfigHandler handler = new LayoutConfigHandler(layout, (byte) 0);
			handler.appName = appName;
			xmlReader.setContentHandler(handler);
			xmlReader.parse(new InputSource(stream));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
