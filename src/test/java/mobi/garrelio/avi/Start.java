/*
 * Launches the game with Player and collects the text of every CostLabel field on the background
 * board shown by GameController. It then prints the scene state, the menu camera layer's class and
 * those labels. The test fails only when no label is found.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.engine.TDGameEngine;
import unnamed.CostLabel;
import unnamed.Entity;
import unnamed.GameController;

/**
 * The README's start command: starts the game from its launcher under Robolectric and prints the
 * labels of the boards on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Player.launch();
		List<String> labels = new ArrayList<String>();
		Entity board = GameController.background;
		// Walks the board's class and its superclasses up to, but not including, Entity, so labels
		// declared in any intermediate class are found.
		for (Class<?> c = board.getClass(); c != Entity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (CostLabel.class.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					// "text" is looked up on CostLabel itself, so labels of a CostLabel subclass
					// resolve too.
					Field text = CostLabel.class.getDeclaredField("text");
					text.setAccessible(true);
					labels.add((String) text.get(field.get(board)));
				}
			}
		}
		System.out.println("Screen (scene state " + GameController.sceneState + ", "
				+ TDGameEngine.menuCameraLayer.getClass().getSimpleName() + " shows "
				+ board.getClass().getSimpleName() + "): " + labels);
		assertFalse(labels.isEmpty());
	}
}
