package app.media;

/**
 * Where the layout places its videos: a corner, an edge centre or the centre of the container.
 */
public enum Anchor {
    TopLeft,
    Top,
    TopRight,
    Left,
    Center,
    Right,
    BottomLeft,
    Bottom,
    BottomRight
}
