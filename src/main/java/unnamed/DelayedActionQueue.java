/*
 * Runs timed playback commands in list order once game time passes each command's time, removing
 * each command whose execute returns true.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class DelayedActionQueue {
	public static List actions;

	public static void update() {
		Iterator itr = actions.iterator();
		boolean stop = false;
		while (itr.hasNext()) {
			PlaybackCommand command = (PlaybackCommand) itr.next();
			stop = !command.done
					&& TDGameEngine.gameSecondsElapsedTotal > command.gameTime;
			if (stop == true) {
				stop = command.execute();
			}
			command.done = stop;
			// Stops at the first command that is not yet due or not finished, so later commands
			// wait even if they are due.
			if (stop == false)
				break;
			itr.remove();
		}
	}

}
