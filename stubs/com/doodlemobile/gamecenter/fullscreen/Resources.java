package com.doodlemobile.gamecenter.fullscreen;

/**
 * Stand-in for the game-center SDK's listener types (the SDK is not served by any registry).
 */
public class Resources {

	public interface GetServerTimeListener {
		void onServerTimeRecived(long servertime);
	}

	public interface FullScreenCloseListener {
		void onFullSCreenClosed();
	}
}
