/*
 * Subclass of the base game class; it adds no members of its own.
 */
package mobi.garrelio.avi.full;

public class AndroidsVsInsects extends mobi.garrelio.avi.AndroidsVsInsects {
}
