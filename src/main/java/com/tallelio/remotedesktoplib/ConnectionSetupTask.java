/*
 * Finishes setup once the connection is up. It marks the activity connected, shows the preset
 * controls or the menu bar, closes the activity for protocolVersion below 5, then handles audio
 * and records timing. loadPreset fills controlButtons from appconfig.xml. It prefers the app's
 * private file, falls back to the bundled asset, and parses with a LayoutXmlHandler whose
 * targetApp is the app name.
 */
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

final class ConnectionSetupTask implements Runnable {

	private final VideoPlayerActivity activity;

	ConnectionSetupTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		
		// connected is set before the version check, so it stays true even when the activity
		// finishes for an old server.
		activity.connected = true;

		// Console mode loads the per-app control preset, except on isFireTv. Non-VR clients
		// get the menu bar instead.
		if (activity.isConsole) {
			if (!activity.isFireTv) {
				loadPreset(activity.controlButtons, activity, activity.appName);
				activity.rebuildControls();
			}
		}
		else if (!activity.isVr) {
			activity.menuBar.setVisibility(View.VISIBLE);
		}
		// This runs on every path, before the version check can finish the activity.
		activity.updateProgressVisibility();
		
		FlurryAgent.logEvent("sver" + activity.protocolVersion);

		ErrorReporter.logEvent("svr", "ver", String.valueOf(activity.protocolVersion));
		
		// Versions 0 to 4 return here, so audio handling, setInitialized and timing never run for
		// them.
		if (activity.protocolVersion < 5) {
			ErrorReporter.reportError("deprecated");

			Toast.makeText(activity, "Deprecated server version. Download the latest version from www.examplesoft.example, please", Toast.LENGTH_LONG).show();
			activity.finish();
			return;
		}
		
		// startedFromList is static and is cleared on every path past the version check, so the
		// notice appears only for the first connection after it is set.
		if (VideoPlayerActivity.startedFromList && activity.protocolVersion < 22) {
			Toast.makeText(activity, "A newer version of the Examplesoft Windows Server available.", Toast.LENGTH_LONG).show();
		}
		VideoPlayerActivity.startedFromList = false;
		
		// A muted music stream at connect time turns audio off in the native library.
		if (activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			activity.nativeLib.EnableAudio(false);
		}
		
		VideoPlayerActivity.setInitialized(activity);
		
		// baseTime uses uptime. connectTime is wall-clock time and is kept from the first
		// connection, since 0 marks it unset.
		activity.baseTime = SystemClock.uptimeMillis();
		if (activity.connectTime == 0) {
			activity.connectTime = System.currentTimeMillis();
		}
	}

	// Reads the saved button layout for the given app from appconfig.xml
	private static void loadPreset(ControlButtons layout, Context context, String appName) {
		// A null or empty appName leaves the layout untouched.
		if (appName == null || appName.isEmpty()) {
			return;
		}
		InputStream stream;
		try {
			stream = context.openFileInput("appconfig.xml");
		} catch (FileNotFoundException e) {
			// Nothing saved yet: the bundled asset is read below.
			stream = null;
		}
		// Any failure opening the asset or parsing is printed and swallowed, leaving the layout as
		// far as the handler got.
		try {
			if (stream == null) {
				AssetManager assets = context.getAssets();
				stream = assets.open("appconfig.xml");
			}
			XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			LayoutXmlHandler handler = new LayoutXmlHandler(layout, (byte) 0);
			handler.targetApp = appName;
			xmlReader.setContentHandler(handler);
			xmlReader.parse(new InputSource(stream));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closing comes after the catch so the stream is released whether or not parsing failed.
		// Null here means even the asset did not open.
		try {
			if (stream != null) stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
