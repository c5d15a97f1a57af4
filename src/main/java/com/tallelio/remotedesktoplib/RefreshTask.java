package com.tallelio.remotedesktoplib;

    /**
     * Wraps refreshLayout so it can run as a Runnable.
     */
    final class RefreshTask implements Runnable {
    
    	private final VideoPlayerActivity activity;
    
    	RefreshTask(VideoPlayerActivity activity) {
    		this.activity = activity;
    	}
    	
    	@Override
    	public final void run() {
    		VideoPlayerActivity.access$6900(activity);
    	}
    }
