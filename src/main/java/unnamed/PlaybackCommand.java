/*
 * Replay record base: load parses a split line, execute applies it, serialize writes one.
 */
package unnamed;

public abstract class PlaybackCommand {
	public abstract void load(String[] parts);

    public abstract boolean execute();

    public abstract String serialize();

    public boolean done;
    public float gameTime;
}
