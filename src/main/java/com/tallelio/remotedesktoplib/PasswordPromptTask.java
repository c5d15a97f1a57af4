package com.tallelio.remotedesktoplib;

    /**
     * Asks for the server password on the UI thread.
     */
    final class PasswordPromptTask implements Runnable {
    
    	private final VideoPlayerActivity activity;
    
    	PasswordPromptTask(VideoPlayerActivity activity) {
    		this.activity = activity;
    	}
    	
    	@Override
    	public final void run() {
    		VideoPlayerActivity.showPasswordDialog(activity);
    	}
    }
