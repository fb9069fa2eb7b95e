package com.mobile.shnarped.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Background thread with its own looper; messages sent to getHandler() are passed to the listener
 * one at a time on this thread.
 */
public class LooperThread extends HandlerThread {

	public interface MessageHandler {
		void handleMessage(Message msg);
	}

	private MessageHandler	mListener;
	private Handler			mHandler;

	public LooperThread() {
		super("LooperThread");
	}

	public void setMessageListener(MessageHandler listener) {
		mListener = listener;
	}

	/**
	 * Blocks until the looper is ready (getLooper() waits for it).
	 */
	public synchronized Handler getHandler() {
		// The handler is created once. The method is synchronized so callers racing here share one
		// Handler.
		if (mHandler == null) {
			mHandler = new Handler(getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Messages that arrive before a listener is set are dropped.
					if (mListener != null)
						mListener.handleMessage(msg);
				}
			};
		}
		return mHandler;
	}

	public void stopLooper() {
		// quit() discards the messages still pending.
		quit();
	}
}
