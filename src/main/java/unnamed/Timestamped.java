/*
 * Stores a kind code and its creation time in milliseconds since the epoch.
 */
package unnamed;

public final class Timestamped {

    private int kind;
    private long createdAt;
    
    Timestamped(int kind) {
    	this.kind = kind;
		createdAt = System.currentTimeMillis();
    }

    String label;

}
