package unnamed;

/** Picks images. */
public final class ImageOnly implements PickerMedia {
}
