/**
 * Level 8: 100 columns by 21 rows of 16 px, 0 empty and 29 ground, with 10 at the bottom of the hole.
 * MapView draws the same grid as layout.
 */
public class EighthStage {
    public int[][] tiles = {
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        new int[100],
        {29, 29, 29, 29, 29, 29, 10, 10, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29},
    };
    public int[][] layout = tiles;
}
