// Stand-in for the celb game shell (the game's own ad layer, not part of this app): its ad types.
package celb.work;

public enum ADType {
    Banner
}
